/*
 * Query model for the monthly store sales report, extending CQueryStemodel with its title, table
 * name, save command text and a NoButtonToolbar.
 */
package com.callebex.resale.reportsaledismonth.placepointsale;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * @class_description 门店销售月报表界面
 *
 */
public class PlacepointSale_ste extends CQueryStemodel {

	public PlacepointSale_ste(CFrame frame) throws HeadlessException {
		super(frame, "门店销售月报");
	}

	/**
	 * Its name ends in _SA_V, unlike the other monthly views, and differs from the daily store
	 * view NGPCS_DAY_P_V.
	 */
	public String getTablename() {
		return "NGPCS_MONTH_P_SA_V";
	}
	@Override
	public String getSaveCommandString() {
		return "门店销售月报";
	}
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

}
