/*
 * Sets up an editable query grid over NGPCS_MONTH_P_SA_DESC_V for the category-structure report,
 * with a toolbar that has no buttons. getOtherWheres limits rows to the logged-in user's place
 * point.
 */
package com.callebex.resale.reportgoodsclasssale;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReportGoodsClassSale_ste extends CQueryStemodel {
	public ReportGoodsClassSale_ste(CFrame frame) throws HeadlessException {
		super(frame, "品类结构");
		setTableeditable(true);
	}

	public String getTablename() {
		return "NGPCS_MONTH_P_SA_DESC_V";
	}
	
	@Override
	public String getSaveCommandString(){
	      return "品类结构";
	}	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	/**
	 *  return the other wheres except wheres from the dialog and belonging to (and)
	 */
	protected String getOtherWheres(){
	      // The id is appended unquoted, so for example id 12 yields " placepointid = 12". It must
	      // be a valid SQL literal.
	      Userruninfo userinfo = ClientUserManager.getCurrentUser();
	      String placepointid = userinfo.getPlacepointid();
	      return " placepointid = "+placepointid;	     
	}
}
