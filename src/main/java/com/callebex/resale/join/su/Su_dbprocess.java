/*
 * Dispatches the purchase screen's commands by the string at position 0: two lookups reply from
 * their own connection, two lot commands are rebuilt into requests for other processors, and the
 * execute and void commands change purchase documents. For execute and void, pkids reads the
 * selected document ids, and each one is checked and locked by checkTemporary before execute or
 * invalid changes it, all in one transaction that commits only when every document succeeded.
 * execute and pkids are public and static, and Suback_dbprocess runs them with type 3 and source
 * 2. An unknown or non-string command returns -1.
 */
package com.callebex.resale.join.su;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.server.SteSaveProcessor;
import com.callebex.pubsrv.NptrDBHelper;
import com.callebex.resale.retailshopsys.initst.InitSt_dbprocess;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Server side of the purchase screens (进货管理 and, through execute, 进货退货管理).
 * "ngpcs:进货管理_验证自主采购" [S placepointid, S storageid] replies the accounting entry of the
 * store's storage (+OK, P{entryid}). "进货管理查询上次进价" P{goodsid} replies the unit price of the
 * goods' last executed purchase line (P{lastprice}, "" for none). "窗口保存批号" stores the new lot row
 * of the lot window and replies it with its lotid; "专项自动生成批号" creates the missing lot of a
 * matched sales line as "自动生成批号" does. "ngpcs:进货管理执行细单" P{pkid0..n} takes the lines of the
 * temporary purchase orders into stock (NptrDBHelper.keepStock, comefrom 1 进货) and marks them
 * executed; "ngpcs:进货管理细单作废" voids temporary orders. One transaction per request.
 */
public class Su_dbprocess extends RequestProcessorAdapter {
    /**
     * Stock key columns, selected from the line table in this order and passed to keepStock in the
     * same order.
     */
    private static final String[] STOCK_KEYS = {"storageid", "goodsid", "goodsdtlid", "lotid", "batchid", "posid",
            "goodsstatusid"};

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        // Positions 1 and 2 hold the store and storage ids.
        if (command.equals("ngpcs:进货管理_验证自主采购")) {
            checkEntry(((StringCommand) req.commandAt(1)).getString(), ((StringCommand) req.commandAt(2)).getString(),
                    resp);
            return 0;
        }
        // Position 1 holds parameters; only goodsid is read.
        if (command.equals("进货管理查询上次进价")) {
            lastPrice(((ParamCommand) req.commandAt(1)).getValue("goodsid"), resp);
            return 0;
        }
        if (command.equals("窗口保存批号")) {
            // A new request is built in the shape the single-table save reads: the command, the
            // save target, then the lot data from position 1.
            ClientRequest save = new ClientRequest();
            save.addCommand(cmd);
            ParamCommand p = new ParamCommand();
            p.addParam("np.savetable", "bms_lot_def_v");
            save.addCommand(p);
            save.addCommand((DataCommand) req.commandAt(1));
            return new SteSaveProcessor().process(userinfo, save, resp);
        }
        if (command.equals("专项自动生成批号")) {
            ClientRequest create = new ClientRequest();
            // The request is renamed so InitSt_dbprocess runs its own lot creation with the same
            // argument at position 1; its result is returned unchanged.
            create.addCommand(new StringCommand("自动生成批号"));
            create.addCommand(req.commandAt(1));
            return new InitSt_dbprocess().process(userinfo, create, resp);
        }
        if (command.equals("ngpcs:进货管理执行细单") || command.equals("ngpcs:进货管理细单作废")) {
            boolean execute = command.equals("ngpcs:进货管理执行细单");
            Connection con = null;
            try {
                con = getConnection();
                // Every selected document shares one transaction: with three ids and the third not
                // temporary, the first two are undone too.
                for (String sudocid : pkids((ParamCommand) req.commandAt(1))) {
                    if (execute) {
                        // Purchase orders run as type 1 with source 1; a null userinfo passes a
                        // null user id.
                        execute(con, sudocid, "1", "1", userinfo == null ? null : userinfo.getUserid());
                    } else {
                        invalid(con, sudocid);
                    }
                }
                con.commit();
                resp.addCommand(new StringCommand("+OK"));
            } catch (Exception e) {
                logger.error(command + "出错", e);
                if (con != null) con.rollback();
                resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
            } finally {
                if (con != null) con.close();
            }
            return 0;
        }
        // Any other command returns -1 and writes nothing.
        return -1;
    }

    /**
     * Reads on its own connection, which the finally rolls back and closes since nothing is
     * written.
     */
    private void checkEntry(String placepointid, String storageid, ServerResponse resp) throws Exception {
        Connection con = getConnection();
        try {
            // A row is found only when the given storage is the store's own storage.
            PreparedStatement ps = con.prepareStatement("select s.entryid from gpcs_placepoint p join bms_st_def s"
                    + " on s.storageid = p.storageid where p.placepointid = ? and s.storageid = ?");
            ps.setString(1, placepointid);
            ps.setString(2, storageid);
            ResultSet rs = ps.executeQuery();
            String entryid = rs.next() ? rs.getString(1) : null;
            ps.close();
            // A missing row and a null entryid both give the error reply, which has no parameter
            // part.
            if (entryid == null) {
                resp.addCommand(new StringCommand("-ERROR:门店" + placepointid + "的保管帐" + storageid + "没有定义核算单元"));
                return;
            }
            ParamCommand p = new ParamCommand();
            p.addParam("entryid", entryid);
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(p);
        } finally {
            con.rollback();
            con.close();
        }
    }

    private void lastPrice(String goodsid, ServerResponse resp) throws Exception {
        Connection con = getConnection();
        try {
            // Only executed purchases (type 1, usestatus 1) and lines not void count; the newest
            // header comes first, then the highest line id, and only the first row is read.
            PreparedStatement ps = con.prepareStatement("select d.unitprice from bms_su_dtl d join bms_su_doc h"
                    + " on h.sudocid = d.sudocid where d.goodsid = ? and h.sutypeid = 1 and h.usestatus = 1"
                    + " and nvl(d.invalidflag,0) <> 1 order by h.credate desc, d.sudocdtlid desc");
            ps.setString(1, goodsid);
            ResultSet rs = ps.executeQuery();
            BigDecimal price = rs.next() ? rs.getBigDecimal(1) : null;
            ps.close();
            ParamCommand p = new ParamCommand();
            // Trailing zeros are dropped in plain notation, e.g. 12.5000 gives 12.5 and 100.00
            // gives 100 rather than 1E+2.
            p.addParam("lastprice", price == null ? "" : price.stripTrailingZeros().toPlainString());
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(p);
        } finally {
            con.rollback();
            con.close();
        }
    }

    /** the document ids pkid0, pkid1, ... of the request; none is an error */
    public static List<String> pkids(ParamCommand param) throws Exception {
        List<String> ids = new ArrayList<String>();
        // Ids are read from pkid0 upward and stop at the first missing index, so pkid0 and pkid2
        // without pkid1 yields only pkid0.
        for (int i = 0; param.getValue("pkid" + i) != null; i++) {
            ids.add(param.getValue("pkid" + i));
        }
        if (ids.isEmpty()) {
            throw new Exception("请选择单据");
        }
        return ids;
    }

    /**
     * Executes a temporary document of type sutypeid: its lines that are not void go into the
     * stock (purchase, quantity above zero) or out of it (return, below zero) under comefrom, and
     * become recst 1; the document becomes usestatus 1 (已执行).
     */
    public static void execute(Connection con, String sudocid, String sutypeid, String comefrom, String userid)
            throws Exception {
        // Locks the header and confirms its type and temporary status before any line is read.
        checkTemporary(con, sudocid, sutypeid, "执行");
        // Void lines are left out of the stock change, the line count and the recst update.
        PreparedStatement ps = con.prepareStatement("select sudocdtlid,goodsqty," + String.join(",", STOCK_KEYS)
                + " from bms_su_dtl where sudocid = ? and nvl(invalidflag,0) <> 1 order by sudocdtlid");
        int n = 0;
        try {
            ps.setString(1, sudocid);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                n++;
                BigDecimal qty = rs.getBigDecimal("goodsqty");
                String[] keys = new String[STOCK_KEYS.length];
                for (int k = 0; k < keys.length; k++) {
                    keys[k] = rs.getString(STOCK_KEYS[k]);
                }
                // For type 1 the quantity must be above zero, for any other type below zero; a
                // zero or null quantity, or a missing storage or goods, fails the whole document,
                // naming its one-based line.
                if (qty == null || qty.signum() != ("1".equals(sutypeid) ? 1 : -1) || keys[0] == null || keys[1] == null) {
                    throw new Exception("单据" + sudocid + "第" + n + "行的保管帐、货品或数量不对");
                }
                // Each line is stocked as it is read; a later failure leaves the earlier stock
                // changes to the caller's rollback.
                NptrDBHelper.keepStock(con, comefrom, rs.getString("sudocdtlid"), keys, qty, userid);
            }
        } finally {
            ps.close();
        }
        // A document whose lines are all void, or that has none, cannot be executed.
        if (n == 0) {
            throw new Exception("单据" + sudocid + "没有细单，不能执行");
        }
        // Lines and header are marked only after every line was stocked.
        update(con, "update bms_su_dtl set recst = 1 where sudocid = ? and nvl(invalidflag,0) <> 1", sudocid);
        update(con, "update bms_su_doc set usestatus = 1 where sudocid = ?", sudocid);
    }

    /** voids a temporary purchase order: the order and its lines become usestatus 0, the lines invalid */
    private static void invalid(Connection con, String sudocid) throws Exception {
        // Only temporary purchase orders (type 1) can be voided; lines already void are marked
        // again.
        checkTemporary(con, sudocid, "1", "作废");
        update(con, "update bms_su_dtl set usestatus = 0, invalidflag = 1 where sudocid = ?", sudocid);
        update(con, "update bms_su_doc set usestatus = 0 where sudocid = ?", sudocid);
    }

    /**
     * Shared check for execute and invalid; FOR UPDATE keeps the header locked until the caller's
     * transaction ends, so two requests cannot act on the same document at once.
     */
    private static void checkTemporary(Connection con, String sudocid, String sutypeid, String action)
            throws Exception {
        PreparedStatement ps = con.prepareStatement("select sutypeid,usestatus from bms_su_doc where sudocid = ? for update");
        try {
            ps.setString(1, sudocid);
            ResultSet rs = ps.executeQuery();
            // A missing document and one of another type give the same not-found message.
            if (!rs.next() || !sutypeid.equals(rs.getString(1))) {
                throw new Exception("没有找到单据" + sudocid);
            }
            // Status 2 is the temporary state; any other value, including null, blocks the action.
            if (!"2".equals(rs.getString(2))) {
                throw new Exception("单据" + sudocid + "不是临时状态，不能" + action);
            }
        } finally {
            ps.close();
        }
    }

    /**
     * Runs a statement whose only bind is the document id.
     */
    private static void update(Connection con, String sql, String sudocid) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ps.setString(1, sudocid);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
