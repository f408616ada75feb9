/*
 * Moves a loss report through its states: sending it for approval, confirming it (which moves its
 * live lines through Stio_dbhelper.moveStock), and voiding lines. The protected fields name the
 * tables, keys, stock source and sign, so Bms_of_dbprocess runs the same steps on overflow
 * reports. Each request locks the document row, reads usestatus and approvestatus once and passes
 * them to the step. It commits only if the step finishes; otherwise everything is rolled back and
 * -ERROR is replied.
 */
package com.callebex.resale.stio.ls;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.resale.stio.Stio_dbhelper;

import java.sql.Connection;

/**
 * Server side of the loss reports (报损单, Bms_ls_mde); Bms_of_dbprocess does the same for the
 * overflow reports. 确定 [S id, S 是否自动记保管账]: a document that needs no approval (temporary,
 * approvestatus 2) or whose approval passed takes its lines out of the stock (comefrom 3), at once
 * or through 通用出库复核, and becomes 确定 (usestatus 1); one whose approval was refused is voided.
 * 作废 [S id, D selected lines]: voids the lines of a temporary document, and the document when
 * no line is left. 送审 [S id]: a temporary document goes for approval (usestatus 3). The save is
 * the framework's.
 */
public class Bms_ls_dbprocess extends RequestProcessorAdapter {
    /**
     * Used only in messages; the fields after it are spliced into the SQL as table and column
     * names.
     */
    protected String name = "报损单";
    protected String doc = "bms_ls_doc";
    protected String dtl = "bms_ls_dtl";
    protected String key = "lsid";
    protected String dtlkey = "lsdtlid";
    /**
     * Passed to moveStock as comefrom, which moveStock also stores as sourcetable of a pending
     * document.
     */
    protected String comefrom = "3";
    /** -1: the lines leave the stock, 1: they come in */
    protected int sign = -1;
    protected String cmdconfirm = "Bms_ls_mde.报损单确定";
    protected String cmdinvalid = "Bms_ls_mde.报损单作废";
    protected String cmdapprove = "retailshop.resale.stio.ls.报损单送审";

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals(cmdconfirm) && !command.equals(cmdinvalid) && !command.equals(cmdapprove)) {
            return -1;
        }
        String id = ((StringCommand) req.commandAt(1)).getString();
        Connection con = null;
        try {
            con = getConnection();
            // The row lock holds until commit or rollback, so concurrent requests on one document
            // run one after the other, each against the status it reads here.
            DBTableModel d = Stio_dbhelper.query(con, "select usestatus,approvestatus from " + doc + " where " + key
                    + " = ? for update", id);
            if (d.getRowCount() == 0) {
                throw new Exception("没有找到" + name + id);
            }
            String usestatus = d.getItemValue(0, "usestatus");
            String approvestatus = d.getItemValue(0, "approvestatus");
            if (command.equals(cmdconfirm)) {
                confirm(con, userinfo, id, usestatus, approvestatus, ((StringCommand) req.commandAt(2)).getString());
            } else if (command.equals(cmdinvalid)) {
                invalid(con, id, usestatus, ((DataCommand) req.commandAt(2)).getDbmodel());
            } else {
                // Sending is allowed only for a temporary document (usestatus 2) that needs
                // approval, meaning approvestatus other than 2; it then waits with approvestatus
                // 0.
                if (!"2".equals(usestatus) || "2".equals(approvestatus)) {
                    throw new Exception("只有需要审批的临时" + name + "才能送审");
                }
                Stio_dbhelper.exec(con, "update " + doc + " set usestatus = 3, approvestatus = 0 where " + key + " = ?", id);
            }
            con.commit();
            resp.addCommand(new StringCommand("+OK"));
        } catch (Exception e) {
            logger.error(command + "出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }

    private void confirm(Connection con, Userruninfo userinfo, String id, String usestatus, String approvestatus,
            String autokeep) throws Exception {
        // Approval refused (usestatus 3, approvestatus 3): all lines are marked void and the
        // document is voided, with no stock moved.
        if ("3".equals(usestatus) && "3".equals(approvestatus)) {
            Stio_dbhelper.exec(con, "update " + dtl + " set invalidflag = 1 where " + key + " = ?", id);
            Stio_dbhelper.exec(con, "update " + doc + " set usestatus = 0 where " + key + " = ?", id);
            return;
        }
        // Only an approved document (3 and 1) or a temporary one needing no approval (2 and 2) may
        // be confirmed.
        if (!("3".equals(usestatus) && "1".equals(approvestatus)) && !("2".equals(usestatus) && "2".equals(approvestatus))) {
            throw new Exception(name + id + "不是待确定的单据");
        }
        // Lines with invalidflag null or 0 are the live ones; they are selected with the seven
        // stock key columns so that Stio_dbhelper.keys can read them.
        DBTableModel lines = Stio_dbhelper.query(con, "select " + dtlkey + ",storageid,goodsid,goodsdtlid,lotid,batchid,"
                + "posid,goodsstatusid,goodsqty from " + dtl + " where " + key + " = ? and nvl(invalidflag,0) = 0", id);
        if (lines.getRowCount() == 0) {
            throw new Exception(name + id + "没有可确定的细单");
        }
        String userid = userinfo.getUserid();
        for (int r = 0; r < lines.getRowCount(); r++) {
            // Each line's quantity times sign is moved, with the line id as source. For example, a
            // loss line of 5 becomes -5, which with autokeep other than "1" goes into
            // bms_st_io_doc_tmp with outqty 5 for 通用出库复核.
            Stio_dbhelper.moveStock(con, autokeep, comefrom, lines.getItemValue(r, dtlkey), Stio_dbhelper.keys(lines, r),
                    Stio_dbhelper.number(lines.getItemValue(r, "goodsqty")).multiply(java.math.BigDecimal.valueOf(sign)),
                    userid);
        }
        Stio_dbhelper.exec(con, "update " + doc + " set usestatus = 1, confirmmanid = ?, confirmdate = sysdate where "
                + key + " = ?", userid, id);
    }

    private void invalid(Connection con, String id, String usestatus, DBTableModel rows) throws Exception {
        // Lines may be voided only while the document is temporary. The update matches each line
        // on both its own id and the document id, so an id belonging to another document changes
        // nothing.
        if (!"2".equals(usestatus)) {
            throw new Exception("只有临时状态的" + name + "才能作废");
        }
        for (int r = 0; r < rows.getRowCount(); r++) {
            Stio_dbhelper.exec(con, "update " + dtl + " set invalidflag = 1 where " + dtlkey + " = ? and " + key + " = ?",
                    rows.getItemValue(r, dtlkey), id);
        }
        // count(*) comes back as text, so zero is compared as "0". When every line is void, the
        // document itself gets usestatus 0.
        if ("0".equals(Stio_dbhelper.value(con, "select count(*) from " + dtl + " where " + key
                + " = ? and nvl(invalidflag,0) = 0", id))) {
            Stio_dbhelper.exec(con, "update " + doc + " set usestatus = 0 where " + key + " = ?", id);
        }
    }
}
