/*
 * Window for recent goods promotions whose only custom behaviour is handing a new
 * GoodsRecentPromotion_ste to the base frame through getStemodel; main creates, packs and displays
 * an instance so it can be launched directly.
 */
package com.callebex.resale.reportgoodsintegral.goodsrecentpromotion;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsRecentPromotion_frame extends Steframe {

    public GoodsRecentPromotion_frame() throws HeadlessException {
        super("近期商品促销信息");
    }

    protected CSteModel getStemodel(){
        return new GoodsRecentPromotion_ste(this);
    }

    public static void main(String[] argv) {
        GoodsRecentPromotion_frame w = new GoodsRecentPromotion_frame();
        w.pack();
        w.setVisible(true);
    }

}
