/*
 * Monthly class-sales report that reuses the day report RsaclassSale_ste as is, changing only its
 * title, its save command string and the view it reads (NGPCS_MONTH_P_CLASS_V).
 */
package com.callebex.resale.reportsaledismonth.rsclasssale;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportsaledisday.rsaclasssale.RsaclassSale_ste;

import java.awt.HeadlessException;

/**
 * 班次销售月报: the month twin of the day report RsaclassSale_ste.
 */
public class RsclassSale_ste extends RsaclassSale_ste {

	public RsclassSale_ste(CFrame frame) throws HeadlessException {
		super(frame);
		title = "班次销售月报";
	}

	public String getTablename() {
		return "NGPCS_MONTH_P_CLASS_V";
	}

	@Override
	public String getSaveCommandString() {
		return "班次销售月报";
	}
}
