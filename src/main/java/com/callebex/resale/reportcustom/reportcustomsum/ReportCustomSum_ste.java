/*
 * Query model for the report window. It reads the NGPCS_MONTH_P_SA_INSIDER_V view and marks its
 * table editable. It uses a NoButtonToolbar given this model, and getOtherWheres supplies a
 * condition limited to the current user's place point.
 */
package com.callebex.resale.reportcustom.reportcustomsum;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * 客单额结构月报
 */
public class ReportCustomSum_ste extends CQueryStemodel {

	public ReportCustomSum_ste(CFrame frame) throws HeadlessException {
		super(frame, "客单额结构月报");
		setTableeditable(true);
	}


	public String getTablename() {
		return "NGPCS_MONTH_P_SA_INSIDER_V";
	}


	public String getSaveCommandString() {
		return "客单额结构月报";
	}
	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	@Override
	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();// 只查当前用户所属的placepoint
		// The id is concatenated as is, with no quotes, so an id of 12 yields " placepointid = 12"
		// with a leading space.
		return " placepointid = "+placepointid;
	}

}
