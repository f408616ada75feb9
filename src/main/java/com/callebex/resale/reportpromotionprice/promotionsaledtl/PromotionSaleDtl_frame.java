/*
 * Opens the promotion sales detail window. getStemodel supplies a PromotionSaleDtl_ste bound to
 * this frame, and main packs the frame and shows it.
 */
package com.callebex.resale.reportpromotionprice.promotionsaledtl;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class PromotionSaleDtl_frame extends Steframe {

	public PromotionSaleDtl_frame() throws HeadlessException {
		super("促销销售明细");
	}

	@Override
	protected CSteModel getStemodel() {
		// A new model is created on each call, with this frame as its parent.
		return new PromotionSaleDtl_ste(this);
	}

	public static void main(String argv[]) {
		Steframe w = new PromotionSaleDtl_frame();
		w.pack();
		w.setVisible(true);
	}

}
