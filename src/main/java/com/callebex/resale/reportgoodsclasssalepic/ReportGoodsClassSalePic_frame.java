/*
 * Opens the category-structure chart in a window: the frame sets its title and supplies a
 * ReportGoodsClassSalePic_ste as its model, and main packs and shows it on its own.
 */
package com.callebex.resale.reportgoodsclasssalepic;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportGoodsClassSalePic_frame extends Steframe {
	public ReportGoodsClassSalePic_frame() throws HeadlessException {
		super("品类结构");
	}

	protected CSteModel getStemodel() {
		return new ReportGoodsClassSalePic_ste(this);
	}

  public static void main(String argv[]) {
    ReportGoodsClassSalePic_frame w = new ReportGoodsClassSalePic_frame();
    w.pack();
    w.setVisible(true);
  }
}
