/*
 * Shows the daily goods sales top-five pie chart in its own window, backed by a
 * GoodsSaleFiveCaky_ste model that is created for this frame.
 */
package com.callebex.resale.reportsinglesaledaycaky.goodssalefivecaky;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsSaleFiveCaky_frame extends Steframe {

    public GoodsSaleFiveCaky_frame() throws HeadlessException {
        super("单品销售前五饼图(日)");
    }

    protected CSteModel getStemodel() {
        return new GoodsSaleFiveCaky_ste(this);
    }

    public static void main(String[] argv) {
        GoodsSaleFiveCaky_frame w = new GoodsSaleFiveCaky_frame();
        // pack runs before setVisible so the window opens already sized to its contents.
        w.pack();
        w.setVisible(true);
    }
}
