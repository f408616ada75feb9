/*
 * Dispatches three shelf commands on the text in command 0. The two status commands pass the
 * ParamCommand at index 1 to changeStatus with usestatus "0" or "1". The save command first runs
 * checkPosno over the row model at index 2 and hands the whole request to SteSaveProcessor only
 * when no number clashes. changeStatus and checkPosno each open their own connection and close it
 * in finally. changeStatus commits once, after every listed shelf has passed, so one refused shelf
 * also undoes the updates of the shelves before it.
 */
package com.callebex.resale.retailshopsys.position;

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

/**
 * Server side of the shelf screen (Position_ste). "货架_停用" / "货架_启用" set usestatus 0 / 1 of
 * the shelves posid0..n; a shelf that still holds stock (bms_st_qty_lst goodsqty &gt; 0) is not
 * stopped, and the whole request is refused ("-Error:" reply, reported as 操作失败).
 * "保存货架信息" refuses a shelf number that another shelf of the same store house already has,
 * then stores the rows with the framework save.
 */
public class Position_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        // A command 0 that is not text, like any unknown command, returns -1 with nothing added to
        // the response.
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (command.equals("货架_停用")) {
            changeStatus((ParamCommand) req.commandAt(1), "0", resp);
            return 0;
        }
        if (command.equals("货架_启用")) {
            changeStatus((ParamCommand) req.commandAt(1), "1", resp);
            return 0;
        }
        if (command.equals("保存货架信息")) {
            // Only the rows of command 2 are checked here; the whole request, command 1 included,
            // still goes to SteSaveProcessor afterwards.
            String error = checkPosno(((DataCommand) req.commandAt(2)).getDbmodel());
            if (error != null) {
                // A clash replies with this error text alone and returns 0, so the save never
                // runs.
                resp.addCommand(new StringCommand("-ERROR:" + error));
                return 0;
            }
            return new SteSaveProcessor().process(userinfo, req, resp);
        }
        return -1;
    }

    private void changeStatus(ParamCommand param, String usestatus, ServerResponse resp) throws Exception {
        Connection con = null;
        PreparedStatement stock = null;
        PreparedStatement update = null;
        try {
            con = getConnection();
            // Both statements are prepared once and rebound for each shelf of the loop.
            stock = con.prepareStatement("select 1 from bms_st_qty_lst where goodsqty > 0 and posid = ?");
            update = con.prepareStatement("update bms_storer_pos set usestatus = ? where posid = ?");
            // Shelves arrive as posid0, posid1, … and the loop stops at the first missing index:
            // with posid0, posid1 and posid3 given, posid3 is never touched.
            for (int i = 0; param.getValue("posid" + i) != null; i++) {
                String posid = param.getValue("posid" + i);
                // Only stopping checks stock; enabling a shelf updates it whatever it holds.
                if (usestatus.equals("0")) {
                    stock.setString(1, posid);
                    ResultSet rs = stock.executeQuery();
                    // A single stock row with a positive quantity is enough to refuse the shelf.
                    boolean hasstock = rs.next();
                    rs.close();
                    if (hasstock) {
                        throw new Exception("货架" + posid + "还有库存，不能停用");
                    }
                }
                update.setString(1, usestatus);
                update.setString(2, posid);
                // An id that matches no shelf row also fails, and the whole request is undone.
                if (update.executeUpdate() == 0) {
                    throw new Exception("没有找到货架" + posid);
                }
            }
            // Reached only when every shelf of the request passed both checks.
            con.commit();
            resp.addCommand(new StringCommand("+OK"));
        } catch (Exception e) {
            logger.error("修改货架状态出错", e);
            // Rolling back undoes the updates of the shelves handled earlier in this same request;
            // the exception text becomes the reply.
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-Error:" + e.getMessage()));
        } finally {
            if (stock != null) stock.close();
            if (update != null) update.close();
            if (con != null) con.close();
        }
    }

    /**
     * The message for the first new or changed shelf whose number is already used in its store
     * house (by a stored shelf or another row of the request), null when all numbers are free.
     */
    private String checkPosno(DBTableModel model) throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            // nvl(?, -1) lets one query serve both kinds of row: a new row binds null, so every
            // shelf with that number in the store house counts, while a stored row excludes its
            // own posid.
            ps = con.prepareStatement("select posid from bms_storer_pos where posno = ? and sthouseid = ?"
                    + " and posid <> nvl(?, -1)");
            for (int i = 0; i < model.getRowCount(); i++) {
                int status = model.getdbStatus(i);
                // Rows with any other dbStatus are not checked themselves.
                if (status != 1 && status != 2) {
                    continue;
                }
                String posno = model.getItemValue(i, "posno");
                String sthouseid = model.getItemValue(i, "sthouseid");
                // Earlier rows of the same request are compared first; an earlier row with status
                // 3 is not counted, but one with any other status is.
                for (int j = 0; j < i; j++) {
                    if (model.getdbStatus(j) != 3 && posno.equals(model.getItemValue(j, "posno"))
                            && sthouseid.equals(model.getItemValue(j, "sthouseid"))) {
                        return "货架编号" + posno + "重复";
                    }
                }
                ps.setString(1, posno);
                ps.setString(2, sthouseid);
                String posid = model.getItemValue(i, "posid");
                // An empty posid is bound as null so that nvl turns it into -1.
                ps.setString(3, posid == null || posid.length() == 0 ? null : posid);
                ResultSet rs = ps.executeQuery();
                boolean used = rs.next();
                rs.close();
                if (used) {
                    // The first clash ends the check; later rows are not examined.
                    return "货架编号" + posno + "已经存在";
                }
            }
            return null;
        } finally {
            if (ps != null) ps.close();
            if (con != null) con.close();
        }
    }
}
