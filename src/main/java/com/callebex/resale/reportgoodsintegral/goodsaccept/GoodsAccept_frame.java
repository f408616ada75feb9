/*
 * Standalone window for the recent goods arrival query: the frame passes its title to Steframe,
 * returns a new GoodsAccept_ste from getStemodel, and main opens it directly.
 */
package com.callebex.resale.reportgoodsintegral.goodsaccept;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsAccept_frame extends Steframe {

    public GoodsAccept_frame() throws HeadlessException {
        super("近期商品到货信息");
    }

    protected CSteModel getStemodel(){
        return new GoodsAccept_ste(this);
    }

    public static void main(String[] argv) {
        // pack sizes the window to its components' preferred sizes before setVisible shows it.
        GoodsAccept_frame w = new GoodsAccept_frame();
        w.pack();
        w.setVisible(true);
    }

}
