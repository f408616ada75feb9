package com.callebex.pubsrv;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;

/**
 * The logical month (pub_settle_account_v) of a business date, for the current user's accounting
 * entry.
 */
public class UsemmHelper {

    /**
     * Whether the logical month that holds the date (yyyy-mm-dd...) is still open; false when it is
     * already closed (settleflag 1). A date outside every logical month of the entry is an error.
     */
    public static boolean checkBusidate(String credate) throws Exception {
        // The first ten characters are read as yyyy-mm-dd, so shorter text is refused before the
        // query.
        if (credate == null || credate.trim().length() < 10) {
            throw new Exception("业务日期不正确:" + credate);
        }
        String day = credate.trim().substring(0, 10);
        DBTableModel m = new RemotesqlHelper().doSelect("select usemm, nvl(settleflag,0) settleflag"
                + " from pub_settle_account_v where to_date(?,'yyyy-mm-dd') between startdate and enddate"
                + " and entryid = ?", new String[] {day, ClientUserManager.getCurrentUser().getEntryid()}, 0, 1);
        if (m.getRowCount() == 0) {
            throw new Exception("日期" + day + "没有所在的逻辑月");
        }
        // A null settleflag reads as 0. Any value other than "1" counts as open.
        return !"1".equals(m.getItemValue(0, "settleflag"));
    }
}
