/*
 * Sets up a pie-chart model that reads the named view, groups rows on the category column and sums
 * the value column, with a title for each; buildSelectSql puts these getters together into one
 * grouped query.
 */
package com.callebex.resale.reportsinglesalemonthcaky.ClassSaleABCCaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassSaleABCCaky_ste extends CStePiechartModel {
    public ClassSaleABCCaky_ste(CFrame frame) throws HeadlessException {
        super(frame, "品类销售ABC饼图(月)");
    }
    public String getTablename() {
        return "NGPCS_MONTH_P_SA_DESC_SAABC_V";
    }
    public String getSaveCommandString()
    {
        return "品类销售ABC饼图(月)";
    }

    //这里定义一个不需要查询的工具栏
    protected CStetoolbar createToolbar() {
        // The toolbar is built with this model as its only constructor argument.
        return new NoButtonToolbar(this);
    }
    protected String getCategoryColname() {
        return "saabcclass";
    }
    protected String getCategoryTitle() {
        return "类别";
    }
    protected String getValueColname() {
        return "descmoney";
    }
    protected String getValueTitle() {
        return "销售额";
    }
    /**
     * The sum is aliased to the value column's own name, so the result columns carry the same
     * names the getters return. Example: wheres "a=1" gives select sum(descmoney) descmoney,
     * saabcclass from NGPCS_MONTH_P_SA_DESC_SAABC_V where a=1 group by saabcclass. The where
     * keyword is always written, so wheres must be a non-empty condition.
     */
    public String buildSelectSql(String wheres) {
        return "select sum(" + getValueColname()
                + ") " + getValueColname()
                + ", " + getCategoryColname()
                + " from " + getTablename()
                + " where " + wheres
                + " group by " + getCategoryColname();
    }
}
