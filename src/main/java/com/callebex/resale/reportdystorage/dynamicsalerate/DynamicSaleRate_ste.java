/*
 * Query screen over the view gpcs_rate_dynamic_sale_v, titled 动销率. Its save command string is that
 * same title, and it uses a NoButtonToolbar in place of the default toolbar.
 */
package com.callebex.resale.reportdystorage.dynamicsalerate;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * 动销率: the list of the sell-through pie (DynamicSaleRateCaky_ste), over the same view.
 */
public class DynamicSaleRate_ste extends CQueryStemodel {
	public DynamicSaleRate_ste(CFrame frame) throws HeadlessException {
		super(frame, "动销率");
		setTableeditable(true);
	}

	public String getTablename() {
		return "gpcs_rate_dynamic_sale_v";
	}

	@Override
	public String getSaveCommandString() {
		return "动销率";
	}

	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
}
