/*
 * Query model for the daily store sales report; it extends CQueryStemodel with its title, table
 * name, save command text and a NoButtonToolbar.
 */
package com.callebex.resale.reportsaledisday.placepointsale;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * @功能：界面文件
 */
public class PlacepointSale_ste extends CQueryStemodel {

	public PlacepointSale_ste(CFrame frame) throws HeadlessException {
		super(frame, "门店销售日报");
	}

	/**
	 * Daily store view; the monthly store model reads NGPCS_MONTH_P_SA_V instead.
	 */
	public String getTablename() {
		return "NGPCS_DAY_P_V";
	}
	@Override
	public String getSaveCommandString() {
		return "门店销售日报";
	}
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

}
