/*
 * Supplies the promotion-strategy grid model, with a toolbar that has no buttons and a fixed query
 * whose rows come from pub_goods.
 */
package com.callebex.resale.reporttoday.strategypromotion;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class StrategyPromotion_ste extends CSteModel {
	public StrategyPromotion_ste(CFrame frame) throws HeadlessException {
		super(frame, "促销策略");
	}

	public String getTablename() {
		return "pub_goods_v";
	}

	public String getSaveCommandString() {
		return "促销策略";	
	}

	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
   
	public String buildSelectSql(String wheres){

		// The wheres argument is not used. The query keeps goodsid values under 40, builds a text
		// label around each id and sets classmoney to ten times the id, so goodsid 7 gives
		// classmoney 70.
		String sql ="select '品类'||goodsid||'金额' classid,goodsid*10 classmoney"+
					" from pub_goods "
				+" where goodsid<40 ";
		return sql;

	}
}
