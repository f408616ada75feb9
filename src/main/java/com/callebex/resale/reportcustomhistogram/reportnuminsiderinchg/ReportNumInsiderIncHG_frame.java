/*
 * Builds a Steframe window titled with its chart name and gives it a ReportNumInsiderIncHG_ste
 * model, which handles the querying and charting.
 */
package com.callebex.resale.reportcustomhistogram.reportnuminsiderinchg;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportNumInsiderIncHG_frame extends Steframe {

    public ReportNumInsiderIncHG_frame() throws HeadlessException {
        super("新增会员数柱形图");
    }

    /**
     * Creates a new chart model on each call, passing this frame as its parent CFrame.
     */
    protected CSteModel getStemodel() {
        return new ReportNumInsiderIncHG_ste(this);
    }

    /**
     * main method
     */
    public static void main(String[] argv) {
    	// Standalone entry point that packs the frame to its preferred size and then makes it
    	// visible.
    	ReportNumInsiderIncHG_frame w=new ReportNumInsiderIncHG_frame();
        w.pack();
        w.setVisible(true);
    }
}
