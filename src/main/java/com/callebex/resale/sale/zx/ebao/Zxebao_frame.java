/*
 * Opens a standalone query window whose single-table model comes from Zxebao_ste through
 * getStemodel; main packs and shows it.
 */
package com.callebex.resale.sale.zx.ebao;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Zxebao_frame extends Steframe {

	public Zxebao_frame() throws HeadlessException {
		super("亿保查询");
	}

	protected CSteModel getStemodel() {
		return new Zxebao_ste(this);
	}

	public static void main(String[] args){
		Zxebao_frame window = new Zxebao_frame();
		window.pack();
		window.setVisible(true);
	}
}
