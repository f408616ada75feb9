/*
 * Window titled 医保结构 that supplies a ReportMedicareReceive_ste as its model through getStemodel;
 * main builds, packs and shows it on its own.
 */
package com.callebex.resale.reportmedicarereceive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportMedicareReceive_frame extends Steframe {

	public ReportMedicareReceive_frame() throws HeadlessException {
		super("医保结构");
	}

	@Override
	protected CSteModel getStemodel() {
		return new ReportMedicareReceive_ste(this);
	}

	public static void main(String[] argv) {
		ReportMedicareReceive_frame w = new ReportMedicareReceive_frame();
		w.pack();
		w.setVisible(true);

	}
}
