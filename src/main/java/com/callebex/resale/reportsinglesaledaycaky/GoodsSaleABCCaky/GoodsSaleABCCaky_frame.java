/*
 * Opens a Steframe window for the pie chart report, with its content drawn from a
 * GoodsSaleABCCaky_ste; main builds, sizes and shows it for standalone use.
 */
package com.callebex.resale.reportsinglesaledaycaky.GoodsSaleABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsSaleABCCaky_frame extends Steframe {
    public GoodsSaleABCCaky_frame() throws HeadlessException {
        super("单品销售ABC饼图(日)");
    }
    
    /* (non-Javadoc)
     * @see com.callebex.np.gui.ste.Steframe#getStemodel()
     */
    protected CSteModel getStemodel() {
        // Each call builds a new model bound to this frame as its owner.
        return new GoodsSaleABCCaky_ste(this);
    }
    
    public static void main(String[] argv) {
        GoodsSaleABCCaky_frame w = new GoodsSaleABCCaky_frame();
        w.pack();
        w.setVisible(true);
    }
}
