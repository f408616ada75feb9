/*
 * Executes a client-supplied SELECT with positional bind values and a row window, and returns the
 * rows as a data command. Errors become an -ERROR reply and still return 0, so no later processor
 * is tried.
 */
package com.callebex.np.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SelectHelper;

import java.sql.Connection;

/**
 * "np:remotesql" [P{sql, startrow, maxrows, bind0..n}]: runs the client's SELECT and replies
 * [+OK, D(rows)], or "-ERROR:"+message.
 */
public class RemotesqlProcessor extends RequestProcessorAdapter {
    public static final String COMMAND = "np:remotesql";

    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand) || !COMMAND.equals(((StringCommand) cmd).getString())) {
            return -1;
        }
        ParamCommand p = (ParamCommand) req.commandAt(1);
        Connection con = null;
        try {
            con = getConnection();
            SelectHelper sh = new SelectHelper(p.getValue("sql"));
            // Binds bind0, bind1 and so on in order and stops at the first missing index, so with
            // bind0 and bind2 present only bind0 is bound.
            for (int i = 0; p.getValue("bind" + i) != null; i++) {
                sh.bindParam(p.getValue("bind" + i));
            }
            DataCommand d = new DataCommand();
            // A missing or non-numeric startrow or maxrows throws NumberFormatException here,
            // which the catch turns into an error reply.
            d.setDbmodel(sh.executeSelect(con, Integer.parseInt(p.getValue("startrow")),
                    Integer.parseInt(p.getValue("maxrows"))));
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(d);
        } catch (Exception e) {
            logger.error("remotesql: " + p.getValue("sql"), e);
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) {
                // Auto-commit is off, so the rollback ends the read's transaction before the
                // connection is closed.
                con.rollback();
                con.close();
            }
        }
        return 0;
    }
}
