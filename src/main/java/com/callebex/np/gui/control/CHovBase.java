/*
 * Runs a modal lookup: the user fills condition lines, queries rows either by SQL on the server or
 * from an offline data file, and picks rows that go back to the caller. showDialog presets a
 * column and a value. open builds a fresh model and dialog, may query at once, and blocks in the
 * modal dialog until onOk or onCancel sets result and closes it; it then clears the presets and
 * returns result. Subclasses supply the columns, base SQL and condition lines through the abstract
 * hooks. addWheres assembles the SQL text, while filterRows and matchValue filter file rows in
 * memory.
 */
package com.callebex.np.gui.control;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.np.util.DefaultNPParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import com.callebex.np.image.IconFactory;

/**
 * Modal lookup ("hov"): condition lines above a grid of rows. The rows come from
 * getDefaultsql() plus the filled conditions and the other wheres (run on the server), or from an
 * offline table file when setUsefile(true). showDialog returns the chosen rows as a new
 * DBTableModel, or null when cancelled.
 */
public abstract class CHovBase {
    /**
     * Recreated by createTablemodel on each open; the code here casts it to DBTableModel, so the
     * hook must return one.
     */
    protected TableModel tablemodel;
    protected Querycond querycond;
    /**
     * Created anew on each open; null before the first one.
     */
    protected CHovBase.HovDialog hovdialog;
    /** the result grid */
    protected CTable dlgtable;

    /**
     * Extra condition text added to every query; it is kept across opens, since clearPreset does
     * not reset it.
     */
    private String otherwheres = "";
    private boolean usefile = false;
    private String filename = "";
    private FiledbSearchCond[] otherfileconds = new FiledbSearchCond[0];
    /**
     * What open returns: set only through onOk, and reset to null by open, reset and onCancel.
     */
    private DBTableModel result = null;
    /** column and value given to showDialog (or doSelectHov) */
    private String initcolname = "";
    private String initvalue = "";
    /**
     * Set by preset; makes open query before the dialog shows, even when there are condition
     * lines.
     */
    private boolean autoquery = false;
    private transient JLabel statuslabel;

    public CHovBase() {
    }

    // ---------------------------------------------------------------- hooks

    /** the columns of the result grid (a DBTableModel) */
    protected abstract TableModel createTablemodel();

    /** the base SELECT */
    public abstract String getDefaultsql();

    /** the condition lines shown above the grid */
    public abstract Querycond getQuerycond();

    /** names of the result columns; may be null */
    public String[] getColumns() {
        return null;
    }

    /** description, the title when none is given */
    public String getDesc() {
        return "";
    }

    /** true: an opening query that gives exactly one row returns it at once */
    protected boolean autoReturn() {
        return true;
    }

    /** true: the first row is selected after a query */
    protected boolean autoSelect() {
        return true;
    }

    /** colour of a cell's text, null for the default */
    protected Color getCellColor(int row, DBColumnDisplayInfo colinfo) {
        return null;
    }

    /** after the rows arrived: selects the first row when autoSelect() */
    protected void on_retrieved() {
        if (autoSelect() && dlgtable != null && dlgtable.getRowCount() > 0) {
            dlgtable.setRowSelectionInterval(0, 0);
        }
    }

    protected CHovBase.HovDialog createHovdialog(Frame parent, String title) {
        return new HovDialog(parent, title);
    }

    protected CHovBase.HovDialog createHovdialog(Dialog parent, String title) {
        return new HovDialog(parent, title);
    }

    // ---------------------------------------------------------------- settings

    public void setOtherwheres(String w) {
        otherwheres = w == null ? "" : w;
    }

    protected String getOtherwheres() {
        return otherwheres;
    }

    public void setUsefile(boolean b) {
        usefile = b;
    }

    public boolean isUsefile() {
        return usefile;
    }

    public void setFilename(String name) {
        filename = name == null ? "" : name;
    }

    /** conditions that every row of the offline file must meet as well */
    public void setOtherFilecond(FiledbSearchCond[] conds) {
        otherfileconds = conds == null ? new FiledbSearchCond[0] : conds;
    }

    /** presets the column, value and other wheres of the next showDialog; query: it queries at once */
    void preset(String colname, String value, String other, boolean query) {
        initcolname = colname == null ? "" : colname;
        initvalue = value == null ? "" : value;
        // A blank other-wheres argument leaves the earlier setting in place rather than clearing
        // it.
        if (other != null && other.trim().length() > 0) {
            setOtherwheres(other);
        }
        autoquery = query;
    }

    // ---------------------------------------------------------------- show

    public DBTableModel showDialog(Frame parent, String title) {
        return open(parent, title);
    }

    /** colname/value prefill a condition (or filter on that column); otherwheres limit the rows */
    public DBTableModel showDialog(Frame parent, String title, String colname, String value, String otherwheres) {
        // A non-empty value makes the lookup query at once.
        preset(colname, value, otherwheres, value != null && value.length() > 0);
        return open(parent, title);
    }

    public DBTableModel showDialog(Dialog parent, String title, String colname, String value, String otherwheres) {
        preset(colname, value, otherwheres, value != null && value.length() > 0);
        return open(parent, title);
    }

    private DBTableModel open(Window parent, String title) {
        // An empty or null title falls back to getDesc().
        String t = title == null || title.length() == 0 ? getDesc() : title;
        if (parent instanceof Dialog) {
            hovdialog = createHovdialog((Dialog) parent, t);
        } else {
            // A parent that is neither a Dialog nor a Frame, or a null parent, gives a dialog
            // without owner.
            hovdialog = createHovdialog(parent instanceof Frame ? (Frame) parent : null, t);
        }
        result = null;
        tablemodel = createTablemodel();
        querycond = getQuerycond();
        if (querycond == null) {
            querycond = new Querycond();
        }
        // With no condition lines there is nothing to fill in, so the rows are fetched at once.
        boolean query = autoquery || querycond.size() == 0;
        // In file mode the preset value is not put into a line; fileConds adds it as a filter
        // instead.
        if (initcolname.length() > 0 && initvalue.length() > 0 && !usefile) {
            Querycondline line = querycond.getQuerycondline(initcolname);
            if (line != null) {
                line.setValue(initvalue);
            }
        }
        buildContent(hovdialog);
        reset();
        if (query) {
            doQuery();
            // With exactly one row and autoReturn, onOk takes that row and disposes the dialog
            // before it was ever shown, so the caller gets the row without seeing the lookup.
            if (autoReturn() && dlgtable != null && dlgtable.getRowCount() == 1) {
                dlgtable.setRowSelectionInterval(0, 0);
                onOk();
                clearPreset();
                return result;
            }
        }
        hovdialog.pack();
        hovdialog.setLocationRelativeTo(parent);
        // Blocks here because the dialog is modal; it returns once onOk, onCancel or a window
        // close has disposed it.
        hovdialog.setVisible(true);
        // Presets apply to one showDialog only; the next call starts without them.
        clearPreset();
        return result;
    }

    private void clearPreset() {
        autoquery = false;
        initcolname = "";
        initvalue = "";
    }

    /** fills the dialog: condition lines and buttons, the grid, OK / cancel */
    void buildContent(HovDialog dlg) {
        JPanel cp = new JPanel(new BorderLayout());
        cp.add(buildQuerypanel(), BorderLayout.NORTH);
        dlgtable = createDlgtable();
        cp.add(new CScrollPane(dlgtable), BorderLayout.CENTER);
        cp.add(buildButtonpanel(), BorderLayout.SOUTH);
        dlg.setContentPane(cp);
        installKeys(cp);
    }

    /** the grid of the result rows, read-only, multi-select, Enter or double click = OK */
    CTable createDlgtable() {
        CTable t = new CTable((DBTableModel) tablemodel) {
            private static final long serialVersionUID = 1L;

            // Routes the grid's per-cell colour to this lookup's getCellColor hook.
            protected Color getCellColor(int row, DBColumnDisplayInfo colinfo) {
                return CHovBase.this.getCellColor(row, colinfo);
            }
        };
        t.setReadonly(true);
        t.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Bound for the table and its descendants, so Enter on a selected row confirms the choice
        // instead of moving the selection.
        t.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "hovok");
        t.getActionMap().put("hovok", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        t.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    onOk();
                }
            }
        });
        return t;
    }

    /** one line per condition: label, operator, editor; plus the query button */
    JPanel buildQuerypanel() {
        JPanel qp = new JPanel();
        CFormlayout layout = new CFormlayout(6, 3);
        qp.setLayout(layout);
        KeyAdapter keys = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    doQuery();
                    if (dlgtable != null && dlgtable.getRowCount() > 0) {
                        dlgtable.requestFocusInWindow();
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    nextRow();
                } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                    priorRow();
                }
            }
        };
        Component last = null;
        for (int i = 0; i < querycond.size(); i++) {
            Querycondline line = querycond.elementAt(i);
            // Lines whose column type is "行号" get no editor in the panel.
            if ("行号".equals(line.getDbcolumndisplayinfo().getColtype())) {
                continue;
            }
            CLabel lb = new CLabel(line.getTitle());
            qp.add(lb);
            JComponent op = line.getOpcomp();
            // Fixed sizes give every operator and editor the same width in the form layout.
            op.setPreferredSize(new Dimension(60, 24));
            qp.add(op);
            JComponent ed = line.getCondEditcomp();
            ed.setPreferredSize(new Dimension(150, 24));
            // Enter in a condition editor runs the query and moves focus to the grid when rows
            // came back; Up and Down move the grid selection without leaving the editor.
            ed.addKeyListener(keys);
            qp.add(ed);
            // qp.add without constraints registers no break, so the break is handed to the layout
            // directly; each condition thus fills one line of label, operator and editor.
            layout.addLayoutComponent(ed, new CFormlineBreak());
            last = ed;
        }
        JButton btn = new JButton("查询(F8)", IconFactory.icquery);
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doQuery();
            }
        });
        qp.add(btn);
        // The query button forms the last line on its own.
        layout.addLayoutComponent(btn, new CFormlineBreak());
        return qp;
    }

    JPanel buildButtonpanel() {
        JPanel bp = new JPanel(new BorderLayout());
        // Shows the row count after a query; setStatus ignores calls made before this label
        // exists.
        statuslabel = new JLabel(" ");
        bp.add(statuslabel, BorderLayout.WEST);
        JPanel btns = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        });
        btns.add(ok);
        JButton cancel = new JButton("取消");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        btns.add(cancel);
        bp.add(btns, BorderLayout.EAST);
        return bp;
    }

    /** F8 queries, Esc cancels */
    void installKeys(JComponent root) {
        // WHEN_IN_FOCUSED_WINDOW makes F8 and Esc work wherever the focus is inside the dialog.
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "hovquery");
        root.getActionMap().put("hovquery", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                doQuery();
            }
        });
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "hovcancel");
        root.getActionMap().put("hovcancel", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
    }

    // ---------------------------------------------------------------- actions

    /** clears the result rows */
    protected void reset() {
        result = null;
        // The rows are cleared only when the model is a DBTableModel; the status text is blanked
        // in any case.
        if (tablemodel instanceof DBTableModel) {
            ((DBTableModel) tablemodel).clearAll();
        }
        setStatus(" ");
    }

    void setStatus(String s) {
        if (statuslabel != null) {
            statuslabel.setText(s);
        }
    }

    /** runs the query and shows its rows */
    protected void doQuery() {
        if (dlgtable != null && dlgtable.isEditing()) {
            // A cell still being edited is finished first so that its value is not lost when the
            // model is cleared.
            dlgtable.getCellEditor().stopCellEditing();
        }
        DBTableModel rows;
        try {
            // File mode reads and filters the offline file; otherwise the built SQL goes to
            // RemotesqlHelper with DefaultNPParam.fetchmaxrow as the row limit.
            rows = usefile ? queryFile() : new RemotesqlHelper().doSelect(buildSql(), 0, DefaultNPParam.fetchmaxrow);
        } catch (Exception e) {
            // On failure the earlier rows stay in the grid and the error is shown.
            e.printStackTrace();
            errorMessage("查询错误", e.getMessage());
            return;
        }
        DBTableModel tm = (DBTableModel) tablemodel;
        tm.clearAll();
        // The model is emptied and then bound to the fetched rows, which replace the previous
        // result.
        tm.bindMemds(rows);
        for (int r = 0; r < tm.getRowCount(); r++) {
            tm.setdbStatus(r, 0);
        }
        if (dlgtable != null) {
            dlgtable.autoSize();
        }
        // autoSize and the status text come before on_retrieved, so the hook sees the final grid.
        setStatus("共 " + tm.getRowCount() + " 行");
        on_retrieved();
    }

    /** the SQL: default sql, the filled conditions, the other wheres, the showDialog column filter */
    String buildSql() {
        // Conditions are added in this order: filled condition lines, then other wheres, then the
        // preset column filter.
        String sql = getDefaultsql();
        sql = addWheres(sql, querycond == null ? "" : querycond.getHovWheres());
        sql = addWheres(sql, getOtherwheres());
        // The preset filter is added only when no condition line exists for that column, because
        // open already put the value into such a line.
        if (initcolname.length() > 0 && initvalue.length() > 0
                && (querycond == null || querycond.getQuerycondline(initcolname) == null)) {
            sql = addWheres(sql, initcolname + " = " + literal(initvalue));
        }
        return sql;
    }

    static String literal(String v) {
        // Single quotes are doubled so the value stays one SQL string: ab'c becomes 'ab''c'.
        return "'" + v.replace("'", "''") + "'";
    }

    /**
     * adds a condition to a SELECT: " and (w)" when its outer level has a where, else " where w",
     * put before an outer group by / order by.
     */
    static String addWheres(String sql, String w) {
        if (w == null || w.trim().length() == 0) {
            return sql;
        }
        String lower = sql.toLowerCase();
        int depth = 0;
        boolean quote = false;
        boolean haswhere = false;
        int tail = -1;
        // Scans the lowercased text at nesting depth 0 and outside quotes, and looks only at word
        // starts, so a where inside a subquery or a string literal does not count.
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (c == '\'') {
                quote = !quote;
            } else if (!quote) {
                if (c == '(') {
                    depth++;
                } else if (c == ')') {
                    depth--;
                } else if (depth == 0 && (i == 0 || !Character.isLetterOrDigit(lower.charAt(i - 1)) && lower.charAt(i - 1) != '_')) {
                    if (lower.startsWith("union", i)) {
                        // A top-level UNION is wrapped as the subquery hovt so that the condition
                        // applies to the combined rows.
                        return "select * from (" + sql + ") hovt where " + w;
                    }
                    if (lower.startsWith("where", i) && isWordEnd(lower, i + 5)) {
                        haswhere = true;
                    } else if (tail < 0 && ((lower.startsWith("group", i) && isWordEnd(lower, i + 5))
                            || (lower.startsWith("order", i) && isWordEnd(lower, i + 5))
                            || (lower.startsWith("having", i) && isWordEnd(lower, i + 6)))) {
                        // Only the first top-level group, order or having is kept, as the point
                        // where the condition is inserted.
                        tail = i;
                    }
                }
            }
        }
        String head = tail < 0 ? sql : sql.substring(0, tail);
        String rest = tail < 0 ? "" : " " + sql.substring(tail);
        // Example: for "select a from t where x = 1 order by a" and w "y = 2", haswhere is true
        // and tail points at order, so " and (y = 2)" is inserted between the where part and "
        // order by a".
        return head + (haswhere ? " and (" + w + ")" : " where " + w) + rest;
    }

    private static boolean isWordEnd(String s, int i) {
        // True at the end of the text or before a character that cannot continue a name, so a word
        // like whereclause does not match where.
        return i >= s.length() || !Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) != '_';
    }

    /** the rows of the offline file that match the filled conditions */
    DBTableModel queryFile() throws Exception {
        // When other file conditions are set, the file is searched with them and no row limit;
        // otherwise it is loaded whole.
        DBTableModel all = otherfileconds.length == 0 ? FiledbManager.loadDatafile(filename)
                : FiledbManager.searchFile(filename, otherfileconds, Integer.MAX_VALUE);
        return filterRows(all, fileConds());
    }

    /** the conditions for a file: filled lines, plus the showDialog column filter */
    String[][] fileConds() {
        java.util.List<String[]> conds = new java.util.ArrayList<String[]>();
        for (int i = 0; querycond != null && i < querycond.size(); i++) {
            Querycondline l = querycond.elementAt(i);
            String v = l.getValue();
            if (v != null && v.trim().length() > 0) {
                conds.add(new String[] {l.getColname(), l.getOpvalue(), v.trim()});
            }
        }
        if (initcolname.length() > 0 && initvalue.length() > 0) {
            // offline callers give (column, operator, value); others (column, value)
            if (isOperator(initvalue) && otherwheres.length() > 0) {
                conds.add(new String[] {initcolname, initvalue, otherwheres});
            } else {
                conds.add(new String[] {initcolname, "=", initvalue});
            }
        }
        return conds.toArray(new String[0][]);
    }

    private static boolean isOperator(String s) {
        String t = s.trim().toLowerCase();
        return t.equals("=") || t.equals("<>") || t.equals(">") || t.equals(">=") || t.equals("<")
                || t.equals("<=") || t.equals("like");
    }

    /** the rows of m matching all conditions {column, operator, value} */
    static DBTableModel filterRows(DBTableModel m, String[][] conds) {
        DBTableModel out = m.copyStruct();
        int[] idx = new int[conds.length];
        for (int i = 0; i < conds.length; i++) {
            String col = conds[i][0];
            int dot = col.lastIndexOf('.');
            // A qualified name such as t.code is matched by the part after the last dot.
            idx[i] = m.getColumnIndex(dot >= 0 ? col.substring(dot + 1) : col);
        }
        for (int r = 0; r < m.getRowCount(); r++) {
            boolean ok = true;
            for (int i = 0; ok && i < conds.length; i++) {
                // A column the model lacks gives a negative index, and then no row passes.
                ok = idx[i] >= 0 && matchValue(m.getItemValue(r, idx[i]), conds[i][1], conds[i][2]);
            }
            if (ok) {
                // out has the columns of m through copyStruct, so the rows can be added as they
                // are.
                out.addRecord(m.getRecordThunk(r));
            }
        }
        return out;
    }

    static boolean matchValue(String v, String op, String w) {
        String a = v == null ? "" : v.trim();
        String o = op == null ? "=" : op.trim().toLowerCase();
        // Any operator containing like is a case-insensitive substring test with the % signs
        // removed, and a leading not inverts it; for example, abc matches %B%.
        if (o.indexOf("like") >= 0) {
            String p = w.replace("%", "").toUpperCase();
            boolean m = a.toUpperCase().indexOf(p) >= 0;
            return o.startsWith("not") ? !m : m;
        }
        int c;
        try {
            // Both sides are compared as numbers when they parse, so 10 > 9 and 1.0 = 1; otherwise
            // text order applies, where "10" < "9".
            c = new BigDecimal(a).compareTo(new BigDecimal(w));
        } catch (NumberFormatException e) {
            c = a.compareTo(w);
        }
        if (o.equals("=")) {
            return c == 0;
        } else if (o.equals("<>") || o.equals("!=")) {
            return c != 0;
        } else if (o.equals(">")) {
            return c > 0;
        } else if (o.equals(">=")) {
            return c >= 0;
        } else if (o.equals("<")) {
            return c < 0;
        } else if (o.equals("<=")) {
            return c <= 0;
        }
        // An operator not listed here matches no row.
        return false;
    }

    /** the selected rows become the result and the dialog closes; nothing happens without a selection */
    protected void onOk() {
        if (dlgtable == null) {
            return;
        }
        if (dlgtable.isEditing()) {
            dlgtable.getCellEditor().stopCellEditing();
        }
        int[] rows = dlgtable.getSelectedRows();
        DBTableModel tm = (DBTableModel) tablemodel;
        // An empty grid returns quietly; with rows but no selection, the user is asked to pick
        // one.
        if (rows.length == 0) {
            if (tm.getRowCount() == 0) {
                return;
            }
            errorMessage("提示", "请选择一行");
            return;
        }
        // The chosen rows go into a new model with the grid's columns, which becomes the result.
        DBTableModel r = tm.copyStruct();
        for (int i = 0; i < rows.length; i++) {
            // Skips any selected index beyond the model's rows.
            if (rows[i] < tm.getRowCount()) {
                r.addRecord(tm.getRecordThunk(rows[i]));
            }
        }
        setResult(r);
        closeDialog();
    }

    /** no result and no selected rows (callers that read getDlgtable() see none); the dialog closes */
    protected void onCancel() {
        // Clearing the selection as well means that callers reading getDlgtable() see no chosen
        // rows.
        result = null;
        if (dlgtable != null) {
            dlgtable.clearSelection();
        }
        closeDialog();
    }

    void setResult(DBTableModel r) {
        result = r;
    }

    void closeDialog() {
        if (hovdialog != null) {
            hovdialog.setVisible(false);
            hovdialog.dispose();
        }
    }

    public CTable getDlgtable() {
        return dlgtable;
    }

    public void nextRow() {
        moveRow(1);
    }

    public void priorRow() {
        moveRow(-1);
    }

    private void moveRow(int d) {
        if (dlgtable == null || dlgtable.getRowCount() == 0) {
            return;
        }
        // No selection gives -1, so Down selects row 0 and Up is clamped to row 0; at the bottom
        // the index is clamped to the last row.
        int r = dlgtable.getSelectedRow() + d;
        r = Math.max(0, Math.min(dlgtable.getRowCount() - 1, r));
        dlgtable.setRowSelectionInterval(r, r);
        dlgtable.scrollRectToVisible(dlgtable.getCellRect(r, 0, true));
    }

    /** closes the dialog when it is open */
    public void hide() {
        // Only an open dialog is cancelled; otherwise nothing happens.
        if (hovdialog != null && hovdialog.isVisible()) {
            onCancel();
        }
    }

    public void errorMessage(String title, String msg) {
        JOptionPane.showMessageDialog(hovdialog, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /** The modal window of a lookup; closing it cancels. */
    public class HovDialog extends JDialog {
        private static final long serialVersionUID = 1L;

        public HovDialog(Frame owner, String title) {
            super(owner, title, true);
            init();
        }

        public HovDialog(Dialog owner, String title) {
            super(owner, title, true);
            init();
        }

        private void init() {
            // A close from the window frame does nothing by itself; the listener routes it through
            // onCancel, which clears result.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    onCancel();
                }
            });
        }

        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            if (isPreferredSizeSet()) {
                return d;
            }
            // Without an explicit size the dialog stays between 640x460 and 1000x700; content that
            // asks for 1200x300 gets 1000x460.
            return new Dimension(Math.max(640, Math.min(d.width, 1000)), Math.max(460, Math.min(d.height, 700)));
        }
    }
}
