/*
 * A lookup dialog for picking a voucher. It defines the display columns, the base SQL, the query
 * fields and the column list. The base SQL keeps only vouchers with usestatus=0 and a null or zero
 * tozwflag, the same conditions Choose_cert_dbpocess checks, so a pick normally passes those
 * checks. The table model shows 9 of the 16 selected columns.
 */
package com.callebex.resale.cert;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.HeadlessException;
import java.util.Vector;

import javax.swing.table.TableModel;

public class Settle_account_cert_hov extends CHovBase {

	public Settle_account_cert_hov() throws HeadlessException {
		super();
		
	}

	protected TableModel createTablemodel() {
		Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo  editor=null;
		// certid is flagged as the key column of the result model.
		editor=new DBColumnDisplayInfo("certid", "number", "传票ID", true);
		editor.setIspk(true);
		tablecolumndisplayinfos.add(editor);
		
		editor=new DBColumnDisplayInfo("certno", "varchar", "传票号", true);
		tablecolumndisplayinfos.add(editor);
		
		editor=new DBColumnDisplayInfo("certtypename", "varchar", "传票类型", true);
		tablecolumndisplayinfos.add(editor);

		editor=new DBColumnDisplayInfo("credate", "date", "业务日期", true);
		tablecolumndisplayinfos.add(editor);
		
		editor=new DBColumnDisplayInfo("inputman", "varchar", "录入人", true);
		tablecolumndisplayinfos.add(editor);

		
		editor=new DBColumnDisplayInfo("entryid", "number", "核算单元ID", true);
		tablecolumndisplayinfos.add(editor);
		
		editor=new DBColumnDisplayInfo("usemm", "number", "逻辑月序", true);
		tablecolumndisplayinfos.add(editor);
		
		editor=new DBColumnDisplayInfo("useyear", "number", "逻辑年", true);
		tablecolumndisplayinfos.add(editor);
		
		editor=new DBColumnDisplayInfo("usemonth", "number", "逻辑月", true);
		tablecolumndisplayinfos.add(editor);
		
		return new DBTableModel(tablecolumndisplayinfos);
	}

	/**
	 * Only unposted vouchers (usestatus=0) that have not been transferred (tozwflag null or 0) are
	 * offered.
	 */
	public String getDefaultsql() {
		return "select certid,certtypeid,certtypename,certno,certdate,certmanname," +
				"debitmoney,creditmoney,credate,usestatus,usemm,entryid,tozwflag," +
				"inputman,useyear,usemonth from bms_cert_doc_v where usestatus=0 and nvl(tozwflag,0)=0";

	}

	/**
	 * Users can filter by voucher number, business date or voucher ID; the ID condition is flagged
	 * as key.
	 */
	public Querycond getQuerycond() {
		Querycond querycond=new Querycond();
		DBColumnDisplayInfo colinfo=null;
		
		colinfo=new DBColumnDisplayInfo("certno", "varchar", "传票号", false);
		querycond.add(new Querycondline(querycond, colinfo));

		colinfo=new DBColumnDisplayInfo("credate", "date", "业务日期", false);
		querycond.add(new Querycondline(querycond, colinfo));

		colinfo=new DBColumnDisplayInfo("certid", "number", "传票ID", false);
		colinfo.setIspk(true);
		querycond.add(new Querycondline(querycond, colinfo));

		return querycond;
	}

	/**
	 * Lists the same 16 names in the same order as the select in getDefaultsql, so the two must be
	 * changed together.
	 */
	public String[] getColumns() {
		return new String[]{ "certid","certtypeid","certtypename","certno","certdate","certmanname",
				"debitmoney","creditmoney" ,"credate","usestatus","usemm","entryid",
				"tozwflag","inputman","useyear","usemonth"};
	}

	public String getDesc() {
		return "选择传票（门店日结Ngpcs）";
	}

	protected boolean autoReturn() {
		return false;
	}

}
