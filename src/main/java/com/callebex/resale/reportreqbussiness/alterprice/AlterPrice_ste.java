/*
 * Query model over NGPCS_P_PRALTERDTL_V for the 调价明细 frame. It is restricted to the current user's
 * place point and keeps the inherited toolbar.
 */
package com.callebex.resale.reportreqbussiness.alterprice;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CQueryStemodel;

import java.awt.HeadlessException;

public class AlterPrice_ste extends CQueryStemodel {

	public AlterPrice_ste(CFrame frame) throws HeadlessException {
		super(frame, "调价明细");
		setTableeditable(true);
		setdropdownlist();
	}

	private void setdropdownlist() {
	}

	public String getTablename() {
		return "NGPCS_P_PRALTERDTL_V";
	}

	public String getSaveCommandString() {
		return "调价明细";
	}

	/**
	 * The filter has no spaces around the operator, so place point 12 gives "placepointid=12".
	 */
	protected String getOtherWheres() {
		Userruninfo user = ClientUserManager.getCurrentUser();

		return "placepointid=" + user.getPlacepointid();
	}

}
