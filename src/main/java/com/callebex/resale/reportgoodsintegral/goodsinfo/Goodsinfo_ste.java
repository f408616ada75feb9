/*
 * Query model over PUB_GOODS_V that, unlike its sibling models, turns the usestatus column into a
 * combo box mapping the stored codes "0" and "1" to display labels.
 */
package com.callebex.resale.reportgoodsintegral.goodsinfo;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class Goodsinfo_ste extends CQueryStemodel {

    public Goodsinfo_ste(CFrame frame) throws HeadlessException {
        super(frame, "商品信息");
        setTableeditable(true);
        // This lookup runs only after super has returned; if it returns null, the next line throws
        // a NullPointerException.
        DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("usestatus");
        colinfo.addComboxBoxItem("0", "停用");
        colinfo.addComboxBoxItem("1", "启用");

        getFormcolumndisplayinfos();

    }


    public String getTablename(){
        return "PUB_GOODS_V";
    }


    public String getSaveCommandString(){
        return "商品信息";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
