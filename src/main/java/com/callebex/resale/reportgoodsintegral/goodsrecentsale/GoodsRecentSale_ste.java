/*
 * Query model that reads NGPCS_P_SA_RECENT_V for the recent sales window. The constructor calls
 * super with the frame and title before enabling editing, and createToolbar returns a
 * NoButtonToolbar bound to this model.
 */
package com.callebex.resale.reportgoodsintegral.goodsrecentsale;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsRecentSale_ste extends CQueryStemodel {

    public GoodsRecentSale_ste(CFrame frame) throws HeadlessException {
        super(frame, "近期商品销售信息");
        setTableeditable(true);
    }

    public String getTablename(){
        return "NGPCS_P_SA_RECENT_V";
    }

    public String getSaveCommandString(){
        return "近期商品销售信息";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
