/*
 * Handles three maintenance commands, each on its own connection and transaction. Generation
 * inserts temporary records for due stock with one insert-select and replies with the count and
 * the run's seqid. Confirmation makes listed records final and copies each record's date into the
 * per-lot, per-storehouse table of last maintenance dates. Saving checks and fills the incoming
 * rows, releases its connection, then hands the whole request to SteSaveProcessor; any exception
 * before that reply rolls back and replies -ERROR: with the message.
 */
package com.callebex.resale.gsp.conserve;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.server.SteSaveProcessor;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * Server side of the drug maintenance screen (Conserve_ste).
 * "ngpc:药品养护-生成养护记录" makes temporary records (usestatus 1) of one run (seqid) for the lots
 * in stock of the user's store that are due: goods other than kind 32, no temporary record yet, last
 * maintenance in the storehouse older than conservedays (flag 1 一般养护: 90 days; flag 2 重点养护:
 * 30 days, and only lots that expire within the store's near-expiry days); medicinetype limits the
 * goods kind. "PhysicConserve_ste.PHYSIC_CONFIRM_ACTION" confirms temporary records (usestatus 2,
 * confirmer and date) and keeps their date as the lot's last maintenance. "保存药品养护记录" stores
 * the rows with the framework save; a confirmed record is not changed or deleted any more.
 */
public class Conserve_dbprocess extends RequestProcessorAdapter {
    /**
     * The command name is the first command of the request; the parameters are the second and, for
     * saving, the rows are the third.
     */
    static final String CMD_GENERATE = "ngpc:药品养护-生成养护记录";
    static final String CMD_CONFIRM = "PhysicConserve_ste.PHYSIC_CONFIRM_ACTION";
    static final String CMD_SAVE = "保存药品养护记录";

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        // Anything but these three string commands returns -1 without opening a connection.
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals(CMD_GENERATE) && !command.equals(CMD_CONFIRM) && !command.equals(CMD_SAVE)) {
            return -1;
        }
        Connection con = null;
        try {
            con = getConnection();
            if (command.equals(CMD_SAVE)) {
                // checkSave only reads, so the rollback just ends its transaction; the connection
                // is closed and set to null before SteSaveProcessor runs so the finally block does
                // not close it again.
                checkSave(con, userinfo, ((DataCommand) req.commandAt(2)).getDbmodel());
                con.rollback();
                con.close();
                con = null;
                return new SteSaveProcessor().process(userinfo, req, resp);
            }
            ParamCommand param = (ParamCommand) req.commandAt(1);
            if (command.equals(CMD_GENERATE)) {
                // The run id is drawn before the insert so every record of this run gets it, and
                // it goes back to the client in the seqid parameter.
                String seqid = NpbusiDBHelper.getSeqValue(con, "gsp_physic_conserve_seq");
                int n = generate(con, userinfo, param, seqid);
                con.commit();
                ParamCommand out = new ParamCommand();
                out.addParam("seqid", seqid);
                resp.addCommand(new StringCommand("+OK 生成养护记录" + n + "条"));
                resp.addCommand(out);
            } else {
                confirm(con, userinfo, param);
                con.commit();
                resp.addCommand(new StringCommand("+OK"));
            }
        } catch (Exception e) {
            logger.error(command + "出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }

    private int generate(Connection con, Userruninfo userinfo, ParamCommand param, String seqid) throws Exception {
        String flag = param.getValue("flag");
        if (!"1".equals(flag) && !"2".equals(flag)) {
            throw new Exception("养护类别不对：" + flag);
        }
        String days = param.getValue("conservedays");
        // A blank conservedays takes the flag's default, 90 for flag 1 and 30 for flag 2; a
        // non-numeric value throws NumberFormatException, which process turns into an -ERROR
        // reply.
        int conservedays = days == null || days.trim().length() == 0 ? ("1".equals(flag) ? 90 : 30)
                : Integer.parseInt(days.trim());
        String medicinetype = param.getValue("medicinetype");
        boolean bytype = medicinetype != null && medicinetype.trim().length() > 0;
        // Milliseconds per day as a long, so conservedays * day is long arithmetic; 90 days is
        // 7,776,000,000 ms, beyond the int range.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        // Stock is summed per goods, lot and expiry in the user's storage and kept when positive;
        // the store's storehouse is its smallest sthouseid; a lot is due when it has no last date
        // there or one before the cutoff; goods already holding a temporary record in the store
        // are skipped, with nvl(lotid,-1) letting records without a lot match as well.
        PreparedStatement ps = con.prepareStatement("insert into gsp_physic_conserve(conserveid,seqid,conserveflag,"
                + "storerid,sthouseid,goodsid,lotid,goodsqty,conservedate,conservemanname,lastconservedate,usestatus)"
                + " select gsp_physic_conserve_seq.nextval,?,?,p.placepointid,h.sthouseid,q.goodsid,q.lotid,q.goodsqty,"
                + "sysdate,?,c.conservedate,1"
                + " from (select goodsid,lotid,invaliddate,sum(goodsqty) goodsqty from bms_st_qty_lst_v"
                + " where storageid = ? and nvl(medicinetype,0) <> 32" + (bytype ? " and medicinetype = ?" : "")
                + " group by goodsid,lotid,invaliddate having sum(goodsqty) > 0) q"
                + " join gpcs_placepoint p on p.placepointid = ?"
                + " join (select storerid,min(sthouseid) sthouseid from bms_st_storehouse group by storerid) h"
                + " on h.storerid = p.placepointid"
                + " left join gsp_lot_conservedate c on c.lotid = q.lotid and c.sthouseid = h.sthouseid"
                + " where (c.conservedate is null or c.conservedate < ?)"
                + ("2".equals(flag) ? " and q.invaliddate < ?" : "")
                + " and not exists (select 1 from gsp_physic_conserve x where x.usestatus = 1"
                + " and x.storerid = p.placepointid and x.goodsid = q.goodsid and nvl(x.lotid,-1) = nvl(q.lotid,-1))");
        try {
            // Binds follow the placeholder order of the built statement, so the optional
            // medicinetype and expiry values are bound only when their clauses were appended.
            int i = 1;
            ps.setString(i++, seqid);
            ps.setString(i++, flag);
            ps.setString(i++, userinfo.getUsername());
            ps.setString(i++, userinfo.getStorageid());
            if (bytype) {
                ps.setString(i++, medicinetype.trim());
            }
            ps.setString(i++, userinfo.getPlacepointid());
            // With 90 days, a lot last maintained 100 days ago is due and one maintained 60 days
            // ago is not.
            ps.setTimestamp(i++, new Timestamp(now - conservedays * day));
            if ("2".equals(flag)) {
                // For flag 2 a lot is kept only if it expires before now plus the store's
                // near-expiry days; with 0 days only lots already past their expiry qualify.
                ps.setTimestamp(i++, new Timestamp(now + nearDays(con, userinfo.getPlacepointid()) * day));
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /** the store's near-expiry days (gpcs_placepoint.invaliddays) */
    private static long nearDays(Connection con, String placepointid) throws Exception {
        PreparedStatement ps = con.prepareStatement("select nvl(invaliddays,0) from gpcs_placepoint where placepointid = ?");
        try {
            ps.setString(1, placepointid);
            ResultSet rs = ps.executeQuery();
            // A missing store or a null invaliddays gives 0.
            return rs.next() ? rs.getLong(1) : 0;
        } finally {
            ps.close();
        }
    }

    private void confirm(Connection con, Userruninfo userinfo, ParamCommand param) throws Exception {
        PreparedStatement upd = con.prepareStatement("update gsp_physic_conserve set usestatus = 2, confimmanid = ?,"
                + " confimdate = sysdate where conserveid = ? and usestatus = 1");
        // last updates the existing last-date row for the record's lot and storehouse, and add
        // inserts one when none exists; both use sysdate when the record has no date.
        PreparedStatement last = con.prepareStatement("update gsp_lot_conservedate c set conservedate ="
                + " (select nvl(conservedate,sysdate) from gsp_physic_conserve where conserveid = ?)"
                + " where exists (select 1 from gsp_physic_conserve x where x.conserveid = ? and x.lotid = c.lotid"
                + " and x.sthouseid = c.sthouseid)");
        PreparedStatement add = con.prepareStatement("insert into gsp_lot_conservedate(lotid,sthouseid,conservedate)"
                + " select lotid,sthouseid,nvl(conservedate,sysdate) from gsp_physic_conserve where conserveid = ?");
        try {
            int count = 0;
            // Ids come as conserveid0, conserveid1 and so on; reading stops at the first missing
            // index, so a gap ends the list.
            for (int i = 0; param.getValue("conserveid" + i) != null; i++, count++) {
                BigDecimal id = new BigDecimal(param.getValue("conserveid" + i).trim());
                upd.setString(1, userinfo.getUserid());
                upd.setBigDecimal(2, id);
                // The usestatus = 1 condition makes an already confirmed or missing record update
                // nothing, which aborts and rolls back the whole confirmation.
                if (upd.executeUpdate() == 0) {
                    throw new Exception("养护记录" + id + "不是临时状态，不能确定");
                }
                last.setBigDecimal(1, id);
                last.setBigDecimal(2, id);
                if (last.executeUpdate() == 0) {
                    add.setBigDecimal(1, id);
                    add.executeUpdate();
                }
            }
            // An empty list is an error, so a confirmation always changes at least one record.
            if (count == 0) {
                throw new Exception("没有要确定的养护记录");
            }
        } finally {
            upd.close();
            last.close();
            add.close();
        }
    }

    /** new rows belong to the user's store as temporary records; confirmed ones stay as they are */
    private void checkSave(Connection con, Userruninfo userinfo, DBTableModel model) throws Exception {
        PreparedStatement ps = con.prepareStatement("select usestatus from gsp_physic_conserve where conserveid = ?");
        try {
            for (int i = 0; i < model.getRowCount(); i++) {
                // Status 1 marks a new row; it gets the user's store, status 1 and the database's
                // current date, each only where the cell is empty.
                if (model.getdbStatus(i) == 1) {
                    fill(model, i, "storerid", userinfo.getPlacepointid());
                    fill(model, i, "usestatus", "1");
                    fill(model, i, "conservedate", NpbusiDBHelper.getSysdate(con));
                    continue;
                }
                ps.setString(1, model.getItemValue(i, "conserveid"));
                ResultSet rs = ps.executeQuery();
                // A row whose id is not found counts as not confirmed and passes; only a stored
                // usestatus of 2 blocks the save.
                boolean confirmed = rs.next() && "2".equals(rs.getString(1));
                rs.close();
                if (confirmed) {
                    throw new Exception("已确定的养护记录不能修改或删除");
                }
            }
        } finally {
            ps.close();
        }
    }

    private static void fill(DBTableModel model, int row, String colname, String value) {
        String v = model.getItemValue(row, colname);
        // Only an empty string is replaced: a null cell or null value leaves the row as it is, and
        // a non-empty value from the user is kept.
        if (v != null && v.length() == 0 && value != null) {
            model.setItemValue(row, colname, value);
        }
    }
}
