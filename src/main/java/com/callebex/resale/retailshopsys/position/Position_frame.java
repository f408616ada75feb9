/*
 * Opens the shelf-information maintenance window, with its grid driven by Position_ste.
 */
package com.callebex.resale.retailshopsys.position;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Position_frame extends Steframe {
	public Position_frame() throws HeadlessException {
		super("货架信息维护");
	}

	@Override
	protected  CSteModel getStemodel() {
		return new Position_ste(this);
	}

	public static void main(String argv[]) {
		Position_frame w = new Position_frame();
		w.pack();
		w.setVisible(true);
	}
}
