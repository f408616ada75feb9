/*
 * Opens the turnover-rate report as a window: the frame sets its title and supplies a
 * RurnoverRate_ste as its model, and main packs and shows it on its own.
 */
package com.callebex.resale.reportdystorage.turnoverrate;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class RurnoverRate_frame extends Steframe {
	public RurnoverRate_frame() throws HeadlessException {
		super("周转率");
	}

	protected CSteModel getStemodel() {
		return new RurnoverRate_ste(this);
	}

  	public static void main(String argv[]) {
    	RurnoverRate_frame w = new RurnoverRate_frame();
    	w.pack();
    	w.setVisible(true);
  	}
}
