/*
 * Top-level window for the ReportInsiderReceivePic_ste chart model: the constructor passes a fixed
 * title to Steframe, and getStemodel builds the model bound to this frame.
 */
package com.callebex.resale.reportinsiderreceivepic;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportInsiderReceivePic_frame extends Steframe
{
    
    public ReportInsiderReceivePic_frame() throws HeadlessException
    {
	super("会员结构");
    }
    
    @Override
    protected CSteModel getStemodel()
    {
	return new ReportInsiderReceivePic_ste(this);
    }
    
    public static void main(String[] argv)
    {
	// Standalone launch: packs the window, then shows it.
	ReportInsiderReceivePic_frame w = new ReportInsiderReceivePic_frame();
	w.pack();
	w.setVisible(true);
    }
    
}
