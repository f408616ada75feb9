/*
 * Launches the goods price window: the constructor sets the title, getStemodel returns a new
 * GoodsPrice_ste tied to this frame, and main packs and shows it.
 */
package com.callebex.resale.reportgoodsintegral.goodsprice;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsPrice_frame extends Steframe {

    public GoodsPrice_frame() throws HeadlessException {
        super("商品价格信息");
    }

    protected CSteModel getStemodel(){
        return new GoodsPrice_ste(this);
    }

    public static void main(String[] argv) {
        GoodsPrice_frame w = new GoodsPrice_frame();
        w.pack();
        w.setVisible(true);
    }

}
