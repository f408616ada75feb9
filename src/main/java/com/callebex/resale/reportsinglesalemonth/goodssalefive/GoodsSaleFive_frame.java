/*
 * Desktop window for the monthly top-five item-sales report. It passes its title, written with
 * full-width parentheses, to the superclass, supplies GoodsSaleFive_ste as its model, and main
 * runs it standalone.
 */
package com.callebex.resale.reportsinglesalemonth.goodssalefive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsSaleFive_frame extends Steframe{

    public GoodsSaleFive_frame() throws HeadlessException {
        super("单品销售前五（月）");
    }

    @Override
    protected CSteModel getStemodel() {
        return new GoodsSaleFive_ste(this);
    }

/**
 * 作为java程序运行
 */
public static void main(String argv[])
{
    GoodsSaleFive_frame w  = new GoodsSaleFive_frame();
    // pack sizes the window to its contents before it is shown.
    w.pack();
    w.setVisible(true);
}

}
