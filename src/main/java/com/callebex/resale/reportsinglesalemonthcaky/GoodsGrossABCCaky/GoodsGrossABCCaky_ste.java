/*
 * Sets up a pie-chart model that reads the named view, groups rows on the category column and sums
 * the value column, with a title for each; buildSelectSql puts these getters together into one
 * grouped query.
 */
package com.callebex.resale.reportsinglesalemonthcaky.GoodsGrossABCCaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsGrossABCCaky_ste extends CStePiechartModel {
    public GoodsGrossABCCaky_ste(CFrame frame) throws HeadlessException {
        super(frame, "单品毛利ABC饼图(月)");
    }
    public String getTablename() {
        return "NGPCS_MONTH_P_GOODS_GPABC_V";
    }
    public String getSaveCommandString()
    {
        return "单品毛利ABC饼图(月)";
    }

    //这里定义一个不需要查询的工具栏
    protected CStetoolbar createToolbar() {
        // The toolbar is built with this model as its only constructor argument.
        return new NoButtonToolbar(this);
    }
    protected String getCategoryColname() {
        return "gpabcclass";
    }
    protected String getCategoryTitle() {
        return "类别";
    }
    protected String getValueColname() {
        return "gprofitmoney";
    }
    protected String getValueTitle() {
        return "毛利额";
    }
    /**
     * The sum is aliased to the value column's own name, so the result columns carry the same
     * names the getters return. Example: wheres "a=1" gives select sum(gprofitmoney) gprofitmoney,
     * gpabcclass from NGPCS_MONTH_P_GOODS_GPABC_V where a=1 group by gpabcclass. The where keyword
     * is always written, so wheres must be a non-empty condition.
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
