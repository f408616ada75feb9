/*
 * Desktop window for the monthly top-five item gross-profit report. It passes its title to the
 * superclass, supplies GoodsGrossFive_ste as its model, and main runs it standalone.
 */
package com.callebex.resale.reportsinglesalemonth.goodsgrossfive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossFive_frame extends Steframe{

    public GoodsGrossFive_frame() throws HeadlessException {
        super("单品毛利前五(月)");
    }

    @Override
    protected CSteModel getStemodel() {
        return new GoodsGrossFive_ste(this);
    }

/**
 * 作为java程序运行
 */
public static void main(String argv[])
{
    GoodsGrossFive_frame w  = new GoodsGrossFive_frame();
    // pack sizes the window to its contents before it is shown.
    w.pack();
    w.setVisible(true);
}

}
