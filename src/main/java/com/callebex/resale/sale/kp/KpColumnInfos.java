/*
 * Builds, in a fixed order, the column descriptions for the item lines of a retail sale grid. Each
 * entry is a DBColumnDisplayInfo made from a column key, a type string ("number", "varchar",
 * "date") and a Chinese caption. Some entries are then adjusted with setters: hidden, given two
 * decimal places, given an initial value, given combobox codes, or marked as the key. Callers get
 * every column simply by constructing the object, because it is itself a Vector.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.gui.control.DBColumnDisplayInfo;

import java.util.Vector;

/**
 * Subclassing Vector means each instance is the column list itself: callers iterate it or read by
 * index, and position follows the order of the add calls below.
 */
public class KpColumnInfos extends Vector<DBColumnDisplayInfo>{

	public KpColumnInfos(){
		// One variable is reused for every column, but each block assigns a new object before its
		// setters run, so a setter changes only the entry about to be added.
		DBColumnDisplayInfo di = null;

		// The row-number column comes first and uses the same text for key, type and caption.
		di=new DBColumnDisplayInfo("行号","行号","行号");
		this.add(di);
		
		di=new DBColumnDisplayInfo("GOODSID","number","货品ID");
		this.add(di);
				
		di=new DBColumnDisplayInfo("GOODSNAME","varchar","货品名称");
		this.add(di);
		
		di=new DBColumnDisplayInfo("GOODSTYPE","varchar","规格");
		this.add(di);
				
		di=new DBColumnDisplayInfo("GOODSQTY","number","数量");
		this.add(di);
		
		di=new DBColumnDisplayInfo("GOODSUNIT","varchar","单位");
		this.add(di);
		
		di=new DBColumnDisplayInfo("CANSALEQTY","number","可销库存");
		this.add(di);
		
		di=new DBColumnDisplayInfo("UNITPRICE","number","原价");
		this.add(di);
		
		di=new DBColumnDisplayInfo("USEPRICE","number","单价");
		this.add(di);
		
		di = new DBColumnDisplayInfo("PRODAREA","varchar","产地");
		this.add(di);
		
		di = new DBColumnDisplayInfo("DTLPRODAREA","varchar","明细产地");
		this.add(di);
		
		di = new DBColumnDisplayInfo("LOTNO","varchar","批号");
		this.add(di);

		di = new DBColumnDisplayInfo("invaliddate","date","有效期至");
		// Shown as a date without a time part.
		di.setWithtime(false);
		this.add(di);
		
		di = new DBColumnDisplayInfo("invaliddays","number","有效天数");
		di.setWithtime(false);
		this.add(di);
		
		// Receivable and received amounts are set to two decimal places, like the other money
		// columns below.
		di=new DBColumnDisplayInfo("TOTAL_LINE","number","应收金额");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("REALMONEY","number","实收金额");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("LOWPRICE","number","最低价");
		this.add(di);
			
		di=new DBColumnDisplayInfo("descr","varchar","经营分类");
		di.setNumberscale(2);	
		this.add(di);

		di=new DBColumnDisplayInfo("varietydescid","number","品类ID");
		this.add(di);
		
		di=new DBColumnDisplayInfo("GOODSQTY","number","数量");
		this.add(di);
		
		di=new DBColumnDisplayInfo("FACTORYNAME","varchar","厂家");
		this.add(di);
		
		di=new DBColumnDisplayInfo("CLERKERNAME","varchar","营业员");
		this.add(di);
		
		di=new DBColumnDisplayInfo("CUSTOMER","number","客户信息");
		this.add(di);
		
		di=new DBColumnDisplayInfo("POSNO","varchar","货架");
		this.add(di);

		di=new DBColumnDisplayInfo("COUNTERNAME","varchar","柜组");
		this.add(di);
		
		// The price-type column is hidden even though it sits among the visible ones; hidden
		// columns are not limited to the block near the end.
		di = new DBColumnDisplayInfo("PRICEID","number","价格类型");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("REDUCEDPRICE","number","减价");
		this.add(di);
		
		di = new DBColumnDisplayInfo("PACKSIZE","number","包装大小");
		this.add(di);
		
		di = new DBColumnDisplayInfo("OTCFLAG","number","OTC标志");
		this.add(di);
		
		di = new DBColumnDisplayInfo("rxflag","number","RX标志");
		this.add(di);
		
		di = new DBColumnDisplayInfo("RECIPEFLAG","number","处方药标志");
	    // The stored codes "0" and "1" are paired with readable captions, so the grid can show
	    // text for a numeric column.
	    di.addComboxBoxItem("0", "非处方");
		di.addComboxBoxItem("1", "处方");
		this.add(di);
		
		di = new DBColumnDisplayInfo("RECIPENO","number","处方号");
		this.add(di);
		
		di = new DBColumnDisplayInfo("RECIPTDATE","number","处方时间");
		this.add(di);
		
		di = new DBColumnDisplayInfo("RECIPEHOSPITAL","number","处方医院");
		this.add(di);
		
		di = new DBColumnDisplayInfo("RECIPEDOCTOR","number","处方医生");
		this.add(di);
		
		di = new DBColumnDisplayInfo("ephedrine","number","含麻黄碱标识");
		this.add(di);
		
		di = new DBColumnDisplayInfo("PROTYPE","number","促销类型");
		this.add(di);
		
		di = new DBColumnDisplayInfo("PRESENDFLAG","number","赠品标志");
		// Unlike the prescription flag above, this column also names "combobox" as its edit
		// component explicitly, with three codes: 0, 1 and 2.
		di.setEditcomptype("combobox");
		di.addComboxBoxItem("0", "非赠品");
		di.addComboxBoxItem("1", "单品赠");
		di.addComboxBoxItem("2", "整单赠");
		this.add(di);
		
		//拆零销售基础字段
		di=new DBColumnDisplayInfo("BREAKGOODSQTY","number","拆零数量");
		this.add(di);
		
		di=new DBColumnDisplayInfo("BREAKGOODSUNIT","varchar","拆零单位");
		this.add(di);
		
		di=new DBColumnDisplayInfo("BREAKPRICE","number","拆零价格");
		this.add(di);
		
		di=new DBColumnDisplayInfo("BREAKSALES","number","拆零标志");
		this.add(di);
		
		//批次
		di=new DBColumnDisplayInfo("BATCHNO","varchar","批次");
		this.add(di);
				
		di = new DBColumnDisplayInfo("MANUALRATE","number","手工折扣率");
		this.add(di);
		
		di=new DBColumnDisplayInfo("MANUALMONEY","number","手工折扣金额");
		// Manual discount and manual concession amounts start at "0" with two decimals, so a new
		// line carries zero rather than an empty value.
		di.setInitvalue("0");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("MANUALPREMONEY","number","手工优惠金额");
		di.setInitvalue("0");
		di.setNumberscale(2);
		this.add(di);
		
		// The promotion rate and amounts get two decimals but no initial value, unlike the manual
		// amounts above.
		di=new DBColumnDisplayInfo("MARKETRATE","number","促销折扣率");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("MARKETMONEY","number","促销折扣金额");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("MARKETPREMONEY","number","促销优惠金额");
		di.setNumberscale(2);
		this.add(di);
		
		// The four whole-order discount and concession amounts per line also start at "0" with two
		// decimals.
		di=new DBColumnDisplayInfo("MAINMANUALMONEY","number","整单手工折扣金额");
		di.setInitvalue("0");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("MAINMANUALPREMONEY","number","整单手工优惠金额");
		di.setInitvalue("0");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("MAINMARKETMONEY","number","整单促销折扣金额");
		di.setInitvalue("0");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("MAINMARKETPREMONEY","number","整单促销优惠金额");
		di.setInitvalue("0");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("PARENTRSADTLID","number","赠品所属细单");
		this.add(di);
		
		// Yes/no flag stored as "0" or "1".
		di=new DBColumnDisplayInfo("SHOPPEFLAG","number","专柜标志");
		di.addComboxBoxItem("0", "否");
		di.addComboxBoxItem("1", "是");
		this.add(di);
		
		di=new DBColumnDisplayInfo("GOODSSTATUS","varchar","货品状态");
		this.add(di);
		
		di=new DBColumnDisplayInfo("COMBINEGOODSQTY","number","组合商品数量");
		this.add(di);
		
		di=new DBColumnDisplayInfo("COMBPRICE","number","组合商品价格");
		this.add(di);
		
		di=new DBColumnDisplayInfo("COMBPREMONEY","number","组合商品优惠金额");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("REDUCEDMONEY","number","手工减价金额");
		di.setNumberscale(2);
		this.add(di);
		
		di=new DBColumnDisplayInfo("GOODSOPCODE","varchar","货品操作码");
		this.add(di);
		
			
		// This detail-line ID is the only column in the list marked as the primary key, and it is
		// hidden from view.
		di=new DBColumnDisplayInfo("RSADTLID","number","细单ID");
		di.setIspk(true);
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("RSAID","number","总单ID");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("COUNTERID","number","柜组ID");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("COMBINESOURCEID","number","组合商品ID");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("CLERKERID","number","营业员ID");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("STORAGEID","number","保管帐ID");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("INPUTID","number","货品ID或条码");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("MEMO","varchar","备注");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("RESAPRICE","number","公司零售价");
		di.setHide(true);		
		this.add(di);
		
		// The goods status ID is not hidden, even though it sits among hidden ID columns.
		di=new DBColumnDisplayInfo("GOODSSTATUSID","number","货品状态ID");
		this.add(di);
		
		di=new DBColumnDisplayInfo("PACKNAME","varchar","货品包装");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("TAXRATE","number","税率");
		di.setHide(true);		
		this.add(di);
		
		di=new DBColumnDisplayInfo("ORRSADTLID","number","原收款细单id");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("QUONDAMID","number","原单据ID");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("USESTATUS","number","单据状态");
		di.setHide(true);		
		this.add(di);
		
		di=new DBColumnDisplayInfo("PLACEPOINTID","number","门店ID");		
		di.setHide(true);
		this.add(di);
		
		
		// Five generic special-purpose text columns, all hidden.
		di=new DBColumnDisplayInfo("ZXCOLUMN1","varchar","专项字段1");	
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("ZXCOLUMN2","varchar","专项字段2");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("ZXCOLUMN3","varchar","专项字段3");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("ZXCOLUMN4","varchar","专项字段4");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("ZXCOLUMN5","varchar","专项字段5");
		di.setHide(true);
		this.add(di);
		
		//批次
		di = new DBColumnDisplayInfo("BATCHID","number","批次ID");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("POSID","number","货架ID");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("LOTID","number","批号ID");
		di.setHide(true);
		this.add(di);
				
		di = new DBColumnDisplayInfo("GOODSDTLID","number","货品明细ID");
		di.setHide(true);
		this.add(di);
		
		// The rounding-off amount gets two decimals but stays hidden.
		di = new DBColumnDisplayInfo("SERVICES","number","抹零金额");
		di.setNumberscale(2);
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("PRESCRIPTIONID","number","药方ID");
		di.setHide(true);
		this.add(di);
		
		// Red, green and blue components are kept as three separate hidden numeric columns.
		di=new DBColumnDisplayInfo("COLORRVALUE","number","颜色R值");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("COLORGVALUE","number","颜色G值");
		di.setHide(true);
		this.add(di);
		
		di=new DBColumnDisplayInfo("COLORBVALUE","number","颜色B值");
		di.setHide(true);
		this.add(di);

		
		// Hidden IDs of the people who applied discounts, concessions or price cuts at order or
		// line level, and who handled retail returns.
		di = new DBColumnDisplayInfo("Zdsgzkmanid","number","总单手工折扣人ID");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("ZDSGYHMANID","number","总单手工优惠人ID");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("XDSGZKMANID","number","细单手工折扣人ID");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("XDSGYHMANID","number","细单手工优惠人ID");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("XDSGJJMANID","number","细单手工减价人ID");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("LSTHGDYDMANID","number","零售退货勾原单人ID");
		di.setHide(true);
		this.add(di);
		
		di = new DBColumnDisplayInfo("LSTHTXMANID","number","零售退货填写人ID");
		di.setHide(true);
		this.add(di);
		
		
		//电子监管码相关
		di = new DBColumnDisplayInfo("ecodeflag","number","电子监管码标志");
		// The electronic supervision code flag is edited with a checkbox.
		di.setEditcomptype("checkbox");
		this.add(di);		
		// The codes themselves are a visible text column added last, so they end the Vector.
		di = new DBColumnDisplayInfo("ecodes","varchar","电子监管码");
		this.add(di);		

			
	}
	
	
	
	
}
