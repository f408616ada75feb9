/*
 * Opens the goods near-expiry analysis as a standalone window: the constructor sets its title,
 * getStemodel hands back a GoodsRecentEffect_ste bound to this frame, and main packs and shows it.
 */
package com.callebex.resale.reportstorageanalysis.goodsrecenteffect;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

/**
 * 功能：商品近效期分析
 */

public class GoodsRecentEffect_frame extends Steframe {
    public GoodsRecentEffect_frame() throws HeadlessException{
        super("商品近效期分析");
    }

    @Override
	protected CSteModel getStemodel() {
        return new GoodsRecentEffect_ste(this);
    }

    public static void main(String[] argv){
        GoodsRecentEffect_frame w = new GoodsRecentEffect_frame();
        w.pack();
        w.setVisible(true);
    }
   
}
