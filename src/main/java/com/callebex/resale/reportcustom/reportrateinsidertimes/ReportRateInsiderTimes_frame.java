/*
 * Opens the report window: the constructor hands its title to Steframe, getStemodel builds a new
 * ReportRateInsiderTimes_ste bound to this frame, and main packs and then shows the window.
 */
package com.callebex.resale.reportcustom.reportrateinsidertimes;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 会员次数比例月报
 */
public class ReportRateInsiderTimes_frame extends Steframe {


	public ReportRateInsiderTimes_frame() throws HeadlessException {
		super("会员次数比例月报");
	}


	@Override
	protected CSteModel getStemodel() {
		return new ReportRateInsiderTimes_ste(this);
	}

	public static void main(String[] argv){
		ReportRateInsiderTimes_frame w = new ReportRateInsiderTimes_frame();
		w.pack();
		w.setVisible(true);
	}
}
