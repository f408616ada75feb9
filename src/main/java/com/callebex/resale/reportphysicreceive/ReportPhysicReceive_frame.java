/*
 * Opens the structure report window. getStemodel supplies a ReportPhysicReceive_ste bound to this
 * frame, and main packs the frame and shows it.
 */
package com.callebex.resale.reportphysicreceive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportPhysicReceive_frame extends Steframe {

	public ReportPhysicReceive_frame() throws HeadlessException {
		super("药品结构");
	}

	@Override
	protected CSteModel getStemodel() {
		// A new model is created on each call, with this frame as its parent.
		return new ReportPhysicReceive_ste(this);
	}

	public static void main(String argv[]) {
		Steframe w = new ReportPhysicReceive_frame();
		w.pack();
		w.setVisible(true);
	}

}
