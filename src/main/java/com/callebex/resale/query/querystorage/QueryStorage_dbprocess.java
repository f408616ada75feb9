/*
 * Answers two stock-ledger commands, each with a single database query. process checks the command
 * word, reads the ParamCommand in command 1 and passes it to months or balance. It replies "+OK"
 * followed by their ParamCommand, or "-ERROR:" with the exception's message. month and number are
 * shared helpers, and every value sent to the database goes through number first.
 */
package com.callebex.resale.query.querystorage;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Server side of the stock ledger query (QueryStorage_ste). "ngpcs:起始逻辑月是否结帐" turns the
 * start and end logical months (logicmm, logicmm_1) of the entry into their month ids (usemm,
 * usemm_1); the start month must be closed (settleflag 1). "ngpcs:取余额" answers the opening
 * balance (rem): the ledger quantity in less out of the months before usemm, for the client's goods
 * (goodsid) and, when it sends one, storage (storageid).
 */
public class QueryStorage_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        // Only command 0 picks the processor; any other command, or a non-string command, returns
        // -1 without touching the response.
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals("ngpcs:起始逻辑月是否结帐") && !command.equals("ngpcs:取余额")) {
            return -1;
        }
        ParamCommand param = (ParamCommand) req.commandAt(1);
        Connection con = null;
        try {
            con = getConnection();
            // Both paths only read, so the finally block rolls back and closes the connection
            // whether the query succeeded or failed.
            ParamCommand out = command.equals("ngpcs:取余额") ? balance(con, param) : months(con, param);
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(out);
        } catch (Exception e) {
            logger.error(command + "出错", e);
            // Errors still return 0; the caller learns of the failure only from this "-ERROR:"
            // command.
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) {
                con.rollback();
                con.close();
            }
        }
        return 0;
    }

    private ParamCommand months(Connection con, ParamCommand param) throws Exception {
        String entryid = param.getValue("entryid");
        String[] start = month(con, entryid, param.getValue("logicmm"));
        // nvl in month turns a missing settleflag into 0, so a month with no flag counts as not
        // closed.
        if (!"1".equals(start[1])) {
            throw new Exception("起始逻辑月" + param.getValue("logicmm") + "还没有结帐");
        }
        ParamCommand out = new ParamCommand();
        out.addParam("usemm", start[0]);
        // The end month only has to exist; it is not checked for closing.
        out.addParam("usemm_1", month(con, entryid, param.getValue("logicmm_1"))[0]);
        return out;
    }

    /** {usemm, settleflag} of a logical month of the entry */
    private static String[] month(Connection con, String entryid, String logicmm) throws Exception {
        PreparedStatement ps = con.prepareStatement("select usemm, nvl(settleflag,0) settleflag from pub_settle_account_v"
                + " where entryid = ? and logicmm = ?");
        try {
            ps.setBigDecimal(1, number(entryid));
            ps.setBigDecimal(2, number(logicmm));
            ResultSet rs = ps.executeQuery();
            // The lookup needs both numbers to match; otherwise the missing month is named in the
            // error.
            if (!rs.next()) {
                throw new Exception("独立单元" + entryid + "没有逻辑月" + logicmm);
            }
            return new String[] {rs.getBigDecimal(1).toPlainString(), rs.getBigDecimal(2).toPlainString()};
        } finally {
            ps.close();
        }
    }

    private ParamCommand balance(Connection con, ParamCommand param) throws Exception {
        String storageid = param.getValue("storageid");
        // An aggregate with no GROUP BY always gives one row, and nvl makes an empty ledger give
        // 0. For example, in 10 and 5 with out 3 gives a balance of 12.
        PreparedStatement ps = con.prepareStatement("select nvl(sum(inqty),0) - nvl(sum(outqty),0) from bms_st_dtlacc_v"
                + " where usemm < ? and goodsid = ?" + (storageid == null ? "" : " and storageid = ?"));
        try {
            ps.setBigDecimal(1, number(param.getValue("usemm")));
            ps.setBigDecimal(2, number(param.getValue("goodsid")));
            if (storageid != null) {
                ps.setBigDecimal(3, number(storageid));
            }
            ResultSet rs = ps.executeQuery();
            rs.next();
            ParamCommand out = new ParamCommand();
            // A value like 12.000 is sent as "12".
            out.addParam("rem", rs.getBigDecimal(1).stripTrailingZeros().toPlainString());
            return out;
        } finally {
            ps.close();
        }
    }

    private static BigDecimal number(String v) throws Exception {
        try {
            // Trimming lets " 5 " parse. A null value fails with a NullPointerException, which is
            // turned into the same checked "不是有效的数字" error.
            return new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            throw new Exception("不是有效的数字：" + v);
        }
    }
}
