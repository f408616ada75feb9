/*
 * Guards and performs the two server actions of the display check screen. A request whose first
 * command is not one of the two strings is refused with -1 before a connection is opened. For the
 * check, check locks the document row, verifies it is temporary and has results, then marks it
 * checked under the user, and process commits and replies the user id and name. For the save,
 * checkUnchecked tests both submitted models against the stored usestatus before the framework
 * save runs.
 */
package com.callebex.resale.gsp.goodslist;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.MdeSaveProcessor;
import com.callebex.np.server.RequestProcessorAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Server side of the display check (Resale_gspgoodslist_mde). "Resale_gspgoodslist_mde.陈列检查"
 * [S listid] confirms a temporary document whose results are filled in: usestatus 2 and the user as
 * checker; the reply is [status, S checkmanid, S checkman]. "…保存陈列药品检查管理" stores headers and
 * lines with the framework save; a checked document (usestatus 2) and its lines are not changed or
 * deleted any more.
 */
public class Resale_gspgoodslist_dbprocess extends RequestProcessorAdapter {
    static final String CMD_CHECK = "Resale_gspgoodslist_mde.陈列检查";
    static final String CMD_SAVE = "Resale_gspgoodslist_mde.保存陈列药品检查管理";

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        // Position 0 carries the command name; a non-string there or an unknown name returns -1
        // without writing to the response or opening a connection.
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals(CMD_CHECK) && !command.equals(CMD_SAVE)) {
            return -1;
        }
        Connection con = null;
        try {
            con = getConnection();
            // Save path: positions 2 and 3 hold the header and line models; if either names a
            // document already checked, the exception reaches the catch and nothing is saved.
            if (command.equals(CMD_SAVE)) {
                checkUnchecked(con, ((DataCommand) req.commandAt(2)).getDbmodel());
                checkUnchecked(con, ((DataCommand) req.commandAt(3)).getDbmodel());
                // The checks only read, so the connection is rolled back and closed here and set
                // to null so the finally does not close it again; the save then runs in
                // MdeSaveProcessor and its result is returned as is.
                con.rollback();
                con.close();
                con = null;
                return new MdeSaveProcessor().process(userinfo, req, resp);
            }
            // Check path: position 1 holds the listid to confirm.
            String listid = ((StringCommand) req.commandAt(1)).getString();
            check(con, userinfo, listid);
            // The commit comes only after check has both verified and updated the row, so the lock
            // taken there is released together with the change.
            con.commit();
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(new StringCommand(userinfo.getUserid()));
            resp.addCommand(new StringCommand(userinfo.getUsername()));
        } catch (Exception e) {
            logger.error(command + "出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
            resp.addCommand(new StringCommand(""));
            resp.addCommand(new StringCommand(""));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }

    /**
     * Works inside the caller's transaction; the caller commits or rolls back.
     */
    private void check(Connection con, Userruninfo userinfo, String listid) throws Exception {
        // FOR UPDATE locks the document row until commit or rollback, so two users confirming the
        // same list are serialized and the second sees usestatus 2 and fails with the
        // not-temporary message.
        PreparedStatement ps = con.prepareStatement("select usestatus, results from gresa_gsp_list_doc where listid = ?"
                + " for update");
        try {
            ps.setString(1, listid);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new Exception("没有找到陈列检查单" + listid);
            }
            // Only usestatus 1 may be confirmed; a null status also fails, because the constant is
            // the one compared with equals.
            if (!"1".equals(rs.getString(1))) {
                throw new Exception("陈列检查单" + listid + "不是临时状态");
            }
            String results = rs.getString(2);
            // Blank results count as missing, e.g. a value of three spaces trims to length 0 and
            // is rejected.
            if (results == null || results.trim().length() == 0) {
                throw new Exception("陈列检查单" + listid + "没有填写检查结果");
            }
        } finally {
            ps.close();
        }
        // Runs only after all three checks passed, while the row is still locked, so the status
        // cannot change between the check and this update.
        ps = con.prepareStatement("update gresa_gsp_list_doc set usestatus = 2, checkmanid = ? where listid = ?");
        try {
            ps.setString(1, userinfo.getUserid());
            ps.setString(2, listid);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** the documents of the changed saved rows (headers or lines, by listid) must still be temporary */
    private void checkUnchecked(Connection con, DBTableModel rows) throws Exception {
        // One statement is prepared once and rebound for each row.
        PreparedStatement ps = con.prepareStatement("select usestatus from gresa_gsp_list_doc where listid = ?");
        try {
            for (int i = 0; i < rows.getRowCount(); i++) {
                String listid = rows.getItemValue(i, "listid");
                // Rows with status 0 are unchanged and skipped, as are rows without a listid,
                // which have no stored document to compare.
                if (rows.getdbStatus(i) == 0 || listid == null || listid.length() == 0) {
                    continue;
                }
                ps.setString(1, listid);
                ResultSet rs = ps.executeQuery();
                // A listid with no stored document counts as not checked, so the save may go on;
                // only a stored usestatus 2 aborts it, on the first such row.
                boolean checked = rs.next() && "2".equals(rs.getString(1));
                rs.close();
                if (checked) {
                    throw new Exception("陈列检查单" + listid + "已经陈列检查，不能修改或删除");
                }
            }
        } finally {
            ps.close();
        }
    }
}
