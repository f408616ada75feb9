/*
 * Opens a single-table editing window whose model is a PosToClerker_ste; main builds the frame,
 * packs it to its preferred size and shows it.
 */
package com.callebex.resale.retailshopsys.postoclerker;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class PosToClerker_frame extends Steframe {
	
	public PosToClerker_frame() throws HeadlessException {
		super("货架营业员关系管理");
	}
	protected CSteModel getStemodel(){
		return new PosToClerker_ste(this);
	}
	public static void main(String[] argv) {
		PosToClerker_frame psf = new PosToClerker_frame();
		psf.pack();
		psf.setVisible(true);
	}
	

}
