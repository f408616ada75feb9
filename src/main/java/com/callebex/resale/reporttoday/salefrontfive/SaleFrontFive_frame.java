/*
 * Opens the top-five-by-sales window; getStemodel supplies a SaleFrontFive_ste bound to this
 * frame, and main shows the window on its own after packing it.
 */
package com.callebex.resale.reporttoday.salefrontfive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 销售额今日之销售分享
 *
 */
public class SaleFrontFive_frame extends Steframe{

	/**
	 * 创建了一个新的实例 SaleFrontFive_frame.
	 */
	public SaleFrontFive_frame() throws HeadlessException {
		super("销售额前五");
	}

	protected CSteModel getStemodel() {
		return new SaleFrontFive_ste(this);
	}

	public static void main (String argv[]) {
		SaleFrontFive_frame frame = new SaleFrontFive_frame();
		frame.pack();
		frame.setVisible(true);
	}

}
