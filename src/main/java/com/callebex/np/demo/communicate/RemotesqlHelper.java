package com.callebex.np.demo.communicate;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;

/**
 * Runs a SELECT written on the client on the server ("np:remotesql"), with its parameter values, and returns rows
 * startrow.. (at most maxrows) as a DBTableModel; an error reply is thrown as an Exception.
 */
public class RemotesqlHelper {

    public RemotesqlHelper() {
    }

    public DBTableModel doSelect(String sql, int startrow, int maxrows) throws Exception {
        return doSelect(sql, new String[0], startrow, maxrows);
    }

    /** the same with the values of the SELECT's '?' parameters, in order */
    public DBTableModel doSelect(String sql, String[] binds, int startrow, int maxrows) throws Exception {
        ClientRequest req = new ClientRequest("np:remotesql");
        ParamCommand p = new ParamCommand();
        p.addParam("sql", sql);
        // Parameter names bind0, bind1 and onward follow the order of binds.
        for (int i = 0; i < binds.length; i++) {
            p.addParam("bind" + i, binds[i]);
        }
        p.addParam("startrow", String.valueOf(startrow));
        p.addParam("maxrows", String.valueOf(maxrows));
        req.addCommand(p);
        ServerResponse resp = SendHelper.sendRequest(req);
        // Command 0 is taken to be a StringCommand and, on success, command 1 a DataCommand. Any
        // other reply shape throws ClassCastException.
        String status = ((StringCommand) resp.commandAt(0)).getString();
        if (!status.startsWith("+OK")) {
            throw new Exception(status);
        }
        return ((DataCommand) resp.commandAt(1)).getDbmodel();
    }
}
