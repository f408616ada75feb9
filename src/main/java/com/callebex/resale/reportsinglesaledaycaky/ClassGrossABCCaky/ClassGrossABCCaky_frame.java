/*
 * Opens a Steframe window for the pie chart report, with its content drawn from a
 * ClassGrossABCCaky_ste; main builds, sizes and shows it for standalone use.
 */
package com.callebex.resale.reportsinglesaledaycaky.ClassGrossABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossABCCaky_frame extends Steframe {
    public ClassGrossABCCaky_frame() throws HeadlessException {
        super("品类毛利ABC饼图(日)");
    }
    
    /* (non-Javadoc)
     * @see com.callebex.np.gui.ste.Steframe#getStemodel()
     */
    protected CSteModel getStemodel() {
        // Each call builds a new model bound to this frame as its owner.
        return new ClassGrossABCCaky_ste(this);
    }
    
    public static void main(String[] argv) {
        ClassGrossABCCaky_frame w = new ClassGrossABCCaky_frame();
        w.pack();
        w.setVisible(true);
    }
}
