/*
 * Window for the monthly clerk sales report; getStemodel pairs it with the monthly ClerkerSale_ste
 * from the same package, not the daily class of the same name.
 */
package com.callebex.resale.reportsaledismonth.clerkersale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * @class_description 营业员销售月报表窗口
 *
 */
public class ClerkerSale_frame extends Steframe {

	public ClerkerSale_frame() throws HeadlessException {
		super("营业员销售月报");
	}

	protected CSteModel getStemodel() {
		return new ClerkerSale_ste(this);
	}
	public static void main(String[] args) {
		ClerkerSale_frame w = new ClerkerSale_frame();
		w.pack();
		w.setVisible(true);
	}
}
