/*
 * Defines a lookup popup, built on CHovBase, for choosing gift goods at the retail front end.
 * createTablemodel declares the displayed and hidden columns, and getDefaultsql builds the base
 * SELECT. getQuerycond supplies the operation-code and goods-id filter fields, and getColumns
 * lists the column names the lookup exposes. The SELECT depends on the presstockflag of the place
 * point that owns the current user's storage. A value of "1" makes the lookup work per stock batch
 * in that storage. Any other value, or a failed read, lists goods without stock detail. Both
 * variants mark every row as a gift and give it a zero price.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

public class QueryPresendHov extends CHovBase
{
	/**
	 * The visible columns are listed first, in the order they appear. The hidden columns carry the
	 * goods-detail, goods, batch, lot and shelf ids, plus the memo, OTC and gift flags, so a
	 * chosen row keeps them without showing them.
	 */
	protected TableModel createTablemodel() 
	{
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo editor = null;
		// The operation code is the only column set to read-only.
		editor = new DBColumnDisplayInfo("opcode", "varchar", "货品操作码",false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("goodsname", "varchar", "货品名称",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodstype", "varchar", "货品规格",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodsunit", "varchar", "货品单位",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("packname", "varchar", "包装名称",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
	
		editor = new DBColumnDisplayInfo("approvedocno", "varchar", "批准文号",false); 
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("prodarea", "varchar", "产地",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("FACTORYNAME", "varchar", "厂家",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("lotno", "varchar", "批号",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("invaliddate", "date", "失效日期",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("posno", "varchar", "货架",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("batchno", "varchar", "批次",false);
		editor.setReadonly(false);
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("goodsdtlid", "number", "货品明细ID",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("goodsid", "number", "货品ID",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("batchid", "number", "批次ID",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("lotid", "number", "批号ID",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("posid", "number", "货架ID",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("memo", "varchar", "备注",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		// Use status is shown through the system dropdown PUB_USESTATUS rather than as a raw
		// number.
		editor = new DBColumnDisplayInfo("usestatus", "number", "使用状态",false);
		editor.setReadonly(false);
		editor.setSystemddl("PUB_USESTATUS");
		tablecolumndisplayinfos.add(editor);

		editor = new DBColumnDisplayInfo("useprice", "number", "价格",false);
		editor.setReadonly(false);
		editor.setSystemddl("PUB_USESTATUS");
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("otcflag", "number", "OTC标志",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		// Hidden, and filled with the constant 1 by both SQL variants, so every row returned is
		// marked as a gift.
		editor = new DBColumnDisplayInfo("PRESENDFLAG", "number", "赠品标志",false);
		editor.setHide(true);
		tablecolumndisplayinfos.add(editor);
		
		return new DBTableModel(tablecolumndisplayinfos);
	}

	public String getDefaultsql()
	{
		// The storage id is pasted directly into both SQL strings below, so it must be a plain
		// numeric value.
		String storageid = ClientUserManager.getCurrentUser().getStorageid();
		String sql = "";
		DBTableModel stModel = null;
		
		// nvl maps a null presstockflag to 0, so a place point with the flag unset gets the
		// no-stock query.
		sql = "select nvl(presstockflag,0) from gpcs_placepoint where storageid = " + storageid;
		RemotesqlHelper sqlh = new RemotesqlHelper();
		try 
		{
			stModel = sqlh.doSelect(sql, 0, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// If doSelect threw or found no row, the flag is taken as 0 and the no-stock query is
		// used.
		String presstockflag = (stModel == null || stModel.getRowCount() == 0) ? "0" : stModel.getItemValue(0, 0);
        // 按库存查找赠品时带出批次、批号和货架
		if("1".equals(presstockflag))
		{
	        // The stock variant joins the stock-list view and keeps only rows for the user's
	        // storage, one row per batch, lot and shelf, with that stock's goodsqty. The (+) outer
	        // joins keep goods that have no factory record. accflag = 5 limits both variants to
	        // the same goods class.
	        sql = "select g.opcode, g.goodsid,a.goodsdtlid,b.batchid,b.batchno, b.lotid,b.lotno,B.invaliddate,b.posid,b.posno,g.goodsname,g.goodstype,g.goodsunit,a.packname, g.approvedocno,g.prodarea,F.FACTORYNAME, 0 useprice ,b.goodsqty,1 PRESENDFLAG, g.otcflag "+
	            "  from bms_st_qty_lst_V b ,pub_goods g ,PUB_FACTORY F,pub_goods_detail a where  b.goodsid = g.goodsid(+) AND G.Factoryid =  F.FACTORYID(+) and g.goodsid=a.goodsid(+)  and b.goodsdetailid = a.goodsdtlid and g.accflag = 5 and b.storageid="+
	            storageid;
		}
		else
		{
	        // The no-stock variant fills batch, lot and shelf ids with 0 and their names and dates
	        // with empty or null. This gives it the same column set as the stock variant, so the
	        // table model fits either one.
	        sql = "select g.opcode, g.goodsid, a.goodsdtlid,0 batchid, '' batchno, 0 lotid, '' lotno, null invaliddate, 0 posid, '' posno,g.goodsname,g.goodstype,g.goodsunit,a.packname, g.approvedocno,g.prodarea,F.FACTORYNAME, 0 useprice , null goodsqty,1 PRESENDFLAG, g.otcflag  from pub_goods g ,PUB_FACTORY F,pub_goods_detail a where  G.Factoryid =  F.FACTORYID(+) and g.goodsid=a.goodsid(+) and g.accflag = 5 ";
		}
		return sql;
	}
	public Querycond getQuerycond() 
	{
		Querycond querycond = new Querycond();
		DBColumnDisplayInfo colinfo = null;
		// Filter fields carry the g. prefix because the opcode and goodsid conditions apply to the
		// pub_goods alias, which exists in both SQL variants. The operation code is marked
		// upper-case.
		colinfo = new DBColumnDisplayInfo("g.opcode", "varchar", "货品操作码",false);
		colinfo.setUppercase(true);
		querycond.add(new Querycondline(querycond, colinfo));		
		colinfo = new DBColumnDisplayInfo("g.goodsid", "number", "货品ID",false);
		colinfo.setUppercase(true);
		querycond.add(new Querycondline(querycond, colinfo));
		return querycond;
	}
	public String[] getColumns() 
	{
	       // Of these, goodsqty holds a value only with the stock-based query, where it is the
	       // quantity in that batch.
	       String[] columns = {
	        		"opcode",
	        		"goodsqty",
	                "goodsid",
	        		"goodsname",
	                "goodsdtlid",
	        		"goodstype",
	        		"goodsunit",
	                "batchid",
	        		"lotid",
	        		"posid",
	        		"packname",
	        		"approvedocno",
	        		"prodarea",
	        		"memo",
	        		"usestatus",
	        		"medicinetype",
	        		"useprice",
	        		"otcflag",
					"presendflag"
        		};
        return columns;
	}
	public String getDesc()
	{
		
		// Description text for the lookup: retail front-end gift query.
		return "零售前台赠品查询";
	}

}
