/*
 * Backs the overall business-situation query grid over NGPCS_P_CURDAY_V with a toolbar that has no
 * buttons. Every retrieve is narrowed to the current user's place point, and to the user's working
 * day when one is set.
 */
package com.callebex.resale.reporttoday.todayinstance;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class TodayInstance_ste extends CQueryStemodel {
	public TodayInstance_ste(CFrame frame) throws HeadlessException{
		super(frame,"整体经营情况");
		this.setTableeditable(true);
	}

	public String getTablename() {
		return "NGPCS_P_CURDAY_V";
	}

	public String getSaveCommandString() {
		return "整体经营情况";
	}	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	protected String getOtherWheres(){
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
        String placepointid = userinfo.getPlacepointid();
        int useday = userinfo.getUseday();
		// The day condition is appended only when useday is positive, and it parses the number as
		// yyyymmdd. A useday of 0 or less leaves only the place-point condition.
		return " placepointid = " + placepointid +
		(useday > 0 ? (" and useday = to_date('" + useday + "','yyyymmdd')") : "")			
   ;		
	}	
	public void doRetrieve(String wheres) {
		// Whatever filter the caller passes is replaced, so a retrieve always uses only the
		// current user's conditions.
		wheres = getOtherWheres();
		super.doRetrieve(wheres);
	}
}
