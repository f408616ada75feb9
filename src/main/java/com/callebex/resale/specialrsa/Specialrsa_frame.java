/*
 * Opens the special-drug sales record window. The frame passes its title to the base frame and
 * supplies a Specialrsa_ste as its model, and main packs and shows it on its own.
 */
package com.callebex.resale.specialrsa;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Specialrsa_frame extends Steframe {
	private static final long serialVersionUID = 7984230073943716361L;

	public Specialrsa_frame() throws HeadlessException {
		super("特殊药品销售记录");
	}

	@Override
	protected CSteModel getStemodel() {
		return new Specialrsa_ste(this) ;
	}

	@SuppressWarnings("deprecation")
	public static void main(String[] argv)  {
		Specialrsa_frame frame = new Specialrsa_frame();
		frame.pack();
		frame.setVisible(true);
	}
}
