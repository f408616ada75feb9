/*
 * Window for the daily counter-group sales report; getStemodel creates a fresh CounterSale_ste
 * with this frame, and main packs and displays the window.
 */
package com.callebex.resale.reportsaledisday.countersale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * @功能：窗口文件
 */
public class CounterSale_frame extends Steframe {

	public CounterSale_frame() throws HeadlessException {
		super("柜组销售日报");
	}

	protected CSteModel getStemodel() {
		return new CounterSale_ste(this);
	}
	public static void main(String[] args) {
		CounterSale_frame w = new CounterSale_frame();
		w.pack();
		w.setVisible(true);
	}
}
