package com.callebex.np.demo.communicate;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;

/**
 * Runs a SELECT written on the client on the server ("np:remotesql") and returns rows
 * startrow.. (at most maxrows) as a DBTableModel; an error reply is thrown as an Exception.
 */
public class RemotesqlHelper {

    public RemotesqlHelper() {
    }

    public DBTableModel doSelect(String sql, int startrow, int maxrows) throws Exception {
        ClientRequest req = new ClientRequest("np:remotesql");
        ParamCommand p = new ParamCommand();
        p.addParam("sql", sql);
        p.addParam("startrow", String.valueOf(startrow));
        p.addParam("maxrows", String.valueOf(maxrows));
        req.addCommand(p);
        ServerResponse resp = SendHelper.sendRequest(req);
        String status = ((StringCommand) resp.commandAt(0)).getString();
        if (!status.startsWith("+OK")) {
            throw new Exception(status);
        }
        return ((DataCommand) resp.commandAt(1)).getDbmodel();
    }
}
