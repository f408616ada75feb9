/*
 * Query model over a single view, with a NoButtonToolbar. Unlike the other query models here, it
 * adds no place-point condition of its own, because getOtherWheres is not overridden.
 */
package com.callebex.resale.reportinsideranaysis.insiderintegral;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class InsiderIntegral_ste extends CQueryStemodel
{
    
    public InsiderIntegral_ste(CFrame frame) throws HeadlessException
    {
	super(frame, "会员积分");
	this.setTableeditable(true);
    }
    
    @Override
    public String getTablename()
    {
	// View read by this model.
	return "GPCS_INSIDER_INTEGRAL_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "会员积分";
    }
    
    @Override
    protected CStetoolbar createToolbar()
    {
	return new NoButtonToolbar(this);
    }
    
}
