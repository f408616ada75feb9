/*
 * Query model for the 品类销售前五 report over the NGPCS_DAY_P_DESC_SAORDER_V view, with an editable
 * table and a NoButtonToolbar in place of the default toolbar.
 */
package com.callebex.resale.reportsinglesaleday.classsalefive;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassSaleFive_ste extends CQueryStemodel {
	public ClassSaleFive_ste(CFrame frame) throws HeadlessException {
		super(frame,"品类销售前五");
		setTableeditable(true);
	}
	@Override
	public String getTablename() {
		return "NGPCS_DAY_P_DESC_SAORDER_V";
	}
	public String getSaveCommandString(){
		// The same fixed string as the name passed to super in the constructor.
		return "品类销售前五";
	}
	/**
	 * 自定义toolbar
	 * @return CStetoolbar
	 */
	public CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
}
