/*
 * Single-table model over the BMS_LOT_DEF_v view with a named save command; createMySteForm
 * exposes the base form factory to callers.
 */
package com.callebex.resale.lotdef;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CSteModel;

import java.awt.HeadlessException;

public class LotDef_ste extends CSteModel {

	public LotDef_ste(CFrame frame) throws HeadlessException {
		super(frame, "批号管理");
	}

	public String getTablename() {
		return "BMS_LOT_DEF_v";
	}

	public String getSaveCommandString() {
		return "保存批号";
	}

	public com.callebex.np.gui.ste.Steform createMySteForm()
	{
	    // This returns the base createForm result, not a LotSteform.
	    return super.createForm();
	}

}
