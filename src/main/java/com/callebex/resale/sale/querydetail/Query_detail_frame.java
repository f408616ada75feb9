/*
 * Opens the retail-detail query window as a single-table frame backed by Query_detail_ste; main
 * starts it standalone.
 */
package com.callebex.resale.sale.querydetail;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Query_detail_frame extends Steframe {
	
	public Query_detail_frame() throws HeadlessException {
		super("零售明细查询");
	}
	
	protected CSteModel getStemodel(){
		return new Query_detail_ste(this);
	}
	
	public static void main(String[] args) {
		Query_detail_frame w = new Query_detail_frame();
		w.pack();
		w.setVisible(true);
	}
}
