/*
 * Opens the category-structure report in a window: the frame sets its title and supplies a
 * ReportGoodsClassSale_ste as its model, and main packs and shows it on its own.
 */
package com.callebex.resale.reportgoodsclasssale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportGoodsClassSale_frame extends Steframe {
	public ReportGoodsClassSale_frame() throws HeadlessException {
		super("品类结构");
	}

	protected CSteModel getStemodel() {
		return new ReportGoodsClassSale_ste(this);
	}

  public static void main(String argv[]) {
    ReportGoodsClassSale_frame w = new ReportGoodsClassSale_frame();
    w.pack();
    w.setVisible(true);
  }
}
