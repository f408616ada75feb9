/*
 * Chart model that plots medicinemoney against rptmonth from NGPCS_MONTH_P_SA_MEDICINE_V. doQuery
 * builds one SaleIncomQueryDialog, shows it on every call, and on confirm stores the dialog's
 * wheres in mywheres, prints the select SQL and retrieves with it. The four category and value
 * getters give the chart its column names and axis titles.
 */
package com.callebex.resale.reportphysicreceivepic;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportPhysicReceivePic_ste extends CStechartModel {

	public ReportPhysicReceivePic_ste(CFrame frame) throws HeadlessException {
		super(frame, "药品结构");
	}

	@Override
	public String getTablename() {
		
		String tablename="NGPCS_MONTH_P_SA_MEDICINE_V";
		return tablename;
	}
	
	@Override
	public String getSaveCommandString() {
		
		return "药品结构";
	}

	@Override
	protected CStetoolbar createToolbar() {
		
		return new NoButtonToolbar(this);
	}
	/**
	 * Built on the first doQuery call and reused after that, so later queries use the same dialog
	 * and its bound querycond.
	 */
	private SaleIncomQueryDialog querydlg = null;

	@Override
	public void doQuery() {
		if (querydlg == null) {
			querydlg = new SaleIncomQueryDialog(this.getParentFrame(), " 查询条件 ");
			// The inherited querycond is replaced by the dialog's own condition object before the
			// controls are bound to it.
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);

		boolean confirm = querydlg.isConfirm();
		// When the dialog is not confirmed, the method returns without retrieving, and mywheres
		// and the chart stay as they were.
		if (!confirm) {
			return;
		}
		mywheres = querydlg.wheres;
		// The built SQL is used only for the console line. doRetrieve receives the raw where text.
		String sql=this.buildSelectSql(mywheres);
		System.out.println("=========="+sql);
		doRetrieve(mywheres);

	}

	/**
	 * Holds the last confirmed where text. It is null until the first confirmed query.
	 */
	String mywheres=null;
	
	@Override
	protected String getCategoryColname() {
		
		// Category-axis column, shown under the title from getCategoryTitle.
		return "rptmonth";
	}

	@Override
	protected String getCategoryTitle() {
		
		return "月";
	}

	@Override
	protected String getValueColname() {
		
		// Value-axis column, shown under the title from getValueTitle.
		return "medicinemoney";
	}

	@Override
	protected String getValueTitle() {
		
		return "药品收入";
	}
	
}
