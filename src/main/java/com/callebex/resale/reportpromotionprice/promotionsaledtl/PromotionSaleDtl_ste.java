/*
 * Query model for promotion sales detail over NGPCS_P_PROM_SA_V, with table editing on and a
 * NoButtonToolbar. getOtherWheres limits rows to the current user's placepointid or to
 * placepointid 0.
 */
package com.callebex.resale.reportpromotionprice.promotionsaledtl;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class PromotionSaleDtl_ste extends CQueryStemodel {

	public PromotionSaleDtl_ste(CFrame frame) throws HeadlessException {
		super(frame, "促销销售明细");
		
		this.setTableeditable(true);
	}
	public String getTablename(){	
		String tablename="NGPCS_P_PROM_SA_V";
		return tablename;
	}	
	
	@Override
	protected String getOtherWheres() {

		Userruninfo ui = ClientUserManager.getCurrentUser();
		String placepointid = ui.getPlacepointid();
		// Rows with placepointid 0 are kept along with the user's own rows. For id 12 the text is
		// " (placepointid = 12 or placepointid=0)". The parentheses keep the "or" grouped when the
		// text is joined with " and ", as SubshopPrice_ste.doQuery does.
		String usermanwh=" (placepointid = "+placepointid+" or placepointid=0)";
		return usermanwh; 
	}
	
	@Override
	public String getSaveCommandString() {
		// Returns the same text as the constructor's title.
		return "促销销售明细";
	}
	
	@Override
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
}
