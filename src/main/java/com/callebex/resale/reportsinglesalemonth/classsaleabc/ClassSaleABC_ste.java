/*
 * Query model for the monthly category-sales ABC window. It reads the
 * NGPCS_MONTH_P_SA_DESC_SAABC_V view, reuses the window title as its save command string, and
 * installs a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesalemonth.classsaleabc;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ClassSaleABC_ste extends CQueryStemodel{

    public ClassSaleABC_ste(CFrame frame) throws HeadlessException {
        super(frame, "品类销售ABC(月)");
        // Sets the inherited table-editable flag as soon as the superclass is built.
        setTableeditable(true);
    }

    @Override
    public String getTablename() {
        return "NGPCS_MONTH_P_SA_DESC_SAABC_V";
    }

    @Override
    public String getSaveCommandString() {
        return "品类销售ABC(月)";
    }
    
    @Override
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }

}
