/*
 * Opens the return-detail query window as a single-table frame backed by Query_returndetail_ste;
 * main starts it standalone.
 */
package com.callebex.resale.sale.querybackdetail;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Query_returndetail_frame extends Steframe {
	
	public Query_returndetail_frame() throws HeadlessException {
		super("退货明细查询");
	}
	
	protected CSteModel getStemodel(){
		return new Query_returndetail_ste(this);
	}
	
	public static void main(String[] args) {
		Query_returndetail_frame w = new Query_returndetail_frame();
		w.pack();
		w.setVisible(true);
	}
}
