package com.callebex.resale.stio;

import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SelectHelper;
import com.callebex.np.util.UpdateHelper;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.NptrDBHelper;

import java.math.BigDecimal;
import java.sql.Connection;

/**
 * Server steps shared by the stock-document processors: bound queries and updates, the stock keys
 * of a line, and the stock movements of a line, posted at once (NptrDBHelper.keepStock) or left
 * for the reviews: an incoming quantity as an inbound document not yet posted (bms_st_io_doc,
 * usestatus 1, 通用入库复核), an outgoing one as a stock-out not yet carried out (bms_st_io_doc_tmp,
 * 通用出库复核).
 */
public class Stio_dbhelper {

    /** the stock row columns of a line, in the order of NptrDBHelper.keepStock's keys */
    public static final String[] STOCK_KEYS = {"storageid", "goodsid", "goodsdtlid", "lotid", "batchid", "posid",
            "goodsstatusid"};

    public static DBTableModel query(Connection con, String sql, String... params) throws Exception {
        SelectHelper sh = new SelectHelper(sql);
        for (String p : params) {
            // Blank and whitespace-only values are bound as SQL null, so an "= ?" condition on
            // them matches no row.
            sh.bindParam(empty(p) ? null : p);
        }
        return sh.executeSelect(con, 0, Integer.MAX_VALUE - 1);
    }

    /** the first column of the first row, "" when there is none */
    public static String value(Connection con, String sql, String... params) throws Exception {
        DBTableModel m = query(con, sql, params);
        return m.getRowCount() == 0 ? "" : m.getItemValue(0, 0);
    }

    public static int exec(Connection con, String sql, String... params) throws Exception {
        UpdateHelper uh = new UpdateHelper(sql);
        for (String p : params) {
            uh.bindParam(empty(p) ? null : p);
        }
        return uh.executeUpdate(con);
    }

    /**
     * The result follows STOCK_KEYS: [0] storageid, [1] goodsid, then [2] to [6] the line columns
     * that moveStock writes to the detail row.
     */
    public static String[] keys(DBTableModel m, int row) {
        String[] keys = new String[STOCK_KEYS.length];
        for (int k = 0; k < keys.length; k++) {
            keys[k] = m.getItemValue(row, STOCK_KEYS[k]);
        }
        return keys;
    }

    /**
     * Posts qty (above zero in, below zero out) of the stock row keys for the line sourceid of the
     * job comefrom: at once when autokeep is "1", else as a document for the reviews.
     */
    public static void moveStock(Connection con, String autokeep, String comefrom, String sourceid, String[] keys,
            BigDecimal qty, String userid) throws Exception {
        // Any autokeep other than "1", null included, leaves the movement for review.
        if ("1".equals(autokeep)) {
            NptrDBHelper.keepStock(con, comefrom, sourceid, keys, qty, userid);
            return;
        }
        // A negative quantity goes to the _tmp tables of the stock-out review. A zero quantity
        // counts as incoming.
        String tab = qty.signum() < 0 ? "_tmp" : "";
        // The id is drawn first because the header and its single line must share it.
        String inoutid = NpbusiDBHelper.getSeqValue(con, "bms_st_io_doc_seq");
        // comefrom fills both comefrom and sourcetable. For qty -5 this writes inoutflag 0, inqty
        // 0, outqty 5 and a line of 5. For qty 3 it writes inoutflag 1, inqty 3 and outqty 0.
        exec(con, "insert into bms_st_io_doc" + tab + "(inoutid,storageid,goodsid,comefrom,inoutflag,sourcetable,sourceid,"
                + "inqty,outqty,credate,inputmanid,usestatus) values(?,?,?,?,?,?,?,?,?,sysdate,?,1)", inoutid, keys[0],
                keys[1], comefrom, qty.signum() < 0 ? "0" : "1", comefrom, sourceid,
                qty.signum() < 0 ? "0" : qty.toPlainString(), qty.signum() < 0 ? qty.negate().toPlainString() : "0",
                userid);
        exec(con, "insert into bms_st_io_dtl" + tab + "(iodtlid,inoutid,goodsdtlid,lotid,batchid,posid,goodsstatusid,"
                + "goodsqty) values(bms_st_io_dtl_seq.nextval,?,?,?,?,?,?,?)", inoutid, keys[2], keys[3], keys[4],
                keys[5], keys[6], qty.abs().toPlainString());
    }

    /** the reply of a request that changed rows of a model: +OK and the rows */
    public static void replyRows(ServerResponse resp, DBTableModel... models) {
        // "+OK" always comes first, then one data command per model, in argument order.
        resp.addCommand(new StringCommand("+OK"));
        for (DBTableModel m : models) {
            DataCommand dc = new DataCommand();
            dc.setDbmodel(m);
            resp.addCommand(dc);
        }
    }

    public static BigDecimal number(String v) {
        // Null or blank gives zero. Other text that is not a number throws NumberFormatException.
        return empty(v) ? BigDecimal.ZERO : new BigDecimal(v.trim());
    }

    /**
     * A string of spaces counts as empty.
     */
    public static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
