/*
 * Handles the review screens of pending stock movements: saving the edited lines of a pending
 * document and posting it into the stock. The protected fields pick the tables, quantity column,
 * sign and command names, so OutCheck_dbprocess reuses every step on the _tmp tables with outgoing
 * quantities. Saving walks the client's line model, writes each changed row and returns the
 * models. Posting locks the document, checks its lines against its quantity, feeds each line to
 * NptrDBHelper.keepStock and removes the pending document. Both run in one transaction that is
 * rolled back on any error.
 */
package com.callebex.resale.stio.incheck;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.pubsrv.NptrDBHelper;
import com.callebex.resale.retailshopsys.initst.InitSt_dbprocess;
import com.callebex.resale.stio.Stio_dbhelper;

import java.math.BigDecimal;
import java.sql.Connection;

/**
 * Server side of 通用入库复核 (InCheck_mde); OutCheck_dbprocess does the same for 通用出库复核.
 * "InCheck_mde.通用入库复核" stores the lines of an inbound document not yet posted (their
 * quantity is dtlgoodsqty). "通用入库复核-入库记账" P{inoutid} posts it: its lines, which must add
 * up to the document's quantity, go into the stock (NptrDBHelper.keepStock, with the document's
 * comefrom and source), and the posted stock documents take its place. "retail自动生成批号" creates
 * a lot as "自动生成批号" does.
 */
public class InCheck_dbprocess extends RequestProcessorAdapter {
    /**
     * Suffix of the bms_st_io_doc and bms_st_io_dtl table names: empty here, _tmp in
     * OutCheck_dbprocess.
     */
    protected String tab = "";
    protected String qtycol = "inqty";
    /**
     * Each line's quantity is multiplied by this when posting: 1 here puts stock in, -1 in
     * OutCheck_dbprocess takes it out.
     */
    protected int sign = 1;
    protected String cmdsave = "InCheck_mde.通用入库复核";
    protected String cmdpost = "通用入库复核-入库记账";

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (command.equals("retail自动生成批号")) {
            // The lot request is rebuilt under the command name InitSt_dbprocess handles, carrying
            // only the second command of this request, and its result is returned as is.
            ClientRequest lotreq = new ClientRequest("自动生成批号");
            lotreq.addCommand(req.commandAt(1));
            return new InitSt_dbprocess().process(userinfo, lotreq, resp);
        }
        if (!command.equals(cmdsave) && !command.equals(cmdpost)) {
            return -1;
        }
        Connection con = null;
        try {
            con = getConnection();
            if (command.equals(cmdsave)) {
                // The master model is not written; only its row statuses are reset below, so it
                // comes back marked as saved.
                DBTableModel master = ((DataCommand) req.commandAt(2)).getDbmodel();
                DBTableModel lines = ((DataCommand) req.commandAt(3)).getDbmodel();
                saveLines(con, lines);
                con.commit();
                for (int r = 0; r < master.getRowCount(); r++) {
                    master.setdbStatus(r, 0);
                }
                Stio_dbhelper.replyRows(resp, master, lines);
            } else {
                post(con, userinfo, ((ParamCommand) req.commandAt(1)).getValue("inoutid"));
                con.commit();
                resp.addCommand(new StringCommand("+OK"));
            }
        } catch (Exception e) {
            logger.error(command + "出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }

    /** new, changed and deleted lines of the document; the kept ones are returned saved */
    private void saveLines(Connection con, DBTableModel lines) throws Exception {
        String cols = "goodsdtlid,lotid,batchid,posid,goodsstatusid,goodsqty";
        // Rows are walked from last to first because a deleted row is removed from the model,
        // which would shift the rows still to be visited if the walk went forward.
        for (int r = lines.getRowCount() - 1; r >= 0; r--) {
            int status = lines.getdbStatus(r);
            // v holds the values in the order of the update's placeholders, with the quantity
            // taken from dtlgoodsqty and the line id last for the where clause.
            String[] v = {lines.getItemValue(r, "goodsdtlid"), lines.getItemValue(r, "lotid"),
                    lines.getItemValue(r, "batchid"), lines.getItemValue(r, "posid"),
                    lines.getItemValue(r, "goodsstatusid"), lines.getItemValue(r, "dtlgoodsqty"),
                    lines.getItemValue(r, "iodtlid")};
            // Status 3 deletes the stored line and drops the row from the reply. Status 1 inserts
            // it with a new id from bms_st_io_dtl_seq that is written back to the row. Status 2
            // updates it by iodtlid. Any other status is only reset to 0.
            if (status == 3) {
                Stio_dbhelper.exec(con, "delete from bms_st_io_dtl" + tab + " where iodtlid = ?", v[6]);
                lines.removeRow(r);
                continue;
            }
            if (status == 1) {
                v[6] = Stio_dbhelper.value(con, "select bms_st_io_dtl_seq.nextval from dual");
                Stio_dbhelper.exec(con, "insert into bms_st_io_dtl" + tab + "(" + cols + ",iodtlid,inoutid)"
                        + " values(?,?,?,?,?,?,?,?)", v[0], v[1], v[2], v[3], v[4], v[5], v[6],
                        lines.getItemValue(r, "inoutid"));
                lines.setItemValue(r, "iodtlid", v[6]);
            } else if (status == 2) {
                Stio_dbhelper.exec(con, "update bms_st_io_dtl" + tab + " set goodsdtlid = ?, lotid = ?, batchid = ?,"
                        + " posid = ?, goodsstatusid = ?, goodsqty = ? where iodtlid = ?", v);
            }
            lines.setdbStatus(r, 0);
        }
    }

    private void post(Connection con, Userruninfo userinfo, String inoutid) throws Exception {
        // for update locks the document row until commit, so a second post of the same document
        // waits and then finds it gone or no longer at usestatus 1.
        DBTableModel d = Stio_dbhelper.query(con, "select storageid,goodsid,comefrom,sourceid," + qtycol + " qty,usestatus"
                + " from bms_st_io_doc" + tab + " where inoutid = ? for update", inoutid);
        if (d.getRowCount() == 0 || !"1".equals(d.getItemValue(0, "usestatus"))) {
            throw new Exception("单据" + inoutid + "不是未记账的单据");
        }
        // The document's storage and goods are selected as bound constants so that each line
        // carries all seven columns Stio_dbhelper.keys reads.
        DBTableModel lines = Stio_dbhelper.query(con, "select ? storageid,? goodsid,goodsdtlid,lotid,batchid,posid,"
                + "goodsstatusid,goodsqty from bms_st_io_dtl" + tab + " where inoutid = ?", d.getItemValue(0, "storageid"),
                d.getItemValue(0, "goodsid"), inoutid);
        BigDecimal sum = BigDecimal.ZERO;
        for (int r = 0; r < lines.getRowCount(); r++) {
            sum = sum.add(Stio_dbhelper.number(lines.getItemValue(r, "goodsqty")));
        }
        if (lines.getRowCount() == 0 || sum.compareTo(Stio_dbhelper.number(d.getItemValue(0, "qty"))) != 0) {
            throw new Exception("细单的数量合计不等于总单的数量");
        }
        for (int r = 0; r < lines.getRowCount(); r++) {
            NptrDBHelper.keepStock(con, d.getItemValue(0, "comefrom"), d.getItemValue(0, "sourceid"),
                    Stio_dbhelper.keys(lines, r),
                    Stio_dbhelper.number(lines.getItemValue(r, "goodsqty")).multiply(BigDecimal.valueOf(sign)),
                    userinfo.getUserid());
        }
        // The lines are deleted before their document, and only after every keepStock call has
        // succeeded; any failure rolls all of it back.
        Stio_dbhelper.exec(con, "delete from bms_st_io_dtl" + tab + " where inoutid = ?", inoutid);
        Stio_dbhelper.exec(con, "delete from bms_st_io_doc" + tab + " where inoutid = ?", inoutid);
    }
}
