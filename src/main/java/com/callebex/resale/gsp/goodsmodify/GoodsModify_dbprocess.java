/*
 * Saves the split-pack flag of stock lines sent from the client, one upsert per row in a single
 * transaction. Each row of the model at position 2 must be marked modified; its yesorno is written
 * to resa_stio_modify by iodtlid, inserting a row when none exists. On success the rows are reset
 * to status 0 and the model is sent back after +OK; any failure rolls back every row and replies
 * only the error.
 */
package com.callebex.resale.gsp.goodsmodify;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Server side of the split-pack records (GoodsModify_ste): the records are the stock lines put onto
 * a split-pack shelf, so "保存拆零记录" only keeps the changed yesorno of each line
 * (resa_stio_modify); lines are not added or deleted here.
 */
public class GoodsModify_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand) || !"保存拆零记录".equals(((StringCommand) cmd).getString())) {
            return -1;
        }
        // The model is read before the connection is opened; position 1 is not used.
        DBTableModel model = ((DataCommand) req.commandAt(2)).getDbmodel();
        Connection con = null;
        PreparedStatement upd = null;
        PreparedStatement add = null;
        try {
            con = getConnection();
            // Both statements are prepared once and rebound for every row.
            upd = con.prepareStatement("update resa_stio_modify set yesorno = ? where iodtlid = ?");
            add = con.prepareStatement("insert into resa_stio_modify(iodtlid,yesorno) values(?,?)");
            for (int i = 0; i < model.getRowCount(); i++) {
                // Every row sent must carry status 2; a row with any other status, including
                // unchanged status 0, aborts the whole save.
                if (model.getdbStatus(i) != 2) {
                    throw new Exception("拆零记录只能修改，不能新增或删除");
                }
                String iodtlid = model.getItemValue(i, "iodtlid");
                String yesorno = model.getItemValue(i, "yesorno");
                upd.setString(1, yesorno);
                upd.setString(2, iodtlid);
                // Update first and insert only when no row matched, so a line gets its
                // resa_stio_modify row the first time its flag is saved.
                if (upd.executeUpdate() == 0) {
                    add.setString(1, iodtlid);
                    add.setString(2, yesorno);
                    add.executeUpdate();
                }
                // Reset so the returned model shows the row as saved.
                model.setdbStatus(i, 0);
            }
            con.commit();
            DataCommand d = new DataCommand();
            d.setDbmodel(model);
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(d);
        } catch (Exception e) {
            logger.error("保存拆零记录出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (upd != null) upd.close();
            if (add != null) add.close();
            if (con != null) con.close();
        }
        return 0;
    }
}
