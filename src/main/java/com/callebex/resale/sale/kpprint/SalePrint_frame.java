/*
 * Master-detail window titled 零售流水 whose data model is SalePrint_mde; main packs and shows it for
 * standalone use.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class SalePrint_frame extends MdeFrame {
	public SalePrint_frame() throws HeadlessException {
        super("零售流水");
    }

    @Override
    protected CMdeModel getMdeModel(){
        return new SalePrint_mde(this,"零售流水");
    }

    public static void main(String[] argv){
        SalePrint_frame w = new SalePrint_frame();
        w.pack();
        w.setVisible(true);
    }
}
