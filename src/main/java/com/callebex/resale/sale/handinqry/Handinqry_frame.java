/*
 * Window for the retail hand-in detail query, backed by a Handinqry_ste model; main packs and
 * shows it without any further setup.
 */
package com.callebex.resale.sale.handinqry;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class Handinqry_frame extends Steframe {
    public Handinqry_frame() throws HeadlessException {
        super("零售缴款明细查询");
    }

    protected CSteModel getStemodel() {
        return new Handinqry_ste(this);
    }

    public static void main(String[] argv) {
        Handinqry_frame w = new Handinqry_frame();
        w.pack();
        w.setVisible(true);
    }
}
