/*
 * Query model for 品类毛利前五日报 over the NGPCS_DAY_P_DESC_GPORDER_V view, with an editable table and a
 * NoButtonToolbar instead of the default toolbar.
 */
package com.callebex.resale.reportsinglesaleday.classgrossfive;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassGrossFive_ste extends CQueryStemodel {
	public ClassGrossFive_ste(CFrame frame) throws HeadlessException {
		super(frame,"品类毛利前五日报");
		// Runs right after the base constructor, so every instance starts with an editable table.
		setTableeditable(true);
	}
	@Override
	public String getTablename() {
		return "NGPCS_DAY_P_DESC_GPORDER_V";
	}
	public String getSaveCommandString(){
		return "品类毛利前五";
	}


	/**
	 * 自定义toolbar
	 * @return CStetoolbar
	 */
	public CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
}
