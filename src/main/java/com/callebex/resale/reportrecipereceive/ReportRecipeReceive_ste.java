/*
 * Query model over NGPCS_MONTH_P_SA_RECIPE_V for the 处方结构 frame. It filters rows to the current
 * user's place point, shows a NoButtonToolbar, and handles a stopped query itself.
 */
package com.callebex.resale.reportrecipereceive;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportRecipeReceive_ste extends CQueryStemodel {

	public ReportRecipeReceive_ste(CFrame frame) throws HeadlessException {
		super(frame,"处方结构");
		setTableeditable(true);
	}
	
	public String getTablename() {
		return "NGPCS_MONTH_P_SA_RECIPE_V";
	}
	
	public String getSaveCommandString() {
		return "处方结构";
	}
	
	/**
	 * The filter is appended to the query, so a place point id of 7 gives " placepointid = 7".
	 */
	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid=userinfo.getPlacepointid();
		return " placepointid = "+placepointid;
	}

	/**
	 * Halts the running table query and posts a status message. It then calls on_retrieved, just
	 * as a finished retrieval would.
	 */
	@Override
	public void stopQuery() {
		this.getDBtableModel().stopQuery();
		setStatusmessage("用户中止查询。");
		on_retrieved();
	}
	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

}
