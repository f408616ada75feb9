/*
 * Builds the counter pie chart window. Steframe receives the title, and getStemodel supplies a
 * CounterStructureCaky_ste chart model owned by this frame. main opens the window on its own with
 * its packed size.
 */
package com.callebex.resale.reportststructurecaky.counterstructurecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class CounterStructureCaky_frame extends Steframe{
	
	public CounterStructureCaky_frame() throws HeadlessException {
		super("柜组结构饼图");
	}
	
	protected CSteModel getStemodel() {
		return new CounterStructureCaky_ste(this);
	}
	
	public static void main(String[] argv){
		CounterStructureCaky_frame w = new CounterStructureCaky_frame();
		w.pack();
		w.setVisible(true);
	}
}
