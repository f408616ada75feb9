/*
 * Query model for current promotion strategies over NGPCS_P_PROM_CURRENT_V, with table editing on
 * and a NoButtonToolbar. getOtherWheres keeps rows for the current user's placepointid and rows
 * whose placepointid is 0.
 */
package com.callebex.resale.reportpromotionprice.promotionstrategy;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class PromotionStrategy_ste extends CQueryStemodel {

	public PromotionStrategy_ste(CFrame frame) throws HeadlessException {
		super(frame, "当前促销策略");
		
		this.setTableeditable(true);
	}
	public String getTablename(){	
		String tablename="NGPCS_P_PROM_CURRENT_V";
		return tablename;
	}	
	
	@Override
	protected String getOtherWheres() {

		Userruninfo ui = ClientUserManager.getCurrentUser();
		String placepointid = ui.getPlacepointid();
		// For id 7 this yields " (placepointid = 7 or placepointid=0)". The parentheses keep the
		// "or" together when the text is combined with other conditions.
		String usermanwh=" (placepointid = "+placepointid+" or placepointid=0)";
		return usermanwh; 
	}
	
	@Override
	public String getSaveCommandString() {
		// Returns the same text as the constructor's title.
		return "当前促销策略";
	}
	
	@Override
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
}
