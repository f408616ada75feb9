/*
 * Chart model for 医保结构 over NGPCS_MONTH_P_SA_SECURITY_V that plots securitymoney (titled 医保收入)
 * against rptmonth (titled 月). doQuery takes its conditions from a SaleIncomQueryDialog that is
 * built once and reused. It retrieves with that dialog's where text only after the user confirms.
 */
package com.callebex.resale.reportmedicarereceivepic;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStechartModel;
import com.callebex.resale.reportpack.SaleIncomQueryDialog;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportMedicaRereceivePic_ste extends CStechartModel {

	public ReportMedicaRereceivePic_ste(CFrame frame) throws HeadlessException {
		super(frame, "医保结构");
	}

	@Override
	public String getTablename() {
		return "NGPCS_MONTH_P_SA_SECURITY_V";
	}

	@Override
	public String getSaveCommandString() {
		return "医保结构";
	}

	@Override
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

	/**
	 * Created on the first doQuery and then kept, so entered conditions persist between queries.
	 */
	private SaleIncomQueryDialog querydlg = null;

	@Override
	public void doQuery() {
		if (querydlg == null) {
			querydlg = new SaleIncomQueryDialog(this.getParentFrame(), " 查询条件 ");
			// The dialog's condition set becomes this model's querycond, and initControl binds it
			// to the dialog's controls.
			querycond = querydlg.getQuerycond();
			querydlg.initControl(querycond);
			querydlg.pack();
		}
		// The dialog is modal, so this blocks until it hides. On cancel, mywheres and the current
		// data stay unchanged.
		querydlg.setVisible(true); // 模态
		boolean confirm = querydlg.isConfirm();
		if (!confirm)
			return;
		mywheres = querydlg.wheres;
		// This SQL is built only to be printed. doRetrieve below takes the where text, not this
		// string.
		String sql = buildSelectSql(mywheres);
		System.out.println("==========" + sql);
		doRetrieve(mywheres);

	}

	/**
	 * The last confirmed where clause, copied from the dialog's wheres field.
	 */
	String mywheres = null;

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

		return "securitymoney";
	}

	@Override
	protected String getValueTitle() {

		return "医保收入";
	}

}
