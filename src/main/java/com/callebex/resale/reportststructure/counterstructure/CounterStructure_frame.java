/*
 * Builds the counter report window. Steframe receives the title, and getStemodel supplies a
 * CounterStructure_ste owned by this frame. main opens the window on its own.
 */
package com.callebex.resale.reportststructure.counterstructure;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class CounterStructure_frame extends Steframe {

	public CounterStructure_frame() throws HeadlessException {
		super("柜组结构");
	}

	protected CSteModel getStemodel() {
		return new CounterStructure_ste(this);
	}
    
    /**
     * pack sizes the window to its contents before it is shown.
     */
    public static void main(String[] argv){
        CounterStructure_frame w = new CounterStructure_frame();
        w.pack();
        w.setVisible(true);
    }
    
}
