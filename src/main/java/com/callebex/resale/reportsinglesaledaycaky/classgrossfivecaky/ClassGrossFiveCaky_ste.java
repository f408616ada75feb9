/*
 * Configures a daily pie-chart model over the view NGPCS_DAY_P_DESC_GPORDER_V, pairing the rank
 * column gprank as the category with the margin column gpmoney as the value. It swaps the standard
 * toolbar for a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesaledaycaky.classgrossfivecaky;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.stechart.CStePiechartModel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassGrossFiveCaky_ste extends CStePiechartModel {

    public ClassGrossFiveCaky_ste(CFrame frame) throws HeadlessException {
        // The same literal serves as the frame title and the save command string, so a rename
        // should change all three together.
        super(frame, "品类毛利前五日饼形");
    }

    public String getTablename() {
        return "NGPCS_DAY_P_DESC_GPORDER_V";
    }

    @Override
    public String getSaveCommandString() {
        return "品类毛利前五日饼形";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }

    /**
     * The category column and the value column must both exist in the view that getTablename
     * returns.
     */
    protected String getCategoryColname() {
        return "gprank";
    }

    protected String getCategoryTitle() {
        return "排名";
    }

    protected String getValueColname() {
        return "gpmoney";
    }

    protected String getValueTitle() {
        return "销售额";
    }
}
