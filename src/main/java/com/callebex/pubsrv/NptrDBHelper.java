package com.callebex.pubsrv;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

/**
 * Server side stock steps, on the caller's connection (the caller commits). Every job that changes
 * the stock posts the movement through keepStock: a stock document (bms_st_io_doc, one goods, with
 * its line in bms_st_io_dtl, usestatus 2 已记账) that the stock ledger reads, and the change of the
 * stock row (bms_st_qty_lst).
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
        if (qty.signum() < 0) {
            PreparedStatement ps = con.prepareStatement("select sum(goodsqty) from bms_st_qty_lst" + STOCK_WHERE);
            try {
                bind(ps, 1, keys);
                ResultSet rs = ps.executeQuery();
                rs.next();
                BigDecimal stock = rs.getBigDecimal(1);
                if (stock == null || stock.add(qty).signum() < 0) {
                    throw new Exception("货品" + keys[1] + "库存不足，不能出库" + qty.negate().toPlainString());
                }
            } finally {
                ps.close();
            }
        }
        PreparedStatement ps = con.prepareStatement("update bms_st_qty_lst set goodsqty = goodsqty + ?" + STOCK_WHERE);
        int n;
        try {
            ps.setBigDecimal(1, qty);
            bind(ps, 2, keys);
            n = ps.executeUpdate();
        } finally {
            ps.close();
        }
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
        String inoutid = NpbusiDBHelper.getSeqValue(con, "bms_st_io_doc_seq");
        ps = con.prepareStatement("insert into bms_st_io_doc(inoutid,storageid,goodsid,comefrom,inoutflag,sourcetable,"
                + "sourceid,inqty,outqty,credate,inputmanid,keepmanid,keepdate,usestatus)"
                + " values(?,?,?,?,?,?,?,?,?,sysdate,?,?,sysdate,2)");
        try {
            ps.setString(1, inoutid);
            setNumber(ps, 2, keys[0]);
            setNumber(ps, 3, keys[1]);
            setNumber(ps, 4, comefrom);
            ps.setInt(5, qty.signum() < 0 ? 0 : 1);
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
            for (int k = 2; k < keys.length; k++) {
                setNumber(ps, k, keys[k]);
            }
            ps.setBigDecimal(7, qty.abs());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        return inoutid;
    }

    private static void bind(PreparedStatement ps, int first, String[] keys) throws Exception {
        for (int k = 0; k < keys.length; k++) {
            setNumber(ps, first + k, keys[k]);
        }
    }

    private static void setNumber(PreparedStatement ps, int i, String v) throws Exception {
        if (v == null || v.trim().length() == 0) {
            ps.setNull(i, Types.NUMERIC);
        } else {
            ps.setBigDecimal(i, new BigDecimal(v.trim()));
        }
    }
}
