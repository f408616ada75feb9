/*
 * Top-level window for the ReportInsiderReceive_ste query: the constructor hands Steframe a fixed
 * title, and getStemodel builds the model bound to this frame.
 */
package com.callebex.resale.reportinsiderreceive;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReportInsiderReceive_frame extends Steframe
{
    
    public ReportInsiderReceive_frame() throws HeadlessException
    {
	super("会员结构");
    }
    
    @Override
    protected CSteModel getStemodel()
    {
	return new ReportInsiderReceive_ste(this);
    }
    
    public static void main(String[] argv)
    {
	// Standalone launch: pack sizes the window before it is shown.
	ReportInsiderReceive_frame w = new ReportInsiderReceive_frame();
	w.pack();
	w.setVisible(true);
    }
}
