/*
 * Writes the changed rows of a client table model to one database table with generated INSERT,
 * UPDATE and DELETE statements. The constructor resolves the target name and reads its columns and
 * primary key from JDBC metadata. deleteRows and insertUpdateRows then pick rows by status and
 * hand each one to saveRow, which builds the SQL from the model's columns and binds values by the
 * target column types. fillKey may give a new row a key before its insert, and every statement
 * runs on the caller's connection without committing.
 */
package com.callebex.np.server;

import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Stores the changed rows of a DBTableModel in one database table, for the framework's generic
 * save processors. The target is the named object, or, for a view "x_v", the table "x" when it
 * exists. Columns written are the row's columns that exist in the target and are db columns
 * (updateable ones for updates); rows are found by the target's primary key. A new row with an
 * empty single numeric key gets &lt;table&gt;_seq.nextval (or max+1 without that sequence).
 * Empty strings are written as NULL. The caller commits or rolls back.
 */
class TableSaver {
    /**
     * The caller's connection; every statement of this saver runs in its transaction.
     */
    private final Connection con;
    private final String table;
    /** target columns: upper-case name -> java.sql.Types */
    private final Map<String, Integer> columns = new LinkedHashMap<String, Integer>();
    /**
     * Primary key column names in upper case; when the list is empty, only inserts are possible.
     */
    private final List<String> pk = new ArrayList<String>();

    TableSaver(Connection con, String name) throws Exception {
        this.con = con;
        this.table = resolveTable(con, name);
        DatabaseMetaData md = con.getMetaData();
        // Metadata lookups and information_schema queries are limited to the connection's current
        // schema.
        String schema = con.getSchema();
        String esc = md.getSearchStringEscape();
        // getColumns takes a LIKE pattern, so _ and % are escaped; unescaped, a table ORDER_LINE
        // would also pick up the columns of ORDERXLINE. getPrimaryKeys takes the exact name and
        // needs no escaping.
        String pattern = table.replace("_", esc + "_").replace("%", esc + "%");
        ResultSet rs = md.getColumns(null, schema, pattern, null);
        while (rs.next()) {
            columns.put(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT), rs.getInt("DATA_TYPE"));
        }
        rs.close();
        if (columns.isEmpty()) {
            throw new Exception("没有找到保存的表 " + name);
        }
        rs = md.getPrimaryKeys(null, schema, table);
        while (rs.next()) {
            pk.add(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
        }
        rs.close();
    }

    /** the table behind a view named x_v when it exists, else the object itself (upper case) */
    private static String resolveTable(Connection con, String name) throws Exception {
        // Trims and upper-cases the name. For example, ORDER_V, a view, resolves to ORDER when
        // ORDER exists and is not a view; if ORDER is missing or is itself a view, ORDER_V is
        // kept.
        String upper = name.trim().toUpperCase(Locale.ROOT);
        String type = objectType(con, upper);
        if (type == null) {
            throw new Exception("没有找到保存的表 " + name);
        }
        if (type.contains("VIEW") && upper.endsWith("_V")) {
            String base = upper.substring(0, upper.length() - 2);
            String btype = objectType(con, base);
            if (btype != null && !btype.contains("VIEW")) {
                return base;
            }
        }
        return upper;
    }

    private static String objectType(Connection con, String upper) throws Exception {
        PreparedStatement ps = con.prepareStatement("select table_type from information_schema.tables"
                + " where table_schema = ? and upper(table_name) = ?");
        try {
            ps.setString(1, con.getSchema());
            ps.setString(2, upper);
            ResultSet rs = ps.executeQuery();
            // Returns null when the name is not in the current schema; the type is upper-cased so
            // the VIEW test works whatever its case.
            return rs.next() ? rs.getString(1).toUpperCase(Locale.ROOT) : null;
        } finally {
            ps.close();
        }
    }

    /** Deletes the rows of status 3. */
    void deleteRows(DBTableModel m) throws Exception {
        for (int r = 0; r < m.getRowCount(); r++) {
            if (m.getRecordThunk(r).getDbstatus() == 3) {
                saveRow(m, r);
            }
        }
    }

    /** Inserts (status 1) and updates (status 2) rows. */
    void insertUpdateRows(DBTableModel m) throws Exception {
        for (int r = 0; r < m.getRowCount(); r++) {
            int st = m.getRecordThunk(r).getDbstatus();
            if (st == 1 || st == 2) {
                saveRow(m, r);
            }
        }
    }

    /** The model's rows other than the deleted ones, with status 0 and their save result set. */
    static DBTableModel savedRows(DBTableModel m) {
        // The output holds the same record objects, so the statuses and save results set below
        // also change the input model.
        DBTableModel out = m.copyStruct();
        for (int r = 0; r < m.getRowCount(); r++) {
            RecordTrunk rec = m.getRecordThunk(r);
            if (rec.getDbstatus() == 3) {
                continue;
            }
            rec.setDbstatus(0);
            rec.setSaveresult(0, "保存成功");
            out.getDataVector().add(rec);
        }
        return out;
    }

    /**
     * Matches column names ignoring case and returns -1 when none matches, including when colname
     * is null.
     */
    static int colindex(DBTableModel m, String colname) {
        Vector<DBColumnDisplayInfo> infos = m.getDisplaycolumninfos();
        for (int i = 0; i < infos.size(); i++) {
            if (infos.elementAt(i).getColname().equalsIgnoreCase(colname)) {
                return i;
            }
        }
        return -1;
    }

    private void saveRow(DBTableModel m, int row) throws Exception {
        RecordTrunk rec = m.getRecordThunk(row);
        Vector<DBColumnDisplayInfo> infos = m.getDisplaycolumninfos();
        int status = rec.getDbstatus();
        // Updates and deletes find rows by primary key, so a table without one can only take
        // inserts.
        if (status != 1 && pk.isEmpty()) {
            throw new Exception("表 " + table + " 没有主键，不能修改或删除");
        }
        // Filling the key before the columns are collected puts a generated key into the INSERT
        // values.
        if (status == 1) {
            fillKey(m, rec);
        }
        List<String> setcols = new ArrayList<String>();
        List<String> setvals = new ArrayList<String>();
        List<String> keyvals = new ArrayList<String>();
        for (String k : pk) {
            int c = colindex(m, k);
            if (c < 0) {
                throw new Exception("保存的数据缺少主键列 " + k);
            }
            keyvals.add(rec.elementAt(c));
        }
        for (int c = 0; c < infos.size(); c++) {
            DBColumnDisplayInfo info = infos.elementAt(c);
            String name = info.getColname().toUpperCase(Locale.ROOT);
            // Model columns that the target lacks, or that are not marked as db columns, are not
            // written.
            if (!columns.containsKey(name) || !info.isDbcolumn()) {
                continue;
            }
            // Updates leave out non-updateable columns and key columns, which appear in the WHERE
            // clause instead.
            if (status == 2 && (!info.isUpdateable() || pk.contains(name))) {
                continue;
            }
            setcols.add(name);
            setvals.add(rec.elementAt(c));
        }
        StringBuilder sql = new StringBuilder();
        List<String> bindcols = new ArrayList<String>();
        List<String> bindvals = new ArrayList<String>();
        if (status == 1) {
            // For example, columns ID and NAME give "insert into T(ID,NAME) values(?,?)".
            sql.append("insert into ").append(table).append('(');
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < setcols.size(); i++) {
                sql.append(i > 0 ? "," : "").append(setcols.get(i));
                q.append(i > 0 ? "," : "").append('?');
            }
            sql.append(") values(").append(q).append(')');
            bindcols.addAll(setcols);
            bindvals.addAll(setvals);
        } else {
            if (status == 2) {
                // An update with no columns to set runs no statement and counts as saved.
                if (setcols.isEmpty()) {
                    return;
                }
                sql.append("update ").append(table).append(" set ");
                for (int i = 0; i < setcols.size(); i++) {
                    sql.append(i > 0 ? "," : "").append(setcols.get(i)).append("=?");
                }
                bindcols.addAll(setcols);
                bindvals.addAll(setvals);
            } else {
                sql.append("delete from ").append(table);
            }
            sql.append(" where ");
            // For example, a key of A and B gives " where A=? and B=?", bound after any SET
            // values.
            for (int i = 0; i < pk.size(); i++) {
                sql.append(i > 0 ? " and " : "").append(pk.get(i)).append("=?");
            }
            bindcols.addAll(pk);
            bindvals.addAll(keyvals);
        }
        PreparedStatement ps = con.prepareStatement(sql.toString());
        try {
            for (int i = 0; i < bindcols.size(); i++) {
                // Each value is bound by the target column's JDBC type from metadata.
                bind(ps, i + 1, columns.get(bindcols.get(i)).intValue(), bindvals.get(i));
            }
            int n = ps.executeUpdate();
            // An update or delete that matches no row throws, so the caller rolls the whole save
            // back; inserts are not checked.
            if (n == 0 && status != 1) {
                throw new Exception("表 " + table + " 中没有找到要" + (status == 2 ? "修改" : "删除") + "的记录 " + keyvals);
            }
        } finally {
            ps.close();
        }
    }

    /** gives a new row an empty single numeric key its next value */
    private void fillKey(DBTableModel m, RecordTrunk rec) throws Exception {
        // Composite keys are not generated, and the row keeps what the client sent.
        if (pk.size() != 1) {
            return;
        }
        String key = pk.get(0);
        int c = colindex(m, key);
        // Nothing is generated when the key column is absent from the model, already holds a
        // value, or is not numeric.
        if (c < 0 || (rec.elementAt(c) != null && rec.elementAt(c).length() > 0) || !isNumber(columns.get(key))) {
            return;
        }
        // For example, table ORDER looks for a sequence named ORDER_SEQ in the current schema.
        String seq = table + "_SEQ";
        String sql;
        if (objectExists("select count(*) from information_schema.sequences where sequence_schema = ?"
                + " and upper(sequence_name) = ?", seq)) {
            sql = "select " + seq + ".nextval from dual";
        } else {
            // Without the sequence, the key is one above the current maximum: a max of 41 gives
            // 42, and an empty table gives 0+1 = 1.
            sql = "select nvl(max(" + key + "),0)+1 from " + table;
        }
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ResultSet rs = ps.executeQuery();
            rs.next();
            // toPlainString keeps the key free of exponent notation, so 1E+3 is written as "1000".
            rec.setElementAt(rs.getBigDecimal(1).toPlainString(), c);
        } finally {
            ps.close();
        }
    }

    private boolean objectExists(String sql, String name) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ps.setString(1, con.getSchema());
            ps.setString(2, name);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1) > 0;
        } finally {
            ps.close();
        }
    }

    private static boolean isNumber(Integer t) {
        switch (t.intValue()) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return true;
            default:
                return false;
        }
    }

    private static void bind(PreparedStatement ps, int i, int type, String v) throws Exception {
        // Null and empty values both become SQL NULL of the column's type.
        if (v == null || v.length() == 0) {
            ps.setNull(i, type);
        } else if (isNumber(Integer.valueOf(type))) {
            // Numbers are trimmed and parsed as BigDecimal; a non-numeric value throws and fails
            // the save.
            ps.setBigDecimal(i, new BigDecimal(v.trim()));
        } else if (type == Types.DATE || type == Types.TIMESTAMP || type == Types.TIMESTAMP_WITH_TIMEZONE) {
            String s = v.trim();
            // Values longer than 10 characters are read as a date plus a time to the second, and
            // shorter ones as a date only.
            String fmt = s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            SimpleDateFormat f = new SimpleDateFormat(fmt);
            // Non-lenient parsing rejects out-of-range fields, such as a thirteenth month, instead
            // of rolling them over.
            f.setLenient(false);
            // Characters past the 19th, such as fractional seconds, are cut off before parsing.
            ps.setTimestamp(i, new Timestamp(f.parse(s.length() > 19 ? s.substring(0, 19) : s).getTime()));
        } else {
            // Other types are bound as the untrimmed string.
            ps.setString(i, v);
        }
    }
}
