/*
 * Top-level window for the InsiderPrimium_ste query: the constructor gives Steframe a fixed title,
 * and getStemodel returns a new model bound to this frame.
 */
package com.callebex.resale.reportinsideranaysis.insiderprimium;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class InsiderPrimium_frame extends Steframe
{
    
    public InsiderPrimium_frame() throws HeadlessException
    {
	super("会员奖励");
    }
    
    @Override
    protected CSteModel getStemodel()
    {
	return new InsiderPrimium_ste(this);
    }
    
    public static void main(String[] argv)
    {
	// Standalone launch: packs the window, then makes it visible.
	InsiderPrimium_frame w = new InsiderPrimium_frame();
	w.pack();
	w.setVisible(true);
    }
    
}
