/*
 * Opens the goods stock query window: the frame sets its title and supplies a QueryStoreLst_ste as
 * its model, and main shows it packed and visible.
 */
package com.callebex.resale.query.querystorelst;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QueryStoreLst_frame extends Steframe {
	public QueryStoreLst_frame() throws HeadlessException {
		super("货品库存查询");
	}

	protected CSteModel getStemodel() {
		return new QueryStoreLst_ste(this);
	}

	public static void main(String[] argv) {
		QueryStoreLst_frame w = new QueryStoreLst_frame();
		w.pack();
		w.setVisible(true);
	}
}
