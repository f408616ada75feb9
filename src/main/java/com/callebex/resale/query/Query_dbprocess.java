package com.callebex.resale.query;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The save commands of the read-only query screens (stock, near-expiry stock, stock ledger,
 * acceptance records, and the prescription and return records of resale.gsp, whose command is
 * "无"): their rows are what other jobs wrote, so a save stores nothing and is refused.
 */
public class Query_dbprocess extends RequestProcessorAdapter {
    private static final List<String> COMMANDS = Arrays.asList("查询货品库存", "查询近效期库存", "查询保管帐", "查询验收记录",
            "无");

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand) || !COMMANDS.contains(((StringCommand) cmd).getString())) {
            return -1;
        }
        resp.addCommand(new StringCommand("-ERROR:查询功能只能查询，不能保存"));
        return 0;
    }
}
