package com.callebex.resale.sale;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.math.BigDecimal;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * The back office's tests start from what the POS does: the store manager 1001 of store 1 on the
 * early shift opens logic days and sells through the POS's own save and payment commands, on days
 * that no seeded sale has.
 */
public final class BackOfficeTestSupport {
    /**
     * A fixed logic day that no seeded sale has, so the counts and sums in the tests come only
     * from their own sales.
     */
    public static final String DAY = "2030-06-15";
    /**
     * Each init appends the next number to the database name. Without it, a later test would reuse
     * the in-memory database an earlier one filled.
     */
    private static int databases = 0;

    private BackOfficeTestSupport() {
    }

    /** a new StoreTestSupport database and its user, on the early shift, with the logic day DAY open */
    public static void init(String dbname) throws Exception {
        StoreTestSupport.init(dbname + (++databases));
        // The shift is set on the user after StoreTestSupport.init, because init replaces the
        // current user.
        ClientUserManager.getCurrentUser().setBanci("早班");
        openDay(DAY);
    }

    /** the POS's "生成逻辑日" */
    public static void openDay(String day) throws Exception {
        ClientRequest req = new ClientRequest("生成逻辑日");
        req.addCommand(new StringCommand(day));
        req.addCommand(new StringCommand("1"));
        check(SendHelper.sendRequest(req));
    }

    /**
     * a sale paid in cash on the logic day: goods id, quantity and price of each line (store 1's
     * goods ids); returns its rsaid
     */
    public static String sale(String day, String... lines) throws Exception {
        String[] cols = {"goodsid", "goodsqty", "goodsunit", "useprice", "total_line", "realmoney", "priceid",
                "presendflag", "goodsdtlid", "goodsstatusid", "recipeflag"};
        DBTableModel m = model(cols);
        String total = "0";
        // Lines come in threes: goods id, quantity, price. A count that is not a multiple of 3
        // fails with an index error.
        for (int i = 0; i < lines.length; i += 3) {
            // Each line's amount is quantity times price, for example 2 × 8.5 = 17. For
            // HandinTest's two sales the total is 26 + 17 = 43.
            String money = DecimalHelper.multi(lines[i + 1], lines[i + 2], 2);
            total = DecimalHelper.add(total, money, 2);
            m.appendRow();
            // The unit is read from pub_goods, and the goods id also fills goodsdtlid.
            String[] v = {lines[i], lines[i + 1], StoreTestSupport.value("select goodsunit from pub_goods where goodsid = "
                    + lines[i]), lines[i + 2], money, money, "2", "0", lines[i], "1", ""};
            for (int c = 0; c < cols.length; c++) {
                m.setItemValue(m.getRowCount() - 1, cols[c], v[c]);
            }
        }
        ClientRequest req = new ClientRequest("零售前台保存单据");
        ParamCommand p = new ParamCommand();
        String[] pv = {"normalflag", "savenormal", "useday", day, "banci", "早班", "receivalmoney", total,
                "realmoney", total, "dtl_lines", String.valueOf(m.getRowCount())};
        for (int i = 0; i < pv.length; i += 2) {
            p.addParam(pv[i], pv[i + 1]);
        }
        req.addCommand(p);
        req.addCommand(data(m));
        ServerResponse resp = check(SendHelper.sendRequest(req));
        // The new sale's rsaid is read from the second command of the reply.
        String rsaid = ((DataCommand) resp.commandAt(1)).getDbmodel().getItemValue(0, "rsaid");

        DBTableModel cash = model(new String[] {"typeid", "type", "money", "remainmoney"});
        cash.appendRow();
        cash.setItemValue(0, "typeid", "1");
        cash.setItemValue(0, "type", "现金");
        // The whole total is paid in cash, leaving remainmoney 0.
        cash.setItemValue(0, "money", total);
        cash.setItemValue(0, "remainmoney", "0");
        req = new ClientRequest("零售前台保存后收款");
        req.addCommand(new StringCommand(rsaid));
        req.addCommand(data(cash));
        // The payment request is read by position: rsaid, the cash rows, then commands left null
        // or empty.
        req.addCommand(data(null));
        req.addCommand(data(model(new String[] {"comefrom"})));
        req.addCommand(new ParamCommand());
        req.addCommand(new ParamCommand());
        req.addCommand(new StringCommand(""));
        check(SendHelper.sendRequest(req));
        return rsaid;
    }

    public static DBTableModel model(String[] cols) {
        Vector<DBColumnDisplayInfo> v = new Vector<DBColumnDisplayInfo>();
        for (String c : cols) {
            // Every column is varchar, so all values are passed as strings.
            v.add(new DBColumnDisplayInfo(c, "varchar", c));
        }
        return new DBTableModel(v);
    }

    public static DataCommand data(DBTableModel m) {
        DataCommand d = new DataCommand();
        d.setDbmodel(m);
        return d;
    }

    /** the reply when it starts with +OK; else fails with its message */
    public static ServerResponse check(ServerResponse resp) {
        // The first command of a reply is its status. Anything not starting with +OK fails the
        // test with that text.
        String s = ((StringCommand) resp.commandAt(0)).getString();
        if (!s.startsWith("+OK")) {
            throw new AssertionError(s);
        }
        return resp;
    }

    /**
     * runs the screen step on the event thread, where the message boxes it shows are closed in
     * their own event loop; returns its result
     */
    public static <T> T onEdt(final Callable<T> step) throws Exception {
        // Slot 0 carries the step's result and slot 1 its exception.
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = step.call();
                } catch (Exception e) {
                    result[1] = e;
                }
            }
        });
        if (result[1] != null) {
            throw (Exception) result[1];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** the two amounts are the same number */
    public static void assertMoney(String expected, String actual) {
        // Amounts are compared as numbers, so "43" equals "43.00". A null actual amount fails.
        if (actual == null || new BigDecimal(expected).compareTo(new BigDecimal(actual)) != 0) {
            throw new AssertionError("expected " + expected + " but was " + actual);
        }
    }

    /** the goods' stock in store 1's storage */
    public static String stock(String goodsid) throws Exception {
        // With no stock rows the sum is SQL NULL, not 0.
        return StoreTestSupport.value("select sum(goodsqty) from bms_st_qty_lst where storageid = 1 and goodsid = " + goodsid);
    }
}
