/*
 * Configures a CStePiechartModel over the view NGPCS_DAY_P_GOODS_GPABC_V. The overrides name the
 * view, relabel the save command and hide the toolbar buttons. They also map the chart's category
 * and value columns onto the aggregated query that buildSelectSql returns.
 */
package com.callebex.resale.reportsinglesaledaycaky.GoodsGrossABCCaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsGrossABCCaky_ste extends CStePiechartModel {
    public GoodsGrossABCCaky_ste(CFrame frame) throws HeadlessException {
        super(frame, "单品毛利ABC饼图(日)");
    }
    
    
  
	/**
     * @inheritDoc
     */
    public String getTablename(){
    	return "NGPCS_DAY_P_GOODS_GPABC_V";
    }
	
    /**
     * 自定义保存按钮标题
     */
    @Override
    public String getSaveCommandString(){
        return "单品毛利ABC饼图(日)";
    }

	
    /**
     * 覆盖按钮栏，不显示按钮。
     */
    public CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }	
	
    
	/* (non-Javadoc)
	 * @see com.callebex.np.gui.stechart.CStePiechartModel#getCategoryColname()
	 */
	protected String getCategoryColname() {
		// Matches the group-by column in buildSelectSql, so each result row carries its class.
		return "gpabcclass";
	}
	

	/* (non-Javadoc)
	 * @see com.callebex.np.gui.stechart.CStePiechartModel#getCategoryTitle()
	 */
	protected String getCategoryTitle() {
		return "类别";
	}
	

	/* (non-Javadoc)
	 * @see com.callebex.np.gui.stechart.CStePiechartModel#getValueColname()
	 */
	protected String getValueColname() {
		// Matches the sum alias in buildSelectSql, so the total reads back under the view's own
		// column name.
		return "gpmoney";
	}
	

	/* (non-Javadoc)
	 * @see com.callebex.np.gui.stechart.CStePiechartModel#getValueTitle()
	 */
	protected String getValueTitle() {
		return "销售额";
	}
	
	
	/* (non-Javadoc)
	 * @see com.callebex.np.gui.stechart.CStePiechartModel#buildSelectSql(java.lang.String)
	 */
	@Override
	public String buildSelectSql(String wheres) {
		// wheres is inserted verbatim after "where", so it must be a complete condition. For
		// example, rows A 100, A 50 and B 30 come back as one row per class: A 150 and B 30.
		return "select sum(gpmoney) gpmoney, gpabcclass from NGPCS_DAY_P_GOODS_GPABC_V where "  + wheres +" group by gpabcclass";
		
	}

}
