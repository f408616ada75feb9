/*
 * Opens the category structure report as a standalone window: the constructor sets its title,
 * getStemodel hands back a ClassStructure_ste bound to this frame, and main packs and shows it.
 */
package com.callebex.resale.reportststructure.classstructure;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 品类结构
 */

public class ClassStructure_frame extends Steframe {
    public ClassStructure_frame() throws HeadlessException{
        super("品类结构");
    }

    @Override
	protected CSteModel getStemodel() {
        return new ClassStructure_ste(this);
    }

    public static void main(String[] argv){
        ClassStructure_frame w = new ClassStructure_frame();
        w.pack();
        w.setVisible(true);
    }
}
