/*
 * Writes new retail return documents from a client master/detail pair in one transaction. process
 * takes the header model at position 2 and the line model at position 3; save refuses any row that
 * is not new, then for each header draws an id, saves its linked lines through saveLine, sums
 * their money and inserts the header with that sum and the line count. saveLine checks the
 * returnable quantity against the original sale line and puts the goods back into stock. After the
 * commit both models, now carrying the stored ids and values, are sent back after +OK; select,
 * one, exec and prepare are the JDBC helpers all SQL goes through.
 */
package com.callebex.resale.gsp.kpreturn;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.util.DecimalHelper;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.NptrDBHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

/**
 * Server side of the GSP retail return (KpReturn_mde of resale.gsp; its authority, payment and price
 * commands are the back office's, resale.sale.kpreturn.KpReturn_dbprocess, its receipt data
 * resale.sale.kpprint.SalePrint_dbprocess).
 * "ngpcs:保存零售退货" stores new return documents as the back office keeps them (rsatype 2,
 * negative quantities and money, in the store's open logic day) with their lines: a line that takes
 * back a sale line may not exceed what that line has left, is kept in gresa_backtosale, and goes
 * back into the stock (NptrDBHelper.keepStock, comefrom 40 零售, positive quantity). Saved returns
 * are not changed or deleted. One transaction per request.
 */
public class KpReturn_dbprocess extends RequestProcessorAdapter {
    /**
     * Only this command is handled; any other first command returns -1.
     */
    static final String CMD_SAVE = "ngpcs:保存零售退货";

    /**
     * Column names that make up the stock key, in the order keepStock receives them.
     */
    private static final String[] STOCK_KEYS = {"storageid", "goodsid", "goodsdtlid", "lotid", "batchid", "posid",
            "goodsstatusid"};

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals(CMD_SAVE)) {
            return -1;
        }
        Connection con = null;
        try {
            con = getConnection();
            // The models are read after the connection is opened, so a wrong command type at these
            // positions fails into the catch and is rolled back like any other error.
            DBTableModel master = ((DataCommand) req.commandAt(2)).getDbmodel();
            DBTableModel detail = ((DataCommand) req.commandAt(3)).getDbmodel();
            save(con, userinfo, master, detail);
            con.commit();
            // The reply is built only after the commit succeeded; save has updated both models in
            // place.
            reply(resp, master, detail);
        } catch (Exception e) {
            logger.error(command + "出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
            // The error text is sent twice, once with the -ERROR: prefix and once bare.
            resp.addCommand(new StringCommand(e.getMessage()));
        } finally {
            if (con != null) {
                con.rollback();
                con.close();
            }
        }
        return 0;
    }

    /**
     * Works in the caller's transaction; a thrown exception leaves every write to the caller's
     * rollback.
     */
    private void save(Connection con, Userruninfo userinfo, DBTableModel master, DBTableModel detail) throws Exception {
        // All lines are checked for status 1 before anything is written, so a mix of new and saved
        // lines fails without drawing any sequence value.
        for (int d = 0; d < detail.getRowCount(); d++) {
            if (detail.getdbStatus(d) != 1) {
                throw new Exception("已保存的零售退货不能修改或删除");
            }
        }
        // The store's business day is the latest day among its open settlement rows, or today when
        // none is open, kept as yyyy-mm-dd text and converted back in the header insert.
        String useday = one(con, "select to_char(nvl(max(useday),sysdate),'yyyy-mm-dd') from bms_settle_account"
                + " where placepointid = ? and usestatus = 1", userinfo.getPlacepointid());
        for (int r = 0; r < master.getRowCount(); r++) {
            if (master.getdbStatus(r) != 1) {
                throw new Exception("已保存的零售退货不能修改或删除");
            }
            // The header id is drawn before its lines are saved because each line stores it.
            String rsaid = NpbusiDBHelper.getSeqValue(con, "gresa_sa_doc_seq");
            // Lines belong to this header when their relatevalue equals the header's temporary
            // key; a line matching no header is not saved.
            String tmppkid = master.getRecordThunk(r).getTmppkid();
            String total = "0";
            int lines = 0;
            for (int d = 0; d < detail.getRowCount(); d++) {
                if (tmppkid.equals(detail.getRecordThunk(d).getRelatevalue())) {
                    lines++;
                    // Money is summed to 2 decimals, e.g. lines of 12.50 and 3.20 give 15.70.
                    total = DecimalHelper.add(total, saveLine(con, userinfo, rsaid, detail, d, lines), 2);
                }
            }
            // A header with no linked line aborts the request; the row number in the message is
            // one-based.
            if (lines == 0) {
                throw new Exception("第" + (r + 1) + "行退货单没有细单");
            }
            // The header is inserted last because its line count and money come from the saved
            // lines; the money goes in through toNego.
            exec(con, "insert into gresa_sa_doc(rsaid,credate,placepointid,cashierid,insiderid,cncardid,receivalmoney,"
                    + "realmoney,dtl_lines,usestatus,useday,rsatype,customer) values(?,sysdate,?,?,?,?,?,?,?,1,"
                    + "to_date(?,'yyyy-mm-dd'),2,?)", rsaid, userinfo.getPlacepointid(), userinfo.getUserid(),
                    master.getItemValue(r, "insiderid"), master.getItemValue(r, "cncardid"), DecimalHelper.toNego(total),
                    DecimalHelper.toNego(total),
                    String.valueOf(lines), useday, master.getItemValue(r, "customer"));
            // The stored row is read back through the view so the client gets the values the
            // database filled in, such as credate.
            DBTableModel saved = select(con, "select * from gresa_sa_doc_v where rsaid = ?", rsaid);
            // Columns are matched by database name; client columns absent from the view keep their
            // values.
            for (int c = 0; c < master.getColumnCount(); c++) {
                int sc = saved.getColumnIndex(master.getColumnDBName(c));
                if (sc >= 0) {
                    master.setItemValue(r, c, saved.getItemValue(0, sc));
                }
            }
            // Status 0 marks the header as saved in the returned model.
            master.setdbStatus(r, 0);
        }
    }

    /** stores one return line and takes its goods back into the stock; returns its money */
    private String saveLine(Connection con, Userruninfo userinfo, String rsaid, DBTableModel m, int row, int lineno)
            throws Exception {
        // The model carries the quantity as a positive number; the database columns get it through
        // toNego below.
        String goodsqty = m.getItemValue(row, "goodsqty");
        BigDecimal qty = DecimalHelper.toDec(goodsqty);
        if (qty.signum() <= 0) {
            throw new Exception("第" + lineno + "行退货数量必须大于零");
        }
        // A filled rsabackdtlid names the sale line this return takes back; without it the
        // quantity limit is skipped.
        String back = m.getItemValue(row, "rsabackdtlid");
        if (back != null && back.length() > 0) {
            // Returnable quantity is the sold quantity less every quantity already recorded
            // against that sale line, limited to sales (rsatype 1) of the user's store; e.g. sold
            // 5 and returned 2 before leaves 3.
            String left = one(con, "select t.goodsqty - nvl((select sum(b.goodsqty) from gresa_backtosale b"
                    + " where b.rsadtlid = t.rsadtlid),0) from gresa_sa_dtl t join gresa_sa_doc d on d.rsaid = t.rsaid"
                    + " where t.rsadtlid = ? and d.rsatype = 1 and d.placepointid = ?", back, userinfo.getPlacepointid());
            // No row means the line does not exist, is not a sale or belongs to another store.
            if (left == null) {
                throw new Exception("第" + lineno + "行的原销售细单" + back + "不是本门店的零售单");
            }
            // Equal quantities pass: with 3 left, returning 3 succeeds and returning 4 fails with
            // the message showing 3.
            if (new BigDecimal(left).compareTo(qty) < 0) {
                throw new Exception("第" + lineno + "行退货数量大于可退数量" + new BigDecimal(left).stripTrailingZeros()
                        .toPlainString());
            }
        }
        // A blank storage falls back to the user's storage; this runs before the stock key is read
        // below, so keepStock sees the filled value.
        fill(m, row, "storageid", userinfo.getStorageid());
        // Line money is quantity times useprice rounded to 2 decimals, a blank price counting as
        // 0; e.g. 2 at 6.25 gives 12.50.
        String money = DecimalHelper.multi(goodsqty, nz(m.getItemValue(row, "useprice")), 2);
        String rsadtlid = NpbusiDBHelper.getSeqValue(con, "gresa_sa_dtl_seq");
        String nego = DecimalHelper.toNego(money);
        exec(con, "insert into gresa_sa_dtl(rsadtlid,rsaid,counterid,clerkerid,goodsid,goodsqty,goodsunit,total_line,"
                + "realmoney,storageid,placepointid,priceid,useprice,unitprice,resaprice,goodsdtlid,batchid,posid,lotid,"
                + "goodsstatusid,presentflag,breaksales) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                rsadtlid, rsaid, m.getItemValue(row, "counterid"), m.getItemValue(row, "clerkerid"),
                m.getItemValue(row, "goodsid"), DecimalHelper.toNego(goodsqty), m.getItemValue(row, "goodsunit"), nego, nego,
                m.getItemValue(row, "storageid"), userinfo.getPlacepointid(), m.getItemValue(row, "priceid"),
                m.getItemValue(row, "useprice"), m.getItemValue(row, "unitprice"), m.getItemValue(row, "resaprice"),
                m.getItemValue(row, "goodsdtlid"), m.getItemValue(row, "batchid"), m.getItemValue(row, "posid"),
                m.getItemValue(row, "lotid"), m.getItemValue(row, "goodsstatusid"), m.getItemValue(row, "presendflag"),
                m.getItemValue(row, "breaksales"));
        // The link is keyed by the sale line, so this quantity counts in the next returnable check
        // for that line and repeated returns cannot together exceed the sale.
        if (back != null && back.length() > 0) {
            exec(con, "insert into gresa_backtosale(rsadtlid,backrsadtlid,goodsqty) values(?,?,?)", back, rsadtlid,
                    goodsqty);
        }
        String[] keys = new String[STOCK_KEYS.length];
        for (int k = 0; k < keys.length; k++) {
            keys[k] = m.getItemValue(row, STOCK_KEYS[k]);
        }
        // Stock goes back with the positive quantity under source 40, with the new line id as the
        // source row.
        NptrDBHelper.keepStock(con, "40", rsadtlid, keys, qty, userinfo.getUserid());
        m.setItemValue(row, "rsadtlid", rsadtlid);
        m.setItemValue(row, "rsaid", rsaid);
        // The model keeps the money as computed, and save sums these values into the header total.
        m.setItemValue(row, "realmoney", money);
        m.setdbStatus(row, 0);
        return money;
    }

    /**
     * Models are wrapped in DataCommands; every other part must already be a CommandBase, or the
     * cast fails.
     */
    private static void reply(ServerResponse resp, Object... parts) {
        resp.addCommand(new StringCommand("+OK"));
        for (Object part : parts) {
            if (part instanceof DBTableModel) {
                DataCommand d = new DataCommand();
                d.setDbmodel((DBTableModel) part);
                resp.addCommand(d);
            } else {
                resp.addCommand((CommandBase) part);
            }
        }
    }

    private static DBTableModel select(Connection con, String sql, String... binds) throws Exception {
        PreparedStatement ps = prepare(con, sql, binds);
        try {
            // The model is built before the finally closes the statement, which also closes its
            // result set.
            return DBModel2Jdbc.createFromRS(ps.executeQuery());
        } finally {
            ps.close();
        }
    }

    /** the first value of a SELECT, null without rows */
    private static String one(Connection con, String sql, String... binds) throws Exception {
        // Also null when the first column itself is SQL NULL, so callers cannot tell the two
        // apart.
        PreparedStatement ps = prepare(con, sql, binds);
        try {
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            ps.close();
        }
    }

    private static void exec(Connection con, String sql, String... binds) throws Exception {
        PreparedStatement ps = prepare(con, sql, binds);
        try {
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Binds every value as a string by position; null and empty values become SQL NULL, so blank
     * client fields are stored as NULL.
     */
    private static PreparedStatement prepare(Connection con, String sql, String... binds) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < binds.length; i++) {
            if (binds[i] == null || binds[i].length() == 0) {
                ps.setNull(i + 1, Types.VARCHAR);
            } else {
                ps.setString(i + 1, binds[i]);
            }
        }
        return ps;
    }

    /**
     * Only a blank cell is filled, and only with a non-null value; a value already in the cell is
     * kept.
     */
    private static void fill(DBTableModel model, int row, String colname, String value) {
        String v = model.getItemValue(row, colname);
        if ((v == null || v.length() == 0) && value != null) {
            model.setItemValue(row, colname, value);
        }
    }

    /**
     * Treats a missing number as 0 so the arithmetic on it does not fail.
     */
    private static String nz(String s) {
        return s == null || s.length() == 0 ? "0" : s;
    }
}
