/*
 * Opens the goods information window; getStemodel supplies a fresh Goodsinfo_ste bound to this
 * frame, and main builds, packs and shows it without any other setup.
 */
package com.callebex.resale.reportgoodsintegral.goodsinfo;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Goodsinfo_frame extends Steframe {

    public Goodsinfo_frame() throws HeadlessException {
        super("商品信息");
    }

    protected CSteModel getStemodel(){
        return new Goodsinfo_ste(this);
    }

    public static void main(String[] argv) {
        Goodsinfo_frame w = new Goodsinfo_frame();
        w.pack();
        w.setVisible(true);
    }

}
