/*
 * Builds a Steframe window titled with its chart name and gives it a ReportCustomSumHG_ste model,
 * which handles the querying and charting.
 */
package com.callebex.resale.reportcustomhistogram.reportcustomsumhg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportCustomSumHG_frame extends Steframe {

    public ReportCustomSumHG_frame() throws HeadlessException {
        super("客单额柱形图");
    }

    /**
     * Creates a new chart model on each call, with this frame as its parent CFrame.
     */
    protected CSteModel getStemodel() {
        return new ReportCustomSumHG_ste(this);
    }

    /**
     * main method
     */
    public static void main(String[] argv) {
    	// Standalone entry point that packs the frame to its preferred size before making it
    	// visible.
    	ReportCustomSumHG_frame w=new ReportCustomSumHG_frame();
        w.pack();
        w.setVisible(true);
    }
}
