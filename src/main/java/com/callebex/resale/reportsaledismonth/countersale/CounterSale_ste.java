/*
 * Query model for the monthly counter-group sales report, extending CQueryStemodel with its title,
 * table name, save command text and a NoButtonToolbar.
 */
package com.callebex.resale.reportsaledismonth.countersale;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * @class_description 柜组销售月报表界面
 *
 */
public class CounterSale_ste extends CQueryStemodel {

	public CounterSale_ste(CFrame frame) throws HeadlessException {
		super(frame, "柜组销售月报");
	}

	public String getTablename() {
		return "NGPCS_MONTH_P_COUNTER_V";
	}
	/**
	 * Matches both the constructor title text and the frame title.
	 */
	@Override
	public String getSaveCommandString() {
		return "柜组销售月报";
	}
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

}
