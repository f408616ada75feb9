/*
 * Query table model for the gross-profit structure report: it reads the view named in
 * getTablename, uses a toolbar built by NoButtonToolbar, and getOtherWheres limits rows to the
 * current user's place point.
 */
package com.callebex.resale.reportgrossprofit;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportGrossProfit_ste extends CQueryStemodel {

	public ReportGrossProfit_ste(CFrame frame) throws HeadlessException{
		super(frame,"毛利结构");
		// Editing is switched on right after the superclass is set up with the frame and title.
		setTableeditable(true);
	}

	public String getTablename() {
		return "NGPCS_MONTH_P_SA_V";
	}

	@Override
	public String getSaveCommandString() {
		return "毛利结构";
	}
	
	protected CStetoolbar  createToolbar(){
		return new NoButtonToolbar(this);
    }

	protected String getOtherWheres(){
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();
		// The id is appended without quotes, so an id of 5 yields " placepointid = 5".
		return " placepointid = " + placepointid;
	}
}
