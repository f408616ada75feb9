/*
 * Window for the 品类销售ABC日报 report; getStemodel returns a ClassSaleABC_ste made with this frame,
 * and main packs and shows it.
 */
package com.callebex.resale.reportsinglesaleday.classsaleabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleABC_frame extends Steframe {
	public ClassSaleABC_frame() throws HeadlessException {
		super("品类销售ABC日报");
	}

	/**
	 * 返回模型类的对象
	 *
	 * @return CSteModel
	 */
	protected CSteModel getStemodel() {
		return new ClassSaleABC_ste(this);
	}



	/**
	 * 程序主入口
	 *
	 * @param args String[]
	 */
	public static void main(String[] args) {
		ClassSaleABC_frame w = new ClassSaleABC_frame();
		// pack lays the window out at its preferred size before it is shown.
		w.pack();
		w.setVisible(true);
	}


}
