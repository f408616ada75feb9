/*
 * Window titled 医保毛利 that supplies a ReportMedicareGross_ste as its model through getStemodel;
 * main builds, packs and shows it on its own.
 */
package com.callebex.resale.reportmedicaregross;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportMedicareGross_frame extends Steframe {

	public ReportMedicareGross_frame() throws HeadlessException {
		super("医保毛利");
	}

	@Override
	protected CSteModel getStemodel() {
		return new ReportMedicareGross_ste(this);
	}

	public static void main(String[] argv) {
		ReportMedicareGross_frame w = new ReportMedicareGross_frame();
		w.pack();
		w.setVisible(true);

	}
}
