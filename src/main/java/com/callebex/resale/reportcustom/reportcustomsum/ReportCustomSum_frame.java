/*
 * Opens the report window: the constructor hands its title to Steframe, getStemodel builds a new
 * ReportCustomSum_ste bound to this frame, and main packs and shows it.
 */
package com.callebex.resale.reportcustom.reportcustomsum;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 客单额结构月报
 */
public class ReportCustomSum_frame extends Steframe {


	public ReportCustomSum_frame() throws HeadlessException {
		super("客单额结构月报");
	}


	@Override
	protected CSteModel getStemodel() {
		return new ReportCustomSum_ste(this);
	}

	public static void main(String[] argv){
		ReportCustomSum_frame w = new ReportCustomSum_frame();
		w.pack();
		w.setVisible(true);
	}
}
