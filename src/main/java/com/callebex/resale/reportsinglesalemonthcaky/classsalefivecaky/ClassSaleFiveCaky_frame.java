/*
 * Launches a chart window: the title goes to Steframe and getStemodel returns a fresh
 * ClassSaleFiveCaky_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesalemonthcaky.classsalefivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleFiveCaky_frame extends Steframe {
    public ClassSaleFiveCaky_frame() throws HeadlessException {
        super("品类销售前五饼图(月)");
    }
    protected CSteModel getStemodel() {
        return new ClassSaleFiveCaky_ste(this);
    }
    public static void main(String[] argv){
        ClassSaleFiveCaky_frame w = new ClassSaleFiveCaky_frame();
        // Size the window to its contents before showing it.
        w.pack();
        w.setVisible(true);
    }
}
