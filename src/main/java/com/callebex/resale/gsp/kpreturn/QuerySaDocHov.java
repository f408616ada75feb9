/*
 * Builds a master-detail lookup of sales documents for the current user's store, listing only
 * documents that still have a line with quantity left to return. createTablemodel describes the
 * document columns, and getDefaultsql fills them through a select whose column order matches
 * getColumns. createDetailTablemodel, together with getDetailtablename and the two column-name
 * getters, describes the line rows read from a separate view, with master and detail both keyed on
 * rsaid. getQuerycond adds a single filter on the document ID, and getDesc supplies the caption
 * text.
 */
package com.callebex.resale.gsp.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CMdeHov;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Overrides the CMdeHov hooks that supply column layouts, SQL, link columns and the query
 * condition, so the shared lookup behaviour can run against sales documents and their lines.
 */
public class QuerySaDocHov extends CMdeHov {
	
	/**
	 * Describes the line rows shown for the selected document, in the order they are added; the
	 * view named by getDetailtablename must supply these column names. Most entries are marked
	 * read-only, so the grid serves for viewing rather than editing.
	 */
	protected DBTableModel createDetailTablemodel() {
		// The list order here is the column order handed to DBTableModel.
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		// A single editor variable is reused: each block builds a new DBColumnDisplayInfo, sets
		// its flags, then adds it. A block that skips the add call leaves that column out of the
		// model.
		DBColumnDisplayInfo editor = null;
        // RSADTLID is the only key column in the detail model. It identifies one line, while RSAID
        // below ties the line back to its document.
        editor = new DBColumnDisplayInfo("RSADTLID", "number", "明细ID", false);
        editor.setIspk(true);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);      

        // RSAID holds the same value as getDetailcolname's link column; it matches the master
        // row's key.
        editor = new DBColumnDisplayInfo("RSAID", "number", "整单ID",false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);      

        editor = new DBColumnDisplayInfo("COUNTERID", "number", "柜组ID",false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);      

        editor = new DBColumnDisplayInfo("COUNTERNAME", "varchar", "柜组名称",false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);      

        editor = new DBColumnDisplayInfo("CLERKERID", "number", "营业员ID",false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);      

        editor = new DBColumnDisplayInfo("CLERKEROPCODE", "varchar", "营业员操作码",false);


        editor = new DBColumnDisplayInfo("CLERKERNAME", "varchar", "营业员",false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("GOODSID", "number", "货品ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSNAME", "varchar", "货品名称", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSOPCODE", "varchar", "货品操作码", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSTYPE", "varchar", "货品规格", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSDTLID", "number", "货品明细ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PACKNAME", "varchar", "包装单位", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PACKSIZE", "number", "包装大小", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        // A number scale of 2 is applied to prices, amounts and the basic-unit quantity. Plain ID
        // and flag columns are left at the default.
        editor = new DBColumnDisplayInfo("UNITPRICE", "number", "区域零售价", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSQTY", "number", "基本单位数量", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSUNIT", "varchar", "基本单位", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        // TOTAL_LINE and REALMONEY hold this line's share. The document-level totals come from the
        // master model's RECEIVALMONEY and REALMONEY.
        editor = new DBColumnDisplayInfo("TOTAL_LINE", "number", "应收金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("DISCTYPE", "number", "折扣方式", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("REALMONEY", "varchar", "实收金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("STORAGEID", "number", "保管帐ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("TAXRATE", "number", "税率", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PRESCRIBEFLAG", "number", "处方药标志", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PRESCRIPTIONID", "number", "处方号", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        // The combination columns carry a line's link to a combined product, its count and its
        // price.
        editor = new DBColumnDisplayInfo("COMBINESOURCEID", "number", "组合商品ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        // Built with the three-argument constructor and given no setReadonly call, unlike the
        // surrounding read-only columns. Its number scale of 4 is the only one above 2 in this
        // file.
        editor = new DBColumnDisplayInfo("COMBINEGOODSQTY", "number", "组合商品数量");
        editor.setNumberscale(4);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("COMBPRICE", "number", "组合商品价格");
        editor.setNumberscale(2);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("INPUTID", "varchar", "货品ID或条码", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("MEMO", "varchar", "备注", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("RESAPRICE", "number", "零售价", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PRICEID", "number", "价格类型ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PRICENAME", "varchar", "价格类型", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PROTYPE", "number", "促销类型", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("USEPRICE", "number", "实际价格", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PRESENDFLAG", "number", "赠品标志", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("BREAKSALES", "number", "拆零标志", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        // ORRSADTLID holds a line ID from a different receipt; compare RSADTLID, this row's own
        // key.
        editor = new DBColumnDisplayInfo("ORRSADTLID", "number", "原收款细单ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("USESTATUS", "number", "单据状态", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PLACEPOINTID", "number", "门店ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("BATCHID", "number", "批次ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("BATCHNO", "varchar", "批次", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("POSID", "number", "货架ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("POSNO", "varchar", "货架", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("LOTID", "number", "批号ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("LOTNO", "varchar", "批号", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("PRODDATE", "date", "生产日期", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("INVALIDDATE", "date", "失效日期", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        // The line-level manual and promotion rate and amount columns come first. The
        // MAIN-prefixed group after them carries the document-wide discounts as recorded on each
        // line.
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

        editor = new DBColumnDisplayInfo("MARKETRATE", "number", "促销折扣率", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("MARKETMONEY", "number", "促销优惠金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("MARKETPREMONEY", "number", "促销优惠金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("MAINMANUALMONEY", "number", "整单手工折扣金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("MAINMANUALPREMONEY", "number", "整单手工优惠金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("MAINMARKETMONEY", "number", "整单促销折扣金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("MAINMARKETPREMONEY", "number", "整单促销优惠金额", false);
        editor.setNumberscale(2);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSSTATUSID", "number", "货品状态ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        editor = new DBColumnDisplayInfo("GOODSSTATUS", "varchar", "货品状态", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor); 

        // SHOPPEFLAG is added without a setReadonly call, as the last detail column.
        editor = new DBColumnDisplayInfo("SHOPPEFLAG", "number", "专柜标志", false);
        tablecolumndisplayinfos.add(editor); 

        // The model starts empty. Rows come from the detail view, filtered on the link column.
        return new DBTableModel(tablecolumndisplayinfos);
	}


	/**
	 * Names the detail-side column that is matched against the master row's getMastercolname
	 * value.
	 */
	protected String getDetailcolname() {
		return "rsaid";
	}


	/**
	 * Detail rows are read from this view, not from the tables named in getDefaultsql.
	 */
	protected String getDetailtablename() {
		return "GRESA_BACKSA_HOV_DTL_V";
	}


	/**
	 * Returns the same name as getDetailcolname, so the master and detail sides are paired by
	 * document ID.
	 */
	protected String getMastercolname() {
		return "rsaid";
	}


	/**
	 * Describes the document list. Its first 17 entries follow the select list in getDefaultsql
	 * and the getColumns array in the same order.
	 */
	protected TableModel createTablemodel() {
		Vector <DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo> ();
		DBColumnDisplayInfo editor = null;
		
		// RSAID is the master key and supplies the value passed to the detail side through
		// getMastercolname.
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

		// RECEIVALMONEY and REALMONEY are document-level totals, each with a number scale of 2.
		editor = new DBColumnDisplayInfo("RECEIVALMONEY", "number", "应收金额", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("REALMONEY", "number", "实收金额", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		// DTL_LINES is taken straight from gresa_sa_doc_v. It is not counted from the detail rows
		// shown.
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

		
		editor = new DBColumnDisplayInfo("USESTATUS", "number", "单据状态", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		// The last two entries are set hidden and appear neither in the select list nor in
		// getColumns.
		editor = new DBColumnDisplayInfo("rsabackdtlid", "number", "退货单ID", false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("canbackqty", "number", "可退数量", false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		// The returned model holds column definitions only and no rows.
		return new DBTableModel(tablecolumndisplayinfos);
	}

	/**
	 * Builds the master query in three parts: base columns from gresa_sa_doc_v, a subquery that
	 * keeps only documents with returnable quantity, and fixed filters on RSATYPE, usestatus and
	 * the current user's store. Each detail line's remaining quantity is its sold GOODSQTY minus
	 * the sum of quantities already recorded against it in gresa_backtosale.
	 */
	public String getDefaultsql() {
		// Reads the store ID from the logged-in user each time the SQL is built. It is appended to
		// the statement as raw text, not as a bound parameter.
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		// The select list must keep the same order as getColumns and the first 17 entries of
		// createTablemodel. The "where 1 = 1" start lets each later condition begin with "and".
		String sql = "select RSAID ,CREDATE,USEDAY,PLACEPOINTID," +
				" CASHIERID,CASHIERNAME,INSIDERID,INSIDEROPCODE," +
				" INSIDERNAME,CNCARDID,RECEIVALMONEY,REALMONEY," +
				" DTL_LINES,MANUALRATE,MANUALMONEY,MANUALPREMONEY," +
				" USESTATUS from gresa_sa_doc_v where 1 = 1 "+
				" and RSAID IN (" +
				" select RSAID from  ("+
                "SELECT max(GRESA_SA_DTL.GOODSQTY)-sum(nvl(GRESA_BACKTOSALE.GOODSQTY,0)) TMPGOODSQTY , GRESA_SA_DTL.RSADTLID,GRESA_SA_DTL.RSAID " +
				" FROM GRESA_SA_DTL ," +
                "gresa_backtosale "+
				" WHERE GRESA_SA_DTL.RSADTLID = GRESA_BACKTOSALE.RSADTLID(+) " +
				" group by GRESA_SA_DTL.RSADTLID,GRESA_SA_DTL.RSAID) WHERE TMPGOODSQTY > 0 )"+
				" and RSATYPE = 1 and usestatus = 1 and placepointid = "+placepointid;
		return (sql);
	}

	/**
	 * Offers a single search field on the document ID. Other master columns cannot be filtered
	 * through this condition.
	 */
	public Querycond getQuerycond() {
		Querycond querycond = new Querycond();
		DBColumnDisplayInfo colinfo = null;
		
		colinfo = new DBColumnDisplayInfo("rsaid", "number", "整单ID", false);
		// Marks the field with setUppercase; this is applied even though the column is numeric.
		colinfo.setUppercase(true);
		querycond.add(new Querycondline(querycond, colinfo));
		return querycond;
	}

	/**
	 * Lists the master column names in the same order as the select list in getDefaultsql. The two
	 * hidden model entries are not included.
	 */
	public String[] getColumns() {
		String[] columns = { "RSAID", "CREDATE", "USEDAY","PLACEPOINTID", 
				"CASHIERID", "CASHIERNAME","INSIDERID","INSIDEROPCODE", 
				"INSIDERNAME","CNCARDID","RECEIVALMONEY","REALMONEY", 
				"DTL_LINES","MANUALRATE","MANUALMONEY","MANUALPREMONEY", 
				"USESTATUS"};
		return columns;
	}

	/**
	 * Supplies the description text for this lookup.
	 */
	public String getDesc() {
		return "查询零售开票单据";
	}

}
