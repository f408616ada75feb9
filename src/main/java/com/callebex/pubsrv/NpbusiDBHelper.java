package com.callebex.pubsrv;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Client helpers of the business screens: server date and time, place point check and lot sort
 * number.
 */
public class NpbusiDBHelper {
    static Category logger = Category.getInstance(NpbusiDBHelper.class);

    /**
     * Server date and time as yyyy-MM-dd HH:mm:ss; when the server can't be asked, the local clock
     * is used.
     */
    public static String getSysdate() {
        return selectDate("select to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') from dual",
                "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Server date as yyyy-MM-dd; when the server can't be asked, the local clock is used.
     */
    public static String getCurrentDate() {
        return selectDate("select to_char(sysdate,'yyyy-mm-dd') from dual", "yyyy-MM-dd");
    }

    private static String selectDate(String sql, String localformat) {
        try {
            DBTableModel m = new RemotesqlHelper().doSelect(sql, 0, 1);
            if (m != null && m.getRowCount() > 0) {
                return m.getItemValue(0, 0);
            }
        } catch (Exception e) {
            logger.error("取服务器时间出错", e);
        }
        return new SimpleDateFormat(localformat).format(new Date());
    }

    /**
     * Whether the department is a place point (store). The store ids are read without a value in
     * the SQL and compared here.
     */
    public static boolean getPlacepointid(String deptid) {
        if (deptid == null || deptid.length() == 0) {
            return false;
        }
        try {
            DBTableModel m = new RemotesqlHelper().doSelect("select placepointid from gpcs_placepoint",
                    0, Integer.MAX_VALUE - 1);
            for (int i = 0; m != null && i < m.getRowCount(); i++) {
                if (deptid.equals(m.getItemValue(i, "placepointid"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            logger.error("查询门店出错", e);
        }
        return false;
    }

    /**
     * Lot sort number from the production date: its digits yyyyMMdd, so lots sort by production
     * date. An empty date gives "".
     */
    public static String accountLotsortno(String proddate) {
        if (proddate == null || proddate.trim().length() < 10) {
            return "";
        }
        return proddate.trim().substring(0, 10).replace("-", "");
    }
}
