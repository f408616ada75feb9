/*
 * Opens the gross-margin report window. getStemodel supplies a ReportPhysicGross_ste bound to this
 * frame, and main builds the frame, packs it to its preferred size and shows it.
 */
package com.callebex.resale.reportphysicgross;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportPhysicGross_frame extends Steframe {

	public ReportPhysicGross_frame() throws HeadlessException {
		super("药品毛利");
	}

	@Override
	protected CSteModel getStemodel() {
		// A new model is created on each call, with this frame passed as its parent.
		return new ReportPhysicGross_ste(this);
	}

	public static void main(String argv[]) {
		Steframe w = new ReportPhysicGross_frame();
		w.pack();
		w.setVisible(true);
	}

}
