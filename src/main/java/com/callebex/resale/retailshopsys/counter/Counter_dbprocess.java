/*
 * process takes the command name from the first request command. The status changes read their
 * counter ids from the second command (a ParamCommand), and the save reads its rows from the third
 * (a DataCommand). A first command that is not a StringCommand, or any other name, returns -1.
 */
package com.callebex.resale.retailshopsys.counter;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.server.SteSaveProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Server side of the counter screen (Counter_ste). "柜组_停用" / "柜组_启用" set usestatus 0 / 1
 * of the counters counterid0..n, refusing the whole request when one of them already has that
 * status ("-Error:" reply, which Counter_ste reports as 操作失败). "保存柜组信息" gives new counters
 * the user's store, status 正常 and today's date when they have none, then stores the rows with the
 * framework save.
 */
public class Counter_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (command.equals("柜组_停用")) {
            changeStatus((ParamCommand) req.commandAt(1), "0", resp);
            return 0;
        }
        if (command.equals("柜组_启用")) {
            changeStatus((ParamCommand) req.commandAt(1), "1", resp);
            return 0;
        }
        if (command.equals("保存柜组信息")) {
            // Blank columns of new rows are filled in before SteSaveProcessor runs, so the
            // framework save stores these defaults together with the rows.
            fillNewCounters(userinfo, ((DataCommand) req.commandAt(2)).getDbmodel());
            return new SteSaveProcessor().process(userinfo, req, resp);
        }
        return -1;
    }

    /**
     * Looks up and updates every counter over one connection and commits only after the loop. A
     * missing counter, or one already in the target status, throws; this rolls back the updates
     * made earlier in the same request and replies -Error: with the message.
     */
    private void changeStatus(ParamCommand param, String usestatus, ServerResponse resp) throws Exception {
        Connection con = null;
        PreparedStatement query = null;
        PreparedStatement update = null;
        try {
            con = getConnection();
            query = con.prepareStatement("select countername,usestatus from resa_counter where counterid = ?");
            update = con.prepareStatement("update resa_counter set usestatus = ? where counterid = ?");
            // Ids are read as counterid0, counterid1 and so on up to the first missing index, so a
            // gap ends the list. Without counterid0 nothing changes, yet the commit runs and +OK
            // is still sent.
            for (int i = 0; param.getValue("counterid" + i) != null; i++) {
                String counterid = param.getValue("counterid" + i);
                query.setString(1, counterid);
                ResultSet rs = query.executeQuery();
                if (!rs.next()) {
                    rs.close();
                    throw new Exception("没有找到柜组" + counterid);
                }
                String countername = rs.getString("countername");
                String oldstatus = rs.getString("usestatus");
                rs.close();
                // Example: disabling (usestatus "0") a counter whose stored status is already "0"
                // fails with 柜组<name>已经是停用状态. A null stored status equals neither value, so such a
                // counter is updated.
                if (usestatus.equals(oldstatus)) {
                    throw new Exception("柜组" + countername + "已经是" + ("1".equals(usestatus) ? "正常" : "停用") + "状态");
                }
                update.setString(1, usestatus);
                update.setString(2, counterid);
                update.executeUpdate();
            }
            con.commit();
            resp.addCommand(new StringCommand("+OK"));
        } catch (Exception e) {
            logger.error("修改柜组状态出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-Error:" + e.getMessage()));
        } finally {
            if (query != null) query.close();
            if (update != null) update.close();
            if (con != null) con.close();
        }
    }

    private void fillNewCounters(Userruninfo userinfo, DBTableModel model) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int i = 0; i < model.getRowCount(); i++) {
            // Only rows whose dbStatus is 1 are filled; rows in any other status reach the
            // framework save unchanged.
            if (model.getdbStatus(i) != 1) {
                continue;
            }
            // Without a user the value is the empty string, which leaves placepointid as blank as
            // it was.
            fill(model, i, "placepointid", userinfo == null ? "" : userinfo.getPlacepointid());
            fill(model, i, "usestatus", "1");
            fill(model, i, "credate", today);
        }
    }

    /**
     * Overwrites only a value that is exactly the empty string; a null or an existing value is
     * kept.
     */
    private static void fill(DBTableModel model, int row, String colname, String value) {
        String v = model.getItemValue(row, colname);
        if (v != null && v.length() == 0) {
            model.setItemValue(row, colname, value);
        }
    }
}
