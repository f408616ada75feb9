/*
 * Launches a window for the daily sales top-five pie chart, delegating all content to a new
 * ClassSaleFiveCaky_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesaledaycaky.classsalefivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleFiveCaky_frame extends Steframe{
    public ClassSaleFiveCaky_frame() throws HeadlessException {
        super("品类销售前五饼形日报");
    }

    protected CSteModel getStemodel() {
        return new ClassSaleFiveCaky_ste(this);
    }
    public static void main(String[] argv) {
        ClassSaleFiveCaky_frame w = new ClassSaleFiveCaky_frame();
        // pack runs before setVisible so the window is already laid out at its preferred size when
        // it first appears.
        w.pack();
        w.setVisible(true);

    }
}
