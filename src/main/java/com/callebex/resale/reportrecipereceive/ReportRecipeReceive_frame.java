/*
 * Frame for the 处方结构 report: getStemodel hands the base frame a new ReportRecipeReceive_ste tied
 * to this frame, and main packs and shows it on its own.
 */
package com.callebex.resale.reportrecipereceive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportRecipeReceive_frame extends Steframe {

	public ReportRecipeReceive_frame() throws HeadlessException {
		super("处方结构");
	}
	
	protected CSteModel getStemodel() {
		return new ReportRecipeReceive_ste(this);
	}

	public static void main(String[] argv) {
		ReportRecipeReceive_frame w = new ReportRecipeReceive_frame();
		w.pack();
		w.setVisible(true);
	}

}
