/*
 * Builds Oracle SQL text for downloading promotion and reference data to a point of sale. The
 * first getSql maps a command number to one builder; the overload with a flag handles single-item
 * promotions. Promotion queries alias the header as a, the store link as b and the detail as c,
 * then append shared fragments. where1 joins the three tables and requires a.usestatus 2 with b
 * and c at 1; where2 binds the store; where3 binds the retail center and drops its no-promotion
 * goods; where4 binds one goods id. Callers must bind values in the order the placeholders appear.
 */
package com.callebex.resale.sale.kp.prom;

/**
 * 此类为获得优惠信息的SQL语句类
 *
 */
public class DownLoadData_SQL {
	
	/**
	 * 促销主表、门店表与明细表之间的关联条件
	 */
	static String where1=
		" where a.promsalesid=b.promsalesid and a.promsalesid=c.promsalesid"+
		" and a.usestatus=2 and b.usestatus=1 and c.usestatus=1 ";
	/**
	 * Binds the store id, then keeps promotions with begindate at or before now and enddate after
	 * now whose schedule fits today. With no month day and no weekday the promotion runs daily. A
	 * month day alone must equal today's day, and a weekday alone must equal to_char(sysdate,'D'),
	 * whose numbering follows the session's NLS territory. A row with both set never matches; on
	 * the 15th, executmonthday 15 with no weekday passes and 16 does not.
	 */
	static String where2=
		" and b.placepointid=?"+
		// 每天促销
		" and( "+
		"(a.begindate<=sysdate and a.enddate>sysdate and a.executmonthday is null and a.executweekday is null)"+
		// 每月促销
		" or (a.begindate<=sysdate and a.enddate>sysdate and to_char(sysdate,'dd')=a.executmonthday and a.executweekday is null)"+
		// 每周
		" or (a.begindate<=sysdate and a.enddate>sysdate and a.executmonthday is null and to_char(sysdate,'D')=a.executweekday)"+
		")";
	/**
	 * 排除零售中心的非促销商品
	 */
	static String where3=
		" and not exists(select 1 from ngpcs_nopromsales_goods x where x.usestatus=1 "+
		"and x.retailcenterid=?"+
		" and x.goodsid=c.goodsid )";
	/**
	 * 指定商品
	 */
	static String where4=" and c.goodsid=?";
	
	/**
	 * 按命令号返回对应的SQL语句
	 * @param cmdid
	 * @return
	 */
	public static String getSql(int cmdid){
		// Returned unchanged when cmdid is outside 0 to 13.
		String goodsSql="";
		switch (cmdid) {
			case 0:		//根据零售点ID获得该零售点信息
				goodsSql = get_placepoint();
				break;
			case 1:		//获得VIP卡类型简单信息
				goodsSql = get_insidertype();
				break;
			case 2:		//零售点排除商品信息
				goodsSql = get_nopromgoods();
				break;
			case 3:		//获得N个商品组
				goodsSql  = getW_goods();
				break;
			case 4:		//获得N件赠送折扣/金额
				goodsSql = getW_discount();
				break;
			case 5:		//获得满赠金额优惠信息
				goodsSql = getW_favours();
				break;
			case 6:		//获得满赠换购信息
				goodsSql = getW_trade();
				break;
			case 7:		//获得满赠赠品信息
				goodsSql = getW_present();
				break;
			case 8:		//获得VIP类型与优惠关系
				goodsSql = get_insider();
				break;
			case 9:		//获得调价类型
				goodsSql = get_pricetype();
				break;
			case 10:	//获得用户特权信息
				goodsSql = get_SPECIALAUTH();
				break;
			case 11:	//获取客显设备信息
				goodsSql = get_cusDisplayIoCmd();
				break;
			case 12:	//获得VIP卡类型与促销卡类型关系
				goodsSql = get_prominsidertype();
				break;
			case 13:	//获得N件限折与优惠关系
				goodsSql = getW_limitdiscount();
				break;
		}
		return goodsSql; 
	}
	/**
	 *  按命令号返回单品促销相关的SQL语句
	 * @param cmdid
	 * @param goodsid是否指定商品id
	 * @return
	 */
	public static String getSql(int cmdid,boolean goodsid){
		// Returned unchanged when cmdid is outside 0 to 6; the flag reaches every builder and,
		// when true, adds a trailing goods-id placeholder.
		String goodsSql="";
		switch (cmdid) {
			case 0:		//获得单品折扣
				goodsSql = get_discount(goodsid);
				break;
			case 1:		//获得单品赠送金额
				goodsSql = get_favours(goodsid);
				break;
			case 2:		//获得单品换购
				goodsSql  = get_trade(goodsid);
				break;
			case 3:		//获得单品限定赠品
				goodsSql  = get_present(goodsid);
				break;
			case 4:		//获得单品限量信息
				goodsSql  = get_limitqty(goodsid);
				break;
			case 5:		//获得单品促销价信息
				goodsSql  = get_promprice(goodsid);
				break;
			case 6:		//获得单品调价信息
				goodsSql  = get_rsaprice(goodsid);
				break;
		}
		return goodsSql; 
	}
	
	private static String get_SPECIALAUTH()
	{
		// Takes a single placeholder, the employee id.
		String SQL = "select specialauthid,specialauthname from NGPCS_SPECIALAUTH_EMP_V where employeeid = ?" ; 
		return SQL ;
	}
	
	/**
     * 按设备名称查询客显设备及其控制命令
     * @return
     */
	private static String get_cusDisplayIoCmd() {
		// The (+) outer join keeps a device that has no control rows, with null ctlid, command and
		// controlchar; only devicetype 2 devices matching the exact name are returned.
		String sql="select a.deviceid,a.devicename,a.devicetype,b.ctlid,b.command,b.controlchar " +
				"from ngpcs_iodevice a,ngpcs_iodevice_control b " +
				"where a.deviceid = b.deviceid(+) and a.devicename =? and a.devicetype = 2";
		return sql;
	}
	/**
	 * 根据号码查询零售点信息
	 * @return
	 */
	private static String get_placepoint(){
		return "select * from gpcs_placepoint_v where placepointid = ?";
	}
	private static String get_pricetype(){//获得调价类型
		// Has no placeholders and returns every price type.
		return "select * from pub_price_type";
	}
	private static String get_nopromgoods(){//获得非促销商品
			return "select a.goodsid from ngpcs_nopromsales_goods a where a.retailcenterid=? and a.usestatus=1";
	}
	private static String getW_goods(){//N商品组
		String w_goods=
			"select c.promsalesid,c.promwgoodsid,c.goodsid,nvl(a.customrang,1) customrang,a.begindate,a.enddate"+
			" from ngpcs_promsales a,ngpcs_promsales_shop b,resa_prom_w_goods c";
		// Only promotions with wgoodsrang 2 or 3 are kept, and this filter sits between where1 and
		// where2, so the store id stays the only placeholder.
		return w_goods+where1+" and a.wgoodsrang in (2,3)"+where2;
	}
	private static String getW_discount(){	//获得N件赠送折扣/金额
		// nvl turns a null customrang or wgoodsrang into 1, and nx is a constant 1 on every row;
		// the store id is the only parameter, as in the other basket queries.
		String w_discount=
			"select a.promsalesid,c.promwdiscountid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
			",c.total_line,c.discount,1 nx"+
			",a.begindate,a.enddate"+
			" from ngpcs_promsales a,ngpcs_promsales_shop b,RESA_PROM_W_DISCOUNT c";
		return w_discount+where1+where2;
	}
	private static String getW_favours(){	//获得满赠金额优惠信息
		String w_favours=
			"select a.promsalesid,c.promwfavourid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
			",c.total_line,c.favourmoney,1 nx"+
			",a.begindate,a.enddate"+
			" from ngpcs_promsales a,ngpcs_promsales_shop b,Resa_Prom_w_Favour c";
		return w_favours+where1+where2;
	}
	private static String getW_trade(){	//获得满赠换购信息
		// promwtradeinid is aliased to promtradeinid and PRESENDFLAG is fixed at 2, so basket
		// trade-in rows share column names with the single-item trade-in query, which sets the
		// flag to 1, and both fit the promtradeinid and PRESENDFLAG columns of
		// KpPromInfo.getTradeModel.
		String w_trade="select a.promsalesid,c.promwtradeinid promtradeinid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
				",1 nx,2 PRESENDFLAG"+
				",c.lowmoney,c.himoney,c.addmoney,c.presentid,c.presentqty,c.presentname"+
				",c.presentgoodstype,c.presentgoodsunit,c.presentprodarea,c.PRESENTFACTNAME"+
				",a.begindate,a.enddate"+
				" from ngpcs_promsales a,ngpcs_promsales_shop b,Resa_Prom_w_Trade_In_v c";
		return w_trade+where1+where2;
	}
	private static String getW_present(){	//获得满赠赠品信息
		String w_present="select a.promsalesid,c.PROMWPRESENTID,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang,"+
		"1 nx,c.total_line,c.himoney,c.PRESENTID,c.PRESENTQTY,c.PRESENTNAME,c.PRESENTGOODSTYPE,c.PRESENTGOODSUNIT,"+
		"c.PRESENTGOODSUNIT,c.PRESENTFACTNAME,a.begindate,a.enddate from "+
		"ngpcs_promsales a,ngpcs_promsales_shop b,RESA_PROM_W_PRESENT_V c";
		return w_present+where1+where2;
	}
	
	private static String getW_limitdiscount(){	//获得N件限折信息
		String getW_limitdiscount="select a.promsalesid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang,"+
		"1 nx,c.limitmoney,c.discount ,a.begindate,a.enddate from "+
		"ngpcs_promsales a,ngpcs_promsales_shop b,zx_upperlimit_discount_prom c";
		return getW_limitdiscount+where1+where2;
	}
	
	private static String get_insidertype(){
		// Returns only active card types and takes no placeholders.
		String inslideType="select * from gpcs_insider_cardtype_v where usestatus=1";
		return inslideType;
	}
	private static String get_insider(){
		String sql = "select a.promsalesid,c.prominsiderid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang,"+
			"c.integralrate,a.begindate,a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,RESA_PROM_INSIDER c";
		return sql+where1+where2;
	}
	private static String get_prominsidertype(){
		String sql = "select a.promsalesid,nvl(a.customrang,1) customrang,c.inscardtypeid,c.promcardtypeid,"+
			"a.begindate,a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,zx_insider_type_prom c";
		return sql+where1+where2;
	}
	
	/**
	 * Parameters bind as retail center id, then store id, then the goods id when goodsid is true,
	 * because where3 is appended before where2 and where4 comes last; the other single-item
	 * builders use the same order.
	 */
	static String get_discount(boolean goodsid){
		String discount = "select a.promsalesid,c.promdiscountid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
		",c.goodsid,c.discount,1 nx/*"+
		",c.GOODSNAME,c.GOODSTYPE,c.PRODAREA,c.GOODSUNIT,c.FACTORYNAME*/"+
		",a.begindate,a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,RESA_PROM_DISCOUNT_v c";
		if(goodsid){
			return discount+where1+where3+where2+where4;
		}else{
			return discount+where1+where3+where2;
		}
	}
	
	static String get_favours(boolean goodsid){
		String favours = "select a.promsalesid,c.promfavourid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
		",c.favourmoney,c.GOODSID,c.Total_Line,1 nx/*"+
		",c.GOODSNAME,c.GOODSTYPE,c.PRODAREA,c.GOODSUNIT,c.FACTORYNAME*/"+
		",a.begindate,a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,Resa_Prom_Favour_v c";
		if(goodsid){
			return favours+where1+where3+where2+where4;
		}else{
			return favours+where1+where3+where2;
		}
	}
	
	static String get_trade(boolean goodsid){
		// The present type and unit are renamed presentgoodstype and presentgoodsunit, the names
		// the basket trade-in query returns.
		String favours = "select a.promsalesid,c.promtradeinid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
		",1 PRESENDFLAG,c.goodsid,lowqty,hiqty,"+
		"/*c.goodsname,c.goodstype,c.prodarea,c.goodsunit,c.factoryname,*/"+
		"c.addmoney,c.presentid,c.presentqty,c.presentname"+
		",c.presenttype presentgoodstype,c.presentunit presentgoodsunit,c.presentprodarea,c.presentfactoryname"+
		",1 nx,a.begindate,a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,Resa_Prom_Trade_In_v c";
		if(goodsid){
			return favours+where1+where3+where2+where4;
		}else{
			return favours+where1+where3+where2;
		}
	}
	
	static String get_present(boolean goodsid){	//获得单品赠送赠品信息
		String present ="select a.promsalesid,c.PROMPRESENTID,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
		",c.GOODSID,1 nx"+
		",/*c.GOODSNAME,c.GOODSTYPE,c.PRODAREA,c.GOODSUNIT,c.FACTORYNAME,*/"+
		"c.GOODSQTY,c.higoodsqty,c.PRESENTID,c.PRESENTQTY,c.PRESENTNAME,c.PRESENTGOODSTYPE,c.PRESENTGOODSUNIT,"+
		"c.PRESENTPRODAREA,c.PRESENTFACTNAME,a.begindate,a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,RESA_PROM_PRESENT_V c";
		if(goodsid){
			return present+where1+where3+where2+where4;
		}else{
			return present+where1+where3+where2;
		}
	}

	static String get_limitqty(boolean goodsid){
		// point_limit reads the active store-specific limit for the same promotion, store and
		// goods; it is null when no row exists, and Oracle raises an error if more than one row
		// matches.
		String limitqty = "select a.promsalesid,c.promlimitqtyid,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
		",c.limitqty,c.price,c.limittype,c.goodsid,1 nx"+
		",(select limitqty from resa_prom_limitqty_point where promsalesid=a.promsalesid and placepointid=b.placepointid and goodsid=c.goodsid and usestatus=1) as point_limit"+
		",a.begindate,a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,Resa_Prom_Limitqty_v c";
		if(goodsid){
			return limitqty+where1+where3+where2+where4;
		}else{
			return limitqty+where1+where3+where2;
		}
	}

	static String get_promprice(boolean goods){
		// 促销价
		String p= "select a.promsalesid,c.PROMPRICEID,nvl(a.customrang,1) customrang,nvl(a.wgoodsrang,1) wgoodsrang"+
		",c.GOODSID,c.PROMPRICE,a.begindate"+
		",a.enddate from ngpcs_promsales a,ngpcs_promsales_shop b,Resa_Prom_Price_v c";
		if(goods){
			return p+where1+where3+where2+where4;
		}else{
			return p+where1+where3+where2;
		}
	}
	
	/**
	 * Not tied to any promotion: the first placeholder is the store id, followed by either a goods
	 * id or a storage id that limits rows to goods listed in bms_st_qty_lst for that storage.
	 */
	static String get_rsaprice(boolean goods){
		// 零售点调价
		String s="select a.priceid,a.price,a.goodsid,b.pricename from pub_price_type b,ngpcs_all_price a "
				+"where a.priceid=b.priceid and a.placepointid=?";
		if(goods){
			s += " and a.goodsid=?";
		}
		else{
			s +=	" and exists(select 1 from bms_st_qty_lst x where x.storageid=? and x.goodsid=a.goodsid)";
		}
		return s;
	}
}
