/*
 * Opens the top-five-by-gross-profit window; getStemodel supplies a GrossFrontFive_ste bound to
 * this frame, and main shows the window on its own after packing it.
 */
package com.callebex.resale.reporttoday.grossfrontfive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 毛利额今日之销售分享
 *
 */
public class GrossFrontFive_frame extends Steframe{

	/**
	 * 创建了一个新的实例 GrossFrontFive_frame.
	 */
	public GrossFrontFive_frame() throws HeadlessException {
		super("毛利额前五");
	}

	protected CSteModel getStemodel() {
		return new GrossFrontFive_ste(this);
	}

	public static void main (String argv[]) {
		GrossFrontFive_frame frame = new GrossFrontFive_frame();
		frame.pack();
		frame.setVisible(true);
	}

}
