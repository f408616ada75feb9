/*
 * Top-level window for the storage detail query. Steframe obtains its model from getStemodel,
 * which returns a QueryStorage_ste bound to this frame, and main shows the frame standalone.
 */
package com.callebex.resale.query.querystorage;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QueryStorage_frame extends Steframe{
	
	
	public QueryStorage_frame() throws HeadlessException {
		super("查询保管帐明细帐");
		
	}
	protected CSteModel getStemodel() {
		return new QueryStorage_ste(this);
	}
	 public static void main(String argv[])
	 {
		 QueryStorage_frame w =new QueryStorage_frame();
	

	        w.pack();
	        w.setVisible(true);

	 }
}
