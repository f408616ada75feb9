/*
 * Builds a Steframe window titled with its chart name and gives it a ReportNumInsiderCusHG_ste
 * model, which handles the querying and charting.
 */
package com.callebex.resale.reportcustomhistogram.reportnuminsidercushg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportNumInsiderCusHG_frame extends Steframe {

    public ReportNumInsiderCusHG_frame() throws HeadlessException {
        super("会员客单数柱形图");
    }

    /**
     * Creates a new chart model on each call, passing this frame as its parent CFrame.
     */
    protected CSteModel getStemodel() {
        return new ReportNumInsiderCusHG_ste(this);
    }

    /**
     * main method
     */
    public static void main(String[] argv) {
    	// Standalone entry point that lays out the frame with pack and then shows it on screen.
    	ReportNumInsiderCusHG_frame w=new ReportNumInsiderCusHG_frame();
        w.pack();
        w.setVisible(true);
    }
}
