/*
 * Query model behind the promotions window that reads NGPCS_P_PROM_RECENT_V. The title passed to
 * super and the save command string are the same text, so changing only one makes them disagree.
 */
package com.callebex.resale.reportgoodsintegral.goodsrecentpromotion;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsRecentPromotion_ste extends CQueryStemodel {

    public GoodsRecentPromotion_ste(CFrame frame) throws HeadlessException {
        super(frame, "近期商品促销信息");
        setTableeditable(true);
    }

    public String getTablename(){
        return "NGPCS_P_PROM_RECENT_V";
    }

    public String getSaveCommandString(){
        return "近期商品促销信息";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
