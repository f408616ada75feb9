/*
 * Top-level window for the InsiderConsumption_ste query: the constructor passes a fixed title to
 * Steframe, and getStemodel builds a model bound to this frame.
 */
package com.callebex.resale.reportinsideranaysis.insiderconsumption;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class InsiderConsumption_frame extends Steframe
{
    
    public InsiderConsumption_frame() throws HeadlessException
    {
	super("会员消费");
    }
    
    @Override
    protected CSteModel getStemodel()
    {
	return new InsiderConsumption_ste(this);
    }
    
    public static void main(String[] argv)
    {
	// Standalone launch: pack sizes the window before it is shown.
	InsiderConsumption_frame w = new InsiderConsumption_frame();
	w.pack();
	w.setVisible(true);
    }
    
}
