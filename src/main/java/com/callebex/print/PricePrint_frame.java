/*
 * Window for price-label printing whose screen model is a PricePrint_ste built with this frame;
 * main opens it standalone by packing and showing it.
 */
package com.callebex.print;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class PricePrint_frame extends Steframe {
    public PricePrint_frame() throws HeadlessException {
        super("价签打印");
    }

    protected CSteModel getStemodel() {
        return new PricePrint_ste(this);
    }
    public static void main(String[] argv) {
        PricePrint_frame w = new PricePrint_frame();
        w.pack();
        w.setVisible(true);
    }

}
