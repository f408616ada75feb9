/*
 * Launches a chart window: the title goes to Steframe and getStemodel returns a fresh
 * ClassGrossFiveCaky_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesalemonthcaky.classgrossfivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassGrossFiveCaky_frame extends Steframe {
    public ClassGrossFiveCaky_frame() throws HeadlessException {
        super("品类毛利前五饼图(月)");
    }
	protected CSteModel getStemodel() {
		return new ClassGrossFiveCaky_ste(this);
	}
    public static void main(String[] argv){
        ClassGrossFiveCaky_frame w = new ClassGrossFiveCaky_frame();
        // Size the window to its contents before showing it.
        w.pack();
        w.setVisible(true);
    }
}
