/*
 * Saves new stock adjustment documents in one transaction. process reads the master rows from
 * command 2 and the lines from command 3. It inserts each master under a sequence id and hands
 * each of its lines to saveLine. saveLine inserts the line and calls keepStock twice, with the
 * negated quantity on the original stock key and the positive quantity on the new key. keys builds
 * both seven-value keys from the ORI and NEW column lists. On success the rows, now marked saved
 * and carrying their new ids, are sent back; any error rolls back every insert and stock movement
 * of the request.
 */
package com.callebex.resale.stio.stioadjust;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.NptrDBHelper;
import com.callebex.resale.stio.Stio_dbhelper;

import java.math.BigDecimal;
import java.sql.Connection;

/**
 * Server side of 库内调整 (StIoModify_mde). "保存库内调整单" stores new adjustment documents with
 * their lines (saved ones are not changed or deleted) and moves each line's quantity from its
 * original stock row (package, lot, batch, shelf, goods status) to the new one through
 * NptrDBHelper.keepStock (comefrom 71 库内调整). One transaction; replies the saved rows.
 */
public class StIoModify_dbprocess extends RequestProcessorAdapter {
    private static final String[] ORI = {"storageid", "goodsid", "origoodsdtlid", "orilotid", "oribatchid", "oriposid",
            "origoodsstatusid"};
    private static final String[] NEW = {"storageid", "goodsid", "newgoodsdtlid", "newlotid", "newbatchid", "newposid",
            "newgoodsstatusid"};

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand) || !"保存库内调整单".equals(((StringCommand) cmd).getString())) return -1;
        DBTableModel master = ((DataCommand) req.commandAt(2)).getDbmodel();
        DBTableModel lines = ((DataCommand) req.commandAt(3)).getDbmodel();
        Connection con = null;
        try {
            con = getConnection();
            for (int r = 0; r < master.getRowCount(); r++) {
                // Only rows with dbStatus 1 are accepted. Any other status throws, which also
                // undoes the masters already inserted earlier in this request.
                if (master.getdbStatus(r) != 1) {
                    throw new Exception("已保存的库内调整单不能修改或删除");
                }
                String stadjustid = NpbusiDBHelper.getSeqValue(con, "bms_st_adjust_seq");
                Stio_dbhelper.exec(con, "insert into bms_st_adjust(stadjustid,storageid,stadjreason,inputmanid,credate)"
                        + " values(?,?,?,?,sysdate)", stadjustid, userinfo.getStorageid(),
                        master.getItemValue(r, "stadjreason"), userinfo.getUserid());
                master.setItemValue(r, "stadjustid", stadjustid);
                master.setItemValue(r, "storageid", userinfo.getStorageid());
                // credate is filled by the database's sysdate and read back as formatted text, so
                // the reply shows the stored time rather than a client time.
                master.setItemValue(r, "credate", Stio_dbhelper.value(con, "select to_char(credate,'yyyy-mm-dd hh24:mi:ss')"
                        + " from bms_st_adjust where stadjustid = ?", stadjustid));
                int n = 0;
                for (int d = 0; d < lines.getRowCount(); d++) {
                    // A line belongs to this master when its relate value equals the master's
                    // temporary key. Lines of other masters are skipped here and saved in their
                    // own pass.
                    if (!master.getRecordThunk(r).getTmppkid().equals(lines.getRecordThunk(d).getRelatevalue())) {
                        continue;
                    }
                    if (lines.getdbStatus(d) != 1) {
                        throw new Exception("已保存的库内调整单不能修改或删除");
                    }
                    lines.setItemValue(d, "stadjustid", stadjustid);
                    lines.setItemValue(d, "storageid", userinfo.getStorageid());
                    // n counts only this master's lines and becomes the 1-based number in
                    // saveLine's error message; for example, the third matching line is reported
                    // as 第3行.
                    saveLine(con, userinfo, lines, d, ++n);
                }
                // A master without any matching line throws, so its own insert is rolled back as
                // well.
                if (n == 0) {
                    throw new Exception("没有细单不允许保存!");
                }
                // The master is marked saved only after all of its lines were inserted and their
                // stock moved.
                master.setdbStatus(r, 0);
            }
            // There is a single commit after all masters, so a request is saved completely or not
            // at all.
            con.commit();
            Stio_dbhelper.replyRows(resp, master, lines);
        } catch (Exception e) {
            logger.error("保存库内调整单出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }

    private void saveLine(Connection con, Userruninfo userinfo, DBTableModel lines, int d, int lineno) throws Exception {
        BigDecimal qty = Stio_dbhelper.number(lines.getItemValue(d, "goodsqty"));
        // An empty goods id, or a quantity of zero or less, rejects the line before anything of it
        // is inserted.
        if (Stio_dbhelper.empty(lines.getItemValue(d, "goodsid")) || qty.signum() <= 0) {
            throw new Exception("第" + lineno + "行细单没有货品或数量");
        }
        String stadjdtlid = NpbusiDBHelper.getSeqValue(con, "bms_st_adjust_dtl_seq");
        String[] cols = {"stadjustid", "storageid", "goodsid", "origoodsdtlid", "orilotid", "oribatchid", "oriposid",
                "origoodsstatusid", "newgoodsdtlid", "newlotid", "newbatchid", "newposid", "newgoodsstatusid", "timeqty",
                "goodsqty"};
        // v has one more slot than cols. Slot 0 holds the new line id, so column c binds at c+1,
        // giving 16 values for the 16 placeholders.
        String[] v = new String[cols.length + 1];
        v[0] = stadjdtlid;
        for (int c = 0; c < cols.length; c++) {
            v[c + 1] = lines.getItemValue(d, cols[c]);
        }
        Stio_dbhelper.exec(con, "insert into bms_st_adjust_dtl(stadjdtlid," + String.join(",", cols) + ")"
                + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", v);
        lines.setItemValue(d, "stadjdtlid", stadjdtlid);
        lines.setdbStatus(d, 0);
        // For example, goodsqty 5 books -5 on the original key and +5 on the new key. Both
        // movements use source code 71 and the same line id.
        NptrDBHelper.keepStock(con, "71", stadjdtlid, keys(lines, d, ORI), qty.negate(), userinfo.getUserid());
        NptrDBHelper.keepStock(con, "71", stadjdtlid, keys(lines, d, NEW), qty, userinfo.getUserid());
    }

    /**
     * Returns the line's values in the order of the given column list; a column without a value
     * yields whatever getItemValue returns for it.
     */
    private static String[] keys(DBTableModel lines, int d, String[] cols) {
        String[] keys = new String[cols.length];
        for (int k = 0; k < cols.length; k++) {
            keys[k] = lines.getItemValue(d, cols[k]);
        }
        return keys;
    }
}
