/*
 * Detail grid over the gresa_sa_dtl table, showing the line items of one offline retail sale so
 * they can be edited in place. It returns -1 from the new, delete and query hooks. Its only added
 * logic is getHovOtherWheres, which builds the extra where clause for lookups on the lotno and
 * posno columns from values in the same row.
 */
package com.callebex.resale.sale.kp.edit;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;
import java.math.BigDecimal;

public class Ofledit_detail extends CDetailModel {
    public Ofledit_detail(CFrame parentframe,
                          CMdeModel parentmdemodel) throws
            HeadlessException {
        super(parentframe, "零售细单", parentmdemodel);
        // its rows are edited in the grid: the toolbar has only 保存
        setTableeditable(true);

    }
    public String getTablename() {
        return "gresa_sa_dtl";
    }
    public String getSaveCommandString() {
        return null;
    }

    /**
     * Returns -1, the same value as on_beforeNew and on_beforequery below.
     */
    protected int on_beforedel(int row) {
        return -1;
    }

    protected int on_beforeNew() {
        return -1;
    }

    protected int on_beforequery() {
        return -1;
    }
    protected void on_itemvaluechange(int row, String colname, String value) {
        super.on_itemvaluechange(row, colname, value);
  
    }
    public String getHovOtherWheres(int row,String colname) {
        String wheres = "";
        // lotno is matched ignoring case, but posno below is matched exactly. Example: goodsid "
        // 12 " and goodsqty "3.50" give "goodsid = 12 and cansaleqty>=3.50 and
        // invaliddate>sysdate".
        if (colname.equalsIgnoreCase("lotno")) {
            // hov取lotid的where条件
            String goodsid = numericLiteral(getDBtableModel().getItemValue(row, "goodsid"));
            String goodsqty = numericLiteral(getDBtableModel().getItemValue(row, "goodsqty"));
            wheres += "goodsid = " + goodsid + " and cansaleqty>=" + goodsqty +
                      " and invaliddate>sysdate";
        } else if (colname.equals("posno")) {
            // Limits posno choices to the current user's placepointid.
            wheres += "placepointid=" +
                    ClientUserManager.getCurrentUser().getPlacepointid();

        }
        // Any other column gets the empty string.
        return wheres;
    }

    /**
     * Turns a cell value into a SQL number literal. Null or unparseable text becomes the word
     * null; otherwise the trimmed value is printed in plain form, so "1E+3" gives "1000".
     */
    private static String numericLiteral(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch (NumberFormatException e) {
            return "null";
        }
    }



}
