/*
 * Builds the turnover-rate report as a single row with three values: summed sales money at the
 * current user's place point, the value of stock held at that place point's storage, and their
 * ratio. buildSelectSql merges the conditions it is given with the place point id of the logged-in
 * user. The grid is set editable, and the toolbar has no buttons.
 */
package com.callebex.resale.reportdystorage.turnoverrate;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class RurnoverRate_ste extends CQueryStemodel {
	public RurnoverRate_ste(CFrame frame) throws HeadlessException {
		super(frame, "周转率");
		setTableeditable(true);
	}

	public String getTablename() {
		return "pub_goods_v";
	}
	
	@Override
	public String getSaveCommandString(){
	      return "周转率";
	}	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	/**
	 *  return the other wheres except wheres from the dialog and belonging to (and)
	 */
	protected String getOtherWheres(){
	      Userruninfo userinfo = ClientUserManager.getCurrentUser();
	      String storageid = userinfo.getStorageid();
	      return " storageid = "+storageid;	     
	}
	/**
	 * Returns only the bare place point id of the current user. buildSelectSql splices it unquoted
	 * into both subqueries.
	 */
	protected String getOtherWheres2(){
	      Userruninfo userinfo = ClientUserManager.getCurrentUser();
	      String placepointid = userinfo.getPlacepointid();
	      return placepointid;	     
	}
	@Override
	public String buildSelectSql(String wheres) {
		// With no conditions, 1=1 keeps the following "and" clause valid SQL.
		String where = "1=1";
		if (wheres.length()>0){
			where = wheres;
		}
	    // decode returns 0 when the stock value is null or 0, so no division by zero occurs. For
	    // example, sales of 500 against a stock value of 2000 give a rate of 0.25. The stock value
	    // counts only prices whose price type has wholeresaleflag 2, and quantities with no price
	    // count as 0.
	    String sql = 
	    	"select sumexrealmoney,goodsvalue," +
	    	" decode(nvl(goodsvalue,0),0,0,sumexrealmoney/goodsvalue) rate" +
	    	" from" +
	    	" (select " +
	    	" (select nvl(sum(REALMONEY),0) from  ngpcs_p_sa_v where placepointid ="
	        +this.getOtherWheres2()+" and "+where+") sumexrealmoney, "+
	        " (select nvl(sum(bms_st_qty_lst.goodsqty * nvl(pub_goods_price.price,0)),0) " +
	        " from bms_st_qty_lst,gpcs_placepoint,pub_goods_price,pub_price_type " +
	        " where bms_st_qty_lst.storageid = gpcs_placepoint.storageid  " +
	        " and bms_st_qty_lst.goodsid = pub_goods_price.goodsid " +
	        " and pub_goods_price.priceid = pub_price_type.priceid " +
	        " and pub_price_type.wholeresaleflag = 2 " +
	        " and gpcs_placepoint.placepointid = "+this.getOtherWheres2()+") goodsvalue  " +
			" from dual)";
	    // Prints the finished SQL to standard output on every build.
	    System.out.println(sql);
	    return sql;
	}
}
