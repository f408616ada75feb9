/*
 * Query model over one database view, limited to the logged-in user's place point through
 * getOtherWheres. It uses a NoButtonToolbar and reuses its frame's title as the save command
 * string.
 */
package com.callebex.resale.reportinsideranaysis.insiderconsumption;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class InsiderConsumption_ste extends CQueryStemodel
{
    
    public InsiderConsumption_ste(CFrame frame) throws HeadlessException
    {
	super(frame, "会员消费");
	this.setTableeditable(true);
    }
    
    @Override
    public String getTablename()
    {
	// Name of the view the query reads.
	return "NGPCS_P_INSIDER_SA_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "会员消费";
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
	// The id is appended without quotes, so id 12 gives placepointid=12, and a null id gives the
	// text placepointid=null.
	return "placepointid=" + id;
    }
}
