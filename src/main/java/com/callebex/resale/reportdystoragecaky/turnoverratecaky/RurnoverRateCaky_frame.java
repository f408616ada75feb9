/*
 * Opens the turnover-rate pie chart in a window: the frame sets its title and supplies a
 * RurnoverRateCaky_ste as its model, and main packs and shows it on its own.
 */
package com.callebex.resale.reportdystoragecaky.turnoverratecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class RurnoverRateCaky_frame extends Steframe {
	public RurnoverRateCaky_frame() throws HeadlessException {
		super("周转率饼图");
	}

	protected CSteModel getStemodel() {
		return new RurnoverRateCaky_ste(this);
	}

  public static void main(String argv[]) {
    RurnoverRateCaky_frame w = new RurnoverRateCaky_frame();
    w.pack();
    w.setVisible(true);
  }
}
