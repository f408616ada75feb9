/*
 * Configures a monthly table query model, not a chart, over NGPCS_MONTH_P_SA_DESC_GPABC_V. It
 * enables table editing and uses a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesalemonth.classgrossabc;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassGrossABC_ste extends CQueryStemodel {

    public ClassGrossABC_ste(CFrame frame) throws HeadlessException {
        super(frame, "品类毛利ABC(月)");
        // Both monthly query models in this document turn editing on here, while none of the daily
        // pie-chart models do.
        this.setTableeditable(true);
    }

    public String getTablename() {
        return "NGPCS_MONTH_P_SA_DESC_GPABC_V";
    }

    @Override
    public String getSaveCommandString() {
        return "品类毛利ABC(月)";
    }

    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
}
