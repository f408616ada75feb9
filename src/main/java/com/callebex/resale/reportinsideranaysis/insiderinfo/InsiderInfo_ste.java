/*
 * Query model over a single view, restricted to the current user's place point. It pairs with a
 * NoButtonToolbar and uses the frame's title as its save command string.
 */
package com.callebex.resale.reportinsideranaysis.insiderinfo;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class InsiderInfo_ste extends CQueryStemodel
{
    
    public InsiderInfo_ste(CFrame frame) throws HeadlessException
    {
	super(frame, "会员信息");
	this.setTableeditable(true);
    }
    
    @Override
    public String getTablename()
    {
	return "GPCS_INSIDER_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "会员信息";
    }
    
    @Override
    protected CStetoolbar createToolbar()
    {
	return new NoButtonToolbar(this);
    }
    
    // Restricts the query to the current user's place point
    @Override
    protected String getOtherWheres()
    {
	// Builds the condition inline from the current user; id 7 yields placepointid=7, unquoted.
	return "placepointid=" + ClientUserManager.getCurrentUser().getPlacepointid();
    }
}
