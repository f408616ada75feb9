/*
 * Reads a model's column definitions and its button list with two SELECTs on one connection and
 * returns them as two data commands. Errors become an -ERROR reply and still return 0.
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
 * "np:界面定义" [P{tablename, classname}]: the screen dictionary of a model. Replies [+OK,
 * D(np_coldef rows of the table: colname, title, readonly, hide, hovclass, hovcols, initvalue),
 * D(np_button rows of the class: command, in seqno order)], or "-ERROR:"+message.
 */
public class ScreendefProcessor extends RequestProcessorAdapter {
    public static final String COMMAND = "np:界面定义";

    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand) || !COMMAND.equals(((StringCommand) cmd).getString())) {
            return -1;
        }
        ParamCommand p = (ParamCommand) req.commandAt(1);
        Connection con = null;
        try {
            con = getConnection();
            SelectHelper cols = new SelectHelper("select colname,title,readonly,hide,hovclass,hovcols,initvalue from np_coldef"
                    + " where upper(tablename) = upper(?)");
            cols.bindParam(p.getValue("tablename"));
            SelectHelper buttons = new SelectHelper("select command from np_button where classname = ? order by seqno");
            buttons.bindParam(p.getValue("classname"));
            DataCommand d1 = new DataCommand();
            // Rows are requested from row 0 with a bound just below Integer.MAX_VALUE instead of a
            // page size.
            d1.setDbmodel(cols.executeSelect(con, 0, Integer.MAX_VALUE - 1));
            DataCommand d2 = new DataCommand();
            d2.setDbmodel(buttons.executeSelect(con, 0, Integer.MAX_VALUE - 1));
            // Nothing is added to resp until both queries succeed, so a failure in either leaves
            // only the error reply.
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(d1);
            resp.addCommand(d2);
        } catch (Exception e) {
            logger.error(COMMAND + ": " + p.getValue("tablename") + " " + p.getValue("classname"), e);
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) {
                // Auto-commit is off, so the read transaction is rolled back before the connection
                // is closed.
                con.rollback();
                con.close();
            }
        }
        return 0;
    }
}
