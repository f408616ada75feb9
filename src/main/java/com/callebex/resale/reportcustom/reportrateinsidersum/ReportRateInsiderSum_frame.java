/*
 * Opens the report window: the constructor hands its title to Steframe, getStemodel builds a new
 * ReportRateInsiderSum_ste bound to this frame, and main packs and then shows it.
 */
package com.callebex.resale.reportcustom.reportrateinsidersum;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 会员额度比例月报
 */
public class ReportRateInsiderSum_frame extends Steframe {


	public ReportRateInsiderSum_frame() throws HeadlessException {
		super("会员额度比例月报");
	}


	@Override
	protected CSteModel getStemodel() {
		return new ReportRateInsiderSum_ste(this);
	}

	public static void main(String[] argv){
		ReportRateInsiderSum_frame w = new ReportRateInsiderSum_frame();
		w.pack();
		w.setVisible(true);
	}
}
