/*
 * Desktop window for the monthly category-sales ABC report. It passes its title to the superclass,
 * supplies ClassSaleABC_ste as its model, and main runs it standalone.
 */
package com.callebex.resale.reportsinglesalemonth.classsaleabc;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleABC_frame extends Steframe{

    public ClassSaleABC_frame() throws HeadlessException {
        super("品类销售ABC(月)");
    }

    @Override
    protected CSteModel getStemodel() {
        return new ClassSaleABC_ste(this);
    }

/**
 * 作为java程序运行
 */
public static void main(String argv[])
{
    ClassSaleABC_frame w  = new ClassSaleABC_frame();
    // pack sizes the window to its contents before it is shown.
    w.pack();
    w.setVisible(true);
}
}
