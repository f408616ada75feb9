/*
 * Window for the daily shift sales report; getStemodel hands back a new RsaclassSale_ste built
 * with this frame, and main packs and shows it.
 */
package com.callebex.resale.reportsaledisday.rsaclasssale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * @功能：窗口文件
 */
public class RsaclassSale_frame extends Steframe {
	
	public RsaclassSale_frame() throws HeadlessException {
		super("班次销售日报");
	}

	protected CSteModel getStemodel() {
		return new RsaclassSale_ste(this);
	}
	public static void main(String[] args) {
		RsaclassSale_frame w = new RsaclassSale_frame();
		w.pack();
		w.setVisible(true);
	}
}
