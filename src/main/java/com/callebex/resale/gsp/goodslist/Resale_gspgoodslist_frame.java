/*
 * Entry window for display drug checks, built on the Resale_gspgoodslist_mde master/detail model
 * with the same title.
 */
package com.callebex.resale.gsp.goodslist;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class Resale_gspgoodslist_frame extends MdeFrame {

	private static final long serialVersionUID = 2566841979903824151L;

	public Resale_gspgoodslist_frame() throws HeadlessException {
		super("陈列药品检查管理");
	}

	@Override
	protected CMdeModel getMdeModel() {
		return new Resale_gspgoodslist_mde( this,"陈列药品检查管理" );
	}

	// 单表查询程序的入口方法。
	public static void main(String[] argv) {
		// pack sizes the window to its contents before it is shown.
		Resale_gspgoodslist_frame w = new Resale_gspgoodslist_frame();
		w.pack();
		w.setVisible(true);
	}
}
