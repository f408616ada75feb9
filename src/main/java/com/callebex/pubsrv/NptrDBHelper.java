package com.callebex.pubsrv;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.server.FixgoodsInfo;
import com.callebex.resale.sale.kp.server.KpfixHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

/**
 * Server side stock steps, on the caller's connection (the caller commits). Every job that changes
 * the stock posts the movement through keepStock: a stock document (bms_st_io_doc, one goods, with
 * its line in bms_st_io_dtl, usestatus 2 已记账) that the stock ledger reads, and the change of the
 * stock row (bms_st_qty_lst). A stock-out that is to be carried out later (a sale line's) is first
 * generated into the _tmp pair (genstout), given its lots and shelves (autofix) and carried out
 * through keepStock (keepout).
 */
public class NptrDBHelper {

    /** the stock row of a movement: storage, goods, package, lot, batch, shelf, goods status */
    private static final String STOCK_WHERE = " where storageid = ? and goodsid = ? and nvl(goodsdtlid,-1) = nvl(?,-1)"
            + " and nvl(lotid,-1) = nvl(?,-1) and nvl(batchid,-1) = nvl(?,-1) and nvl(posid,-1) = nvl(?,-1)"
            + " and nvl(goodsstatusid,-1) = nvl(?,-1)";

    /**
     * Posts qty (above zero in, below zero out) of the stock row keys {storageid, goodsid,
     * goodsdtlid, lotid, batchid, posid, goodsstatusid} for the line sourceid of a job whose
     * BMS_ST_COMEFROM code is comefrom; an outgoing quantity may not exceed the stock. Returns the
     * stock document's inoutid.
     */
    public static String keepStock(Connection con, String comefrom, String sourceid, String[] keys, BigDecimal qty,
            String userid) throws Exception {
        // Only an outgoing quantity is checked against the stock. An incoming or zero quantity
        // goes straight to the update.
        if (qty.signum() < 0) {
            // The seven keys fill the seven placeholders of STOCK_WHERE from index 1, in the order
            // storageid to goodsstatusid.
            PreparedStatement ps = con.prepareStatement("select sum(goodsqty) from bms_st_qty_lst" + STOCK_WHERE);
            try {
                bind(ps, 1, keys);
                ResultSet rs = ps.executeQuery();
                rs.next();
                BigDecimal stock = rs.getBigDecimal(1);
                // A null sum means no stock row matches, so any outgoing quantity is refused.
                // Stock 5 with qty -7 gives -2 and is refused; qty -5 gives 0 and passes.
                if (stock == null || stock.add(qty).signum() < 0) {
                    throw new Exception("货品" + keys[1] + "库存不足，不能出库" + qty.negate().toPlainString());
                }
            } finally {
                ps.close();
            }
        }
        // The update adds to the existing row. The nvl(...,-1) in STOCK_WHERE lets a blank key
        // match a null column.
        PreparedStatement ps = con.prepareStatement("update bms_st_qty_lst set goodsqty = goodsqty + ?" + STOCK_WHERE);
        int n;
        try {
            ps.setBigDecimal(1, qty);
            bind(ps, 2, keys);
            n = ps.executeUpdate();
        } finally {
            ps.close();
        }
        // No row matched, so a new stock row starts at qty. After the check above, only a quantity
        // of zero or more can reach this insert.
        if (n == 0) {
            ps = con.prepareStatement("insert into bms_st_qty_lst(storageid,goodsid,goodsdtlid,lotid,batchid,posid,"
                    + "goodsstatusid,goodsqty) values(?,?,?,?,?,?,?,?)");
            try {
                bind(ps, 1, keys);
                ps.setBigDecimal(8, qty);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        }
        // One sequence value is shared by the document and its line.
        String inoutid = NpbusiDBHelper.getSeqValue(con, "bms_st_io_doc_seq");
        ps = con.prepareStatement("insert into bms_st_io_doc(inoutid,storageid,goodsid,comefrom,inoutflag,sourcetable,"
                + "sourceid,inqty,outqty,credate,inputmanid,keepmanid,keepdate,usestatus)"
                + " values(?,?,?,?,?,?,?,?,?,sysdate,?,?,sysdate,2)");
        try {
            ps.setString(1, inoutid);
            setNumber(ps, 2, keys[0]);
            setNumber(ps, 3, keys[1]);
            setNumber(ps, 4, comefrom);
            // inoutflag is 1 in and 0 out, and inqty and outqty both hold the amount without sign.
            // Qty -3 gives inoutflag 0, inqty 0, outqty 3.
            ps.setInt(5, qty.signum() < 0 ? 0 : 1);
            // comefrom is written both as comefrom and as sourcetable.
            setNumber(ps, 6, comefrom);
            setNumber(ps, 7, sourceid);
            ps.setBigDecimal(8, qty.signum() < 0 ? BigDecimal.ZERO : qty);
            ps.setBigDecimal(9, qty.signum() < 0 ? qty.negate() : BigDecimal.ZERO);
            setNumber(ps, 10, userid);
            setNumber(ps, 11, userid);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        ps = con.prepareStatement("insert into bms_st_io_dtl(iodtlid,inoutid,goodsdtlid,lotid,batchid,posid,"
                + "goodsstatusid,goodsqty) values(bms_st_io_dtl_seq.nextval,?,?,?,?,?,?,?)");
        try {
            ps.setString(1, inoutid);
            // keys[2..6] (goodsdtlid to goodsstatusid) go to placeholders 2..6, the same index as
            // in the array. keys must hold exactly seven entries.
            for (int k = 2; k < keys.length; k++) {
                setNumber(ps, k, keys[k]);
            }
            // The line carries the amount without sign; the direction is on the document.
            ps.setBigDecimal(7, qty.abs());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        return inoutid;
    }

    /**
     * Generates the stock-out (bms_st_io_doc_tmp with its line, usestatus 1 未记账) of the line
     * sourceid of the source table sourcetable: 40 零售, a sale line of gresa_sa_dtl. Returns its
     * inoutid.
     */
    public static String genstout(Connection con, String sourcetable, String sourceid) throws Exception {
        // A sale line with no match for rsadtlid inserts nothing in either table, and the new
        // inoutid is still returned.
        String inoutid = NpbusiDBHelper.getSeqValue(con, "bms_st_io_doc_seq");
        PreparedStatement ps = con.prepareStatement("insert into bms_st_io_doc_tmp(inoutid,storageid,goodsid,comefrom,"
                + "inoutflag,sourcetable,sourceid,inqty,outqty,credate,usestatus) select ?,storageid,goodsid,?,0,?,"
                + "rsadtlid,0,goodsqty,sysdate,1 from gresa_sa_dtl where rsadtlid = ?");
        try {
            ps.setString(1, inoutid);
            setNumber(ps, 2, sourcetable);
            setNumber(ps, 3, sourcetable);
            setNumber(ps, 4, sourceid);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        // The line copies the sale line's dimensions; those left empty are filled by autofix.
        ps = con.prepareStatement("insert into bms_st_io_dtl_tmp(iodtlid,inoutid,goodsdtlid,lotid,batchid,posid,"
                + "goodsstatusid,goodsqty) select bms_st_io_dtl_seq.nextval,?,goodsdtlid,lotid,batchid,posid,"
                + "goodsstatusid,goodsqty from gresa_sa_dtl where rsadtlid = ?");
        try {
            ps.setString(1, inoutid);
            setNumber(ps, 2, sourceid);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        return inoutid;
    }

    /**
     * Gives the lines of the generated stock-out inoutid the stock rows they come from (lot, batch,
     * shelf, package, status that the line leaves open), earliest lots first (KpfixHelper.fix,
     * which refuses a quantity above the stock). false when the stock-out has no line.
     */
    public static boolean autofix(Connection con, String inoutid, Userruninfo userinfo) throws Exception {
        // The lines are read once, so the split lines inserted in the loop are not visited again.
        DBTableModel lines = tmpLines(con, inoutid);
        if (lines.getRowCount() == 0) {
            return false;
        }
        for (int r = 0; r < lines.getRowCount(); r++) {
            // fix returns the split of the line over stock rows. It throws when the quantity
            // exceeds the stock, leaving the earlier rows' changes to the caller.
            Vector<FixgoodsInfo> infos = KpfixHelper.fix(con, lines.getItemValue(r, "goodsid"),
                    lines.getItemValue(r, "storageid"), lines.getItemValue(r, "goodsdtlid"),
                    lines.getItemValue(r, "batchid"), lines.getItemValue(r, "lotid"), lines.getItemValue(r, "posid"),
                    lines.getItemValue(r, "goodsstatusid"), lines.getItemValue(r, "goodsqty"));
            // The original line is replaced by its split. An empty split removes the line.
            PreparedStatement ps = con.prepareStatement("delete from bms_st_io_dtl_tmp where iodtlid = ?");
            try {
                ps.setString(1, lines.getItemValue(r, "iodtlid"));
                ps.executeUpdate();
            } finally {
                ps.close();
            }
            ps = con.prepareStatement("insert into bms_st_io_dtl_tmp(iodtlid,inoutid,goodsdtlid,lotid,batchid,posid,"
                    + "goodsstatusid,goodsqty) values(bms_st_io_dtl_seq.nextval,?,?,?,?,?,?,?)");
            try {
                // Each piece gets a new iodtlid from bms_st_io_dtl_seq.
                for (FixgoodsInfo info : infos) {
                    ps.setString(1, inoutid);
                    setNumber(ps, 2, info.goodsdtlid);
                    setNumber(ps, 3, info.lotid);
                    setNumber(ps, 4, info.batchid);
                    setNumber(ps, 5, info.posid);
                    setNumber(ps, 6, info.goodsstatusid);
                    setNumber(ps, 7, info.dtlqty);
                    ps.executeUpdate();
                }
            } finally {
                ps.close();
            }
        }
        return true;
    }

    /**
     * Carries out the generated stock-out inoutid: each of its lines leaves the stock through
     * keepStock (comefrom and source of the stock-out), then the _tmp pair is removed.
     */
    public static void keepout(Connection con, String inoutid, String userid) throws Exception {
        // Each line is posted separately. A refused line throws, and the lines posted before it
        // stay in the caller's transaction until it rolls back.
        DBTableModel lines = tmpLines(con, inoutid);
        for (int r = 0; r < lines.getRowCount(); r++) {
            String[] keys = new String[7];
            String[] names = {"storageid", "goodsid", "goodsdtlid", "lotid", "batchid", "posid", "goodsstatusid"};
            for (int k = 0; k < keys.length; k++) {
                keys[k] = lines.getItemValue(r, names[k]);
            }
            keepStock(con, lines.getItemValue(r, "comefrom"), lines.getItemValue(r, "sourceid"), keys,
                    DecimalHelper.toDec(lines.getItemValue(r, "goodsqty")).negate(), userid);
        }
        // The lines are removed before their document.
        PreparedStatement ps = con.prepareStatement("delete from bms_st_io_dtl_tmp where inoutid = ?");
        try {
            ps.setString(1, inoutid);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        ps = con.prepareStatement("delete from bms_st_io_doc_tmp where inoutid = ?");
        try {
            ps.setString(1, inoutid);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * One row per line, ordered by iodtlid, with the document's storage, goods, comefrom and
     * sourceid repeated on each.
     */
    private static DBTableModel tmpLines(Connection con, String inoutid) throws Exception {
        PreparedStatement ps = con.prepareStatement("select t.iodtlid, d.storageid, d.goodsid, t.goodsdtlid, t.lotid,"
                + " t.batchid, t.posid, t.goodsstatusid, t.goodsqty, d.comefrom, d.sourceid from bms_st_io_doc_tmp d"
                + " join bms_st_io_dtl_tmp t on t.inoutid = d.inoutid where d.inoutid = ? order by t.iodtlid");
        try {
            ps.setString(1, inoutid);
            ResultSet rs = ps.executeQuery();
            return DBModel2Jdbc.createFromRS(rs);
        } finally {
            ps.close();
        }
    }

    /**
     * Binds keys at consecutive positions, starting at first.
     */
    private static void bind(PreparedStatement ps, int first, String[] keys) throws Exception {
        for (int k = 0; k < keys.length; k++) {
            setNumber(ps, first + k, keys[k]);
        }
    }

    private static void setNumber(PreparedStatement ps, int i, String v) throws Exception {
        // Null or blank becomes a NUMERIC null, which STOCK_WHERE's nvl turns into -1. Text that
        // is not a number throws NumberFormatException.
        if (v == null || v.trim().length() == 0) {
            ps.setNull(i, Types.NUMERIC);
        } else {
            ps.setBigDecimal(i, new BigDecimal(v.trim()));
        }
    }
}
