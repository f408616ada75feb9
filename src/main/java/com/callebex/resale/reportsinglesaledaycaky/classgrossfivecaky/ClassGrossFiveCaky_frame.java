/*
 * Opens a standalone window whose content is a ClassGrossFiveCaky_ste pie-chart model built for
 * this frame, with the same title literal that the model uses.
 */
package com.callebex.resale.reportsinglesaledaycaky.classgrossfivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossFiveCaky_frame extends Steframe {

    public ClassGrossFiveCaky_frame() throws HeadlessException {
        super("品类毛利前五日饼形");
    }

    protected CSteModel getStemodel() {
        return new ClassGrossFiveCaky_ste(this);
    }

    public static void main(String[] argv) {
        ClassGrossFiveCaky_frame w = new ClassGrossFiveCaky_frame();
        // pack sizes the window to its contents' preferred sizes before setVisible shows it, so it
        // never appears at its zero default size.
        w.pack();
        w.setVisible(true);

    }
}
