/*
 * Query model behind the arrival window that reads rows from NGPCS_P_PLACEACC_RESENT_V, marks its
 * table editable and replaces the default toolbar with a NoButtonToolbar. The title passed to
 * super and the save command string are the same text.
 */
package com.callebex.resale.reportgoodsintegral.goodsaccept;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsAccept_ste extends CQueryStemodel {

    public GoodsAccept_ste(CFrame frame) throws HeadlessException {
        super(frame, "近期商品到货信息");
        setTableeditable(true);
    }

    public String getTablename(){
        return "NGPCS_P_PLACEACC_RESENT_V";
    }

    public String getSaveCommandString(){
        return "近期商品到货信息";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
