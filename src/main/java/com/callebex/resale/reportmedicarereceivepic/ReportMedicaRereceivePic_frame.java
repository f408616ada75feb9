/*
 * Window titled 医保结构 that supplies a ReportMedicaRereceivePic_ste chart model through getStemodel;
 * main builds, packs and shows it on its own.
 */
package com.callebex.resale.reportmedicarereceivepic;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportMedicaRereceivePic_frame extends Steframe {

	public ReportMedicaRereceivePic_frame() throws HeadlessException {
		super("医保结构");
	}

	@Override
	protected CSteModel getStemodel() {
		return new ReportMedicaRereceivePic_ste(this);
	}

	public static void main(String[] argv) {
		ReportMedicaRereceivePic_frame w = new ReportMedicaRereceivePic_frame();
		w.pack();
		w.setVisible(true);

	}
}
