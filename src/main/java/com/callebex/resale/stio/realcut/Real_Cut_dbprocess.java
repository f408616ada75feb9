/*
 * Answers two client commands using only reads. One returns the input method of the user's store
 * as a parameter named inputmethod. The other returns the detail lines of a given count sheet as a
 * data set. Every successful reply is +OK followed by that command; any failure is logged and
 * answered with -ERROR and the exception message.
 */
package com.callebex.resale.stio.realcut;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.resale.stio.Stio_dbhelper;

import java.sql.Connection;

/**
 * Server side of 实盘录入 (Real_Cut_mde). "ngpcs:货品精确录入方式" replies P{inputmethod} of the
 * user's store; "ngpcs:由盘点表转入生成细单" P{cutid} replies the count sheet's lines (goods, package,
 * lot, batch, shelf, status and the book quantity goodsqty). The save is the framework's; the
 * counted quantities count for the sheet through bms_st_qty_dtl_v.
 */
public class Real_Cut_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        // For any other request the method returns -1 without writing to the response.
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals("ngpcs:货品精确录入方式") && !command.equals("ngpcs:由盘点表转入生成细单")) {
            return -1;
        }
        Connection con = null;
        try {
            con = getConnection();
            if (command.equals("ngpcs:货品精确录入方式")) {
                ParamCommand p = new ParamCommand();
                // The store comes from the session's placepoint id, not from the request, so the
                // client sends no parameter for this command.
                p.addParam("inputmethod", Stio_dbhelper.value(con,
                        "select inputmethod from gpcs_placepoint where placepointid = ?", userinfo.getPlacepointid()));
                resp.addCommand(new StringCommand("+OK"));
                resp.addCommand(p);
            } else {
                DataCommand d = new DataCommand();
                // The sheet id is read from the ParamCommand at position 1, and the lines come
                // back in cutdtlid order. If that position is not a ParamCommand, the cast throws
                // and the catch replies -ERROR.
                d.setDbmodel(Stio_dbhelper.query(con, "select goodsid,goodsdtlid,goodsqty,batchid,lotid,posid,goodsstatusid"
                        + " from bms_st_qty_dtl where cutid = ? order by cutdtlid",
                        ((ParamCommand) req.commandAt(1)).getValue("cutid")));
                resp.addCommand(new StringCommand("+OK"));
                resp.addCommand(d);
            }
        } catch (Exception e) {
            logger.error(command + "出错", e);
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) {
                // Nothing is written here, so the transaction is rolled back rather than
                // committed, and the connection is closed whether or not the query failed.
                con.rollback();
                con.close();
            }
        }
        return 0;
    }
}
