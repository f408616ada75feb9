/*
 * Stock detail query model over NGPCS_P_STQTY_DTL_V. Like its sibling models it keeps the title
 * and save command string identical, marks the table editable and supplies a NoButtonToolbar.
 */
package com.callebex.resale.reportgoodsintegral.goodsstorage;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsStorage_ste extends CQueryStemodel {

    public GoodsStorage_ste(CFrame frame) throws HeadlessException {
        super(frame, "货品库存信息");
        setTableeditable(true);
    }

    public String getTablename(){
        return "NGPCS_P_STQTY_DTL_V";
    }

    public String getSaveCommandString(){
        return "货品库存信息";
    }

    protected CStetoolbar createToolbar(){
        return new NoButtonToolbar(this);
    }
}
