/*
 * Frame for the 到货明细 report: getStemodel supplies a new ReqAcceptDtl_ste bound to this frame, and
 * main packs and shows it on its own.
 */
package com.callebex.resale.reportreqbussiness.reqacceptdtl;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReqAcceptDtl_frame extends Steframe {

	public ReqAcceptDtl_frame() throws HeadlessException {
		super("到货明细");
	}
	
	protected CSteModel getStemodel() {
		return new ReqAcceptDtl_ste(this);
	}

	public static void main(String[] argv) {
		ReqAcceptDtl_frame w = new ReqAcceptDtl_frame();
		w.pack();
		w.setVisible(true);
	}

}
