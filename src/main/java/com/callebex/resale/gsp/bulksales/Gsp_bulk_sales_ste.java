/*
 * Model for the view Gsp_bulk_sales_v. It returns an empty save command string, and its extra
 * where clause limits the queried rows to the current user's place point.
 */
package com.callebex.resale.gsp.bulksales;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Gsp_bulk_sales_ste extends CSteModelAp {

	public Gsp_bulk_sales_ste(CFrame frame) throws HeadlessException {
		super(frame, "拆零销售");
	}

	@Override
	public String getTablename() {
		return "Gsp_bulk_sales_v";
	}

	@Override
	public String getSaveCommandString() {
		return "";
	}

	@Override
	protected String getOtherWheres() {
		Userruninfo currentUser = ClientUserManager.getCurrentUser();
		// For place point 12 this yields placepointid=12, with the id appended unquoted.
		return new StringBuilder("placepointid=").append(currentUser.getPlacepointid()).toString();
	}
}
