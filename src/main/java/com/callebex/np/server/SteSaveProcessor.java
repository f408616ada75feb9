/*
 * Saves the changed rows of one table from a three-command request in a single transaction through
 * TableSaver, and declines (-1) other shapes so later processors can take them. Deletes run before
 * inserts and updates, and on success the reply carries the rows with their saved status.
 */
package com.callebex.np.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;

import java.sql.Connection;

/**
 * Framework save of a single-table screen: [S(cmd), P{np.savetable}, D(changed rows)] stores the
 * rows (status 1 insert, 2 update, 3 delete) in one transaction and replies [+OK, D(saved rows)],
 * or "-ERROR:"+message after rolling back. Stays at the end of the processor list.
 */
public class SteSaveProcessor extends RequestProcessorAdapter {

    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        if (req.getCommandcount() != 3 || !(req.commandAt(1) instanceof ParamCommand)
                || !(req.commandAt(2) instanceof DataCommand)) {
            return -1;
        }
        ParamCommand p = (ParamCommand) req.commandAt(1);
        // Declines when np.detailtable is set, leaving master-detail saves to MdeSaveProcessor.
        if (p.getValue("np.savetable") == null || p.getValue("np.detailtable") != null) {
            return -1;
        }
        DBTableModel m = ((DataCommand) req.commandAt(2)).getDbmodel();
        Connection con = null;
        try {
            con = getConnection();
            TableSaver saver = new TableSaver(con, p.getValue("np.savetable"));
            // Running deletes first lets a new row reuse the key of a row deleted in the same save
            // without a key clash.
            saver.deleteRows(m);
            saver.insertUpdateRows(m);
            // The commit comes before savedRows, which resets the statuses of the records in m
            // itself.
            con.commit();
            DataCommand d = new DataCommand();
            d.setDbmodel(TableSaver.savedRows(m));
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(d);
        } catch (Exception e) {
            logger.error("保存 " + p.getValue("np.savetable") + " 失败", e);
            if (con != null) {
                con.rollback();
            }
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) {
                con.close();
            }
        }
        return 0;
    }
}
