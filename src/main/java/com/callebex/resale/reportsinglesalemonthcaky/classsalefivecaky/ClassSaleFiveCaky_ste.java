/*
 * Gives a pie-chart model the view it reads, a rank column to use as the category and descmoney as
 * the value, plus the title shown for each; the model defines no query text of its own.
 */
package com.callebex.resale.reportsinglesalemonthcaky.classsalefivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassSaleFiveCaky_ste extends CStePiechartModel {

    public ClassSaleFiveCaky_ste(CFrame frame) throws HeadlessException {
        super(frame, "品类销售前五饼图(月)");
    }

    public String getTablename() {
        return "NGPCS_MONTH_P_DESC_SAORDER_V";
    }
    public String getSaveCommandString()
{
    return "品类销售前五饼图(月)";
              }

    //这里定义一个不需要查询的工具栏
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }

    /**
     * The category here is a rank column rather than a class column, so each category value is a
     * rank position.
     */
    protected String getCategoryColname() {
        return "descsarank";
    }

    protected String getCategoryTitle() {
        return "排名";
    }

    /**
     * This column name must exist in the view returned by getTablename.
     */
    protected String getValueColname() {
        return "descmoney";
    }

    protected String getValueTitle() {
        return "销售额";
    }
}
