/*
 * Desktop window for the monthly item gross-profit ABC report. It passes its title to the
 * superclass, supplies GoodsGrossABC_ste as its model, and main runs it standalone.
 */
package com.callebex.resale.reportsinglesalemonth.goodsgrossabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossABC_frame  extends Steframe{

    public GoodsGrossABC_frame() throws HeadlessException {
        super("单品毛利ABC(月)");
    }

    @Override
    protected CSteModel getStemodel() {
        return new GoodsGrossABC_ste(this);
    }

/**
 * 作为java程序运行
 */
public static void main(String argv[])
{
    GoodsGrossABC_frame w  = new GoodsGrossABC_frame();
    // pack sizes the window to its contents before it is shown.
    w.pack();
    w.setVisible(true);
}

}
