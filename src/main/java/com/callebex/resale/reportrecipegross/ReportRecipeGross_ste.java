/*
 * Query model behind the 处方毛利 frame. It reads the view NGPCS_MONTH_P_SA_RECIPE_V, limits rows to
 * the current user's place point, and swaps the inherited toolbar for a NoButtonToolbar.
 */
package com.callebex.resale.reportrecipegross;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportRecipeGross_ste extends CQueryStemodel {

	public ReportRecipeGross_ste(CFrame frame) throws HeadlessException {
		super(frame,"处方毛利");
		setTableeditable(true);
	}
	
	public String getTablename() {
		return "NGPCS_MONTH_P_SA_RECIPE_V";
	}
	
	public String getSaveCommandString() {
		return "处方毛利";
	}
	
	/**
	 * The filter text is built from the logged-in user's place point id, which is joined in
	 * without quotes, so an id of 12 yields " placepointid = 12".
	 */
	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid=userinfo.getPlacepointid();
		return " placepointid = "+placepointid;
	}
	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}


}
