/*
 * Opens the current price list window. getStemodel supplies a SubshopPrice_ste bound to this
 * frame, and main packs the frame and shows it.
 */
package com.callebex.resale.reportpromotionprice.subshopprice;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class SubshopPrice_frame extends Steframe {

	public SubshopPrice_frame() throws HeadlessException {
		super("当前价格一览");
	}

	@Override
	protected CSteModel getStemodel() {
		// A new model is created on each call, with this frame as its parent.
		return new SubshopPrice_ste(this);
	}

	public static void main(String argv[]) {
		Steframe w = new SubshopPrice_frame();
		w.pack();
		w.setVisible(true);
	}

}
