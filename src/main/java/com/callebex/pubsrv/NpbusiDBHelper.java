package com.callebex.pubsrv;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CToolbar;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Helpers of the business screens: server date and time, place point check, lot sort number and
 * the second toolbar's buttons (client); sequence values and the date on a server connection.
 */
public class NpbusiDBHelper {
    static Category logger = Category.getInstance(NpbusiDBHelper.class);

    /**
     * Server date and time as yyyy-MM-dd HH:mm:ss; when the server can't be asked, the local clock
     * is used.
     */
    public static String getSysdate() {
        // The SQL uses Oracle patterns (mm for month, mi for minute) and the fallback uses Java
        // patterns (MM, mm); both give the same shape of text.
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
        // The fallback uses the client's clock and default time zone, which may differ from the
        // server's.
        return new SimpleDateFormat(localformat).format(new Date());
    }

    /**
     * Whether the department is a place point (store). The store ids are read without a value in
     * the SQL and compared here.
     */
    public static boolean getPlacepointid(String deptid) {
        // Null or empty returns false without asking the server.
        if (deptid == null || deptid.length() == 0) {
            return false;
        }
        try {
            DBTableModel m = new RemotesqlHelper().doSelect("select placepointid from gpcs_placepoint",
                    0, Integer.MAX_VALUE - 1);
            for (int i = 0; m != null && i < m.getRowCount(); i++) {
                // Exact text comparison, with no trimming or number parsing.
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
        // The first ten characters with the dashes dropped, so any date yyyy-MM-dd with or without
        // a time gives eight digits yyyyMMdd.
        return proddate.trim().substring(0, 10).replace("-", "");
    }

    /**
     * Adds a button to the toolbar that the panel holds: its text, tooltip and action command, the
     * mnemonic key, and the model as its action listener. Returns the panel.
     */
    public static JPanel createTButton(JPanel jpanel, String text, String tooltip, String actioncommand,
            int mnemonic, CMdeModel listener) {
        CToolbar toolbar = null;
        // When the panel holds several toolbars, the last one is used; when it holds none, a new
        // one is added.
        for (Component c : jpanel.getComponents()) {
            if (c instanceof CToolbar) {
                toolbar = (CToolbar) c;
            }
        }
        if (toolbar == null) {
            toolbar = new CToolbar();
            jpanel.add(toolbar);
        }
        JButton item = new JButton(text);
        item.setToolTipText(tooltip);
        item.setActionCommand(actioncommand);
        item.setMnemonic(mnemonic);
        item.addActionListener(listener);
        // Clicking the button leaves the keyboard focus where it was.
        item.setFocusable(false);
        toolbar.add(item);
        return jpanel;
    }

    /** The next value of the sequence, on the server's connection. */
    public static String getSeqValue(Connection con, String sequence) throws Exception {
        // The sequence name goes into the SQL as text, so it must be a plain sequence name.
        return selectOne(con, "select " + sequence + ".nextval from dual");
    }

    /** The database date and time as yyyy-mm-dd hh24:mi:ss, on the server's connection. */
    public static String getSysdate(Connection con) throws Exception {
        return selectOne(con, "select to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') from dual");
    }

    private static String selectOne(Connection con, String sql) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ResultSet rs = ps.executeQuery();
            // On an empty result getString throws. Closing the statement also closes the result
            // set.
            rs.next();
            return rs.getString(1);
        } finally {
            ps.close();
        }
    }

    /**
     * The goods' default buyer (采购员) of the accounting entry, from bms_goods_to_supplyer:
     * {supplyerid, supplyeropcode, supplyername}, empty texts when the goods has none (client).
     */
    public static String[] getGoodsDefaultSupplyer(String entryid, String goodsid) throws Exception {
        // Left join: a buyer id without an employee row still gives a row, with the code and name
        // columns null. Only the first row is used.
        DBTableModel m = new RemotesqlHelper().doSelect("select b.supplyerid, e.opcode, e.employeename"
                + " from bms_goods_to_supplyer b left join pub_employee e on e.employeeid = b.supplyerid"
                + " where b.entryid = ? and b.goodsid = ?", new String[] {entryid, goodsid}, 0, 1);
        if (m == null || m.getRowCount() == 0) {
            return new String[] {"", "", ""};
        }
        return new String[] {m.getItemValue(0, 0), m.getItemValue(0, 1), m.getItemValue(0, 2)};
    }
}
