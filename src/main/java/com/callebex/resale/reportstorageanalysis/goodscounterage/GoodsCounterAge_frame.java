/*
 * Opens the goods counter-age analysis as a standalone window: the constructor sets its title,
 * getStemodel hands back a GoodsCounterAge_ste bound to this frame, and main packs and shows it.
 */
package com.callebex.resale.reportstorageanalysis.goodscounterage;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 商品柜龄分析
 */

public class GoodsCounterAge_frame extends Steframe {
    public GoodsCounterAge_frame() throws HeadlessException{
        super("商品柜龄分析");
    }

    @Override
	protected CSteModel getStemodel() {
        return new GoodsCounterAge_ste(this);
    }

    public static void main(String[] argv){
        GoodsCounterAge_frame w = new GoodsCounterAge_frame();
        w.pack();
        w.setVisible(true);
    }
   
}
