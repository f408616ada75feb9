/*
 * Opens a Steframe window for the pie chart report, with its content drawn from a
 * ClassSaleABCCaky_ste; main builds, sizes and shows it for standalone use.
 */
package com.callebex.resale.reportsinglesaledaycaky.ClassSaleABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleABCCaky_frame extends Steframe {
    public ClassSaleABCCaky_frame() throws HeadlessException {
        super("品类销售ABC饼图(日)");
    }
    
    /* (non-Javadoc)
     * @see com.callebex.np.gui.ste.Steframe#getStemodel()
     */
    protected CSteModel getStemodel() {
        // Each call builds a new model bound to this frame as its owner.
        return new ClassSaleABCCaky_ste(this);
    }
    
    public static void main(String[] argv) {
        ClassSaleABCCaky_frame w = new ClassSaleABCCaky_frame();
        w.pack();
        w.setVisible(true);
    }
}
