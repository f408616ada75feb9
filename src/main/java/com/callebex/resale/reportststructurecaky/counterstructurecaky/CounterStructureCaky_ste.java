package com.callebex.resale.reportststructurecaky.counterstructurecaky;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * Pie chart over the same counter view as the grid report, with that report's placepointid
 * restriction.
 */
public class CounterStructureCaky_ste extends CStePiechartModel {

	public CounterStructureCaky_ste(CFrame frame) throws HeadlessException {
		super(frame, "柜组结构饼图");
	}

	public String getTablename() {
		return "NGPCS_STQTY_P_COUNTER_V";
	}

	public String getSaveCommandString() {
		return "柜组结构饼图";
	}

	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}

	/**
	 * Queries the current user's place point, as the grid report does.
	 */
	public void doQuery() {
		doRetrieve(" placepointid = " + ClientUserManager.getCurrentUser().getPlacepointid());
	}

	/**
	 * Each countername becomes one slice, sized by resalemoney.
	 */
	protected String getCategoryColname() {
		return "countername";
	}

	protected String getCategoryTitle() {
		return "柜组";
	}

	protected String getValueColname() {
		return "resalemoney";
	}

	protected String getValueTitle() {
		return "对应金额";
	}

}
