/*
 * Query model for the monthly item-sales ABC window. It reads the NGPCS_MONTH_P_GOODS_SAABC_V
 * view, reuses the window title as its save command string, and installs a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesalemonth.goodssaleabc;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsSaleABC_ste  extends CQueryStemodel{

    public GoodsSaleABC_ste(CFrame frame) throws HeadlessException {
        super(frame, "单品销售ABC(月)");
        // Sets the inherited table-editable flag as soon as the superclass is built.
        setTableeditable(true);
    }

    @Override
    public String getTablename() {
        return "NGPCS_MONTH_P_GOODS_SAABC_V";
    }

    @Override
    public String getSaveCommandString() {
        return "单品销售ABC(月)";
    }
    
    @Override
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }

}
