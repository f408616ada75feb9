/*
 * Holds the edit model for the ngpcs_printstyle table. The constructor turns Styletype into a
 * three-choice combo (1 printer, 2 customer display, 3 cash drawer) and makes Styleid read-only.
 */
package com.callebex.resale.sale.kp.printstyle;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CSteModel;

import java.awt.HeadlessException;

public class Printstyle_ste extends CSteModel {

	public Printstyle_ste(CFrame frame) throws HeadlessException {
		super(frame, "打印样式");
		DBColumnDisplayInfo col=getDBColumnDisplayInfo("Styletype");
		col.addComboxBoxItem("1", "打印机");
		col.addComboxBoxItem("2", "客显");
		col.addComboxBoxItem("3", "钱箱");
		col=getDBColumnDisplayInfo("Styleid");
		col.setReadonly(true);
	}
	public String getTablename() {
		return "ngpcs_printstyle";
	}
	@Override
	public String getSaveCommandString() {
		return "保存打印样式";
	}

}
