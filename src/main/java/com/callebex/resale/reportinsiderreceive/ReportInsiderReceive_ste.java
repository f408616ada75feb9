/*
 * Query model over a monthly view, limited to the current user's place point. It also overrides
 * stopQuery, so an interrupted fetch still ends with a status message and the on_retrieved step.
 */
package com.callebex.resale.reportinsiderreceive;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportInsiderReceive_ste extends CQueryStemodel
{
    
    public ReportInsiderReceive_ste(CFrame frame) throws HeadlessException
    {
	super(frame, "会员结构");
	this.setTableeditable(true);
    }
    
    @Override
    public String getTablename()
    {
	return "NGPCS_MONTH_P_SA_INSIDER_V";
    }
    
    @Override
    public String getSaveCommandString()
    {
	return "会员结构";
    }
    
    // Restricts the query to the current user's place point
    @Override
    protected String getOtherWheres()
    {
	Userruninfo userinfo = ClientUserManager.getCurrentUser();
	String placepointid = userinfo.getPlacepointid();
	// This condition carries surrounding spaces, so id 12 gives " placepointid = 12".
	return " placepointid = " + placepointid;
    }
    
    @Override
    public void stopQuery()
    {
	
	// The table model's fetch is stopped first, and only then is the status message set and
	// on_retrieved called, so that step sees the halted state.
	this.getDBtableModel().stopQuery();
	setStatusmessage("用户中止查询。");
	this.on_retrieved();
	
    }
    
    @Override
    protected CStetoolbar createToolbar()
    {
	return new NoButtonToolbar(this);
    }
}
