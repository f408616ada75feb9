/*
 * Launches a chart window: the title goes to Steframe and getStemodel returns a fresh
 * ClassSaleABCCaky_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesalemonthcaky.ClassSaleABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleABCCaky_frame extends Steframe {
    public ClassSaleABCCaky_frame() throws HeadlessException {
        super("品类销售ABC饼图(月)");
    }
    protected CSteModel getStemodel() {
        return new ClassSaleABCCaky_ste(this);
    }
    public static void main(String[] argv){
        ClassSaleABCCaky_frame w = new ClassSaleABCCaky_frame();
        // Size the window to its contents before showing it.
        w.pack();
        w.setVisible(true);
    }
}
