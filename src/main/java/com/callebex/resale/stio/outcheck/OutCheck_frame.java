/*
 * Window for the general outbound check screen. Its model is OutCheck_mde, which builds and links
 * the master and detail grids.
 */
package com.callebex.resale.stio.outcheck;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;
import java.io.File;

public class OutCheck_frame extends MdeFrame {

	public OutCheck_frame() throws HeadlessException {
		super("通用出库复核");
	}

	protected CMdeModel getMdeModel() {
		return new OutCheck_mde(this, "通用出库复核");
	}
	/**
	 * Launcher that creates the bin and logs folders and puts DefaultNPParam into debug and
	 * develop mode with a direct database connection. Those parameters are set before the frame is
	 * constructed and shown.
	 */
	public static void main(String[] argv) {
		(new File("bin")).mkdirs();
		(new File("logs")).mkdirs();

		DefaultNPParam.debug = 1;
		DefaultNPParam.develop = 1;
		DefaultNPParam.debugdbip = "203.0.113.89";
		DefaultNPParam.debugdbusrname = "DB_USER";
		DefaultNPParam.debugdbpasswd = "DB_PASSWORD";
		DefaultNPParam.debugdbsid = "pb";
		DefaultNPParam.prodcontext = "Ngpcs";
		OutCheck_frame w = new OutCheck_frame();
		w.pack();
		w.setVisible(true);
	}
}
