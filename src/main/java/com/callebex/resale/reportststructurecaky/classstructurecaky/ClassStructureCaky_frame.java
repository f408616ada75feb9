/*
 * Builds the category pie chart window. Steframe receives the title, and getStemodel supplies a
 * ClassStructureCaky_ste chart model owned by this frame. main opens the window on its own with
 * its packed size.
 */
package com.callebex.resale.reportststructurecaky.classstructurecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 品类结构饼图
 */
public class ClassStructureCaky_frame extends Steframe{

	public ClassStructureCaky_frame() throws HeadlessException {
		super("品类结构饼图");
	}
	
	protected CSteModel getStemodel() {
		return new ClassStructureCaky_ste(this);
	}
    
    public static void main(String[] argv){
        ClassStructureCaky_frame w = new ClassStructureCaky_frame();
        w.pack();
        w.setVisible(true);
    }
}
