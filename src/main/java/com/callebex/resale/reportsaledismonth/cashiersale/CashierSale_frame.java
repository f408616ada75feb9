/*
 * Window for the monthly cashier sales report; the constructor passes the title, getStemodel
 * returns a new CashierSale_ste for this frame, and main shows it.
 */
package com.callebex.resale.reportsaledismonth.cashiersale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * @class_description 收款员销售月报表窗口
 *
 */
public class CashierSale_frame extends Steframe {

	public CashierSale_frame() throws HeadlessException {
		super("收款员销售月报");
	}

	protected CSteModel getStemodel() {
		return new CashierSale_ste(this);
	}
	public static void main(String[] args) {
		CashierSale_frame w = new CashierSale_frame();
		// Sizes the window to its contents before it is made visible.
		w.pack();
		w.setVisible(true);
	}
}
