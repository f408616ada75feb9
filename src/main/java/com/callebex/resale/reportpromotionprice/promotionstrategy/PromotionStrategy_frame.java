/*
 * Opens the current promotion strategy window. getStemodel supplies a PromotionStrategy_ste bound
 * to this frame, and main packs the frame and shows it.
 */
package com.callebex.resale.reportpromotionprice.promotionstrategy;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class PromotionStrategy_frame extends Steframe {

	public PromotionStrategy_frame() throws HeadlessException {
		super("当前促销策略");
	}

	@Override
	protected CSteModel getStemodel() {
		// A new model is created on each call, with this frame as its parent.
		return new PromotionStrategy_ste(this);
	}

	public static void main(String argv[]) {
		Steframe w = new PromotionStrategy_frame();
		w.pack();
		w.setVisible(true);
	}

}
