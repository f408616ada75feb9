/*
 * Configures a monthly table query model over NGPCS_MONTH_P_DESC_GPORDER_V, the monthly
 * counterpart of the daily pie chart's margin-ranking view. It makes the table editable and
 * installs a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesalemonth.classgrossfive;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassGrossFive_ste extends CQueryStemodel {

    public ClassGrossFive_ste(CFrame frame) throws HeadlessException {
        super(frame,"品类毛利前五(月)");
        // Editing is switched on right after the base constructor, matching the ABC model.
        this.setTableeditable(true);
    }

    public String getTablename() {
        return "NGPCS_MONTH_P_DESC_GPORDER_V";
    }

    @Override
    public String getSaveCommandString() {
        return "品类毛利前五(月)";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
