/*
 * Hosts the daily goods margin top-five pie chart in a window and supplies a
 * GoodsGrossFiveCaky_ste model created with this frame as its owner.
 */
package com.callebex.resale.reportsinglesaledaycaky.goodsgrossfivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsGrossFiveCaky_frame extends Steframe {
    public GoodsGrossFiveCaky_frame() throws HeadlessException {
        super("单品毛利前五饼形日报");
    }

    protected CSteModel getStemodel() {
        return new GoodsGrossFiveCaky_ste(this);
    }

    public static void main(String[] argv) {
        GoodsGrossFiveCaky_frame w = new GoodsGrossFiveCaky_frame();
        // Calls pack before setVisible so the layout is computed before the window is displayed.
        w.pack();
        w.setVisible(true);
    }
}
