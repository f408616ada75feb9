/*
 * Frame for the 调拨明细 report: getStemodel supplies a new MoveGoods_ste bound to this frame, and
 * main packs and shows it on its own.
 */
package com.callebex.resale.reportreqbussiness.movegoods;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class MoveGoods_frame extends Steframe {

	public MoveGoods_frame() throws HeadlessException {
		super("调拨明细");
	}

	protected CSteModel getStemodel() {
		return new MoveGoods_ste(this);
	}

	public static void main(String[] argv) {
		MoveGoods_frame w = new MoveGoods_frame();
		w.pack();
		w.setVisible(true);
	}

}
