/*
 * Configures a pie chart model over gpcs_rate_turnover_sale_v. It uses the rate column as the
 * category and sumexrealmoney as the value, each with a display title, and the pie chart base
 * model reads these to draw the chart. The toolbar has no buttons.
 */
package com.callebex.resale.reportdystoragecaky.turnoverratecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class RurnoverRateCaky_ste extends CStePiechartModel {
	public RurnoverRateCaky_ste(CFrame frame) throws HeadlessException {
		super(frame, "周转率饼图");
	}

	public String getTablename(){
		return "gpcs_rate_turnover_sale_v";
	}
	@Override
	public String getSaveCommandString(){
	     return "周转率饼图";
	}
	
	protected CStetoolbar createToolbar() {
		return new NoButtonToolbar(this);
	}
	
	protected String getCategoryColname(){
		return "rate";
	}	
	protected String getCategoryTitle(){
		return "周转率";
	}
	protected String getValueColname(){
		return "sumexrealmoney";
	}
	protected String getValueTitle(){//销售额/毛利/周转率等
		return "销售金额";
	}
	 /**
	  * Passes the conditions straight to the base retrieval, so retrieval behaves exactly as the
	  * base class's does.
	  */
	 @Override
	 public void doRetrieve(String wheres){
	      super.doRetrieve(wheres);
	 }
}
