/*
 * Opens a Steframe window for the report, with its content drawn from a GoodsSaleABC_ste; main
 * builds, sizes and shows it for standalone use.
 */
package com.callebex.resale.reportsinglesaleday.goodssaleabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsSaleABC_frame extends Steframe {
    public GoodsSaleABC_frame() throws HeadlessException {
        super("单品销售ABC日报");
    }
    
    /* (non-Javadoc)
     * @see com.callebex.np.gui.ste.Steframe#getStemodel()
     */
    protected CSteModel getStemodel() {
        // Each call builds a new model bound to this frame as its owner.
        return new GoodsSaleABC_ste(this);
    }
    
    public static void main(String[] argv) {
        GoodsSaleABC_frame w = new GoodsSaleABC_frame();
        w.pack();
        w.setVisible(true);
    }
}
