/*
 * Swing window for the 验收记录 query: the constructor sets its title, getStemodel hands back a
 * QueryQualityCheck_ste bound to this frame, and main packs and shows it on its own.
 */
package com.callebex.resale.query.queryqualitycheck;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QueryQualityCheck_frame extends Steframe {

	
	
	public QueryQualityCheck_frame() throws HeadlessException {
        super("验收记录");
        
    }
	
	protected CSteModel getStemodel() {
        return new QueryQualityCheck_ste(this);
    }
	
	 public static void main(String[] argv) {
        QueryQualityCheck_frame w = new QueryQualityCheck_frame();
        w.pack();
		w.setVisible(true);
    }

}
