/*
 * A window that hosts Cert_return_ste as its model, and main opens it on its own by packing and
 * showing it.
 */
package com.callebex.resale.certreturn;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Cert_return_frame extends Steframe {

	public Cert_return_frame() throws HeadlessException {
		super("回退门店日结传票");
	}

	protected CSteModel getStemodel() {
		return new Cert_return_ste(this);
	}
	
	public static void main(String[] argv){
		Cert_return_frame w = new Cert_return_frame(); 
		w.pack();
		w.setVisible(true);
	}
}
