/*
 * Top-level window for the InsiderIntegral_ste query: the constructor passes a fixed title to
 * Steframe, and getStemodel builds a model tied to this frame.
 */
package com.callebex.resale.reportinsideranaysis.insiderintegral;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class InsiderIntegral_frame extends Steframe
{
    
    public InsiderIntegral_frame() throws HeadlessException
    {
	super("会员积分");
    }
    
    @Override
    protected CSteModel getStemodel()
    {
	return new InsiderIntegral_ste(this);
    }
    
    public static void main(String[] argv)
    {
	// Standalone launch: pack sizes the window before showing it.
	InsiderIntegral_frame w = new InsiderIntegral_frame();
	w.pack();
	w.setVisible(true);
    }
    
}
