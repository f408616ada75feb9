/*
 * Query model for the current price list over NGPCS_P_PRICE_V, limited to the user's placepointid
 * or to placepointid 0. doQuery first runs the base doQuery, then builds a CQueryDialog once,
 * reads its confirm flag and retrieves with the condition's wheres joined to getOtherWheres.
 */
package com.callebex.resale.reportpromotionprice.subshopprice;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class SubshopPrice_ste extends CQueryStemodel {

	public SubshopPrice_ste(CFrame frame) throws HeadlessException {
		super(frame, "当前价格一览");
		this.setTableeditable(true);
	}
	public String getTablename(){
		
		String tablename="NGPCS_P_PRICE_V";
		return tablename;
	}
	
	
	@Override
	public String getSaveCommandString() {
		return "当前价格一览";
	}
	
	@Override
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	@Override
	protected String getOtherWheres() {

		Userruninfo ui = ClientUserManager.getCurrentUser();
		String placepointid = ui.getPlacepointid();
		
		// Console trace of the user's point id. It does not change the returned condition.
		System.out.println("  and placepointid = "+placepointid);
		
		// For id 12 this gives " (placepointid = 12 or placepointid=0)". The parentheses keep the
		// "or" grouped after doQuery prefixes other conditions with " and ".
		String usermanwh=" (placepointid = "+placepointid+" or placepointid=0)";
		
		return usermanwh; 
	}
	
	@Override
	public void doQuery() {
		super.doQuery();
		
		// querydlg is not declared in this class, so it is the inherited field. It is built on the
		// first call and reused after that.
		if(querydlg==null){
			querydlg = new CQueryDialog(this.getParentFrame(), "查询条件", null);
			// initializes this.querycond
			getQuerycond();
			querydlg.initControl(this.querycond);			
			querydlg.pack();		
		}		
		
		// When the flag is false, the method returns and no retrieve happens.
		boolean confirm = querydlg.isConfirm();
		if (!confirm) {
			return;
		}

		String wheres = this.querycond.getWheres();
		// With no user conditions, the point filter is used alone, with no dangling " and ". For
		// example, "a=1" becomes "a=1 and  (placepointid = 12 or placepointid=0)".
		if(wheres.equals("")){
			doRetrieve(wheres+getOtherWheres());	
		}else{
			doRetrieve(wheres+" and "+getOtherWheres());	
		}
		
	}
}
