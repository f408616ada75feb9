/*
 * Opens the structure chart window. getStemodel supplies a ReportPhysicReceivePic_ste bound to
 * this frame, and main packs the frame and shows it.
 */
package com.callebex.resale.reportphysicreceivepic;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportPhysicReceivePic_frame extends Steframe {

	public ReportPhysicReceivePic_frame() throws HeadlessException {
		super("药品结构");
	}

	@Override
	protected CSteModel getStemodel() {
		// A new chart model is created on each call, with this frame as its parent.
		return new ReportPhysicReceivePic_ste(this);
	}

	public static void main(String argv[]) {
		Steframe w = new ReportPhysicReceivePic_frame();
		w.pack();
		w.setVisible(true);
	}

}
