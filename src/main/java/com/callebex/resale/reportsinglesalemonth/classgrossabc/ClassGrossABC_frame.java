/*
 * Opens a window for the monthly class margin ABC report and supplies a ClassGrossABC_ste query
 * model created with this frame.
 */
package com.callebex.resale.reportsinglesalemonth.classgrossabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossABC_frame extends Steframe {
    public ClassGrossABC_frame() throws HeadlessException {
        super("品类毛利ABC(月)");
    }

    protected CSteModel getStemodel() {
        return new ClassGrossABC_ste(this);
    }

    public static void main(String[] argv) {
        ClassGrossABC_frame w = new ClassGrossABC_frame();
        // pack comes before setVisible so the window appears already laid out.
        w.pack();
        w.setVisible(true);
    }

}
