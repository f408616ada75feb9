/*
 * Launches a chart window: the title goes to Steframe and getStemodel returns a fresh
 * GoodsSaleABCCaky_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesalemonthcaky.GoodsSaleABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsSaleABCCaky_frame extends Steframe {
    public GoodsSaleABCCaky_frame() throws HeadlessException {
        super("单品销售ABC饼图");
    }
    protected CSteModel getStemodel() {
        return new GoodsSaleABCCaky_ste(this);
    }
    public static void main(String[] argv){
        GoodsSaleABCCaky_frame w = new GoodsSaleABCCaky_frame();
        // Size the window to its contents before showing it.
        w.pack();
        w.setVisible(true);
    }
}
