/*
 * Saves a master table and a detail table from one four-command request in a single transaction,
 * and declines (-1) any request of another shape so the dispatcher tries the next processor. Two
 * TableSavers share one connection and run in this order: detail deletes, master deletes, master
 * inserts and updates, passing keys to new details, then detail inserts and updates. Master keys
 * are read only after the master insert, so keys assigned there reach the details. Any failure
 * rolls back both tables and still returns 0, which ends dispatch with the error reply.
 */
package com.callebex.np.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Framework save of a master-detail screen: [S(cmd), P{np.savetable, np.detailtable,
 * np.masterrelatecol, np.detailrelatecol}, D(master rows), D(detail rows)]. Deleted details go
 * first, then the master rows, then the other details; a new detail gets the key of its master
 * row (RecordTrunk.getRelatevalue() = the master row's tmppkid) in the detail relate column.
 * One transaction; replies [+OK, D(master rows), D(detail rows)] or "-ERROR:"+message.
 */
public class MdeSaveProcessor extends RequestProcessorAdapter {

    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        if (req.getCommandcount() != 4 || !(req.commandAt(1) instanceof ParamCommand)
                || !(req.commandAt(2) instanceof DataCommand) || !(req.commandAt(3) instanceof DataCommand)) {
            return -1;
        }
        ParamCommand p = (ParamCommand) req.commandAt(1);
        // This processor requires np.detailtable, while SteSaveProcessor declines when it is set,
        // so that one parameter splits framework saves between the two.
        if (p.getValue("np.savetable") == null || p.getValue("np.detailtable") == null) {
            return -1;
        }
        DBTableModel master = ((DataCommand) req.commandAt(2)).getDbmodel();
        DBTableModel detail = ((DataCommand) req.commandAt(3)).getDbmodel();
        Connection con = null;
        try {
            con = getConnection();
            TableSaver msaver = new TableSaver(con, p.getValue("np.savetable"));
            TableSaver dsaver = new TableSaver(con, p.getValue("np.detailtable"));
            // Detail rows are deleted before master rows, so a master's removed details are
            // already gone when that master row is deleted.
            dsaver.deleteRows(detail);
            msaver.deleteRows(master);
            msaver.insertUpdateRows(master);

            int mc = TableSaver.colindex(master, p.getValue("np.masterrelatecol"));
            int dc = TableSaver.colindex(detail, p.getValue("np.detailrelatecol"));
            // A missing relate parameter also lands here, because colindex finds no column for a
            // null name; the master rows already written are undone by the rollback in the catch.
            if (mc < 0 || dc < 0) {
                throw new Exception("关联列不存在: " + p.getValue("np.masterrelatecol") + " / "
                        + p.getValue("np.detailrelatecol"));
            }
            Map<String, String> keys = new HashMap<String, String>();
            // Maps each master row's tmppkid to its relate column value, including keys that
            // insertUpdateRows just filled in.
            for (int r = 0; r < master.getRowCount(); r++) {
                RecordTrunk rec = master.getRecordThunk(r);
                keys.put(rec.getTmppkid(), rec.elementAt(mc));
            }
            for (int r = 0; r < detail.getRowCount(); r++) {
                RecordTrunk rec = detail.getRecordThunk(r);
                String key = rec.getRelatevalue() == null ? null : keys.get(rec.getRelatevalue());
                // Only new detail rows (status 1) take the master key: a detail whose relatevalue
                // is "t1" gets "42" when master row t1 was given key 42. Rows without a
                // relatevalue, or with no matching master, keep their own value.
                if (rec.getDbstatus() == 1 && key != null) {
                    rec.setElementAt(key, dc);
                }
            }
            dsaver.insertUpdateRows(detail);
            con.commit();
            DataCommand d1 = new DataCommand();
            d1.setDbmodel(TableSaver.savedRows(master));
            DataCommand d2 = new DataCommand();
            d2.setDbmodel(TableSaver.savedRows(detail));
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(d1);
            resp.addCommand(d2);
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
