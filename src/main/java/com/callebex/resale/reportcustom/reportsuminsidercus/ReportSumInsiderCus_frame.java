/*
 * Opens the report window: the constructor hands its title to Steframe, getStemodel builds a new
 * ReportSumInsiderCus_ste bound to this frame, and main packs and then shows it.
 */
package com.callebex.resale.reportcustom.reportsuminsidercus;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 会员客单额月报
 */
public class ReportSumInsiderCus_frame extends Steframe {


	public ReportSumInsiderCus_frame() throws HeadlessException {
		super("会员客单额月报");
	}


	@Override
	protected CSteModel getStemodel() {
		return new ReportSumInsiderCus_ste(this);
	}

	public static void main(String[] argv){
		ReportSumInsiderCus_frame w = new ReportSumInsiderCus_frame();
		w.pack();
		w.setVisible(true);
	}
}
