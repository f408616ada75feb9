package com.callebex.np.gui.control;

import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.demo.communicate.RemotesqlHelper;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;

/**
 * In-memory result set used by grids, lookups and server calls: columns described by
 * DBColumnDisplayInfo (looked up by name, case-insensitive) and rows of String values
 * (RecordTrunk) that carry their db status.
 */
public class DBTableModel extends AbstractTableModel implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** rows fetched by one round trip of doRetrieve */
    private static final int FETCHPAGE = 500;

    protected Vector<DBColumnDisplayInfo> columns;
    protected Vector<RecordTrunk> rows = new Vector<RecordTrunk>();
    /**
     * Volatile because stopQuery is meant to be called from another thread while retrieve loops.
     * Transient so a model that is read back starts not stopped.
     */
    private transient volatile boolean stopflag = false;

    public DBTableModel() {
        columns = new Vector<DBColumnDisplayInfo>();
    }

    public DBTableModel(Vector<DBColumnDisplayInfo> cols) {
        columns = new Vector<DBColumnDisplayInfo>();
        if (cols != null) {
            columns.addAll(cols);
        }
    }

    // ---------------------------------------------------------------- columns

    public Vector<DBColumnDisplayInfo> getDisplaycolumninfos() {
        // The live vector, shared with models made by copyStruct or bindMemds.
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    /** index of the column, case-insensitive; -1 when absent */
    public int getColumnIndex(String colname) {
        if (colname == null) {
            return -1;
        }
        for (int i = 0; i < columns.size(); i++) {
            if (colname.equalsIgnoreCase(columns.elementAt(i).getColname())) {
                return i;
            }
        }
        return -1;
    }

    public DBColumnDisplayInfo getColumninfo(String colname) {
        int c = getColumnIndex(colname);
        return c < 0 ? null : columns.elementAt(c);
    }

    public DBColumnDisplayInfo getColumninfo(int col) {
        return columns.elementAt(col);
    }

    public String getColumnDBName(int col) {
        return columns.elementAt(col).getColname();
    }

    public String getColumnName(int col) {
        DBColumnDisplayInfo info = columns.elementAt(col);
        String t = info.getTitle();
        // An empty or missing title falls back to the database column name.
        return t == null || t.length() == 0 ? info.getColname() : t;
    }

    public Class<?> getColumnClass(int col) {
        return String.class;
    }

    /** an empty model with the same columns */
    public DBTableModel copyStruct() {
        return new DBTableModel(columns);
    }

    // ---------------------------------------------------------------- rows

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The live vector: changes made through it fire no table events.
     */
    public Vector getDataVector() {
        return rows;
    }

    public RecordTrunk getRecordThunk(int row) {
        return rows.elementAt(row);
    }

    private RecordTrunk newRecord() {
        RecordTrunk r = new RecordTrunk(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            r.add("");
        }
        return r;
    }

    /** appends an empty new row (status 1) and returns it */
    public RecordTrunk appendRow() {
        RecordTrunk r = newRecord();
        r.setDbstatus(1);
        rows.add(r);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        return r;
    }

    /** a copy of r sized to this model's columns, keeping status and keys */
    private RecordTrunk copyRecord(RecordTrunk src) {
        RecordTrunk r = new RecordTrunk(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            // Copies by position, not by name. The copy is padded with "" or cut to this model's
            // column count.
            r.add(src != null && i < src.size() ? src.elementAt(i) : "");
        }
        if (src != null) {
            r.setDbstatus(src.getDbstatus());
            r.setTmppkid(src.getTmppkid());
            r.setRelatevalue(src.getRelatevalue());
        }
        return r;
    }

    /** appends a copy of a row of a model with the same columns */
    public void addRecord(RecordTrunk rec) {
        rows.add(copyRecord(rec));
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /** appends a copy of a row of a model with the same columns */
    public void appendRecord(RecordTrunk rec) {
        addRecord(rec);
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void clearAll() {
        rows.clear();
        fireTableDataChanged();
    }

    public int getdbStatus(int row) {
        return rows.elementAt(row).getDbstatus();
    }

    public void setdbStatus(int row, int status) {
        rows.elementAt(row).setDbstatus(status);
    }

    public String getTmppkid(int row) {
        return rows.elementAt(row).getTmppkid();
    }

    /** the rows with status 1, 2 or 3, as a new model (same records' keys kept) */
    public DBTableModel getModifiedDbmodel() {
        DBTableModel m = copyStruct();
        for (RecordTrunk r : rows) {
            int s = r.getDbstatus();
            if (s == 1 || s == 2 || s == 3) {
                // Added directly without events, since the new model has no listeners yet.
                m.rows.add(copyRecord(r));
            }
        }
        return m;
    }

    /**
     * appends the rows of src to this model's rows (callers clear first to replace them), values
     * mapped by column name; a model without columns takes the columns of src.
     */
    public void bindMemds(DBTableModel src) {
        if (src == null) {
            fireTableDataChanged();
            return;
        }
        boolean newstruct = false;
        // This model shares the DBColumnDisplayInfo objects of src rather than copies of them.
        if (columns.size() == 0) {
            columns.addAll(src.columns);
            newstruct = true;
        }
        int[] map = new int[columns.size()];
        for (int i = 0; i < map.length; i++) {
            map[i] = src.getColumnIndex(columns.elementAt(i).getColname());
        }
        for (RecordTrunk s : src.rows) {
            RecordTrunk r = new RecordTrunk(map.length);
            for (int i = 0; i < map.length; i++) {
                // A column that src lacks, or that is past the end of a short row, gets "".
                String v = map[i] >= 0 && map[i] < s.size() ? s.elementAt(map[i]) : "";
                r.add(v == null ? "" : v);
            }
            r.setDbstatus(s.getDbstatus());
            r.setTmppkid(s.getTmppkid());
            r.setRelatevalue(s.getRelatevalue());
            rows.add(r);
        }
        // Grids have to rebuild their columns only when the columns were just taken over.
        if (newstruct) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    // ---------------------------------------------------------------- values

    public String getItemValue(int row, String colname) {
        int c = getColumnIndex(colname);
        if (c < 0 || row < 0 || row >= rows.size()) {
            return null;
        }
        return getItemValue(row, c);
    }

    public String getItemValue(int row, int col) {
        // A row out of range gives null, while a column out of range gives "". Callers can tell
        // the two apart.
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        RecordTrunk r = rows.elementAt(row);
        if (col < 0 || col >= r.size()) {
            return "";
        }
        String v = r.elementAt(col);
        return v == null ? "" : v;
    }

    public void setItemValue(int row, String colname, String value) {
        int c = getColumnIndex(colname);
        if (c < 0) {
            return;
        }
        setItemValue(row, c, value);
    }

    /** sets the value; a saved row (status 0) whose database column changes becomes a changed row (2) */
    public void setItemValue(int row, int col, String value) {
        // Unlike getItemValue, a row out of range throws here.
        RecordTrunk r = rows.elementAt(row);
        // Pads a short row with nulls so setElementAt does not go out of bounds. getItemValue
        // reads those nulls as "".
        if (r.size() < columns.size()) {
            r.setSize(columns.size());
        }
        String v = value == null ? "" : value;
        // Only a saved row (0) is marked. A new row (1) stays new, and edits to non-database
        // columns never mark a row. A null cell counts as "", so writing "" there does not mark
        // the row.
        if (r.getDbstatus() == 0 && getColumninfo(col).isDbcolumn()
                && !v.equals(r.elementAt(col) == null ? "" : r.elementAt(col))) {
            r.setDbstatus(2);
        }
        r.setElementAt(v, col);
        fireTableCellUpdated(row, col);
    }

    public Object getValueAt(int row, int col) {
        return getItemValue(row, col);
    }

    public void setValueAt(Object value, int row, int col) {
        setItemValue(row, col, value == null ? "" : value.toString());
    }

    /** the grid decides editability (CTable, CSteModel) */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    // ---------------------------------------------------------------- sort

    /**
     * sorts by a spec such as "goodsid:asc:invaliddate:desc" or "command,asc"; a column without
     * a direction sorts ascending.
     */
    public void sort(String spec) {
        if (spec == null || spec.trim().length() == 0) {
            return;
        }
        // Splits on ':' or ',' with any spaces around them, so "goodsid:asc:invaliddate:desc"
        // gives goodsid, asc, invaliddate, desc.
        String[] parts = spec.trim().split("\\s*[:,]\\s*");
        List<String> cols = new ArrayList<String>();
        List<Boolean> ascs = new ArrayList<Boolean>();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (p.length() == 0) {
                continue;
            }
            boolean asc = true;
            // A direction word is taken together with the column before it. A column named asc or
            // desc in that spot is read as a direction.
            if (i + 1 < parts.length && (parts[i + 1].equalsIgnoreCase("asc") || parts[i + 1].equalsIgnoreCase("desc"))) {
                asc = parts[i + 1].equalsIgnoreCase("asc");
                i++;
            }
            cols.add(p);
            ascs.add(asc);
        }
        boolean[] a = new boolean[ascs.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ascs.get(i);
        }
        sortBy(cols.toArray(new String[0]), a);
    }

    /** sorts by the columns, all ascending or all descending */
    public void sort(String[] cols, boolean asc) {
        boolean[] a = new boolean[cols.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = asc;
        }
        sortBy(cols, a);
    }

    private void sortBy(String[] cols, final boolean[] ascs) {
        final int[] idx = new int[cols.length];
        for (int i = 0; i < cols.length; i++) {
            idx[i] = getColumnIndex(cols[i]);
        }
        // Collections.sort is stable, so rows that are equal on every key keep their order.
        Collections.sort(rows, new Comparator<RecordTrunk>() {
            public int compare(RecordTrunk r1, RecordTrunk r2) {
                for (int i = 0; i < idx.length; i++) {
                    // Columns the model does not have are skipped, not treated as an error.
                    if (idx[i] < 0) {
                        continue;
                    }
                    String v1 = idx[i] < r1.size() ? r1.elementAt(idx[i]) : null;
                    String v2 = idx[i] < r2.size() ? r2.elementAt(idx[i]) : null;
                    int c = compareValues(v1, v2);
                    if (c != 0) {
                        return ascs[i] ? c : -c;
                    }
                }
                return 0;
            }
        });
        fireTableDataChanged();
    }

    /** empty values first, then numbers (compared as numbers), then other values as strings */
    static int compareValues(String v1, String v2) {
        boolean e1 = v1 == null || v1.length() == 0;
        boolean e2 = v2 == null || v2.length() == 0;
        if (e1 || e2) {
            return e1 == e2 ? 0 : (e1 ? -1 : 1);
        }
        // Numbers compare by value, so "9" comes before "10", and "1.0" equals "1". A
        // whitespace-only value is not a number and is compared as text.
        BigDecimal d1 = toNumber(v1);
        BigDecimal d2 = toNumber(v2);
        if (d1 != null && d2 != null) {
            return d1.compareTo(d2);
        }
        // When only one side is a number, the number comes first.
        if (d1 != null || d2 != null) {
            return d1 != null ? -1 : 1;
        }
        // Plain String.compareTo, which is case-sensitive.
        return v1.compareTo(v2);
    }

    private static BigDecimal toNumber(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- retrieve

    /**
     * runs the SELECT on the server, in pages, and puts the result into this model's columns by
     * name (a model without columns takes the result's columns). stopQuery() ends it after the
     * current page. A failure is shown to the user (thrown when there is no display).
     */
    public void doRetrieve(String sql, int maxrows) {
        try {
            retrieve(sql, maxrows);
        } catch (Exception e) {
            // Rows fetched before the failure stay in the model. The flag is reset so the next
            // retrieve is not stopped at once.
            stopflag = false;
            fireTableDataChanged();
            // JOptionPane cannot show a dialog with no display, so the failure is rethrown
            // instead.
            if (java.awt.GraphicsEnvironment.isHeadless()) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "查询错误",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    private void retrieve(String sql, int maxrows) throws Exception {
        // Clears a stop left over from an earlier call, so that it cannot end this run before the
        // first page.
        stopflag = false;
        rows.clear();
        fireTableDataChanged();
        int start = 0;
        while (!stopflag) {
            int want = FETCHPAGE;
            if (maxrows > 0) {
                // With maxrows 1200 the pages asked for are 500, 500 and 200, then want is 0 and
                // the loop ends. A maxrows of 0 or less means no limit.
                want = Math.min(FETCHPAGE, maxrows - start);
                if (want <= 0) {
                    break;
                }
            }
            DBTableModel page = new RemotesqlHelper().doSelect(sql, start, want);
            if (page == null) {
                break;
            }
            // The columns come from the first page only; later pages are mapped to them by name.
            if (columns.size() == 0) {
                columns.addAll(page.columns);
                fireTableStructureChanged();
            }
            appendByName(page);
            int n = page.getRowCount();
            start += n;
            // A page shorter than asked means the server has no more rows, so no extra round trip
            // is made.
            if (n < want) {
                break;
            }
        }
        stopflag = false;
        fireTableDataChanged();
    }

    /** stops a running doRetrieve after the page it is fetching */
    public void stopQuery() {
        stopflag = true;
    }

    private void appendByName(DBTableModel src) {
        int[] map = new int[columns.size()];
        for (int i = 0; i < map.length; i++) {
            map[i] = src.getColumnIndex(columns.elementAt(i).getColname());
        }
        for (RecordTrunk s : src.rows) {
            RecordTrunk r = new RecordTrunk(map.length);
            for (int i = 0; i < map.length; i++) {
                String v = map[i] >= 0 && map[i] < s.size() ? s.elementAt(map[i]) : "";
                r.add(v == null ? "" : v);
            }
            // Fetched rows count as saved, so later edits mark them changed (2) in setItemValue.
            r.setDbstatus(0);
            rows.add(r);
        }
    }

    // ---------------------------------------------------------------- serialization

    /**
     * listeners (grids) are not sent with the model: a model that has them is sent as a copy
     * without them (the listener list belongs to AbstractTableModel, whose fields are written
     * before any writeObject of this class could set them aside)
     */
    protected Object writeReplace() throws ObjectStreamException {
        // A model with no listeners is written as itself, since there is nothing to leave out.
        if (listenerList == null || listenerList.getListenerCount() == 0) {
            return this;
        }
        try {
            // Object.clone is shallow, so the copy shares the columns and rows vectors with this
            // model. Only the listener list is replaced, so the grids attached to this model are
            // not written and are not detached.
            DBTableModel copy = (DBTableModel) clone();
            copy.listenerList = new EventListenerList();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InvalidObjectException(e.toString());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Restores an empty listener list if the stream carried none, so the fire* calls keep
        // working after the model is read back.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        if (rows == null) {
            rows = new Vector<RecordTrunk>();
        }
    }
}
