/*
 * Opens the category gross profit bar chart window: the constructor sets its title, getStemodel
 * hands the frame a new ReportGoodsClassGrossHG_ste bound to it, and main packs and shows the
 * window on its own.
 */
package com.callebex.resale.reportgrosshistogram.reportgoodsclassgrosshg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportGoodsClassGrossHG_frame extends Steframe {
	public ReportGoodsClassGrossHG_frame() throws HeadlessException {
		super("品类毛利柱形图");
	}

	protected CSteModel getStemodel() {
		return new ReportGoodsClassGrossHG_ste(this);
	}

	public static void main(String[] argv) {
		ReportGoodsClassGrossHG_frame w = new ReportGoodsClassGrossHG_frame();

		// 显示窗口
		w.pack();
		w.setVisible(true);
	}
}
