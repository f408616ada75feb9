/*
 * Window for managing gift goods receipt documents. Its model is Pres_in_mde, and main shows the
 * frame without setting any connection parameters first.
 */
package com.callebex.resale.stio.presin;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class Pres_in_frame extends MdeFrame {

	public Pres_in_frame() throws HeadlessException {
		super("赠品入库单管理");

	}

	protected CMdeModel getMdeModel() {
		return new Pres_in_mde(this, "赠品入库单管理");
	}

	public static void main(String[] argv) {
		Pres_in_frame w = new Pres_in_frame();
		w.pack();
		w.setVisible(true);
	}
}
