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
 * "无"; the retail back office's hand-in and its query, sale and return line queries, eBao and
 * Taikang sales, settlement voucher lists): their rows are what other jobs wrote, so a save stores
 * nothing and is refused.
 */
public class Query_dbprocess extends RequestProcessorAdapter {
    /**
     * The check is an exact string match. The list includes "无" and the empty string, so a request
     * whose command is empty is refused here as well.
     */
    private static final List<String> COMMANDS = Arrays.asList("查询货品库存", "查询近效期库存", "查询保管帐", "查询验收记录",
            "无", "缴款信息查询", "com.callebex.resale.sale.handinqry.Handinqry_ste.保存NULL",
            "com.callebex.resale.sale.querydetail.Query_detail_ste.零售明细查询",
            "com.callebex.resale.sale.querybackdetail.Query_returndetail_ste.退货明细查询",
            "com.callebex.resale.sale.zx.ebao.Zxebao_ste.保存亿保", "",
            "com.callebex.resale.cert.Settle_cert_ste.门店日结生成传票",
            "com.callebex.resale.certreturn.Cert_return_ste.回退门店日结传票");

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        // Any other command gets -1.
        if (!(cmd instanceof StringCommand) || !COMMANDS.contains(((StringCommand) cmd).getString())) {
            return -1;
        }
        // Every listed command gets this error and stores nothing.
        resp.addCommand(new StringCommand("-ERROR:查询功能只能查询，不能保存"));
        return 0;
    }
}
