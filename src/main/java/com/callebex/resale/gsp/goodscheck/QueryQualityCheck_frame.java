/*
 * Opens the receiving check record window, which shows a single-table query whose grid behaviour
 * comes from the QueryQualityCheck_ste model.
 */
package com.callebex.resale.gsp.goodscheck;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QueryQualityCheck_frame extends Steframe {
	public QueryQualityCheck_frame() throws HeadlessException {
		super("药品验收记录");
	}

	protected CSteModel getStemodel() {
		// The model receives this frame as its owner.
		return new QueryQualityCheck_ste( this );
	}

	// 单表查询程序的入口方法。
	public static void main( String[] argv ) {
		QueryQualityCheck_frame w = new QueryQualityCheck_frame();
		w.pack();
		w.setVisible( true );
	}
}
