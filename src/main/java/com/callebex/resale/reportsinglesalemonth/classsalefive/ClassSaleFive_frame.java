/*
 * Desktop window for the monthly top-five category-sales report. It passes its title to the
 * superclass, supplies ClassSaleFive_ste as its model, and main runs it standalone.
 */
package com.callebex.resale.reportsinglesalemonth.classsalefive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ClassSaleFive_frame extends Steframe{

    public ClassSaleFive_frame() throws HeadlessException {
        super("品类销售前五(月)");
    }

    @Override
    protected CSteModel getStemodel() {
        return new ClassSaleFive_ste(this);
    }

/**
 * 作为java程序运行
 */
public static void main(String argv[])
{
    ClassSaleFive_frame w  = new ClassSaleFive_frame();
    // pack sizes the window to its contents before it is shown.
    w.pack();
    w.setVisible(true);
}
}
