/*
 * Opens the member gross profit bar chart window: the constructor sets its title, getStemodel
 * supplies a ReportIndsGrossHG_ste bound to the frame, and main packs and shows it.
 */
package com.callebex.resale.reportgrosshistogram.reportindsgrosshg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportIndsGrossHG_frame extends Steframe {
	public ReportIndsGrossHG_frame() throws HeadlessException {
		super("会员毛利柱形图");
	}

	protected CSteModel getStemodel() {
		return new ReportIndsGrossHG_ste(this);
	}

	public static void main(String[] argv) {
		ReportIndsGrossHG_frame w = new ReportIndsGrossHG_frame();

		// 显示窗口
		w.pack();
		w.setVisible(true);
	}
}
