package com.callebex.resale.sale.kp;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;

/**
 * Window of the offline sales upload (脱机数据上传); the list and its actions are Kpupload_ste's.
 */
public class Kpupload_frame extends Steframe {

	public Kpupload_frame() throws HeadlessException {
		super("脱机数据上传");
	}

	protected CSteModel getStemodel() {
		return new Kpupload_ste(this);
	}

	public static void main(String[] argv) {
		// Both flags are set before the frame is built, and only when the window is started on its
		// own.
		DefaultNPParam.debug = 1;
		DefaultNPParam.develop = 1;
		Kpupload_frame w = new Kpupload_frame();
		w.pack();
		w.setVisible(true);
	}
}
