/*
 * Goods stock window: the frame sets the title, returns a new GoodsStorage_ste from getStemodel,
 * and offers a main entry point that packs the window to its preferred size and shows it.
 */
package com.callebex.resale.reportgoodsintegral.goodsstorage;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsStorage_frame extends Steframe {

    public GoodsStorage_frame() throws HeadlessException {
        super("货品库存信息");
    }

    protected CSteModel getStemodel(){
        return new GoodsStorage_ste(this);
    }

    public static void main(String[] argv) {
        GoodsStorage_frame w = new GoodsStorage_frame();
        w.pack();
        w.setVisible(true);
    }

}
