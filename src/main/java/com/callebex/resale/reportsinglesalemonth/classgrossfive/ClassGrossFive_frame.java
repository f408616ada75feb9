/*
 * Opens a window for the monthly class margin top-five table, backed by a ClassGrossFive_ste query
 * model bound to this frame.
 */
package com.callebex.resale.reportsinglesalemonth.classgrossfive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossFive_frame extends Steframe {
    public ClassGrossFive_frame() throws HeadlessException {
        super("品类毛利前五(月)");
    }

    protected CSteModel getStemodel() {
        return new ClassGrossFive_ste(this);
    }

    public static void main(String[] argv) {
        ClassGrossFive_frame w = new ClassGrossFive_frame();
        // pack must precede setVisible so the window opens at its computed preferred size.
        w.pack();
        w.setVisible(true);
    }

}
