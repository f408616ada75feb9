/*
 * Sets up a master/detail lookup over retail sale documents by overriding the CMdeHov hooks. The
 * master rows come from the SQL in getDefaultsql, which reads GRESA_BACKSA_HOV_Doc_V limited to
 * the current user's store, and they are shown through the columns built in createTablemodel. The
 * detail rows are declared from the GRESA_BACKSA_HOV_DTL_V view. Both sides name rsaid as their
 * linking column. getQuerycond adds filter lines on the document ID and the logical day.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CMdeHov;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * The class has no fields, so each hook builds a new object on every call and no state is shared
 * between calls or between master and detail.
 */
public class QuerySaDocHov extends CMdeHov {

	/**
	 * Builds the detail column set by reusing one editor variable: each block creates a new
	 * DBColumnDisplayInfo, configures it, then adds it. A block without the add call, as with
	 * CLERKEROPCODE below, leaves that column out, and the next assignment simply replaces the
	 * reference.
	 */
	@Override
	protected DBTableModel createDetailTablemodel() {
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos;
		DBColumnDisplayInfo editor =null;
		tablecolumndisplayinfos =new Vector<DBColumnDisplayInfo>();
		// RSADTLID is the only detail column marked as primary key; RSAID, added next, carries the
		// document ID named by getDetailcolname.
		editor =new DBColumnDisplayInfo("RSADTLID","number", "明细ID", false);   
		editor.setIspk(true);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("RSAID","number", "整单ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("COUNTERID","number", "柜组ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("COUNTERNAME","varchar", "柜组名称", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("CLERKERID","number", "营业员ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// created but not added to the detail columns
		editor =new DBColumnDisplayInfo("CLERKEROPCODE","varchar", "营业员操作码", false);   
		
		editor =new DBColumnDisplayInfo("CLERKERNAME","varchar", "营业员", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSID","number", "货品ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSNAME","varchar", "货品名称", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSOPCODE","varchar", "货品操作码", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSTYPE","varchar", "货品规格", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSDTLID","number", "货品明细ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("PACKNAME","varchar", "包装单位", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("PACKSIZE","number", "包装大小", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// Price columns (UNITPRICE, RESAPRICE, USEPRICE, COMBPRICE) get a scale of 10, while the
		// money and quantity columns below use 2.
		editor =new DBColumnDisplayInfo("UNITPRICE","number", "区域零售价", false);   
		editor.setNumberscale(10);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSQTY","number", "基本单位数量", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSUNIT","varchar", "基本单位", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("TOTAL_LINE","number", "应收金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// REALMONEY is declared varchar here but number in the master model, and it still gets a
		// scale of 2.
		editor =new DBColumnDisplayInfo("REALMONEY","varchar", "实收金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("STORAGEID","number", "保管帐ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("TAXRATE","number", "税率", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("PRESCRIBEFLAG","number", "处方药标志", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("COMBINESOURCEID","number", "组合商品ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// COMBINEGOODSQTY and COMBPRICE use the three-argument constructor and, unlike the columns
		// around them, are not set read-only; the quantity uses a scale of 4 rather than the 2
		// used for GOODSQTY.
		editor =new DBColumnDisplayInfo("COMBINEGOODSQTY","number", "组合商品数量");   
		editor.setNumberscale(4);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("COMBPRICE","number", "组合商品价格");   
		editor.setNumberscale(10);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MEMO","varchar", "备注", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("RESAPRICE","number", "零售价", false);   
		editor.setNumberscale(10);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("PRICEID","number", "价格类型ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("PRICENAME","varchar", "价格类型", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("USEPRICE","number", "实际价格", false);   
		editor.setNumberscale(10);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("BREAKSALES","number", "拆零标志", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("ORRSADTLID","number", "原收款细单ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("USESTATUS","number", "单据状态", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("PLACEPOINTID","number", "门店ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("BATCHID","number", "批次ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("BATCHNO","varchar", "批次", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("POSID","number", "货架ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("POSNO","varchar", "货架", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("LOTID","number", "批号ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("LOTNO","varchar", "批号", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("PRODDATE","date", "生产日期", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("INVALIDDATE","date", "失效日期", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// Line-level manual and promotion discount rates and amounts start here; the MAIN-prefixed
		// columns after them hold the whole-document share, and every one of these uses a scale of
		// 2.
		editor =new DBColumnDisplayInfo("MANUALRATE","number", "手工折扣率", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MANUALMONEY","number", "手工折扣金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MANUALPREMONEY","number", "手工优惠金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MARKETRATE","number", "促销折扣率", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MARKETMONEY","number", "促销优惠金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// MARKETPREMONEY is given the same caption as MARKETMONEY above, so the two columns show
		// identical headers.
		editor =new DBColumnDisplayInfo("MARKETPREMONEY","number", "促销优惠金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MAINMANUALMONEY","number", "整单手工折扣金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MAINMANUALPREMONEY","number", "整单手工优惠金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MAINMARKETMONEY","number", "整单促销折扣金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("MAINMARKETPREMONEY","number", "整单促销优惠金额", false);   
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSSTATUSID","number", "货品状态ID", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor =new DBColumnDisplayInfo("GOODSSTATUS","varchar", "货品状态", false);   
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// SHOPPEFLAG skips setReadonly, so together with the two combine columns it is one of only
		// three detail columns not explicitly made read-only.
		editor =new DBColumnDisplayInfo("SHOPPEFLAG","number", "专柜标志", false);   
		tablecolumndisplayinfos.add(editor);
		// The vector passed in keeps the order of the add calls, running from RSADTLID first to
		// SHOPPEFLAG last.
		DBTableModel detailmodel = new DBTableModel(tablecolumndisplayinfos);
		return detailmodel;
	}

	/**
	 * Both getDetailcolname and getMastercolname return rsaid in lower case, while the model
	 * columns spell it RSAID.
	 */
	@Override
	protected String getDetailcolname() {
		return "rsaid";
	}

	@Override
	protected String getDetailtablename() {
		// The detail rows are declared from this view, whereas the master SQL in getDefaultsql
		// reads the Doc view.
		return "GRESA_BACKSA_HOV_DTL_V";
	}

	@Override
	protected String getMastercolname() {
		return "rsaid";
	}

	/**
	 * Builds the master column set in the same create, configure, add pattern as the detail model,
	 * with RSAID as its primary key.
	 */
	@Override
	protected TableModel createTablemodel() {
		DBColumnDisplayInfo editor = null;
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		editor = new DBColumnDisplayInfo("RSAID", "number", "总单ID", false);
		editor.setIspk(true);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CREDATE", "date", "业务日期", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("USEDAY", "date", "逻辑日", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("PLACEPOINTID", "number", "门店ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CASHIERID", "number", "收银员ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CASHIERNAME", "varchar", "收银员", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("INSIDERID", "number", "会员ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("INSIDEROPCODE", "varchar", "会员操作码", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("INSIDERNAME", "varchar", "会员姓名", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CNCARDID", "number", "医保卡号", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		// RECEIVALMONEY and REALMONEY are the master's money columns; both are numbers with a
		// scale of 2.
		editor = new DBColumnDisplayInfo("RECEIVALMONEY", "number", "应收金额", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("REALMONEY", "number", "实收金额", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("DTL_LINES", "number", "细目笔数", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("MANUALRATE", "number", "手工折扣率", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("MANUALMONEY", "number", "手工折扣金额", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("MANUALPREMONEY", "number", "手工优惠金额", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		// These names stay in lower case, matching their spelling in the getDefaultsql select
		// list.
		editor = new DBColumnDisplayInfo("ebao_id", "varchar", "亿保ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("ebao_cardno", "varchar", "亿保卡号", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("USESTATUS", "number", "单据状态", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// rsabackdtlid and canbackqty are set hidden instead of read-only, and neither name
		// appears in the getDefaultsql select list or in getColumns.
		editor = new DBColumnDisplayInfo("rsabackdtlid", "number", "退货单ID", false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("canbackqty", "number", "可退数量", false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
	
		// mtflag is visible and read-only; getDefaultsql selects it, but getColumns does not list
		// it.
		editor = new DBColumnDisplayInfo("mtflag", "number", "门特标记", false);
		editor.setReadonly(true);

		tablecolumndisplayinfos.add(editor);

		DBTableModel detailmodel = new DBTableModel(tablecolumndisplayinfos);

		return detailmodel;
	}
	/**
	 * Returns the master query: a fixed select of twenty columns from GRESA_BACKSA_HOV_Doc_V with
	 * a placepointid filter appended at the end.
	 */
	public String getDefaultsql(){
		// The store ID is appended as-is and unquoted, so a user whose placepointid is "12" gets a
		// query ending in "where placepointid = 12".
		String placepointid =  ClientUserManager.getCurrentUser().getPlacepointid();
		String sql = new StringBuilder().append("select RSAID ,CREDATE,USEDAY,PLACEPOINTID, ")
				.append("CASHIERID,CASHIERNAME,INSIDERID,INSIDEROPCODE, ")
				.append("INSIDERNAME,CNCARDID,RECEIVALMONEY,REALMONEY, ")
				.append("DTL_LINES,MANUALRATE,MANUALMONEY,MANUALPREMONEY, ")
				.append("USESTATUS,mtflag,ebao_id,ebao_cardno from GRESA_BACKSA_HOV_Doc_V ")
				.append("where placepointid = ").append(placepointid).toString();
		return sql;
	}
	/**
	 * Builds two filter lines, the document ID as a number and USEDAY as a date, and passes each
	 * Querycondline its owning Querycond; only the ID column is set to upper case.
	 */
	public Querycond getQuerycond(){
		Querycond querycond =new Querycond();
		DBColumnDisplayInfo colinfo=null;
		// This filter uses the lower-case name rsaid and the caption 总单ID, which is the same
		// caption the master model gives RSAID.
		colinfo= new DBColumnDisplayInfo("rsaid","number", "总单ID", false); 
		colinfo.setUppercase(true);
		querycond.add(new Querycondline(querycond,colinfo));
		colinfo= new DBColumnDisplayInfo("USEDAY","date", "逻辑日", false); 
		querycond.add(new Querycondline(querycond,colinfo));
		return querycond;
	}
	/**
	 * Lists 17 master column names in the same order as the start of the select list; it stops at
	 * USESTATUS, leaving out mtflag, ebao_id and ebao_cardno, which the SQL also selects.
	 */
	public String[] getColumns(){
		String[] columns = {"RSAID" ,"CREDATE","USEDAY","PLACEPOINTID",
				"CASHIERID","CASHIERNAME","INSIDERID","INSIDEROPCODE",
				"INSIDERNAME","CNCARDID","RECEIVALMONEY","REALMONEY",
				"DTL_LINES","MANUALRATE","MANUALMONEY","MANUALPREMONEY",
				"USESTATUS"
		};
		return columns;
	} 
	/**
	 * Returns a fixed caption that describes this lookup as a query of retail sale documents.
	 */
	public String getDesc() {
		return "查询零售开票单据";
	} 
	
}
