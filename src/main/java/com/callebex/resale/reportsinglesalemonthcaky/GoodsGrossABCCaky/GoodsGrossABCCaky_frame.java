/*
 * Launches a chart window: the title goes to Steframe and getStemodel returns a fresh
 * GoodsGrossABCCaky_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesalemonthcaky.GoodsGrossABCCaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossABCCaky_frame extends Steframe {
    public GoodsGrossABCCaky_frame() throws HeadlessException {
        super("单品毛利ABC饼图(月)");
    }
    protected CSteModel getStemodel() {
        return new GoodsGrossABCCaky_ste(this);
    }
    public static void main(String[] argv){
        GoodsGrossABCCaky_frame w = new GoodsGrossABCCaky_frame();
        // Size the window to its contents before showing it.
        w.pack();
        w.setVisible(true);
    }
}
