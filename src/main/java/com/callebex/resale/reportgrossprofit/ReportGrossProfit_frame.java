/*
 * Standalone window for the gross-profit structure report; getStemodel backs it with a new
 * ReportGrossProfit_ste tied to this frame, and main creates, packs and displays it.
 */
package com.callebex.resale.reportgrossprofit;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 毛利结构
 */
public class ReportGrossProfit_frame extends Steframe {
	/**
	 * Create the frame
	 */
	public ReportGrossProfit_frame() throws HeadlessException{
		super("毛利结构");
	} 
	
	protected CSteModel getStemodel() {
		return new ReportGrossProfit_ste(this);
	}

	public static void main(String[] argv) {
		ReportGrossProfit_frame w = new ReportGrossProfit_frame();
		w.pack();
		w.setVisible(true);
	}  
}
