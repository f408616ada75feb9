/*
 * Opens the sales gross profit bar chart window: the constructor sets the title, getStemodel binds
 * a new ReportGrossProfitHG_ste to this frame, and main packs and shows it.
 */
package com.callebex.resale.reportgrosshistogram.reportgrossprofithg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportGrossProfitHG_frame extends Steframe {
	public ReportGrossProfitHG_frame() throws HeadlessException {
		super("销售毛利柱形图");
	}

	protected CSteModel getStemodel() {
		return new ReportGrossProfitHG_ste(this);
	}

	public static void main(String[] argv) {
		ReportGrossProfitHG_frame w = new ReportGrossProfitHG_frame();

		// 显示窗口
		w.pack();
		w.setVisible(true);
	}
}
