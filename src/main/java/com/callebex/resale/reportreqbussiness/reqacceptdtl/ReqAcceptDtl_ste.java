/*
 * Query model over NGPCS_P_PLACEACCDTL_V for the 到货明细 frame. It narrows rows to the current user's
 * place point and replaces the inherited toolbar with a NoButtonToolbar.
 */
package com.callebex.resale.reportreqbussiness.reqacceptdtl;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReqAcceptDtl_ste extends CQueryStemodel {

	public ReqAcceptDtl_ste(CFrame frame) throws HeadlessException {
		super(frame, "到货明细");
		setTableeditable(true);

	}

	public String getTablename() {
		return "NGPCS_P_PLACEACCDTL_V";
	}

	public String getSaveCommandString() {
		return "到货明细";
	}

	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	/**
	 * The user's place point id is joined in unquoted, so 3 gives "placepointid=3".
	 */
	protected String getOtherWheres() {
		Userruninfo user = ClientUserManager.getCurrentUser();

		return "placepointid=" + user.getPlacepointid();
	}

}
