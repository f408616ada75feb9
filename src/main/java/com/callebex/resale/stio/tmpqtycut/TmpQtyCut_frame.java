/*
 * A top-level window built on TmpQtyCut_mde. main sets the static DefaultNPParam fields for debug
 * mode, development mode, the debug database connection and the product context before it
 * constructs and shows the frame.
 */
package com.callebex.resale.stio.tmpqtycut;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;

/**
 * 临时盘点表管理
 */
public class TmpQtyCut_frame extends MdeFrame {
	private static final long serialVersionUID = -601426174583096615L;

	public TmpQtyCut_frame() throws HeadlessException {
		super("临时盘点表管理");
	}

	protected CMdeModel getMdeModel() {
		return new TmpQtyCut_mde(this, "临时盘点表管理");
	}

	public static void main(String[] argv) {
		// These assignments come before the constructor so the frame is built with the settings
		// already in place.
		DefaultNPParam.debug = 1;
		DefaultNPParam.develop =1;
		
		DefaultNPParam.debugdbip = "203.0.113.2";
		DefaultNPParam.debugdbpasswd = "PASSWORD";
		DefaultNPParam.debugdbusrname = "retail";
		DefaultNPParam.debugdbsid = "data3";
		
		DefaultNPParam.prodcontext = "Ngpcs";
		TmpQtyCut_frame w = new TmpQtyCut_frame();
		w.pack();
		w.setVisible(true);
	}
}
