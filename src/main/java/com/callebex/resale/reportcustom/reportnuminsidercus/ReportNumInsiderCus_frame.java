/*
 * Opens the report window: the constructor hands its title to Steframe, getStemodel builds a new
 * ReportNumInsiderCus_ste bound to this frame, and main packs and then shows it.
 */
package com.callebex.resale.reportcustom.reportnuminsidercus;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 会员客单数月报
 */
public class ReportNumInsiderCus_frame extends Steframe {


	public ReportNumInsiderCus_frame() throws HeadlessException {
		super("会员客单数月报");
	}


	@Override
	protected CSteModel getStemodel() {
		return new ReportNumInsiderCus_ste(this);
	}

	public static void main(String[] argv){
		ReportNumInsiderCus_frame w = new ReportNumInsiderCus_frame();
		w.pack();
		w.setVisible(true);
	}
}
