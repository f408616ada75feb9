/*
 * Opens a Steframe window for the pie chart report, with its content drawn from a
 * GoodsGrossABCCaky_ste; main builds, sizes and shows it for standalone use.
 */
package com.callebex.resale.reportsinglesaledaycaky.GoodsGrossABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossABCCaky_frame extends Steframe {
    public GoodsGrossABCCaky_frame() throws HeadlessException {
        super("单品毛利ABC饼图(日)");
    }
    
    /* (non-Javadoc)
     * @see com.callebex.np.gui.ste.Steframe#getStemodel()
     */
    protected CSteModel getStemodel() {
        // Each call builds a new model bound to this frame as its owner.
        return new GoodsGrossABCCaky_ste(this);
    }
    
    public static void main(String[] argv) {
        GoodsGrossABCCaky_frame w = new GoodsGrossABCCaky_frame();
        w.pack();
        w.setVisible(true);
    }
}
