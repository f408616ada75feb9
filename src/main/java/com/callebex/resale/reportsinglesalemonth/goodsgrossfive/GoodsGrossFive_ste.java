/*
 * Query model for the monthly top-five item gross-profit window. It reads the
 * NGPCS_MONTH_P_GOODS_GPORDER_V view, reuses the window title as its save command string, and
 * installs a NoButtonToolbar.
 */
package com.callebex.resale.reportsinglesalemonth.goodsgrossfive;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsGrossFive_ste  extends CQueryStemodel{

    public GoodsGrossFive_ste(CFrame frame) throws HeadlessException {
        super(frame, "单品毛利前五(月)");
        // Sets the inherited table-editable flag as soon as the superclass is built.
        setTableeditable(true);
    }
    
    @Override
    public String getTablename() {
        return "NGPCS_MONTH_P_GOODS_GPORDER_V";
    }

    @Override
    public String getSaveCommandString() {
        return "单品毛利前五(月)";
    }
    
    @Override
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
}
