/*
 * Query model for the 医保毛利 report. It reads the NGPCS_MONTH_P_SA_SECURITY_V view, makes the table
 * editable in the constructor, and uses a NoButtonToolbar as its toolbar.
 */
package com.callebex.resale.reportmedicaregross;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportMedicareGross_ste extends CQueryStemodel {

	public ReportMedicareGross_ste(CFrame frame) throws HeadlessException {
		super(frame, "医保毛利");
		setTableeditable(true);
	}

	@Override
	public String getTablename() {
		return "NGPCS_MONTH_P_SA_SECURITY_V";
	}

	@Override
	public String getSaveCommandString() {
		// Same text as the title passed to super.
		return "医保毛利";
	}

	@Override
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

}
