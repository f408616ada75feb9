/*
 * Single-table window for lot definitions whose model is a LotDef_ste; main opens it on its own by
 * packing and showing it.
 */
package com.callebex.resale.lotdef;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class LotDef_frame extends Steframe {

	public LotDef_frame() throws HeadlessException {
		super("批号管理");
	}

	protected CSteModel getStemodel() {
		return new LotDef_ste(this);
	}

    public static void main(String args[])
    {
    	LotDef_frame w=new LotDef_frame();
        w.pack();
        w.setVisible(true);
    }

}
