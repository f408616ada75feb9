/*
 * Desktop window for the monthly item-sales ABC report. It passes its title to the superclass,
 * supplies GoodsSaleABC_ste as its model, and main runs it standalone.
 */
package com.callebex.resale.reportsinglesalemonth.goodssaleabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsSaleABC_frame  extends Steframe{

    public GoodsSaleABC_frame() throws HeadlessException {
        super("单品销售ABC(月)");
    }

    @Override
    protected CSteModel getStemodel() {
        return new GoodsSaleABC_ste(this);
    }

/**
 * 作为java程序运行
 */
public static void main(String argv[])
{
    GoodsSaleABC_frame w  = new GoodsSaleABC_frame();
    // pack sizes the window to its contents before it is shown.
    w.pack();
    w.setVisible(true);
}

}
