/*
 * Frame for the 调价明细 report: getStemodel supplies a new AlterPrice_ste bound to this frame, and
 * main packs and shows it on its own.
 */
package com.callebex.resale.reportreqbussiness.alterprice;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class AlterPrice_frame extends Steframe {

	public AlterPrice_frame() throws HeadlessException {
		super("调价明细");
	}
	
	protected CSteModel getStemodel() {
		return new AlterPrice_ste(this);
	}

	public static void main(String[] argv) {
		AlterPrice_frame w = new AlterPrice_frame();
		w.pack();
		w.setVisible(true);
	}

}
