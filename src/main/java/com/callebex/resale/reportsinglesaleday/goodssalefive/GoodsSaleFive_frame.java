/*
 * Opens a Steframe window for the report, with its content drawn from a GoodsSaleFive_ste; main
 * builds, sizes and shows it for standalone use.
 */
package com.callebex.resale.reportsinglesaleday.goodssalefive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsSaleFive_frame extends Steframe {
    public GoodsSaleFive_frame() throws HeadlessException {
        super("单品销售前五");
    }
    
    /* (non-Javadoc)
     * @see com.callebex.np.gui.ste.Steframe#getStemodel()
     */
    protected CSteModel getStemodel() {
        // Each call builds a new model bound to this frame as its owner.
        return new GoodsSaleFive_ste(this);
    }
    
    public static void main(String[] argv) {
        GoodsSaleFive_frame w = new GoodsSaleFive_frame();
        w.pack();
        w.setVisible(true);
    }
}
