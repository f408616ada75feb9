/*
 * Toolbar for the conservation screen; Conserve_ste compares incoming commands against
 * ACTION_GENERATE to start record generation.
 */
package com.callebex.resale.gsp.conserve;

import com.callebex.np.gui.control.CStetoolbar;

import java.awt.event.ActionListener;

public class ConserveToolbar extends CStetoolbar {
	public static final String ACTION_GENERATE = "药品养护-生成养护记录";

	public ConserveToolbar(ActionListener l) {
		super(l);
	}
}
