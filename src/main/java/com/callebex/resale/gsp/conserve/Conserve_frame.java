/*
 * Window for managing drug conservation records. getStemodel supplies the Conserve_ste model, and
 * main packs and shows the window on its own. Unlike the bulk sales frame, it makes no place point
 * check.
 */
package com.callebex.resale.gsp.conserve;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Conserve_frame extends Steframe {

	
	public Conserve_frame() throws HeadlessException{
		super("药品养护记录管理");
	}
	
	protected CSteModel getStemodel(){
		return new Conserve_ste(this);
	}
	
	public static void main(String argv[]) {
		Conserve_frame w = new Conserve_frame();
		w.pack();
		
		w.setVisible(true);
		
		
	}
}
