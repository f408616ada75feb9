/*
 * Runs the print-style definition window: getStemodel hands the base frame a new Printstyle_ste
 * bound to this frame, and main sets the debug and develop flags to 1 before packing and showing
 * it.
 */
package com.callebex.resale.sale.kp.printstyle;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;
import com.callebex.np.util.DefaultNPParam;

import java.awt.HeadlessException;

public class Printstyle_frame extends Steframe {

	public Printstyle_frame() throws HeadlessException {
		super("打印样式定义");
	}

	protected CSteModel getStemodel() {
		return new Printstyle_ste(this);
	}
	
	public static void main(String[] argv) {
		DefaultNPParam.debug = 1;
        DefaultNPParam.develop = 1;
        Printstyle_frame w = new Printstyle_frame();
        w.pack();
        w.setVisible(true);
	}
}
