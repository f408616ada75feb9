/*
 * Query model for 单品毛利ABC日报 over the NGPCS_DAY_P_GOODS_GPABC_V view; its table is made editable at
 * construction and its toolbar is a NoButtonToolbar, with no place-point filter.
 */
package com.callebex.resale.reportsinglesaleday.goodsgrossabc;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class GoodsGrossABC_ste extends CQueryStemodel {
    public GoodsGrossABC_ste(CFrame frame) throws HeadlessException {
        super(frame,"单品毛利ABC日报");
        setTableeditable(true);
    }
    @Override
    public String getTablename() {
        return "NGPCS_DAY_P_GOODS_GPABC_V";
    }
    public String getSaveCommandString(){
        // A fixed label: the report title without 日报.
        return "单品毛利ABC";
    }
    /**
     * 自定义toolbar
     * @return CStetoolbar
     */
    public CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
}
