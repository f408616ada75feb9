/*
 * Opens a window titled 销售额前五饼图 whose content is a SaleFrontFiveCaky_ste pie-chart model; main
 * packs and shows the window on its own.
 */
package com.callebex.resale.reporttodaycaky.salefrontfivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class SaleFrontFiveCaky_frame extends Steframe {
	public SaleFrontFiveCaky_frame() throws HeadlessException {
		super("销售额前五饼图");
	}
	protected CSteModel getStemodel() {
		return new SaleFrontFiveCaky_ste(this);
	}


	public static void main(String[] argv) {
		SaleFrontFiveCaky_frame w=new SaleFrontFiveCaky_frame();
		w.pack();
		w.setVisible(true);
	}
}
