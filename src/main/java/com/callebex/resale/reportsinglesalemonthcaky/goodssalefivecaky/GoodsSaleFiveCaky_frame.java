/*
 * Opens the monthly top-five goods sales pie chart as a standalone window: the constructor sets
 * the title, getStemodel supplies a GoodsSaleFiveCaky_ste bound to this frame, and main packs and
 * shows it.
 */
package com.callebex.resale.reportsinglesalemonthcaky.goodssalefivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * function :单品销售前五饼图（月）
 */

public class GoodsSaleFiveCaky_frame extends Steframe {
    public GoodsSaleFiveCaky_frame() throws HeadlessException{
        super("单品销售前五饼图(月)");
    }

    @Override
	protected CSteModel getStemodel() {
        return new GoodsSaleFiveCaky_ste(this);
    }

    public static void main(String[] argv){
        GoodsSaleFiveCaky_frame w = new GoodsSaleFiveCaky_frame();
        w.pack();
        w.setVisible(true);
    }
}
