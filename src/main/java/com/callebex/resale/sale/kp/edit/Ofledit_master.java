/*
 * Master grid over the gresa_sa_doc_v view, holding the single header row of an offline sale. It
 * uses Ofledittoolbar, which shows only the save button. Modify is the one pre-action hook that
 * returns 0. Any cell edit blanks the member id and member name.
 */
package com.callebex.resale.sale.kp.edit;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class Ofledit_master extends CMasterModel {
    public Ofledit_master(CFrame parentframe,
                          CMdeModel parentmdemodel) throws
            HeadlessException {
        super(parentframe, "零售总单", parentmdemodel);
        // its rows are edited in the grid: the toolbar has only 保存
        setTableeditable(true);

    }
    public String getTablename() {
        return "gresa_sa_doc_v";
    }
    public String getSaveCommandString() {
        return null;
    }
    protected CStetoolbar createToolbar() {
        return new Ofledittoolbar(mdemodel);
    }


    protected int on_beforedel(int row) {
        return -1;
    }

    /**
     * Returns 0 here, unlike the delete, new and query hooks, which return -1.
     */
    protected int on_beforemodify(int row) {
        return 0;
    }

    protected int on_beforeNew() {
        return -1;
    }

    protected int on_beforequery() {
        return -1;
    }
    /**
     * After any column changes, insiderid and insidername are cleared. This stops them from
     * standing beside an edited insidercardno, which doSave copies back into the request.
     */
    protected void on_itemvaluechange(int row, String colname, String value) {
        super.on_itemvaluechange(row, colname, value);
        setItemValue(row, "insiderid", "");
        setItemValue(row, "insidername", "");
    }
}
