/*
 * Query model for the gross-margin report over the view NGPCS_MONTH_P_SA_MEDICINE_V, with table
 * editing on and a NoButtonToolbar. Unlike ReportPhysicReceive_ste, it does not override
 * getOtherWheres, so it adds no placepointid condition.
 */
package com.callebex.resale.reportphysicgross;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportPhysicGross_ste extends CQueryStemodel {

	public ReportPhysicGross_ste(CFrame frame) throws HeadlessException {
		super(frame, "药品毛利");
		
		this.setTableeditable(true);
	}
	public String getTablename(){	
		// The same view feeds the receive report and the chart report.
		String tablename="NGPCS_MONTH_P_SA_MEDICINE_V";
		return tablename;
	}
	
	@Override
	public String getSaveCommandString() {
		// Returns the same text that the constructor passes as the title.
		return "药品毛利";
	}

	@Override
	protected CStetoolbar createToolbar() {

		// Replaces the base toolbar with a NoButtonToolbar that holds this model.
		return new NoButtonToolbar(this);
	}
}
