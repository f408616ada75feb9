/*
 * Copies rows from an open result set into a table model. Column metadata is read once, and every
 * cell becomes a String formatted by its column's coarse type. Rows before startrow are stepped
 * over without being read.
 */
package com.callebex.np.communicate;

import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Turns a JDBC result set into a DBTableModel: one column per result column (lower-cased label,
 * type number/date/varchar, scale), values as Strings (null -> "", numbers in plain notation,
 * dates "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"), rows with status 0. The result set is not closed.
 */
public class DBModel2Jdbc {

    public static DBTableModel createFromRS(ResultSet rs) throws Exception {
        return createFromRS(rs, 0, Integer.MAX_VALUE);
    }

    /** Skips startrow rows, then reads at most maxrows rows. */
    @SuppressWarnings("unchecked")
    public static DBTableModel createFromRS(ResultSet rs, int startrow, int maxrows) throws Exception {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        String[] types = new String[n];
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        for (int i = 0; i < n; i++) {
            String name = md.getColumnLabel(i + 1).toLowerCase();
            types[i] = coltype(md.getColumnType(i + 1));
            DBColumnDisplayInfo info = new DBColumnDisplayInfo(name, types[i], name);
            if (types[i].equals("number")) {
                // A negative reported scale is stored as 0.
                info.setNumberscale(Math.max(md.getScale(i + 1), 0));
            }
            cols.add(info);
        }
        DBTableModel model = new DBTableModel(cols);
        int skipped = 0;
        int read = 0;
        // Both formats are made once per call and passed to value(), not kept in static fields,
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The maxrows test comes before rs.next(), so after the last wanted row the cursor is not
        // moved on; skipped rows do not count toward maxrows. Example: startrow 10, maxrows 5
        // reads rows 11 to 15.
        while (read < maxrows && rs.next()) {
            if (skipped < startrow) {
                skipped++;
                continue;
            }
            RecordTrunk rec = new RecordTrunk(n);
            for (int i = 0; i < n; i++) {
                rec.add(value(rs, i + 1, types[i], day, time));
            }
            // Status 0 marks each row as unchanged, as read from the database.
            rec.setDbstatus(0);
            model.getDataVector().add(rec);
            read++;
        }
        return model;
    }

    /**
     * Maps JDBC type codes to three names; any code not listed here, such as CHAR, CLOB or
     * BOOLEAN, becomes varchar and is read with getString.
     */
    private static String coltype(int sqltype) {
        switch (sqltype) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "number";
            case Types.DATE:
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "date";
            default:
                return "varchar";
        }
    }

    private static String value(ResultSet rs, int col, String type, SimpleDateFormat day, SimpleDateFormat time)
            throws Exception {
        if (type.equals("number")) {
            BigDecimal d = rs.getBigDecimal(col);
            // toPlainString avoids exponent notation: a value of 1E+3 is sent as "1000".
            return d == null ? "" : d.toPlainString();
        }
        if (type.equals("date")) {
            Timestamp ts = rs.getTimestamp(col);
            if (ts == null) {
                return "";
            }
            String s = time.format(ts);
            // Values whose time is exactly midnight are shown as the day only, so DATE columns
            // lose the zero time, and so does a timestamp that falls at midnight.
            return s.endsWith(" 00:00:00") ? day.format(ts) : s;
        }
        String s = rs.getString(col);
        return s == null ? "" : s;
    }
}
