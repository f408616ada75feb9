/*
 * Standalone window for the insurance interface management screen. getMdeModel supplies
 * MedInsurance_Manage_mde, which pairs the master and detail models, and main packs and shows the
 * window.
 */
package com.callebex.resale.sale.zx.tkrs;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class MedInsurance_Manage_frame extends MdeFrame {
	private static final long serialVersionUID = 1L;
	public MedInsurance_Manage_frame() throws HeadlessException {
		super("泰康人寿医保接口管理");
	}

	@Override
	protected CMdeModel getMdeModel() {
		return new MedInsurance_Manage_mde(this, "泰康人寿医保接口管理");
	}
	
	public static void main(String[] args){
		MedInsurance_Manage_frame window = new MedInsurance_Manage_frame();
		window.pack();
		window.setVisible(true);
	}
}
