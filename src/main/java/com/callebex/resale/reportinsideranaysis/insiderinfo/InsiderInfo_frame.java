/*
 * Top-level window for the InsiderInfo_ste query: the constructor hands a fixed title to Steframe,
 * and getStemodel returns a model bound to this frame.
 */
package com.callebex.resale.reportinsideranaysis.insiderinfo;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class InsiderInfo_frame extends Steframe
{
    
    public InsiderInfo_frame() throws HeadlessException
    {
	super("会员信息");
    }
    
    @Override
    protected CSteModel getStemodel()
    {
	return new InsiderInfo_ste(this);
    }
    
    public static void main(String[] argv)
    {
	// Standalone launch: packs the window, then shows it.
	InsiderInfo_frame w = new InsiderInfo_frame();
	w.pack();
	w.setVisible(true);
    }
    
}
