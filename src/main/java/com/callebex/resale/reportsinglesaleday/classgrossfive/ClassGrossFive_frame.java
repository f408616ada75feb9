/*
 * Window for the 品类毛利前五日报 report; main creates it, and getStemodel supplies a ClassGrossFive_ste
 * built on this frame.
 */
package com.callebex.resale.reportsinglesaleday.classgrossfive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossFive_frame extends Steframe {
	public ClassGrossFive_frame() throws HeadlessException {
		super("品类毛利前五日报");
	}

	/**
	 * 返回模型类的对象
	 *
	 * @return CSteModel
	 */
	protected CSteModel getStemodel() {
		return new ClassGrossFive_ste(this);
	}



	/**
	 * 程序主入口
	 *
	 * @param args String[]
	 */
	public static void main(String[] args) {
		ClassGrossFive_frame w = new ClassGrossFive_frame();
		// Sizes the window to its components before setVisible(true) makes it appear.
		w.pack();
		w.setVisible(true);
	}


}
