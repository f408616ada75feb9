/*
 * Frame for the 处方毛利 report: getStemodel supplies a new ReportRecipeGross_ste bound to this frame,
 * and main packs and shows it on its own.
 */
package com.callebex.resale.reportrecipegross;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportRecipeGross_frame extends Steframe {

	public ReportRecipeGross_frame() throws HeadlessException {
		super("处方毛利");
	}
	
	protected CSteModel getStemodel() {
		return new ReportRecipeGross_ste(this);
	}

	public static void main(String[] argv) {
		ReportRecipeGross_frame w = new ReportRecipeGross_frame();
		w.pack();
		w.setVisible(true);
	}

}
