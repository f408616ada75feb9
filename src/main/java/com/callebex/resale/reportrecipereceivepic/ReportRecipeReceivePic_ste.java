/*
 * Chart model over NGPCS_MONTH_P_SA_RECIPE_V. doQuery collects conditions from a
 * SaleIncomQueryDialog and retrieves rows, and the chart plots recipemoney against rptmonth. It
 * adds no place point filter of its own.
 */
package com.callebex.resale.reportrecipereceivepic;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportRecipeReceivePic_ste extends CStechartModel {

	public ReportRecipeReceivePic_ste(CFrame frame) throws HeadlessException {
		super(frame,"处方结构");
	}
	
	public String getTablename() {
		return "NGPCS_MONTH_P_SA_RECIPE_V";
	}
	
	public String getSaveCommandString() {
		return "处方结构";
	}
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	/**
	 * Created on the first doQuery and reused on every later call.
	 */
	private SaleIncomQueryDialog querydlg = null;

	@Override
	public void doQuery() {
		// On the first call the dialog is built, its querycond is stored in the inherited field,
		// and the controls are set up from it.
		if (querydlg == null) {
			querydlg = new SaleIncomQueryDialog(this.getParentFrame(), " 查询条件 ");
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		querydlg.setVisible(true);
		boolean confirm = querydlg.isConfirm();
		if (!confirm)
			return;
		mywheres=querydlg.wheres;
		// The select text is built only so it can be printed, while doRetrieve receives the raw
		// conditions.
		String sql=buildSelectSql(mywheres);
		System.out.println("=========="+sql);
		doRetrieve(mywheres);
	}
	
	String mywheres=null;


	@Override
	protected String getCategoryColname() {
		return "rptmonth";
	}

	@Override
	protected String getCategoryTitle() {
		return "月";
	}

	@Override
	protected String getValueColname() {
		return "recipemoney";
	}

	@Override
	protected String getValueTitle() {
		return "处方收入";
	}

}
