/*
 * Opens the 请货明细 report window: the constructor passes that title to Steframe, getStemodel
 * supplies a new ReqSupplyDtl_ste bound to this frame, and main packs and shows the frame on its
 * own.
 */
package com.callebex.resale.reportreqbussiness.reqsupplydtl;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReqSupplyDtl_frame extends Steframe {
    public ReqSupplyDtl_frame() throws HeadlessException {
        super("请货明细");

    }
    protected CSteModel getStemodel() {
        return new ReqSupplyDtl_ste(this);
    }
    public static void main(String[] argv)
    {
        ReqSupplyDtl_frame w = new ReqSupplyDtl_frame();
        w.pack();
        w.setVisible(true);
    }

}
