package com.callebex.dbprocess.helper;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;

import java.util.List;

/**
 * Sends a server command that works on a list of keys: [S(command), P{key0, key1, ...}, then
 * the optional arguments that are not null]. The reply is the server's, command 0 "+OK" on
 * success.
 */
public class DBprocessUtils {

    /**
     * Each value becomes a parameter named key plus its index; for example, key "id" with two
     * values gives id0 and id1. A null or empty list still sends an empty key command.
     */
    public static ServerResponse sendDbprocess(String command, CommandBase arg1, CommandBase arg2,
            CommandBase arg3, String key, List<String> values) throws Exception {
        ClientRequest req = new ClientRequest();
        req.addCommand(new StringCommand(command));
        ParamCommand keys = new ParamCommand();
        for (int i = 0; values != null && i < values.size(); i++) {
            keys.addParam(key + i, values.get(i));
        }
        req.addCommand(keys);
        // Null arguments are left out, so later arguments move up a position rather than leaving a
        // gap.
        CommandBase[] args = {arg1, arg2, arg3};
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                req.addCommand(args[i]);
            }
        }
        return SendHelper.sendRequest(req);
    }
}
