/*
 * Opens the unsalable goods analysis as a standalone window: the constructor sets its title,
 * getStemodel hands back a GoodsUnsalableAnalysis_ste bound to this frame, and main packs and
 * shows it.
 */
package com.callebex.resale.reportstorageanalysis.goodsunsalableanalysis;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * function :商品滞销分析
 */

public class GoodsUnsalableAnalysis_frame extends Steframe {
    public GoodsUnsalableAnalysis_frame() throws HeadlessException{
        super("商品滞销分析");
    }

    @Override
	protected CSteModel getStemodel() {
        return new GoodsUnsalableAnalysis_ste(this);
    }

    public static void main(String[] argv){
        GoodsUnsalableAnalysis_frame w = new GoodsUnsalableAnalysis_frame();
        w.pack();
        w.setVisible(true);
    }

}
