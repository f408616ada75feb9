/*
 * Frame for the chart form of the 处方结构 report: getStemodel returns a ReportRecipeReceivePic_ste
 * bound to this frame, and main packs and shows it on its own.
 */
package com.callebex.resale.reportrecipereceivepic;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportRecipeReceivePic_frame extends Steframe {

	public ReportRecipeReceivePic_frame() throws HeadlessException {
		super("处方结构");
	}
	
	protected CSteModel getStemodel() {
		return new ReportRecipeReceivePic_ste(this);
	}

	public static void main(String[] argv) {
		ReportRecipeReceivePic_frame w = new ReportRecipeReceivePic_frame();
		w.pack();
		w.setVisible(true);
	}

}
