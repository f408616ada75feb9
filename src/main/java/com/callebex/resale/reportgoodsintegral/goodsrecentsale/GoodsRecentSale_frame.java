/*
 * Recent goods sales window: the constructor passes the title to Steframe, getStemodel yields a
 * GoodsRecentSale_ste built with this frame, and main sizes the window with pack before making it
 * visible.
 */
package com.callebex.resale.reportgoodsintegral.goodsrecentsale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsRecentSale_frame extends Steframe {

    public GoodsRecentSale_frame() throws HeadlessException {
        super("近期商品销售信息");
    }

    protected CSteModel getStemodel(){
        return new GoodsRecentSale_ste(this);
    }

    public static void main(String[] argv) {
        GoodsRecentSale_frame w = new GoodsRecentSale_frame();
        w.pack();
        w.setVisible(true);
    }

}
