/*
 * Window for the 品类销售前五日报 report; main creates it, and getStemodel gives it a new
 * ClassSaleFive_ste tied to this frame.
 */
package com.callebex.resale.reportsinglesaleday.classsalefive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleFive_frame extends Steframe {
	public ClassSaleFive_frame() throws HeadlessException {
		super("品类销售前五日报");
	}

	/**
	 * 返回模型类的对象
	 *
	 * @return CSteModel
	 */
	protected CSteModel getStemodel() {
		return new ClassSaleFive_ste(this);
	}



	/**
	 * 程序主入口
	 *
	 * @param args String[]
	 */
	public static void main(String[] args) {
		// main needs no arguments; args is ignored.
		ClassSaleFive_frame w = new ClassSaleFive_frame();
		w.pack();
		w.setVisible(true);
	}


}
