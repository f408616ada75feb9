package com.callebex.resale.join.suback;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.MdeSaveProcessor;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.resale.join.su.Su_dbprocess;

import java.sql.Connection;

/**
 * Server side of 进货退货管理. "保存进货退货单" stores the return documents (type 3) and their lines
 * in the purchase document tables with the framework save. "ngpcs:进货退货管理执行细单"
 * P{pkid0..n} takes the lines of the temporary returns out of the stock (comefrom 2 进货退货, never
 * more than the stock holds) and replies +OK and the returns' new usestatus 1. One transaction.
 */
public class Suback_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (command.equals("保存进货退货单")) {
            // The table parameters are added to the client's own ParamCommand, and the whole
            // request is then handed to the framework save, which reads them from there.
            ParamCommand p = (ParamCommand) req.commandAt(1);
            p.addParam("np.savetable", "bms_su_doc_v");
            p.addParam("np.detailtable", "bms_su_dtl_v");
            return new MdeSaveProcessor().process(userinfo, req, resp);
        }
        if (!command.equals("ngpcs:进货退货管理执行细单")) return -1;
        Connection con = null;
        try {
            con = getConnection();
            for (String sudocid : Su_dbprocess.pkids((ParamCommand) req.commandAt(1))) {
                // Returns are type 3 under comefrom 2, so execute demands quantities below zero.
                // One failing document rolls back all of them.
                Su_dbprocess.execute(con, sudocid, "3", "2", userinfo == null ? null : userinfo.getUserid());
            }
            con.commit();
            resp.addCommand(new StringCommand("+OK"));
            // The second string is the returns' new usestatus. It is empty on error, so the reply
            // always has two strings.
            resp.addCommand(new StringCommand("1"));
        } catch (Exception e) {
            logger.error(command + "出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
            resp.addCommand(new StringCommand(""));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }
}
