/*
 * process dispatches on the first command. Lot creation reads its values from the ParamCommand at
 * index 1. The two saves read the grid from the DataCommand at index 2 and share saveInit, which
 * differs between them only in the sign check. Each handler opens its own connection and commits
 * once at the end; on any exception it rolls back and replies -ERROR: with the message. Saved rows
 * go back to the client carrying their new seqid and dbStatus 0.
 */
package com.callebex.resale.retailshopsys.initst;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.pubsrv.NptrDBHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

/**
 * Server side of the initial stock screens. "自动生成批号" creates the bms_lot_def row of a
 * goods' new lot number and replies its lotno, lotid, invaliddate and proddate.
 * "retailshop.InitSt_ste.初始化库存" (quantities above zero) and
 * "retailshop.InitSt_back_ste.保存初存化退库" (returns, negative quantities) store the new lines in
 * bms_st_io_init and post their quantities to the stock (NptrDBHelper.keepStock); a return may not take more
 * than the stock holds. Saved lines are not changed or deleted. One transaction per request.
 */
public class InitSt_dbprocess extends RequestProcessorAdapter {
    /**
     * These strings must equal the commands the client screens send; CMD_BACK switches saveInit to
     * the negative-quantity check.
     */
    static final String CMD_INIT = "retailshop.InitSt_ste.初始化库存";
    static final String CMD_BACK = "retailshop.InitSt_back_ste.保存初存化退库";

    /**
     * Order of the stock key values handed to NptrDBHelper.keepStock; reordering it changes which
     * column fills which key position.
     */
    private static final String[] STOCK_KEYS = {"storageid", "goodsid", "goodsdtlid", "lotid", "batchid", "posid",
            "goodsstatusid"};

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (command.equals("自动生成批号")) {
            createLot((ParamCommand) req.commandAt(1), resp);
            return 0;
        }
        if (command.equals(CMD_INIT) || command.equals(CMD_BACK)) {
            saveInit(userinfo, ((DataCommand) req.commandAt(2)).getDbmodel(), command.equals(CMD_BACK), resp);
            return 0;
        }
        return -1;
    }

    private void createLot(ParamCommand param, ServerResponse resp) throws Exception {
        String goodsid = param.getValue("goodsid");
        String lotno = param.getValue("lotno");
        String proddate = param.getValue("proddate");
        String invaliddate = param.getValue("invaliddate");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            // These checks run before any connection is taken, so missing input fails without
            // touching the database. con is still null in that case, so the catch skips the
            // rollback and only replies -ERROR:.
            if (isEmpty(goodsid) || isEmpty(lotno)) {
                throw new Exception("没有货品或批号");
            }
            if (isEmpty(invaliddate)) {
                throw new Exception("请录入有效期至");
            }
            con = getConnection();
            ps = con.prepareStatement("select lotid from bms_lot_def where goodsid = ? and lotno = ?");
            ps.setString(1, goodsid);
            ps.setString(2, lotno);
            ResultSet rs = ps.executeQuery();
            boolean exists = rs.next();
            rs.close();
            // Closed here because ps is reassigned to the insert below; finally then closes only
            // the insert statement.
            ps.close();
            // A pair of goodsid and lotno gets at most one bms_lot_def row through this path; a
            // repeat is refused with the already-exists message.
            if (exists) {
                throw new Exception("货品" + goodsid + "的批号" + lotno + "已经存在");
            }
            String lotid = nextval(con, "bms_lot_def_seq");
            ps = con.prepareStatement("insert into bms_lot_def(lotid,goodsid,lotno,proddate,invaliddate,lotsortno)"
                    + " values(?,?,?,?,?,?)");
            ps.setString(1, lotid);
            ps.setString(2, goodsid);
            ps.setString(3, lotno);
            ps.setTimestamp(4, toTimestamp(proddate));
            ps.setTimestamp(5, toTimestamp(invaliddate));
            // lotsortno is optional; an empty value is bound as SQL NULL through setNumber.
            setNumber(ps, 6, param.getValue("lotsortno"));
            ps.executeUpdate();
            con.commit();

            ParamCommand lot = new ParamCommand();
            lot.addParam("lotno", lotno);
            lot.addParam("lotid", lotid);
            lot.addParam("invaliddate", invaliddate);
            // proddate is optional and goes back as an empty string when absent; invaliddate was
            // already checked to be non-empty.
            lot.addParam("proddate", proddate == null ? "" : proddate);
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(lot);
        } catch (Exception e) {
            logger.error("自动生成批号出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (ps != null) ps.close();
            if (con != null) con.close();
        }
    }

    private void saveInit(Userruninfo userinfo, DBTableModel model, boolean back, ServerResponse resp)
            throws Exception {
        Connection con = null;
        try {
            con = getConnection();
            for (int i = 0; i < model.getRowCount(); i++) {
                // Any row not in dbStatus 1 aborts the whole save, so the grid may hold only new
                // lines. Rows already handled in this request are rolled back with it.
                if (model.getdbStatus(i) != 1) {
                    throw new Exception("已保存的初始化库存不能修改或删除");
                }
                // Blank store, storage and entry-person cells take the user's values; cells that
                // are already filled are kept.
                if (userinfo != null) {
                    fill(model, i, "placepointid", userinfo.getPlacepointid());
                    fill(model, i, "storageid", userinfo.getStorageid());
                    fill(model, i, "inputmanid", userinfo.getUserid());
                }
                if (isEmpty(model.getItemValue(i, "goodsid")) || isEmpty(model.getItemValue(i, "storageid"))) {
                    throw new Exception("第" + (i + 1) + "行没有货品或保管帐");
                }
                String goodsqty = model.getItemValue(i, "goodsqty");
                // An empty quantity counts as zero and fails the sign check in both modes. A
                // non-numeric one throws NumberFormatException, which the catch reports like any
                // other error.
                BigDecimal qty = isEmpty(goodsqty) ? BigDecimal.ZERO : new BigDecimal(goodsqty.trim());
                // Initial lines need a quantity above zero and return lines one below zero.
                // Example: goodsqty -3 passes in back mode but is refused when initialising.
                if (back ? qty.signum() >= 0 : qty.signum() <= 0) {
                    throw new Exception("第" + (i + 1) + "行的数量只能大于零");
                }
                // insertInit must run first because it writes the new seqid into the row, and
                // addStock passes that seqid to keepStock as the source id.
                insertInit(con, model, i);
                addStock(con, model, i, qty, userinfo == null ? null : userinfo.getUserid());
                // Status 0 travels back in the reply, so saving the same grid a second time is
                // refused by the dbStatus check above.
                model.setdbStatus(i, 0);
            }
            // One commit covers every row; a failure on the fifth row also undoes rows one to
            // four.
            con.commit();
            DataCommand dcmd = new DataCommand();
            dcmd.setDbmodel(model);
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(dcmd);
        } catch (Exception e) {
            logger.error("保存初始化库存出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
    }

    private void insertInit(Connection con, DBTableModel model, int row) throws Exception {
        String seqid = nextval(con, "bms_st_io_init_seq");
        // When the row has no credate, the nvl falls back to the database's sysdate.
        PreparedStatement ps = con.prepareStatement("insert into bms_st_io_init(seqid,placepointid,storageid,goodsid,"
                + "goodsdtlid,lotid,batchid,posid,goodsstatusid,goodsqty,inputmanid,credate)"
                + " values(?,?,?,?,?,?,?,?,?,?,?,nvl(?,sysdate))");
        try {
            ps.setString(1, seqid);
            String[] cols = {"placepointid", "storageid", "goodsid", "goodsdtlid", "lotid", "batchid", "posid",
                    "goodsstatusid", "goodsqty", "inputmanid"};
            // Binds parameters 2 to 11 as numbers in the order of the insert column list; a
            // non-numeric value in any of these columns throws.
            for (int c = 0; c < cols.length; c++) {
                setNumber(ps, c + 2, model.getItemValue(row, cols[c]));
            }
            ps.setTimestamp(12, toTimestamp(model.getItemValue(row, "credate")));
            ps.executeUpdate();
        } finally {
            ps.close();
        }
        model.setItemValue(row, "seqid", seqid);
    }

    /** posts the line's quantity to the stock (comefrom 5 初始化库存); a return may not exceed the stock */
    private void addStock(Connection con, DBTableModel model, int row, BigDecimal qty, String userid)
            throws Exception {
        String[] keys = new String[STOCK_KEYS.length];
        for (int k = 0; k < keys.length; k++) {
            keys[k] = model.getItemValue(row, STOCK_KEYS[k]);
        }
        // qty keeps its sign, so a return line posts a negative quantity to the stock.
        NptrDBHelper.keepStock(con, "5", model.getItemValue(row, "seqid"), keys, qty, userid);
    }

    private static String nextval(Connection con, String sequence) throws Exception {
        // The sequence name is joined into the SQL text; the only names passed are the two
        // constants used in this class.
        PreparedStatement ps = con.prepareStatement("select " + sequence + ".nextval from dual");
        try {
            ResultSet rs = ps.executeQuery();
            rs.next();
            // toPlainString keeps the id free of exponent notation, so a value such as 1E+3
            // becomes "1000".
            return rs.getBigDecimal(1).toPlainString();
        } finally {
            ps.close();
        }
    }

    /**
     * Null, empty or blank input binds NUMERIC NULL; otherwise the trimmed text is parsed, so " 12
     * " binds 12.
     */
    private static void setNumber(PreparedStatement ps, int i, String v) throws Exception {
        if (isEmpty(v)) {
            ps.setNull(i, Types.NUMERIC);
        } else {
            ps.setBigDecimal(i, new BigDecimal(v.trim()));
        }
    }

    /** yyyy-MM-dd[ HH:mm:ss] as a Timestamp, null when empty */
    private static Timestamp toTimestamp(String v) throws Exception {
        if (isEmpty(v)) {
            return null;
        }
        String s = v.trim();
        // The length picks the pattern: up to 10 characters uses yyyy-MM-dd, anything longer uses
        // the time pattern and is cut to its first 19 characters, which drops a trailing fraction
        // such as ".0".
        SimpleDateFormat f = new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over
        // into the next year.
        f.setLenient(false);
        try {
            return new Timestamp(f.parse(s.length() > 19 ? s.substring(0, 19) : s).getTime());
        } catch (java.text.ParseException e) {
            throw new Exception("日期格式不正确：" + s);
        }
    }

    private static void fill(DBTableModel model, int row, String colname, String value) {
        String v = model.getItemValue(row, colname);
        // Replaces only the empty string, and only with a non-null value, so a user field that
        // returns null leaves the cell blank.
        if (v != null && v.length() == 0 && value != null) {
            model.setItemValue(row, colname, value);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
