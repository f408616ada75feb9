/*
 * Builds the prescription stock report window. Steframe receives the title, and getStemodel
 * supplies a RecipeStructrue_ste owned by this frame. main opens the window on its own.
 */
package com.callebex.resale.reportststructure.recipestructure;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class RecipeStructrue_frame extends Steframe {

	public RecipeStructrue_frame() throws HeadlessException {
		super("处方库存结构");
	}
	protected CSteModel getStemodel() {
		return new RecipeStructrue_ste(this);
	}
    
    /**
     * pack sizes the window to its contents before it is shown.
     */
    public static void main(String[] argv){
        RecipeStructrue_frame w = new RecipeStructrue_frame();
        w.pack();
        w.setVisible(true);
    }
    
}
