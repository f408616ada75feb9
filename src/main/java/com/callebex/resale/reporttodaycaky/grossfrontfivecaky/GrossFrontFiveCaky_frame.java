/*
 * Opens a window titled 毛利前五饼图 whose content is a GrossFrontFiveCaky_ste pie-chart model; main
 * packs and shows the window on its own.
 */
package com.callebex.resale.reporttodaycaky.grossfrontfivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GrossFrontFiveCaky_frame extends Steframe {
	public GrossFrontFiveCaky_frame() throws HeadlessException {
		super("毛利前五饼图");
	}
	protected CSteModel getStemodel() {
		return new GrossFrontFiveCaky_ste(this);
	}


	public static void main(String[] argv) {
		GrossFrontFiveCaky_frame w=new GrossFrontFiveCaky_frame();
		w.pack();
		w.setVisible(true);
	}
}
