/*
 * Window for generating vouchers from store day closes; getStemodel supplies a Settle_cert_ste
 * bound to this frame, and main shows it standalone.
 */
package com.callebex.resale.cert;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Settle_cert_frame extends Steframe {

	public Settle_cert_frame() throws HeadlessException {
		super("门店日结生成传票");
		
	}

	protected CSteModel getStemodel() {
		return new Settle_cert_ste(this);
	}

	public static void main(String[] argv) {
		Settle_cert_frame  w=new Settle_cert_frame();
		w.pack();
		w.setVisible(true);
	}

}
