/*
 * Base for report frames; it holds the toolbar, the list models and the querying flag that a
 * report's query logic uses.
 */
package com.callebex.resale.reportpackassist;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;

import java.util.Vector;

public abstract class ReportBase_frame extends CFrame {
	public CStetoolbar toolbar =null;
	protected Vector<CSteModel> model = null;
	protected boolean isquerying = false;
	ReportBase_frame(String title){
		super(title);
	}
}
