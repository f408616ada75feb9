/*
 * Window for the 单品毛利ABC日报 report; getStemodel supplies a GoodsGrossABC_ste built on this frame,
 * and main starts the report alone.
 */
package com.callebex.resale.reportsinglesaleday.goodsgrossabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossABC_frame extends Steframe {
	public GoodsGrossABC_frame() throws HeadlessException {
		super("单品毛利ABC日报");
	}

	/**
	 * 返回模型类的对象
	 *
	 * @return CSteModel
	 */
	protected CSteModel getStemodel() {
		return new GoodsGrossABC_ste(this);
	}



	/**
	 * 程序主入口
	 *
	 * @param args String[]
	 */
	public static void main(String[] args) {
		GoodsGrossABC_frame w = new GoodsGrossABC_frame();
		w.pack();
		// The window is shown only after pack has sized it, so it opens at its preferred size.
		w.setVisible(true);
	}


}
