/*
 * Opens the dynamic-sale pie chart in a window: the frame sets its title and supplies a
 * DynamicSaleRateCaky_ste as its model, and main packs and shows it on its own.
 */
package com.callebex.resale.reportdystoragecaky.dynamicsaleratecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class DynamicSaleRateCaky_frame extends Steframe {
	public DynamicSaleRateCaky_frame() throws HeadlessException {
		super("动态率饼图");
	}

	protected CSteModel getStemodel() {
		return new DynamicSaleRateCaky_ste(this);
	}

  public static void main(String argv[]) {
    DynamicSaleRateCaky_frame w = new DynamicSaleRateCaky_frame();
    w.pack();
    w.setVisible(true);
  }
}
