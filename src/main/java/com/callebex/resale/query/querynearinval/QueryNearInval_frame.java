/*
 * Swing window that hosts the near-expiry stock query: the constructor sets the title, getStemodel
 * supplies a QueryNearInval_ste bound to this frame, and main packs and shows it.
 */
package com.callebex.resale.query.querynearinval;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QueryNearInval_frame extends Steframe {

	
	
	public QueryNearInval_frame() throws HeadlessException {
        super("近效期库存查询");
        
    }
	
	protected CSteModel getStemodel() {
        return new QueryNearInval_ste(this);
    }
	
	 public static void main(String[] argv) {
        QueryNearInval_frame w = new QueryNearInval_frame();
        w.pack();
		w.setVisible(true);
    }

}
