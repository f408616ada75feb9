/*
 * Query model over one view, narrowed to the logged-in user's place point through getOtherWheres.
 * It shows a NoButtonToolbar and reuses the window title as its save command string.
 */
package com.callebex.resale.reportinsideranaysis.insiderprimium;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class InsiderPrimium_ste extends CQueryStemodel
{
    
    public InsiderPrimium_ste(CFrame frame) throws HeadlessException
    {
	super(frame, "会员奖励");
	this.setTableeditable(true);
    }
    
    @Override
    public String getTablename()
    {
	return "GPCS_INSIDER_PRIMIUM_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "会员奖励";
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
	Userruninfo user = ClientUserManager.getCurrentUser();
	String id = user.getPlacepointid();
	// The id goes in unquoted, so id 3 gives placepointid=3, and a null id gives
	// placepointid=null.
	return "placepointid=" + id;
    }
}
