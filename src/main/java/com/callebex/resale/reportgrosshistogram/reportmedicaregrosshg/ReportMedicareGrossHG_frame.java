/*
 * Opens the medical insurance gross profit bar chart window: the constructor sets the title,
 * getStemodel ties a new ReportMedicareGrossHG_ste to this frame, and main packs and shows the
 * window.
 */
package com.callebex.resale.reportgrosshistogram.reportmedicaregrosshg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportMedicareGrossHG_frame extends Steframe {
	public ReportMedicareGrossHG_frame() throws HeadlessException {
		super("医保毛利柱形图");
	}

	protected CSteModel getStemodel() {
		return new ReportMedicareGrossHG_ste(this);
	}

	public static void main(String[] argv) {
		ReportMedicareGrossHG_frame w = new ReportMedicareGrossHG_frame();

		// 显示窗口
		w.pack();
		w.setVisible(true);
	}
}
