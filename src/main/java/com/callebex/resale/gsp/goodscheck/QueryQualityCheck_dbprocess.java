/*
 * Saves edited acceptance rows in one transaction, reusing three prepared statements for every
 * row. Each row first updates its purchase line; its check record is then updated, or inserted
 * when the update finds none. Once all rows succeed they are marked unchanged and the model is
 * sent back after +OK; any failure rolls back every row and replies -ERROR: with the message.
 */
package com.callebex.resale.gsp.goodscheck;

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
 * Server side of the goods acceptance records (QueryQualityCheck_ste of resale.gsp): the records are
 * the lines of the executed purchases, so "药品验收记录" only keeps what the acceptance changes of a
 * line: its certificate and conclusion (bms_su_dtl), its checker and appearance quality
 * (resa_gsp_quality_check). Lines are not added or deleted here.
 */
public class QueryQualityCheck_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        // Any other request returns -1 before the rows are read or a connection is opened.
        if (!(cmd instanceof StringCommand) || !"药品验收记录".equals(((StringCommand) cmd).getString())) {
            return -1;
        }
        DBTableModel model = ((DataCommand) req.commandAt(2)).getDbmodel();
        Connection con = null;
        PreparedStatement line = null;
        PreparedStatement upd = null;
        PreparedStatement add = null;
        try {
            con = getConnection();
            line = con.prepareStatement("update bms_su_dtl set certifiedflag = ?, checkconclusion = ? where sudocdtlid = ?");
            upd = con.prepareStatement("update resa_gsp_quality_check set checkmanid = ?, facequality = ? where sudocdtlid = ?");
            add = con.prepareStatement("insert into resa_gsp_quality_check(checkmanid,facequality,sudocdtlid) values(?,?,?)");
            for (int i = 0; i < model.getRowCount(); i++) {
                // Status 2 is an edited row; a row with any other status aborts the whole save.
                if (model.getdbStatus(i) != 2) {
                    throw new Exception("验收记录只能修改，不能新增或删除");
                }
                String id = model.getItemValue(i, "sudocdtlid");
                bind(line, model.getItemValue(i, "certifiedflag"), model.getItemValue(i, "checkconclusion"), id);
                // A line id that matches nothing throws, so no check record is written for a line
                // that does not exist.
                if (line.executeUpdate() == 0) {
                    throw new Exception("没有找到进货细单" + id);
                }
                bind(upd, model.getItemValue(i, "checkmanid"), model.getItemValue(i, "facequality"), id);
                // Update first and insert only on zero rows, so this code creates at most one
                // check record per line and later saves update it.
                if (upd.executeUpdate() == 0) {
                    bind(add, model.getItemValue(i, "checkmanid"), model.getItemValue(i, "facequality"), id);
                    add.executeUpdate();
                }
                // The status is reset before the model is returned, so the rows come back marked
                // as saved.
                model.setdbStatus(i, 0);
            }
            con.commit();
            DataCommand d = new DataCommand();
            d.setDbmodel(model);
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(d);
        } catch (Exception e) {
            logger.error("保存验收记录出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            // Each statement is closed if it was prepared, then the connection; an early failure
            // leaves the later ones null.
            for (PreparedStatement ps : new PreparedStatement[] {line, upd, add}) {
                if (ps != null) ps.close();
            }
            if (con != null) con.close();
        }
        return 0;
    }

    private static void bind(PreparedStatement ps, String... values) throws Exception {
        for (int i = 0; i < values.length; i++) {
            // Null and empty strings both bind as SQL NULL, so clearing a cell clears the column;
            // values bind to parameters 1, 2, 3 in argument order, here the two values and then
            // sudocdtlid.
            if (values[i] == null || values[i].length() == 0) {
                ps.setNull(i + 1, java.sql.Types.VARCHAR);
            } else {
                ps.setString(i + 1, values[i]);
            }
        }
    }
}
