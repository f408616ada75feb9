/*
 * Builds the medicine stock report window. Steframe receives the title, and getStemodel supplies a
 * PhysicStructrue_ste owned by this frame. main opens the window on its own.
 */
package com.callebex.resale.reportststructure.physicstructure;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class PhysicStructrue_frame extends Steframe {

	public PhysicStructrue_frame() throws HeadlessException {
		super("药品库存结构");
	}
	protected CSteModel getStemodel() {
		return new PhysicStructrue_ste(this);
	}
    
    /**
     * pack sizes the window to its contents before it is shown.
     */
    public static void main(String[] argv){
        PhysicStructrue_frame w = new PhysicStructrue_frame();
        w.pack();
        w.setVisible(true);
    }
    
}
