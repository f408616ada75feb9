/*
 * Query model for the structure report over NGPCS_MONTH_P_SA_MEDICINE_V. getOtherWheres restricts
 * rows to the current user's placepointid. stopQuery halts the table model's running query, posts
 * a status message and then calls on_retrieved. A NoButtonToolbar replaces the default toolbar.
 */
package com.callebex.resale.reportphysicreceive;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportPhysicReceive_ste extends CQueryStemodel {

	public ReportPhysicReceive_ste(CFrame frame) throws HeadlessException {
		super(frame, "药品结构");
		
		this.setTableeditable(true);
	}
	public String getTablename(){	
		String tablename="NGPCS_MONTH_P_SA_MEDICINE_V";
		return tablename;
	}
	
	@Override
	public String getSaveCommandString() {
		return "药品结构";
	}

	
	@Override
	protected String getOtherWheres() {

		Userruninfo ui = ClientUserManager.getCurrentUser();
		String placepointid = ui.getPlacepointid();
		// The id is joined directly into the text: an id of 12 gives " placepointid = 12", so only
		// rows with exactly that point id match.
		String usermanwh=" placepointid = "+placepointid;
		return usermanwh; 
	}
	
	@Override
	public void stopQuery()
	{
		// The running query is stopped first, before the status text and the post-retrieve step.
		this.getDBtableModel().stopQuery();
		this.setStatusmessage("用户中止查询。");
		// on_retrieved runs last, after the query has stopped and the message is set.
		this.on_retrieved();
	}
	
	@Override
	protected CStetoolbar createToolbar() {

		return new NoButtonToolbar(this);
	}
}
