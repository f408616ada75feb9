/*
 * Builds a Steframe window titled with its chart name and gives it a ReportCustomNumHG_ste model,
 * which handles the querying and charting.
 */
package com.callebex.resale.reportcustomhistogram.reportcustomnumhg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportCustomNumHG_frame extends Steframe {

    public ReportCustomNumHG_frame() throws HeadlessException {
        super("客单数柱形图");
    }

    /**
     * Creates a new chart model on each call, with this frame as its parent CFrame.
     */
    protected CSteModel getStemodel() {
        return new ReportCustomNumHG_ste(this);
    }

    /**
     * main method
     */
    public static void main(String[] argv) {
        // Standalone entry point that sizes the frame to its preferred layout with pack, then
        // shows it.
        ReportCustomNumHG_frame w=new ReportCustomNumHG_frame();
        w.pack();
        w.setVisible(true);
    }
}
