/*
 * Model over the hand-in detail view gresa_handin_dtl_qty_v, whose extra filter restricts rows to
 * the current user's store.
 */
package com.callebex.resale.sale.handinqry;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Handinqry_ste extends CSteModelAp {
    public Handinqry_ste(CFrame frame) throws HeadlessException {
        super(frame, "零售缴款明细");
    }

    public String getTablename() {
        return "gresa_handin_dtl_qty_v";
    }

    public String getSaveCommandString() {
        return "com.callebex.resale.sale.handinqry.Handinqry_ste.保存NULL";
    }

    /**
     * getOtherWheres
     *
     * @return String
     */
    protected String getOtherWheres() {
        String wheres = "";

        Userruninfo userinfo = ClientUserManager.getCurrentUser();
        // A null or empty store id yields the always-false condition 1>2, so no rows match rather
        // than every store's rows; an id of 5 gives " placepointid = 5".
        if (userinfo.getPlacepointid() != null) { //有门店ID时加上门店限制

            if (userinfo.getPlacepointid() != null &&
                !userinfo.getPlacepointid().equals("")) {

                wheres = " placepointid = " + userinfo.getPlacepointid();
            } else {
                wheres = "  1>2";
            }
        } else {
            wheres = "1>2";
        }

        return wheres;
    }
}
