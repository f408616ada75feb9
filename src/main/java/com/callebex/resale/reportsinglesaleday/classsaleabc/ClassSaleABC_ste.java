/*
 * Query model for 品类销售ABC日报 reading the NGPCS_DAY_P_DESC_SAABC_V view, with an editable table and
 * a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesaleday.classsaleabc;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassSaleABC_ste extends CQueryStemodel {
	public ClassSaleABC_ste(CFrame frame) throws HeadlessException {
		super(frame,"品类销售ABC日报");
		setTableeditable(true);
	}
	@Override
	public String getTablename() {
		return "NGPCS_DAY_P_DESC_SAABC_V";
	}
	public String getSaveCommandString(){
		// A fixed label: the title passed to super, minus 日报.
		return "品类销售ABC";
	}
	/**
	 * 自定义toolbar
	 * @return CStetoolbar
	 */
	public CStetoolbar createToolbar() {
		// Overrides the toolbar with a new one built around this model on each call.
		return new NoButtonToolbar(this);
	}
}
