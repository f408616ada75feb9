/*
 * Standalone window for the member gross-profit report; getStemodel backs it with a new
 * ReportIndsGross_ste tied to this frame, and main creates, packs and displays it.
 */
package com.callebex.resale.reportindsgross;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 会员毛利
 */
public class ReportIndsGross_frame extends Steframe {
	/**
	 * Create the frame
	 */
	public ReportIndsGross_frame() throws HeadlessException{
		super("会员毛利");
	} 
	
	protected CSteModel getStemodel() {
		return new ReportIndsGross_ste(this);
	}

	public static void main(String[] argv) {
		ReportIndsGross_frame w = new ReportIndsGross_frame();
		w.pack();
		w.setVisible(true);
	} 
}
