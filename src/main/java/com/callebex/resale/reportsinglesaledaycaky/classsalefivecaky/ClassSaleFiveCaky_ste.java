/*
 * Configures a daily pie-chart model that reads NGPCS_DAY_P_DESC_SAORDER_V and pairs the rank
 * column sarank as the category with the sales amount samoney as the value. It installs a
 * NoButtonToolbar in place of the standard toolbar.
 */
package com.callebex.resale.reportsinglesaledaycaky.classsalefivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassSaleFiveCaky_ste extends CStePiechartModel{
    public ClassSaleFiveCaky_ste(CFrame frame) throws HeadlessException {
        // This literal is repeated by getSaveCommandString and by the frame title.
        super(frame, "品类销售前五饼形日报");
    }

    public String getTablename() {
        return "NGPCS_DAY_P_DESC_SAORDER_V";
    }

    @Override
    public String getSaveCommandString() {
        return "品类销售前五饼形日报";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }


    /**
     * The sales variants use sarank and samoney, while the margin variants use gprank and gpmoney;
     * these column names must match the chosen view.
     */
    protected String getCategoryColname() {
        return "sarank";
    }

    protected String getCategoryTitle() {
        return "排名";
    }

    protected String getValueColname() {
        return "samoney";
    }

    protected String getValueTitle() {
        return "销售额";
    }
}
