/*
 * Confirms and voids gift stock-in documents. Confirming takes a model of document rows and
 * handles each in its own connection and transaction, so a failing document is rolled back alone
 * while the others are still confirmed. Each document's outcome is written into that row's
 * message, and the whole model is sent back. Voiding works on one document in one transaction: it
 * marks the given lines and replies them with per-line messages, or replies a single -ERROR when
 * anything fails.
 */
package com.callebex.resale.stio.presin;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.resale.stio.Stio_dbhelper;

import java.math.BigDecimal;
import java.sql.Connection;

/**
 * Server side of the gift stock-in (赠品入库, Pres_in_mde). "GPCS.Pres_in_mde.确定赠品入库单"
 * [D rows presinid, S autokeep]: each temporary document (usestatus 2) takes its lines into the
 * stock (comefrom 72 赠品入库), at once when autokeep is "1", else through 通用入库复核, and becomes
 * 确定 (usestatus 1); each row of the reply carries its own result in message.
 * "GPCS.Pres_in_mde.作废赠品入库单" [S presinid, D rows presindtlid]: voids the lines of a
 * temporary document, and the document when no line is left. The save is the framework's.
 */
public class Pres_in_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        // Replies +OK with the rows even when documents failed; the failures appear only in the
        // rows' message column.
        if (command.equals("GPCS.Pres_in_mde.确定赠品入库单")) {
            DBTableModel rows = ((DataCommand) req.commandAt(1)).getDbmodel();
            String autokeep = ((StringCommand) req.commandAt(2)).getString();
            for (int r = 0; r < rows.getRowCount(); r++) {
                confirm(userinfo, rows, r, autokeep);
            }
            Stio_dbhelper.replyRows(resp, rows);
            return 0;
        }
        if (command.equals("GPCS.Pres_in_mde.作废赠品入库单")) {
            invalid(userinfo, ((StringCommand) req.commandAt(1)).getString(),
                    ((DataCommand) req.commandAt(2)).getDbmodel(), resp);
            return 0;
        }
        return -1;
    }

    /**
     * Errors from the work below are caught, rolled back and recorded in the row's message, so the
     * loop in process goes on with the next row.
     */
    private void confirm(Userruninfo userinfo, DBTableModel rows, int row, String autokeep) throws Exception {
        String presinid = rows.getItemValue(row, "presinid");
        Connection con = null;
        try {
            con = getConnection();
            // value returns "" when the document is missing, so a missing document fails the same
            // check as a non-temporary one. for update keeps the row locked until commit.
            if (!"2".equals(Stio_dbhelper.value(con, "select usestatus from bms_pres_in_doc where presinid = ? for update",
                    presinid))) {
                throw new Exception("赠品入库单" + presinid + "不是临时状态，不能确定");
            }
            // A line without a goods status is moved with status 1, and voided lines are skipped.
            DBTableModel lines = Stio_dbhelper.query(con, "select presindtlid,storageid,goodsid,goodsdtlid,lotid,batchid,"
                    + "posid,nvl(goodsstatusid,1) goodsstatusid,goodsqty from bms_pres_in_dtl where presinid = ?"
                    + " and nvl(invalidflag,0) = 0", presinid);
            if (lines.getRowCount() == 0) {
                throw new Exception("赠品入库单" + presinid + "没有可入库的细单");
            }
            for (int r = 0; r < lines.getRowCount(); r++) {
                BigDecimal qty = Stio_dbhelper.number(lines.getItemValue(r, "goodsqty"));
                // A zero, negative or empty quantity (empty reads as zero) stops the whole
                // document before its later lines, and the moves already made for earlier lines
                // are rolled back. The message counts live lines from 1 in query order.
                if (qty.signum() <= 0) {
                    throw new Exception("第" + (r + 1) + "行细单的数量必须大于零");
                }
                // Gift lines always come in, so with autokeep other than "1" each one becomes an
                // inbound bms_st_io_doc with inqty, waiting for 通用入库复核.
                Stio_dbhelper.moveStock(con, autokeep, "72", lines.getItemValue(r, "presindtlid"),
                        Stio_dbhelper.keys(lines, r), qty, userinfo.getUserid());
            }
            Stio_dbhelper.exec(con, "update bms_pres_in_doc set usestatus = 1, confirmmanid = ?, confirmdate = sysdate"
                    + " where presinid = ?", userinfo.getUserid(), presinid);
            con.commit();
            // The row is filled only after the commit, so it shows the stored state. confirmdate
            // is read back from the database so the client gets the server's time, formatted as
            // text.
            rows.setItemValue(row, "message", "+OK");
            rows.setItemValue(row, "usestatus", "1");
            rows.setItemValue(row, "confirmmanid", userinfo.getUserid());
            rows.setItemValue(row, "confirmname", userinfo.getUsername());
            rows.setItemValue(row, "confirmdate", Stio_dbhelper.value(con,
                    "select to_char(confirmdate,'yyyy-mm-dd hh24:mi:ss') from bms_pres_in_doc where presinid = ?", presinid));
        } catch (Exception e) {
            logger.error("确定赠品入库单出错", e);
            if (con != null) con.rollback();
            rows.setItemValue(row, "message", "-ERROR:" + e.getMessage());
        } finally {
            if (con != null) con.close();
        }
    }

    private void invalid(Userruninfo userinfo, String presinid, DBTableModel rows, ServerResponse resp) throws Exception {
        Connection con = null;
        try {
            con = getConnection();
            if (!"2".equals(Stio_dbhelper.value(con, "select usestatus from bms_pres_in_doc where presinid = ? for update",
                    presinid))) {
                throw new Exception("赠品入库单" + presinid + "不是临时状态，不能作废");
            }
            // Read once, so all lines voided in this request show the same time.
            String now = Stio_dbhelper.value(con, "select to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') from dual");
            for (int r = 0; r < rows.getRowCount(); r++) {
                // The update skips lines that are already void or belong to another document. An n
                // of 0 marks the row with an error message but does not fail the request.
                int n = Stio_dbhelper.exec(con, "update bms_pres_in_dtl set invalidflag = 1, invalidmanid = ?"
                        + " where presindtlid = ? and presinid = ? and nvl(invalidflag,0) = 0", userinfo.getUserid(),
                        rows.getItemValue(r, "presindtlid"), presinid);
                rows.setItemValue(r, "message", n == 0 ? "-ERROR:细单已经作废" : "+OK");
                if (n > 0) {
                    rows.setItemValue(r, "invalidflag", "1");
                    rows.setItemValue(r, "invalidmanid", userinfo.getUserid());
                    rows.setItemValue(r, "invalidname", userinfo.getUsername());
                    rows.setItemValue(r, "invaliddate", now);
                }
            }
            // When no live line is left, the document becomes void (usestatus 0) in the same
            // transaction.
            if ("0".equals(Stio_dbhelper.value(con, "select count(*) from bms_pres_in_dtl where presinid = ?"
                    + " and nvl(invalidflag,0) = 0", presinid))) {
                Stio_dbhelper.exec(con, "update bms_pres_in_doc set usestatus = 0 where presinid = ?", presinid);
            }
            con.commit();
            Stio_dbhelper.replyRows(resp, rows);
        } catch (Exception e) {
            logger.error("作废赠品入库单出错", e);
            if (con != null) con.rollback();
            // On failure the rows are not sent back, only the error.
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
    }
}
