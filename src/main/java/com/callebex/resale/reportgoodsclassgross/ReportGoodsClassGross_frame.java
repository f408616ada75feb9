/*
 * Opens the category gross-profit report in a window: the frame sets its title and supplies a
 * ReportGoodsClassGross_ste as its model, and main packs and shows it on its own.
 */
package com.callebex.resale.reportgoodsclassgross;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportGoodsClassGross_frame extends Steframe {
	public ReportGoodsClassGross_frame() throws HeadlessException {
		super("品类毛利");
	}

	protected CSteModel getStemodel() {
		return new ReportGoodsClassGross_ste(this);
	}

  public static void main(String argv[]) {
    ReportGoodsClassGross_frame w = new ReportGoodsClassGross_frame();
    w.pack();
    w.setVisible(true);
  }
}
