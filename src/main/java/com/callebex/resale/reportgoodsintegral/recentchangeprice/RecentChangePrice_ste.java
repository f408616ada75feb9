/*
 * Query model for recent price changes that reads NGPCS_P_PRALTER_RECENT_V. The constructor
 * switches editing on right after super, and createToolbar supplies a NoButtonToolbar in place of
 * the base class toolbar.
 */
package com.callebex.resale.reportgoodsintegral.recentchangeprice;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class RecentChangePrice_ste extends CQueryStemodel {

    public RecentChangePrice_ste(CFrame frame) throws HeadlessException {
        super(frame, "近期商品调价信息");
        setTableeditable(true);
    }

    public String getTablename(){
        return "NGPCS_P_PRALTER_RECENT_V";
    }

    public String getSaveCommandString(){
        return "近期商品调价信息";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
