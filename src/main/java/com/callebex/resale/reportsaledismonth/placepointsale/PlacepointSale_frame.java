/*
 * Window for the monthly store sales report; the title goes to Steframe, getStemodel returns the
 * monthly PlacepointSale_ste for this frame, and main packs and shows it.
 */
package com.callebex.resale.reportsaledismonth.placepointsale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * @class_description 门店销售月报表窗口
 *
 */
public class PlacepointSale_frame extends Steframe {

	public PlacepointSale_frame() throws HeadlessException {
		super("门店销售月报");
	}

	protected CSteModel getStemodel() {
		return new PlacepointSale_ste(this);
	}
	public static void main(String[] args) {
		PlacepointSale_frame w = new PlacepointSale_frame();
		w.pack();
		w.setVisible(true);
	}
}
