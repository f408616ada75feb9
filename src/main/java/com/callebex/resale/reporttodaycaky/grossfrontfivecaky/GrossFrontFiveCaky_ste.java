/*
 * Configures a pie chart over NGPCS_DAY_P_GPROFITORDER_V with a toolbar that has no buttons. It
 * names rank as the category column and gpmoney as the value column, each with a display title.
 */
package com.callebex.resale.reporttodaycaky.grossfrontfivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GrossFrontFiveCaky_ste extends CStePiechartModel {
	
	
	 
	
	public GrossFrontFiveCaky_ste(CFrame frame) throws HeadlessException {
		super(frame, "毛利前五饼图");
	}

	public String getTablename() {
		return "NGPCS_DAY_P_GPROFITORDER_V";
	}

	public String getSaveCommandString() {
		return "毛利前五饼图";	
	}

	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

	/**
	 * The column names returned here and in getValueColname must exist in
	 * NGPCS_DAY_P_GPROFITORDER_V, because the chart reads its categories and values from them.
	 */
	protected String getCategoryColname() {
		return "rank";
	}

	protected String getCategoryTitle() {
		return "排名";
	}

	protected String getValueColname() {
		return "gpmoney";
	}

	protected String getValueTitle() {
		return "毛利额";
	}

}
