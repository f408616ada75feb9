/*
 * Configures a pie chart over NGPCS_DAY_P_SAORDER_V with a toolbar that has no buttons. It names
 * rank as the category column and samoney as the value column, each with a display title.
 */
package com.callebex.resale.reporttodaycaky.salefrontfivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class SaleFrontFiveCaky_ste extends CStePiechartModel {

	public SaleFrontFiveCaky_ste(CFrame frame) throws HeadlessException {
		super(frame, "销售额前五饼图");
	}

	public String getTablename() {
		return "NGPCS_DAY_P_SAORDER_V";
	}


	public String getSaveCommandString() {
		return "销售额前五饼图";	
	}

	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

	/**
	 * The column names returned here and in getValueColname must exist in NGPCS_DAY_P_SAORDER_V,
	 * because the chart reads its categories and values from them.
	 */
	protected String getCategoryColname() {
		return "rank";
	}

	protected String getCategoryTitle() {
		return "排名";
	}

	protected String getValueColname() {
		return "samoney";
	}

	protected String getValueTitle() {
		return "销售额";
	}
}
