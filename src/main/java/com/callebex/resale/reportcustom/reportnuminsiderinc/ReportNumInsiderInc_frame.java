/*
 * Opens the report window: the constructor hands its title to Steframe, getStemodel builds a new
 * ReportNumInsiderInc_ste bound to this frame, and main packs and then shows it.
 */
package com.callebex.resale.reportcustom.reportnuminsiderinc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 新增会员数月报
 */
public class ReportNumInsiderInc_frame extends Steframe {


	public ReportNumInsiderInc_frame() throws HeadlessException {
		super("新增会员数月报");
	}


	@Override
	protected CSteModel getStemodel() {
		return new ReportNumInsiderInc_ste(this);
	}

	public static void main(String[] argv){
		ReportNumInsiderInc_frame w = new ReportNumInsiderInc_frame();
		w.pack();
		w.setVisible(true);
	}
}
