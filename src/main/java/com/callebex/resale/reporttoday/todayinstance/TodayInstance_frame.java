/*
 * Opens a window titled 整体经营情况 whose content is a TodayInstance_ste model; main packs and shows
 * the window on its own.
 */
package com.callebex.resale.reporttoday.todayinstance;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class TodayInstance_frame extends Steframe{
	public TodayInstance_frame() throws HeadlessException{
		super("整体经营情况");
	}
	protected CSteModel getStemodel() {
		return new TodayInstance_ste(this);
	} 
	public static void main(String[] argv) {
		TodayInstance_frame w=new TodayInstance_frame ();
		w.pack();
		w.setVisible(true);
	}
}
