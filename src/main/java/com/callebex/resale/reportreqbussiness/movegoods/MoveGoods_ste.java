/*
 * Query model over NGPCS_P_BALIZEDTL_V for the 调拨明细 frame. It is limited to the current user's
 * place point and uses the inherited toolbar.
 */
package com.callebex.resale.reportreqbussiness.movegoods;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CQueryStemodel;

import java.awt.HeadlessException;

public class MoveGoods_ste extends CQueryStemodel {

	public MoveGoods_ste(CFrame frame) throws HeadlessException {
		super(frame, "调拨明细");
		setTableeditable(true);

	}

	public String getTablename() {
		return "NGPCS_P_BALIZEDTL_V";
	}

	public String getSaveCommandString() {
		return "调拨明细";
	}

	/**
	 * The user's place point id is joined in unquoted, so 5 gives "placepointid=5".
	 */
	protected String getOtherWheres() {
		Userruninfo user = ClientUserManager.getCurrentUser();

		return "placepointid=" + user.getPlacepointid();
	}

}
