/*
 * Drives a stock-count sheet through its life: building its lines from the current stock list,
 * posting the counted quantities, undoing that posting, and turning the posted differences into
 * loss and overflow reports that correct the stock. The sheet row's judgeflag (posted) and
 * oflsflag (differences generated) decide which step may run. Rebuilding needs both flags at 0,
 * rollback needs posted and not generated, and generating differences is allowed only once after
 * posting. Every request runs in one transaction that is rolled back on any failure, so a failed
 * step leaves the sheet and the stock as they were.
 */
package com.callebex.resale.stio.qtycut;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.NptrDBHelper;
import com.callebex.resale.stio.Stio_dbhelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Server side of 盘点表管理 (QtyCut_mde).
 * "生成盘点表" [D master row, P{cuttype, day, posid, counterid}]: a new sheet (or the lines of an
 * unposted one again) from the storage's stock, one line per goods and per the dimensions the sheet's
 * flags choose, limited to the shelves given (a list, or those of the counter) and, for 动态, to the
 * goods moved since day (yyyyMMdd); replies P{cutid}.
 * "盘点表过帐" [P{cutid}]: every line's real quantity (a PDA sheet's from its confirmed temporary
 * sheets, a line not counted there keeping its book quantity; another sheet's must all be counted)
 * and its difference are fixed, the sheet becomes 已计帐. "回退过帐" takes that back while no
 * loss/overflow was generated. "生成损溢表" (once, after posting) makes a confirmed loss report of
 * the shortages and an overflow report of the surpluses, whose lines move the stock through
 * NptrDBHelper.keepStock (comefrom 3 / 4), so that it is the counted figure.
 * The save is the framework's.
 */
public class QtyCut_dbprocess extends RequestProcessorAdapter {
    /**
     * DIMS and FLAGS are parallel arrays: the flag at index i decides whether dimension i splits
     * the sheet's lines.
     */
    private static final String[] DIMS = {"goodsdtlid", "lotid", "batchid", "posid", "goodsstatusid"};
    private static final String[] FLAGS = {"goodsdtlflag", "lotflag", "batchflag", "posflag", "goodsstatusflag"};

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (!command.equals("生成盘点表") && !command.equals("盘点表过帐") && !command.equals("回退过帐")
                && !command.equals("生成损溢表")) {
            return -1;
        }
        Connection con = null;
        try {
            con = getConnection();
            // Generating replies +OK followed by the sheet id, which is new when the client sent
            // no cutid.
            if (command.equals("生成盘点表")) {
                String cutid = create(con, userinfo, ((DataCommand) req.commandAt(1)).getDbmodel(),
                        (ParamCommand) req.commandAt(2));
                con.commit();
                ParamCommand p = new ParamCommand();
                p.addParam("cutid", cutid);
                resp.addCommand(new StringCommand("+OK"));
                resp.addCommand(p);
                return 0;
            }
            String cutid = ((ParamCommand) req.commandAt(1)).getValue("cutid");
            // The sheet row stays locked for the rest of the transaction, so two requests on one
            // sheet cannot interleave their checks and updates.
            DBTableModel h = Stio_dbhelper.query(con, "select cutno,cuttypeid,storageid,placepointid,judgeflag,oflsflag"
                    + " from bms_st_qty_cut where cutid = ? for update", cutid);
            if (h.getRowCount() == 0) {
                throw new Exception("没有找到盘点表" + cutid);
            }
            boolean posted = "1".equals(h.getItemValue(0, "judgeflag"));
            boolean ofls = "1".equals(h.getItemValue(0, "oflsflag"));
            // cuttypeid 1 marks a PDA sheet, whose real quantities come from temporary count
            // sheets rather than from the bms_st_qty_dtl_v view.
            boolean pda = "1".equals(h.getItemValue(0, "cuttypeid"));
            if (command.equals("盘点表过帐")) {
                if (posted) throw new Exception("盘点表已经过帐");
                post(con, userinfo, cutid, pda);
            } else if (command.equals("回退过帐")) {
                if (!posted) throw new Exception("请选择已过帐单据！~");
                if (ofls) throw new Exception("盘点表已经生成损溢，不能回退过帐");
                // Rolling back clears the differences. A PDA sheet's real quantities are cleared
                // too, since posting computes them again from the temporary sheets; other sheets
                // keep realqty.
                Stio_dbhelper.exec(con, "update bms_st_qty_dtl set diffqty = null" + (pda ? ", realqty = null" : "")
                        + " where cutid = ?", cutid);
                Stio_dbhelper.exec(con, "update bms_st_qty_cut set judgeflag = 0, judgemanid = null, judgedate = null"
                        + " where cutid = ?", cutid);
            } else {
                if (!posted) throw new Exception("请选择已过帐单据！~");
                if (ofls) throw new Exception("盘点表已经生成过损溢");
                // Allowed only once: createLossOverflow sets oflsflag, which then blocks both this
                // step and 回退过帐.
                createLossOverflow(con, userinfo, cutid, h);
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

    private String create(Connection con, Userruninfo userinfo, DBTableModel master, ParamCommand p) throws Exception {
        // An empty cutid creates a new sheet for the user's place point and storage. Otherwise the
        // existing sheet must exist and be neither posted nor corrected, and its old lines are
        // deleted before being built again.
        String cutid = master.getItemValue(0, "cutid");
        if (Stio_dbhelper.empty(cutid)) {
            cutid = NpbusiDBHelper.getSeqValue(con, "bms_st_qty_cut_seq");
            Stio_dbhelper.exec(con, "insert into bms_st_qty_cut(cutid,cutno,cuttypeid,placepointid,storageid,inputmanid,"
                    + "credate,inputmethod,judgeflag,oflsflag,goodsdtlflag,lotflag,batchflag,posflag,goodsstatusflag,memo)"
                    + " values(?,?,?,?,?,?,sysdate,1,0,0,?,?,?,?,?,?)", cutid, master.getItemValue(0, "cutno"),
                    master.getItemValue(0, "cuttypeid"), userinfo.getPlacepointid(), userinfo.getStorageid(),
                    userinfo.getUserid(), master.getItemValue(0, "goodsdtlflag"), master.getItemValue(0, "lotflag"),
                    master.getItemValue(0, "batchflag"), master.getItemValue(0, "posflag"),
                    master.getItemValue(0, "goodsstatusflag"), master.getItemValue(0, "memo"));
        } else {
            DBTableModel h = Stio_dbhelper.query(con, "select judgeflag,oflsflag from bms_st_qty_cut where cutid = ?"
                    + " for update", cutid);
            if (h.getRowCount() == 0 || !"0".equals(h.getItemValue(0, "judgeflag"))
                    || !"0".equals(h.getItemValue(0, "oflsflag"))) {
                throw new Exception("已过帐,不能再生成修改");
            }
            Stio_dbhelper.exec(con, "delete from bms_st_qty_dtl where cutid = ?", cutid);
        }
        // Storage and flags are read back from the stored sheet, so when a sheet is rebuilt its
        // stored flags apply, not those in the client's master row.
        DBTableModel h = Stio_dbhelper.query(con, "select storageid," + String.join(",", FLAGS)
                + " from bms_st_qty_cut where cutid = ?", cutid);
        // dims always starts with goodsid. For example, goodsdtlflag and posflag at 1 with the
        // rest at 0 give goodsid,goodsdtlid,posid, so the stock is summed per goods, package and
        // shelf.
        StringBuilder dims = new StringBuilder("goodsid");
        for (int i = 0; i < DIMS.length; i++) {
            if ("1".equals(h.getItemValue(0, FLAGS[i]))) {
                dims.append(',').append(DIMS[i]);
            }
        }
        // params must follow the placeholders in order: cutid in the select list, storageid, then
        // the shelf or counter filter, then storageid and day of the 动态 filter.
        List<String> params = new ArrayList<String>();
        params.add(cutid);
        params.add(h.getItemValue(0, "storageid"));
        StringBuilder wheres = new StringBuilder();
        String posid = p.getValue("posid");
        // A shelf list such as "P1, P2" becomes posid in (?,?), with each id trimmed. It takes
        // precedence over counterid, which is used only when no shelves are given.
        if (!Stio_dbhelper.empty(posid)) {
            wheres.append(" and posid in (");
            String[] ids = posid.split(",");
            for (int i = 0; i < ids.length; i++) {
                wheres.append(i > 0 ? ",?" : "?");
                params.add(ids[i].trim());
            }
            wheres.append(')');
        } else if (!Stio_dbhelper.empty(p.getValue("counterid"))) {
            wheres.append(" and posid in (select posid from resa_postocounter where counterid = ?)");
            params.add(p.getValue("counterid"));
        }
        // 动态 keeps only goods that have a posted stock document of this storage created on or
        // after day, read as yyyymmdd.
        if ("动态".equals(p.getValue("cuttype"))) {
            wheres.append(" and goodsid in (select goodsid from bms_st_io_doc where storageid = ? and usestatus = 2"
                    + " and credate >= to_date(?,'yyyymmdd'))");
            params.add(h.getItemValue(0, "storageid"));
            params.add(p.getValue("day"));
        }
        // Each line stores the summed stock as goodsqty with genflag 1; groups whose stock adds up
        // to zero get no line.
        Stio_dbhelper.exec(con, "insert into bms_st_qty_dtl(cutdtlid,cutid," + dims + ",goodsqty,genflag)"
                + " select bms_st_qty_dtl_seq.nextval,?," + dims + ",qty,1 from (select " + dims + ",sum(goodsqty) qty"
                + " from bms_st_qty_lst where storageid = ?" + wheres + " group by " + dims
                + " having sum(goodsqty) <> 0 order by " + dims + ") stock", params.toArray(new String[0]));
        return cutid;
    }

    private void post(Connection con, Userruninfo userinfo, String cutid, boolean pda) throws Exception {
        // A sheet without lines cannot be posted.
        if ("0".equals(Stio_dbhelper.value(con, "select count(*) from bms_st_qty_dtl where cutid = ?", cutid))) {
            throw new Exception("没有货品信息需要过帐！~");
        }
        if (pda) {
            // Each line's real quantity is the sum of its live lines on confirmed temporary sheets
            // (usestatus 2), or its book quantity when none counted it. For example, book 10
            // counted 4 and 5 on two sheets gives 9, while an uncounted line gives 10 and a
            // difference of 0.
            Stio_dbhelper.exec(con, "update bms_st_qty_dtl d set realqty = nvl((select sum(t.realqty)"
                    + " from ngpcs_st_cut_tmp_real_dtl t join ngpcs_st_cut_tmp_real r on r.realcutid = t.realcutid"
                    + " where t.cutdtlid = d.cutdtlid and r.usestatus = 2 and nvl(t.invalidflag,0) = 0), goodsqty)"
                    + " where cutid = ?", cutid);
        } else {
            // On other sheets, every line in bms_st_qty_dtl_v must have a real quantity before
            // those quantities are copied into the lines.
            if (!"0".equals(Stio_dbhelper.value(con, "select count(*) from bms_st_qty_dtl_v where cutid = ?"
                    + " and realqty is null", cutid))) {
                throw new Exception("有细单没有录入实盘数量");
            }
            Stio_dbhelper.exec(con, "update bms_st_qty_dtl d set realqty = (select v.realqty from bms_st_qty_dtl_v v"
                    + " where v.cutdtlid = d.cutdtlid) where cutid = ?", cutid);
        }
        // The difference is real minus book, so negative is a shortage and positive a surplus; for
        // example, book 10 and real 7 give -3.
        Stio_dbhelper.exec(con, "update bms_st_qty_dtl set diffqty = realqty - goodsqty where cutid = ?", cutid);
        Stio_dbhelper.exec(con, "update bms_st_qty_cut set judgeflag = 1, judgemanid = ?, judgedate = sysdate"
                + " where cutid = ?", userinfo.getUserid(), cutid);
    }

    private void createLossOverflow(Connection con, Userruninfo userinfo, String cutid, DBTableModel h) throws Exception {
        // Only lines with a difference are read, in cutdtlid order, together with the sheet's five
        // dimensions for postDiff.
        DBTableModel lines = Stio_dbhelper.query(con, "select goodsid," + String.join(",", DIMS) + ",diffqty"
                + " from bms_st_qty_dtl where cutid = ? and diffqty <> 0 order by cutdtlid", cutid);
        String storageid = h.getItemValue(0, "storageid");
        // Index 0 holds the loss report id and index 1 the overflow one. Each report is created at
        // the first line of its kind, so a sheet gets at most one of each, and none of a kind when
        // no line has that sign.
        String[] docids = new String[2];
        for (int r = 0; r < lines.getRowCount(); r++) {
            BigDecimal diff = Stio_dbhelper.number(lines.getItemValue(r, "diffqty"));
            int k = diff.signum() < 0 ? 0 : 1;
            String doc = k == 0 ? "bms_ls" : "bms_of";
            String key = k == 0 ? "lsid" : "ofid";
            if (docids[k] == null) {
                docids[k] = NpbusiDBHelper.getSeqValue(con, doc + "_doc_seq");
                // The reports are inserted already confirmed (usestatus 1) with approvestatus 2,
                // the state Bms_ls_dbprocess treats as needing no approval. The memo names the
                // sheet number.
                Stio_dbhelper.exec(con, "insert into " + doc + "_doc(" + key + ",placepointid,entryid,credate,inputmanid,"
                        + "usestatus,approvestatus,printflag,confirmmanid,confirmdate,memo)"
                        + " values(?,?,?,sysdate,?,1,2,0,?,sysdate,?)", docids[k], h.getItemValue(0, "placepointid"),
                        userinfo.getEntryid(), userinfo.getUserid(), userinfo.getUserid(),
                        "盘点表" + h.getItemValue(0, "cutno") + "生成");
            }
            String dtlid = NpbusiDBHelper.getSeqValue(con, doc + "_dtl_seq");
            String qty = diff.abs().toPlainString();
            // Report lines carry the absolute difference as both goodsqty and goodsuseqty.
            Stio_dbhelper.exec(con, "insert into " + doc + "_dtl(" + (k == 0 ? "lsdtlid" : "ofdtlid") + "," + key
                    + ",storageid,goodsid," + String.join(",", DIMS) + ",goodsqty,goodsuseqty,calcflag,invalidflag,stiflag)"
                    + " values(?,?,?,?,?,?,?,?,?,?,?,1,0,1)", dtlid, docids[k], storageid, lines.getItemValue(r, "goodsid"),
                    lines.getItemValue(r, "goodsdtlid"), lines.getItemValue(r, "lotid"), lines.getItemValue(r, "batchid"),
                    lines.getItemValue(r, "posid"), lines.getItemValue(r, "goodsstatusid"), qty, qty);
            // The stock is moved here at once through keepStock, with comefrom 3 for loss, 4 for
            // overflow and the new report line as source, not through the reviews.
            postDiff(con, k == 0 ? "3" : "4", dtlid, storageid, lines, r, diff, userinfo.getUserid());
        }
        // Set last within the same transaction, so a failed postDiff leaves the flag at 0 and the
        // step can be run again.
        Stio_dbhelper.exec(con, "update bms_st_qty_cut set oflsflag = 1 where cutid = ?", cutid);
    }

    /**
     * Moves diff of a count line to the stock rows it stands for (its empty dimensions match any):
     * a shortage is taken from them in turn, a surplus goes to the first one (or to the line's own
     * keys when the stock has none).
     */
    private void postDiff(Connection con, String comefrom, String sourceid, String storageid, DBTableModel lines,
            int r, BigDecimal diff, String userid) throws Exception {
        // params follow the query: storage, goods, then one value per non-empty dimension of the
        // line.
        List<String> params = new ArrayList<String>();
        params.add(storageid);
        params.add(lines.getItemValue(r, "goodsid"));
        StringBuilder sql = new StringBuilder("select storageid,goodsid," + String.join(",", DIMS)
                + ",goodsqty from bms_st_qty_lst where storageid = ? and goodsid = ?");
        for (String dim : DIMS) {
            // An empty dimension of the line adds no condition and so matches every value; a line
            // kept per goods alone matches all its stock rows.
            if (!Stio_dbhelper.empty(lines.getItemValue(r, dim))) {
                sql.append(" and ").append(dim).append(" = ?");
                params.add(lines.getItemValue(r, dim));
            }
        }
        // Only rows with stock above zero are taken, largest first.
        DBTableModel stock = Stio_dbhelper.query(con, sql + " and goodsqty > 0 order by goodsqty desc",
                params.toArray(new String[0]));
        if (diff.signum() > 0) {
            // A surplus goes in whole to the largest matching row. When there is none, it goes to
            // a row keyed by the line itself, in the order of Stio_dbhelper.STOCK_KEYS.
            String[] keys = stock.getRowCount() > 0 ? Stio_dbhelper.keys(stock, 0) : new String[] {storageid,
                    lines.getItemValue(r, "goodsid"), lines.getItemValue(r, "goodsdtlid"), lines.getItemValue(r, "lotid"),
                    lines.getItemValue(r, "batchid"), lines.getItemValue(r, "posid"), lines.getItemValue(r, "goodsstatusid")};
            NptrDBHelper.keepStock(con, comefrom, sourceid, keys, diff, userid);
            return;
        }
        BigDecimal left = diff.negate();
        // A shortage is taken from the rows in turn, each giving at most what it holds; for
        // example, diff -7 with rows of 5 and 4 takes 5, then 2.
        for (int s = 0; s < stock.getRowCount() && left.signum() > 0; s++) {
            BigDecimal take = left.min(Stio_dbhelper.number(stock.getItemValue(s, "goodsqty")));
            NptrDBHelper.keepStock(con, comefrom, sourceid, Stio_dbhelper.keys(stock, s), take.negate(), userid);
            left = left.subtract(take);
        }
        // A shortage left unmet, such as -10 against rows of 5 and 4, throws, and process rolls
        // back the whole generation.
        if (left.signum() > 0) {
            throw new Exception("货品" + lines.getItemValue(r, "goodsid") + "库存不足，不能报损" + diff.negate().toPlainString());
        }
    }
}
