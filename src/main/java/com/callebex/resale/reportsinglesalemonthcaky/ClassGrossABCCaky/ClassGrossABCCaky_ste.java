/*
 * Pie-chart model for the monthly category gross-profit ABC view. It names the view, the category
 * and value columns with their titles, and the grouped query that produces the rows, and it
 * installs a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesalemonthcaky.ClassGrossABCCaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassGrossABCCaky_ste  extends CStePiechartModel{

    public ClassGrossABCCaky_ste(CFrame frame) throws HeadlessException {
        super(frame, "品类毛利ABC饼图(月)");
        
    }
    
    @Override
    public String getTablename() {
        return "NGPCS_MONTH_P_SA_DESC_GPABC_V";
    }

    @Override
    public String getSaveCommandString() {
        return "品类毛利ABC饼图(月)";
    }
    
    @Override
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }

	/**
	 * This column name must match the grouped column in buildSelectSql.
	 */
	@Override
	protected String getCategoryColname() {
		return "gpabcclass";
	}

	@Override
	protected String getCategoryTitle() {
		return "类别";
	}

	/**
	 * This column name must match the sum alias in buildSelectSql.
	 */
	@Override
	protected String getValueColname() {
		return "descgprofit";
	}

	@Override
	protected String getValueTitle() {
		return "毛利额";
	}
	
	/**
	 * The query sums descgprofit for each gpabcclass. For example, rows (A,100), (A,50) and (B,30)
	 * become A=150 and B=30. The text in wheres is inserted after WHERE unchanged, so it must be a
	 * complete condition.
	 */
	@Override
	public String buildSelectSql(String wheres) {
		return "select sum(descgprofit) descgprofit, gpabcclass from NGPCS_MONTH_P_SA_DESC_GPABC_V where "+wheres+" group by gpabcclass";
	}
	
}
