/*
 * Opens a window titled 促销策略 whose content is the StrategyPromotion_ste model returned by
 * getStemodel; main packs and shows the window on its own.
 */
package com.callebex.resale.reporttoday.strategypromotion;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class StrategyPromotion_frame extends Steframe {
	public StrategyPromotion_frame() throws HeadlessException {
		super("促销策略");
	}
	protected CSteModel getStemodel() {
		return new StrategyPromotion_ste(this);
	}


	public static void main(String[] argv) {
		StrategyPromotion_frame w=new StrategyPromotion_frame();
		w.pack();
		w.setVisible(true);
	}
}
