/*
 * Query model for the 医保结构 report over NGPCS_MONTH_P_SA_SECURITY_V. getOtherWheres limits it to
 * the current user's placepoint id, the table is editable, and the toolbar is a NoButtonToolbar.
 * stopQuery halts the table model's query and still calls on_retrieved.
 */
package com.callebex.resale.reportmedicarereceive;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportMedicareReceive_ste extends CQueryStemodel {

	public ReportMedicareReceive_ste(CFrame frame) throws HeadlessException {
		super(frame, "医保结构");
		setTableeditable(true);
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
	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid(); // 药店id
		// The id is concatenated without quotes, e.g. id 12 gives " placepointid = 12".
		return " placepointid = " + placepointid;
	}

	@Override
	public void stopQuery() {
		getDBtableModel().stopQuery();
		setStatusmessage("用户中止查询。");
		// on_retrieved runs only after the query is stopped and the status message is set.
		on_retrieved();
	}

	@Override
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

}
