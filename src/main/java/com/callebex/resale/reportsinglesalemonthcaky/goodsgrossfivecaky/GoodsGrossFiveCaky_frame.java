/*
 * Launches a chart window: the title goes to Steframe and getStemodel returns a fresh
 * GoodsGrossFiveCaky_ste bound to this frame.
 */
package com.callebex.resale.reportsinglesalemonthcaky.goodsgrossfivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossFiveCaky_frame extends Steframe {
    public GoodsGrossFiveCaky_frame() throws HeadlessException {
        super("单品毛利前五饼图(月)");
    }
	protected CSteModel getStemodel() {
		return new GoodsGrossFiveCaky_ste(this);
	}
    public static void main(String[] argv){
        GoodsGrossFiveCaky_frame w = new GoodsGrossFiveCaky_frame();
        // Size the window to its contents before showing it.
        w.pack();
        w.setVisible(true);
    }
}
