/*
 * Query model for goods prices that reads NGPCS_P_PRICE_V. It reuses the window title as its save
 * command string, enables table editing and replaces the default toolbar with a buttonless one.
 */
package com.callebex.resale.reportgoodsintegral.goodsprice;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsPrice_ste extends CQueryStemodel {

    public GoodsPrice_ste(CFrame frame) throws HeadlessException {
        super(frame, "商品价格信息");
        setTableeditable(true);
    }

    public String getTablename(){
        return "NGPCS_P_PRICE_V";
    }

    public String getSaveCommandString(){
        return "商品价格信息";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
