/*
 * Lets a cashier pick one of their own sale documents that has status 2 and type 1 and is still
 * open. The master grid is filled by the query from getDefaultsql, and its 21 selected columns
 * match the master model from createTablemodel. The detail grid uses columns from
 * createDetailTablemodel over the view gresa_sa_dtl_v, with detail rows tied to their master row
 * by rsaid. Once rows arrive, on_retrieved sorts them by creation time and selects the first one,
 * so Enter in the detail grid can confirm at once through the inherited onOk. The CMdeHov base
 * class holds dlgtable and onOk, and it decides when each of these hooks is called.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CMdeHov;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * 零售前台查询挂单单据
 * 
 */
public class QueryHangHov extends CMdeHov {

	/**
	 * 创建细单的TableModel
	 * 
	 * @return TableModel
	 */
	protected DBTableModel createDetailTablemodel() {
		// Builds the column list for the detail grid from gresa_sa_dtl_v, with RSADTLID as the
		// primary key. Money and price columns are given scale 2 and quantity columns scale 4.
		// Most columns are marked read-only, which fits a lookup that only shows an existing
		// document.
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo editor = null;
		// RSADTLID is the only column in the detail model marked as key. It is also the value the
		// query in getDefaultsql matches against bms_st_io_doc_tmp.sourceid.
		editor = new DBColumnDisplayInfo("RSADTLID", "number", "明细ID", false);
		editor.setIspk(true);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		// RSAID in each detail row is the value that getDetailcolname and getMastercolname use to
		// link these rows to the chosen master row.
		editor = new DBColumnDisplayInfo("RSAID", "number", "整单ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("COUNTERID", "number", "柜组ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("COUNTERNAME", "varchar", "柜组名称", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CLERKERID", "number", "营业员ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CLERKERNAME", "varchar", "营业员", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("customer", "number", "客户信息", false);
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
		editor = new DBColumnDisplayInfo("PRODAREA", "varchar", "产地", false);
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
		editor = new DBColumnDisplayInfo("UNITPRICE", "number", "原价", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("GOODSQTY", "number", "基本单位数量", false);
		editor.setNumberscale(4);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("GOODSUNIT", "varchar", "基本单位", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("TOTAL_LINE", "number", "应收金额", false);
		editor.setNumberscale(2);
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
		editor = new DBColumnDisplayInfo("PRESCRIBEFLAG", "number", "药方标志", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("OTCFLAG", "number", "非处方药标志", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("COMBINESOURCEID", "number", "组合商品ID", false);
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
		editor = new DBColumnDisplayInfo("USEPRICE", "number", "实际价格", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("LOWPRICE", "number", "最低价", false);
		editor.setNumberscale(2);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("PRESENDFLAG", "number", "赠品标志", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("BREAKSALES", "number", "拆零标志", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("ORRSADTLID", "number", "原收款细单ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("USESTATUS", "number", "单据状态", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		// PLACEPOINTID is the only detail column that also calls setHide(true). The column stays
		// in the model, and the query already limits documents to the current store.
		editor = new DBColumnDisplayInfo("PLACEPOINTID", "number", "门店ID", false);
		editor.setReadonly(true);
		editor.setHide(true);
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

		// The two date columns here do not call setWithtime. The master sysdate column does.
		editor = new DBColumnDisplayInfo("PRODDATE", "date", "生产日期", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("INVALIDDATE", "date", "失效日期", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);

		// REDUCEDPRICE and REDUCEDMONEY use the three-argument DBColumnDisplayInfo constructor,
		// without the trailing false passed to the others, and set no number scale.
		editor = new DBColumnDisplayInfo("REDUCEDPRICE", "number", "减价");
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("REDUCEDMONEY", "number", "手工减价金额");
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("MANUALRATE", "number", "手工折扣率", false);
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
		editor = new DBColumnDisplayInfo("SHOPPEFLAG", "varchar", "专柜标志", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		// The three combined-goods columns at the end call only setNumberscale, with 4 for the
		// quantity and 2 for the two amounts. Unlike every column before them, they never call
		// setReadonly.
		editor = new DBColumnDisplayInfo("COMBINEGOODSQTY", "number", "组合商品数量");
		editor.setNumberscale(4);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("COMBPRICE", "number", "组合商品价格");
		editor.setNumberscale(2);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("COMBPREMONEY", "number", "组合商品优惠金额");
		editor.setNumberscale(2);
		tablecolumndisplayinfos.add(editor);
		return new DBTableModel(tablecolumndisplayinfos);
	}

	/**
	 * Together with getMastercolname, this names the column that links the two grids. A detail row
	 * belongs to a master row when its rsaid equals the master's rsaid.
	 */
	protected String getDetailcolname() {
		return "rsaid";
	}

	/**
	 * Detail rows are read from this view. Any column added to createDetailTablemodel must exist
	 * in it.
	 */
	protected String getDetailtablename() {
		return "gresa_sa_dtl_v";
	}

	protected String getMastercolname() {
		return "rsaid";
	}

	/**
	 * 创建总单的TableModel
	 * 
	 * @return TableModel
	 */
	protected TableModel createTablemodel() {
		// Defines the master grid with 21 read-only columns keyed on RSAID. Each column name here
		// also appears in the select list of getDefaultsql, so adding a master column means
		// updating both methods.
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo editor = null;
		editor = new DBColumnDisplayInfo("RSAID", "number", "整单ID", false);
		editor.setIspk(true);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CREDATE", "date", "建立时间", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("USEDAY", "date", "业务日期", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("PLACEPOINTID", "number", "门店ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("INSIDERID", "number", "会员ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("INSIDERCARDNO", "varchar", "会员卡号", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("INSIDERNAME", "varchar", "会员姓名", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CNCARDID", "number", "医保卡号", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("RECEIVALMONEY", "number", "应收金额", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("REALMONEY", "number", "实收金额", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("DTL_LINES", "number", "细目笔数", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("MANUALRATE", "number", "手工折扣率", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("MANUALMONEY", "number", "手工折扣金额", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("MANUALPREMONEY", "number", "手工优惠金额", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("USESTATUS", "number", "单据状态", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		
		editor = new DBColumnDisplayInfo("CASHIERID", "number", "收银员ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("CASHIERNAME", "varchar", "收银员", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		// cardtypename, Inscardtypeid and mtflag keep their mixed or lower case here, matching how
		// they are written in the select list.
		editor = new DBColumnDisplayInfo("cardtypename", "varchar", "会员卡名称", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("Inscardtypeid", "number", "会员卡类型ID", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		editor = new DBColumnDisplayInfo("mtflag", "number", "门特标记", false);
		editor.setReadonly(true);
		tablecolumndisplayinfos.add(editor);
		// sysdate is the only master column with setWithtime(true). Its value comes from the
		// query's select list, not from the document row.
		editor = new DBColumnDisplayInfo("sysdate", "date", "时间", false);
		editor.setReadonly(true);
		editor.setWithtime(true);
		tablecolumndisplayinfos.add(editor);

		return new DBTableModel(tablecolumndisplayinfos);
	}

	public String getDefaultsql() {
		// Both filter values come from the logged-in user and are joined straight into the SQL
		// text. If either getter returns null, StringBuilder appends the text "null" to the
		// condition.
		String placepointid=ClientUserManager.getCurrentUser().getPlacepointid();
		String userid = ClientUserManager.getCurrentUser().getUserid();

		// 当前收银员在本门店挂起、且细单尚未生成出入库临时记录的单据
		String sql = new StringBuilder("select RSAID ,CREDATE,USEDAY,PLACEPOINTID,sysdate, CASHIERID,CASHIERNAME,INSIDERID,INSIDERCARDNO, INSIDERNAME,CNCARDID,")
		.append("RECEIVALMONEY,REALMONEY, DTL_LINES,MANUALRATE,MANUALMONEY,MANUALPREMONEY,cardtypename,Inscardtypeid, USESTATUS,mtflag")
		.append(" from gresa_sa_doc_v doc where usestatus = 2 ")
		.append(" and cashierid = ").append(userid)
		.append(" and RSATYPE = 1 and placepointid = ").append(placepointid)
		.append(" and exists (select 1 from gresa_sa_dtl dtl where dtl.rsaid = doc.rsaid ")
		.append(" and not exists (select 1 from bms_st_io_doc_tmp inout ")
		.append(" where inout.sourceid = dtl.rsadtlid and inout.sourcetable = 40))").toString();
		return sql;
	}

	/**
	 * Offers one query condition, on rsaid, using the same label as the RSAID column in both table
	 * models.
	 */
	public Querycond getQuerycond() {
		Querycond querycond = new Querycond();
		DBColumnDisplayInfo colinfo = null;
		colinfo = new DBColumnDisplayInfo("rsaid", "number", "整单ID", false);
		colinfo.setUppercase(true);// 调用时，自动改大写
		querycond.add(new Querycondline(querycond, colinfo));
		return querycond;
	}

	/**
	 * Returns 17 column names. These are the master columns without sysdate, cardtypename,
	 * Inscardtypeid and mtflag, even though the query and createTablemodel include all four.
	 */
	public String[] getColumns() {
		String columns[] = { "RSAID", "CREDATE", "USEDAY", "PLACEPOINTID", "CASHIERID", "CASHIERNAME", "INSIDERID", "INSIDERCARDNO", "INSIDERNAME", "CNCARDID", "RECEIVALMONEY", "REALMONEY", "DTL_LINES",
				"MANUALRATE", "MANUALMONEY", "MANUALPREMONEY", "USESTATUS" };
		return columns;
	}

	/**
	 * Returns the same caption as the class Javadoc.
	 */
	public String getDesc() {
		return "零售前台查询挂单单据";
	}

	protected void on_retrieved() {
		// Returns early on an empty result, because selecting row 0 below needs at least one row
		// to exist.
		if (dlgtable.getRowCount() == 0) {
			return;
		}
		// The cast assumes the inherited dlgtable holds the DBTableModel returned by
		// createTablemodel.
		DBTableModel dbmodel = (DBTableModel) dlgtable.getModel();
		// 按建立时间排序并选中第一行
		dbmodel.sort(new String[] { "credate" }, false);
		// The sort reorders rows inside the model, so a whole-table TableModelEvent is fired to
		// make the grid read every row again. Without it, the grid could keep showing the old
		// order.
		dlgtable.tableChanged(new TableModelEvent(dbmodel));
		// Selects the first row after sorting, so the document that sorts first by credate is
		// chosen without a click.
		dlgtable.setRowSelectionInterval(0, 0);
	}

	@Override
	protected CTable createDetailTable() {
		CTable table = super.createDetailTable();
		table.addKeyListener(new MyKeyListener());
		return table;
	}

	/**
	 * 在细单表格中按回车键执行"确定"
	 */
	class MyKeyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
			// Only the Enter key code is checked, with no modifier test, so Shift+Enter or
			// Ctrl+Enter also confirm. QueryHangHov.this reaches the enclosing dialog, since this
			// inner class is not static.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				QueryHangHov.this.onOk();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

	}

}
