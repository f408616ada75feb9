/*
 * Single-table window for default goods shelf positions, whose getStemodel supplies a
 * GoodsPos_ste; main calls initControl before pack and show.
 */
package com.callebex.resale.retailshopsys.goodspos;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsPos_frame extends Steframe {

 public GoodsPos_frame() throws HeadlessException {
	super("货品默认货架");
    }

    protected CSteModel getStemodel() {
	    return new GoodsPos_ste(this);
     }

    public static void main(String[] argv) {
	GoodsPos_frame w = new GoodsPos_frame();
	w.initControl();
	w.pack();
	w.setVisible(true);
     }

}
