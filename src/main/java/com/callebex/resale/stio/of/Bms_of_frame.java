/*
 * Opens the surplus report master-detail window: the same title string names the frame and the
 * Bms_of_mde that getMdeModel builds for it, and main packs and shows it on its own.
 */
package com.callebex.resale.stio.of;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class Bms_of_frame extends MdeFrame {

	public Bms_of_frame() throws HeadlessException {
		super("报溢单管理");
	}

	@Override
	protected CMdeModel getMdeModel() {
		return new Bms_of_mde(this, "报溢单管理");
	}

	public static void main(String[] argv) {
		Bms_of_frame w = new Bms_of_frame();
		w.pack();
		w.setVisible(true);
	}

}
