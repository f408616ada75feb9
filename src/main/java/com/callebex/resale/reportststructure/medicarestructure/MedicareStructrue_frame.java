/*
 * Builds the medicare stock report window. Steframe receives the title, and getStemodel supplies a
 * MedicareStructrue_ste owned by this frame. main opens the window on its own.
 */
package com.callebex.resale.reportststructure.medicarestructure;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class MedicareStructrue_frame extends Steframe {

	public MedicareStructrue_frame() throws HeadlessException {
		super("医保库存结构");
		
	}
	protected CSteModel getStemodel() {
		return new MedicareStructrue_ste(this);
	}
    
    /**
     * pack sizes the window to its contents before it is shown.
     */
    public static void main(String[] argv){
        MedicareStructrue_frame w = new MedicareStructrue_frame();
        w.pack();
        w.setVisible(true);
    }
    
}
