/*
 * Configures a pie chart model over gpcs_rate_dynamic_sale_v. It names dygoodsidnum as the
 * category column and stgoodsnum as the value column, each with a display title, and the pie chart
 * base model reads these to draw the chart. The toolbar has no buttons.
 */
package com.callebex.resale.reportdystoragecaky.dynamicsaleratecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class DynamicSaleRateCaky_ste extends CStePiechartModel {
	public DynamicSaleRateCaky_ste(CFrame frame) throws HeadlessException {
		super(frame, "动销率饼图");
	}

	public String getTablename(){
		return "gpcs_rate_dynamic_sale_v";
	}
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	@Override
	public String getSaveCommandString(){
	     return "动销率饼图";
	}	
	protected String getCategoryColname(){
		return "dygoodsidnum";
	}	
	protected String getCategoryTitle(){
		return "动销数";
	}
	protected String getValueColname(){
		return "stgoodsnum";
	}
	protected String getValueTitle(){//销售额/毛利/周转率等
		return "当前库存货品数量";
	}
}
