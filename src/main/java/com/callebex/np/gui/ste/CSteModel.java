package com.callebex.np.gui.ste;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.Sumdbmodel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Category;

/**
 * Single-table model: the rows of one table or view (getTablename()) in a DBTableModel, shown in
 * a grid (and a form when isShowformonly(), or for 新增 and 修改 when the grid is not editable), with
 * a toolbar whose commands (查询, 新增, 修改, 删除, 保存, 撤消修改, row moves, 打印, 退出功能) it
 * handles itself. Rows carry their status (0 saved,
 * 1 new, 2 modified, 3 deleted); saving sends the changed rows under getSaveCommandString().
 * Subclasses adjust it through the on_xxx hooks (0 goes on, -1 stops).
 */
public abstract class CSteModel implements ActionListener {
    private static final Category logger = Category.getInstance(CSteModel.class);

    protected DBTableModel dbmodel;
    protected CTable table;
    protected String title = "";
    protected CFrame frame;
    protected CStetoolbar toolbar;
    protected Steform form;
    protected int currow = -1;
    protected long querystarttime = 0;
    protected Sumdbmodel sumdbmodel;
    /** the column infos of the table, in the order of the DBTableModel columns */
    protected Vector<DBColumnDisplayInfo> formcolumndisplayinfos = new Vector<DBColumnDisplayInfo>();
    /** the column names of the grid, in grid order */
    protected String[] tablecolumns = new String[0];
    protected boolean sortasc = true;
    protected int mousex = 0;
    protected int mousey = 0;
    protected Querycond querycond = null;
    /** the table the framework save writes, when it is not getTablename() */
    protected String dbprocesstablename = null;

    private JPanel rootpanel = null;
    private JScrollPane tablescroll = null;
    /** grid and form as cards, when the user edits the rows in the form (grid not editable) */
    private JPanel centerpanel = null;
    private JLabel statuslabel = null;
    private String statusmessage = "";
    private boolean formshown = false;
    private boolean tableeditable = false;
    private boolean usequerythread = true;
    private volatile boolean querying = false;
    private volatile int queryseq = 0;
    private String lastwheres = null;
    private String[] sortcolumns = null;
    private final Vector<CSteModelListener> listeners = new Vector<CSteModelListener>();
    private boolean locked = false;
    private boolean checkingedit = false;
    private boolean settingrow = false;
    private boolean keepmodel = false;
    private CQueryDialog stequerydlg = null;
    /** values of rows before their first change, by tmppkid, for 撤消修改 */
    private final Map<String, Vector<String>> origvalues = new HashMap<String, Vector<String>>();
    /** the screen dictionary: np_coldef rows of the table and np_button rows of the class, asked once */
    private DBTableModel coldefs = null;
    private DBTableModel buttondefs = null;

    /** loads the column infos of getTablename() from the server, with the screen dictionary's settings */
    public CSteModel(CFrame frame, String title) {
        this.frame = frame;
        this.title = title == null ? "" : title;
        // getTablename() runs before a subclass's fields are set, so it must not depend on them.
        String tablename = getTablename();
        if (tablename != null && tablename.trim().length() > 0) {
            try {
                // where 1=2 gives no rows, only the column infos.
                DBTableModel m = new RemotesqlHelper().doSelect("select * from " + tablename + " where 1=2", 0, 1);
                if (m != null) {
                    formcolumndisplayinfos.addAll(m.getDisplaycolumninfos());
                    applyColdefs(formcolumndisplayinfos);
                }
            } catch (Exception e) {
                logger.error("取 " + tablename + " 的列信息出错", e);
            }
        }
        // Even when reading the columns failed, there is a model, with no columns.
        useModel(new DBTableModel(formcolumndisplayinfos));
    }

    /** a model whose columns the subclass builds itself */
    protected CSteModel() {
        useModel(new DBTableModel());
    }

    // ------------------------------------------------------------------ hooks

    /** the table or view read and saved; null for a model without a table */
    public String getTablename() {
        return null;
    }

    /** the server command that saves the rows; null when the model is not saved by itself */
    public String getSaveCommandString() {
        return null;
    }

    /** a fixed filter (without "where"), "" for none */
    protected String getOtherWheres() {
        return "";
    }

    protected CStetoolbar createToolbar() {
        return new CStetoolbar(this);
    }

    /** an extra button row under the toolbar; null for none */
    protected JPanel createSecondtoolbar() {
        return null;
    }

    /** true shows the form of the current row instead of the grid */
    public boolean isShowformonly() {
        return false;
    }

    protected int on_beforequery() {
        if (getModifiedDbmodel().getRowCount() > 0
                && !confirm("有未保存的修改，重新查询将放弃这些修改，继续吗？")) {
            return -1;
        }
        return 0;
    }

    /** after the rows of a query are loaded */
    protected void on_retrieved() {
        if (table != null && getRowCount() > 0) {
            table.autoSize();
        }
    }

    protected int on_beforeNew() {
        return 0;
    }

    /** fills the defaults of the new row */
    protected int on_new(int row) {
        return 0;
    }

    /** deleted rows cannot be edited */
    protected int on_beforemodify(int row) {
        return row >= 0 && row < getRowCount() && getdbStatus(row) == 3 ? -1 : 0;
    }

    /** a row deleted already cannot be deleted again */
    protected int on_beforedel(int row) {
        return row >= 0 && row < getRowCount() && getdbStatus(row) != 3 ? 0 : -1;
    }

    /** after a user changed a cell; overrides recompute other columns, then call super */
    protected void on_itemvaluechange(int row, String colname, String value) {
        sumdbmodel.fireDatachanged();
        if (formshown && form != null && row == currow) {
            form.bind(row);
        }
    }

    /**
     * checks a changed row before it is saved: numbers and dates must be readable.
     * 0 ok, -1 error (after a message).
     */
    protected int on_checkrow(int row, DBTableModel dbmodel) {
        String err = checkValues(row, dbmodel);
        if (err != null) {
            errorMessage(title, err);
            return -1;
        }
        return 0;
    }

    /** checks one changed row at save: on_checkrow on the model's rows */
    public int checkrow(int row) {
        return on_checkrow(row, dbmodel);
    }

    public int on_beforesave() {
        return 0;
    }

    /** the columns that may be edited in the row, comma separated; "" = no restriction */
    protected String getEditablecolumns(int row) {
        return "";
    }

    /** extra where of the lookup of a cell */
    public String getHovOtherWheres(int row, String colname) {
        return "";
    }

    /** false stops the lookup of a column: not when its cell cannot be edited */
    public boolean canInvokehov(String colname) {
        // Checked against the current row, not a row of the caller's choice.
        int row = getRow();
        int col = dbmodel.getColumnIndex(colname);
        return isEditableColumn(row, col) && isEditableRow(row);
    }

    /** opens the lookup of a cell, the first chosen row fills this row, further rows new rows */
    protected void invokeMultimdehov(int row, String colname, String value) {
        DBTableModel result = showCellHov(row, colname, value);
        if (result == null) {
            return;
        }
        for (int r = 0; r < result.getRowCount(); r++) {
            int target = row;
            // Every row after the first needs a new row; once on_beforeNew refuses, the rest are
            // left out.
            if (r > 0) {
                if (on_beforeNew() != 0) {
                    break;
                }
                doNew();
                target = getRow();
            }
            applyHovRow(target, colname, result, r);
        }
        tableChanged();
    }

    /** double click on a cell: opens the lookup of the column when it has one */
    public void on_doubleclick(int row, int col) {
        if (row < 0 || row >= getRowCount() || col < 0 || col >= dbmodel.getColumnCount()) {
            return;
        }
        String colname = dbmodel.getColumnDBName(col);
        DBColumnDisplayInfo ci = dbmodel.getColumninfo(col);
        // Only columns with a lookup, and only when the cell may be edited.
        if (ci.isUsehov() && canInvokehov(colname)) {
            invokeHov(row, colname, getItemValue(row, colname));
        }
    }

    /** right click at (mousex, mousey) of the grid: a menu to copy the cell or the row */
    public void on_rclick(final int row, final int col) {
        if (table == null) {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        JMenuItem cell = new JMenuItem("复制单元格");
        // Both items need a row under the mouse; 复制单元格 also needs a column.
        cell.setEnabled(row >= 0 && col >= 0 && row < getRowCount());
        cell.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyText(dbmodel.getItemValue(row, col));
            }
        });
        JMenuItem line = new JMenuItem("复制行");
        line.setEnabled(row >= 0 && row < getRowCount());
        line.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                StringBuffer sb = new StringBuffer();
                // The row is copied tab-separated, in grid column order.
                for (int c = 0; c < tablecolumns.length; c++) {
                    if (c > 0) {
                        sb.append('\t');
                    }
                    sb.append(getItemValue(row, tablecolumns[c]));
                }
                copyText(sb.toString());
            }
        });
        menu.add(cell);
        menu.add(line);
        menu.show(table, mousex, mousey);
    }

    /**
     * custom commands; the base does nothing and answers -1 (screens call it after handling their
     * own commands, so it shows no message)
     */
    protected int on_actionPerformed(String command) {
        return -1;
    }

    /** 0 lets the window close; with unsaved rows the user is asked first */
    public int on_beforeclose() {
        // Pending edits first, so a value still in a cell counts as unsaved.
        commitEdit();
        if (getModifiedDbmodel().getRowCount() > 0 && !confirm("有未保存的修改，确定要退出吗？")) {
            return -1;
        }
        return 0;
    }

    /**
     * checks the setup before a save: table, save command and columns; returns the problems, ""
     * when there are none.
     */
    public String selfCheck() {
        StringBuffer sb = new StringBuffer();
        String t = dbprocesstablename != null && dbprocesstablename.length() > 0 ? dbprocesstablename : getTablename();
        if (t == null || t.trim().length() == 0) {
            sb.append("没有定义保存的表\r\n");
        }
        String cmd = getSaveCommandString();
        if (cmd == null || cmd.trim().length() == 0) {
            sb.append("没有定义保存命令\r\n");
        }
        if (dbmodel.getColumnCount() == 0) {
            sb.append("没有取到表的列信息\r\n");
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ data

    public String getItemValue(int row, String colname) {
        return dbmodel.getItemValue(row, colname);
    }

    /**
     * sets a value without on_itemvaluechange; a saved row whose db column changes becomes
     * modified (status 2). A shown form of the row shows the new value.
     */
    public void setItemValue(int row, String colname, String value) {
        if (row < 0 || row >= dbmodel.getRowCount()) {
            return;
        }
        int col = dbmodel.getColumnIndex(colname);
        if (col < 0) {
            return;
        }
        String old = dbmodel.getItemValue(row, col);
        // null is stored as "". An equal value does nothing: no status change and no snapshot.
        String nv = value == null ? "" : value;
        if (nv.equals(old == null ? "" : old)) {
            return;
        }
        DBColumnDisplayInfo ci = dbmodel.getColumninfo(col);
        // Only db columns mark the row changed, so a computed column can be set without making a
        // saved row dirty.
        if (ci.isDbcolumn()) {
            keepOriginal(row);
            if (dbmodel.getdbStatus(row) == 0) {
                dbmodel.setdbStatus(row, 2);
            }
        }
        dbmodel.setItemValue(row, col, nv);
        if (formshown && form != null && row == currow) {
            form.bind(row);
        }
    }

    public DBTableModel getDBtableModel() {
        return dbmodel;
    }

    /** shows the rows of another model (same columns) in this model's grid */
    public void setDBtableModel(DBTableModel m) {
        commitEdit();
        useModel(m == null ? new DBTableModel(formcolumndisplayinfos) : m);
        currow = -1;
        if (table != null) {
            // keepmodel: the given model is shown as it is, not copied.
            keepmodel = true;
            try {
                recreateDBModel();
            } finally {
                keepmodel = false;
            }
        }
        if (form != null) {
            form.bind(-1);
        }
    }

    /** the rows with status 1, 2 and 3 */
    public DBTableModel getModifiedDbmodel() {
        return dbmodel.getModifiedDbmodel();
    }

    public int getRowCount() {
        return dbmodel.getRowCount();
    }

    /** the current row, -1 when there is none */
    public int getRow() {
        return currow;
    }

    /** makes row the current row and selects it */
    public void setRow(int row) {
        // Clamped into -1..count-1; with no rows, any row becomes -1.
        if (row >= getRowCount()) {
            row = getRowCount() - 1;
        }
        if (row < -1) {
            row = -1;
        }
        currow = row;
        // settingrow breaks the loop through the selection listener, which would call setRow
        // again.
        if (table != null && row >= 0 && row < table.getRowCount() && !settingrow) {
            settingrow = true;
            try {
                if (table.getSelectedRow() != row) {
                    table.setRowSelectionInterval(row, row);
                }
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
            } finally {
                settingrow = false;
            }
        }
        if (form != null && formshown) {
            form.bind(row);
        }
    }

    public int getdbStatus(int row) {
        return dbmodel.getdbStatus(row);
    }

    public void setdbStatus(int row, int status) {
        dbmodel.setdbStatus(row, status);
        // A row marked saved drops its snapshot, and its next change takes a fresh one.
        if (status == 0) {
            origvalues.remove(dbmodel.getTmppkid(row));
        }
    }

    /** the column info by name (case-insensitive), null when there is no such column */
    public DBColumnDisplayInfo getDBColumnDisplayInfo(String colname) {
        for (int i = 0; i < formcolumndisplayinfos.size(); i++) {
            DBColumnDisplayInfo ci = formcolumndisplayinfos.elementAt(i);
            if (ci.getColname().equalsIgnoreCase(colname)) {
                return ci;
            }
        }
        return dbmodel.getColumninfo(colname);
    }

    /** the column infos of the form; an existing form takes over changed read-only flags */
    public Vector<DBColumnDisplayInfo> getFormcolumndisplayinfos() {
        if (form != null) {
            form.fireStatuschanged();
        }
        return formcolumndisplayinfos;
    }

    public Sumdbmodel getSumdbmodel() {
        return sumdbmodel;
    }

    /** repaints grid, totals and form after values were set */
    public void tableChanged() {
        // fireTableDataChanged clears the grid selection, so the current row, clamped to the new
        // row count, is selected again.
        int keep = currow;
        dbmodel.fireTableDataChanged();
        sumdbmodel.fireDatachanged();
        if (keep >= getRowCount()) {
            keep = getRowCount() - 1;
        }
        setRow(keep);
    }

    public void tableChanged(int row) {
        if (row >= 0 && row < getRowCount()) {
            dbmodel.fireTableRowsUpdated(row, row);
        }
        sumdbmodel.fireDatachanged();
        if (form != null && formshown && row == currow) {
            form.bind(row);
        }
    }

    /** ends a running cell edit and takes the values of a shown form */
    public void commitEdit() {
        if (table != null && table.isEditing()) {
            // An editor that refuses its value is cancelled, so the typed text is lost rather than
            // left open.
            if (!table.getCellEditor().stopCellEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
        }
        if (form != null && formshown) {
            form.commit();
        }
    }

    /** sorts the rows now and after every query */
    public void setSort(String[] cols, boolean asc) {
        // Stored even with no rows; finishRetrieve applies it to every later result.
        sortcolumns = cols;
        sortasc = asc;
        if (cols != null && getRowCount() > 0) {
            dbmodel.sort(cols, asc);
            tableChanged();
        }
    }

    /** moves the input focus to the column in the current row (not while an edit check asks on_beforemodify) */
    public void setFocus(String colname) {
        DBColumnDisplayInfo ci = getDBColumnDisplayInfo(colname);
        if (ci == null || checkingedit) {
            return;
        }
        if (formshown) {
            ci.getEditComponent().requestFocusInWindow();
            return;
        }
        if (table == null || currow < 0 || currow >= table.getRowCount()) {
            return;
        }
        int viewcol = viewColumn(colname);
        if (viewcol >= 0) {
            table.changeSelection(currow, viewcol, false, false);
            table.requestFocusInWindow();
        }
    }

    // ------------------------------------------------------------------ query

    /** runs buildSelectSql(wheres) and loads the rows, in a query thread unless switched off */
    public void doRetrieve(String wheres) {
        // Kept before the SQL is checked, for doRequery.
        lastwheres = wheres;
        final String sql = buildSelectSql(wheres);
        if (sql == null || sql.trim().length() == 0) {
            return;
        }
        commitEdit();
        querystarttime = System.currentTimeMillis();
        // Each retrieve takes a new number, and finishRetrieve takes only the latest one's result,
        // so an older query that answers late cannot overwrite newer rows.
        final int seq = ++queryseq;
        querying = true;
        if (toolbar != null) {
            toolbar.setQuerybuttonText("停止");
        }
        setStatusmessage("正在查询...");
        // Without the thread the same finish path runs before doRetrieve returns.
        if (!usequerythread) {
            finishRetrieve(seq, select(sql));
            return;
        }
        Thread t = new Thread("查询 " + title) {
            public void run() {
                final Object result = select(sql);
                // The model and the grid change only on the event thread, so the result is handed
                // back there.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finishRetrieve(seq, result);
                    }
                });
            }
        };
        // A daemon thread does not keep the program alive while a query hangs.
        t.setDaemon(true);
        t.start();
    }

    /**
     * the SELECT of a query: getTablename(), the wheres and getOtherWheres(); an "order by" that
     * ends the wheres stays at the end
     */
    public String buildSelectSql(String wheres) {
        String sql = "select * from " + getTablename();
        // Only an order by with a space before it is found. E.g. wheres "a=1 order by b" and
        // getOtherWheres() "x=1 or y=2" give "select * from T where a=1 and (x=1 or y=2) order by
        // b".
        int o = wheres == null ? -1 : wheres.toLowerCase().lastIndexOf(" order by ");
        String w = joinWheres(o < 0 ? wheres : wheres.substring(0, o), getOtherWheres());
        // With no condition at all there is no where keyword.
        return (w.length() == 0 ? sql : sql + " where " + w) + (o < 0 ? "" : wheres.substring(o));
    }

    /** the parts joined with " and ", a part holding " or " in parentheses */
    static String joinWheres(String... parts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i] == null ? "" : parts[i].trim();
            if (p.length() == 0) {
                continue;
            }
            // Parentheses make the and bind around the whole part: "a=1 or b=2" becomes "(a=1 or
            // b=2)". Null and blank parts are skipped.
            if (p.toLowerCase().indexOf(" or ") >= 0) {
                p = "(" + p + ")";
            }
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /** asks the conditions (getQuerycond()) in a dialog, created once, and retrieves */
    public void doQuery() {
        if (stequerydlg == null) {
            stequerydlg = new CQueryDialog(frame, "查询条件", null);
            querycond = getQuerycond();
            stequerydlg.initControl(querycond);
            stequerydlg.pack();
        }
        stequerydlg.setVisible(true);
        if (stequerydlg.isConfirm()) {
            doRetrieve(querycond.getWheres());
        }
    }

    /** the query conditions: one line per shown db column */
    protected Querycond getQuerycond() {
        if (querycond == null) {
            querycond = new Querycond();
            for (int i = 0; i < formcolumndisplayinfos.size(); i++) {
                DBColumnDisplayInfo ci = formcolumndisplayinfos.elementAt(i);
                if (!ci.isHide() && ci.isDbcolumn() && !"行号".equals(ci.getColtype())) {
                    querycond.add(new Querycondline(querycond, ci));
                }
            }
        }
        return querycond;
    }

    /** runs the last retrieve again */
    public void doRequery() {
        doRetrieve(lastwheres == null ? "" : lastwheres);
    }

    public boolean isquerying() {
        return querying;
    }

    /** drops the result of the running query */
    public void stopQuery() {
        if (!querying) {
            return;
        }
        // Raising the number makes finishRetrieve drop the stopped query's reply when it arrives.
        queryseq++;
        querying = false;
        dbmodel.stopQuery();
        if (toolbar != null) {
            toolbar.setQuerybuttonText("查询");
        }
        setStatusmessage("用户中止查询。");
    }

    /** false: doRetrieve loads the rows before it returns */
    public void setUsequerythread(boolean b) {
        usequerythread = b;
    }

    public void setStatusmessage(String msg) {
        statusmessage = msg == null ? "" : msg;
        if (statuslabel != null) {
            statuslabel.setText(statusmessage.length() == 0 ? " " : statusmessage);
        }
    }

    /** listeners told after each retrieve */
    public void addActionListener(CSteModelListener l) {
        listeners.add(l);
    }

    private Object select(String sql) {
        try {
            return new RemotesqlHelper().doSelect(sql, 0, DefaultNPParam.fetchmaxrow);
        } catch (Exception e) {
            logger.error("查询出错: " + sql, e);
            return e;
        }
    }

    private boolean sharesColumn(DBTableModel res) {
        for (int i = 0; i < res.getColumnCount(); i++) {
            if (dbmodel.getColumnIndex(res.getColumninfo(i).getColname()) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the event thread. A result whose number is no longer queryseq belongs to a stopped
     * or later-replaced query and is dropped before the model is touched.
     */
    private void finishRetrieve(int seq, Object result) {
        if (seq != queryseq) {
            return;
        }
        querying = false;
        if (toolbar != null) {
            toolbar.setQuerybuttonText("查询");
        }
        if (result instanceof Exception) {
            setStatusmessage("查询出错");
            errorMessage(title, "查询出错：" + ((Exception) result).getMessage());
            return;
        }
        DBTableModel res = (DBTableModel) result;
        // The snapshots are keyed by the old rows' tmppkid and mean nothing for the new rows.
        origvalues.clear();
        currow = -1;
        if (res != null && res.getColumnCount() > 0 && (dbmodel.getColumnCount() == 0 || !sharesColumn(res))) {
            // a model without columns, or whose own SELECT gives none of its table's, shows the SELECT's
            formcolumndisplayinfos.clear();
            formcolumndisplayinfos.addAll(res.getDisplaycolumninfos());
            applyColdefs(formcolumndisplayinfos);
            useModel(new DBTableModel(formcolumndisplayinfos));
            if (table != null) {
                keepmodel = true;
                try {
                    recreateDBModel();
                } finally {
                    keepmodel = false;
                }
            }
        }
        dbmodel.clearAll();
        dbmodel.bindMemds(res);
        // Loaded rows start as saved (status 0), so only later edits count as changes.
        for (int r = 0; r < dbmodel.getRowCount(); r++) {
            dbmodel.setdbStatus(r, 0);
        }
        // The setSort order applies to every new result.
        if (sortcolumns != null) {
            dbmodel.sort(sortcolumns, sortasc);
        }
        long ms = System.currentTimeMillis() - querystarttime;
        // E.g. 1530 ms shows as 1.53 秒.
        setStatusmessage("查询到 " + getRowCount() + " 行，用时 " + (ms / 1000.0) + " 秒");
        on_retrieved();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i).on_retrieved();
        }
        // The first row becomes current, or none when the query found nothing.
        setRow(getRowCount() > 0 ? 0 : -1);
    }

    // ------------------------------------------------------------------ UI

    /** toolbar(s), the grid (or the form) and the status line */
    public JPanel getRootpanel() {
        if (rootpanel == null) {
            rootpanel = new JPanel(new BorderLayout());
            JPanel north = new JPanel();
            north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
            toolbar = createToolbar();
            if (toolbar != null) {
                // Also asked here for models without a table, whose constructor did not ask.
                loadScreendef();
                for (int r = 0; r < buttondefs.getRowCount(); r++) {
                    toolbar.addCommandbutton(buttondefs.getItemValue(r, "command"));
                }
                toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
                north.add(toolbar);
            }
            JPanel second = createSecondtoolbar();
            if (second != null) {
                second.setAlignmentX(Component.LEFT_ALIGNMENT);
                north.add(second);
            }
            if (north.getComponentCount() > 0) {
                rootpanel.add(north, BorderLayout.NORTH);
            }
            if (form == null) {
                form = createForm();
            }
            if (isShowformonly()) {
                formshown = true;
                rootpanel.add(new JScrollPane(form), BorderLayout.CENTER);
                // A form-only screen starts on the first row when there is no current row.
                form.bind(currow < 0 && getRowCount() > 0 ? 0 : currow);
            } else {
                getTable();
                // The card names "table" and "form" are the ones showForm and hideForm switch to.
                centerpanel = new JPanel(new CardLayout());
                centerpanel.add(tablescroll, "table");
                centerpanel.add(new JScrollPane(form), "form");
                rootpanel.add(centerpanel, BorderLayout.CENTER);
            }
            // A single space keeps the status line's height while there is no message.
            statuslabel = new JLabel(statusmessage.length() == 0 ? " " : statusmessage);
            rootpanel.add(statuslabel, BorderLayout.SOUTH);
        }
        return rootpanel;
    }

    /** the grid, built on first use */
    public CTable getTable() {
        if (table == null) {
            keepmodel = true;
            try {
                recreateDBModel();
            } finally {
                keepmodel = false;
            }
        }
        return table;
    }

    public CFrame getParentFrame() {
        return frame;
    }

    /** true lets the user edit the cells (within getEditablecolumns, readonly, on_beforemodify) */
    public void setTableeditable(boolean b) {
        tableeditable = b;
        if (!b && table != null && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }

    /** a new grid over a new model with the same columns and rows */
    public void recreateDBModel() {
        commitEdit();
        // With keepmodel, useModel has just installed the model to show. Otherwise the rows are
        // copied into a fresh model over the current column infos.
        if (!keepmodel) {
            DBTableModel m = new DBTableModel(formcolumndisplayinfos);
            m.bindMemds(dbmodel);
            useModel(m);
        }
        table = recreateTable(dbmodel);
        TableColumnModel cm = table.getColumnModel();
        tablecolumns = new String[cm.getColumnCount()];
        // tablecolumns holds db names in view order, through each view column's model index.
        for (int c = 0; c < tablecolumns.length; c++) {
            tablecolumns[c] = dbmodel.getColumnDBName(cm.getColumn(c).getModelIndex());
        }
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int r = table.getSelectedRow();
                // Adjusting events are skipped, as are the selection changes setRow makes itself.
                if (!e.getValueIsAdjusting() && r >= 0 && !settingrow) {
                    settingrow = true;
                    try {
                        setRow(r);
                    } finally {
                        settingrow = false;
                    }
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int r = table.rowAtPoint(e.getPoint());
                int vc = table.columnAtPoint(e.getPoint());
                int c = vc < 0 ? -1 : table.convertColumnIndexToModel(vc);
                if (SwingUtilities.isRightMouseButton(e)) {
                    mousex = e.getX();
                    mousey = e.getY();
                    // A right click first makes the clicked row current, so the menu acts on it.
                    if (r >= 0) {
                        setRow(r);
                    }
                    on_rclick(r, c);
                } else if (e.getClickCount() == 2 && r >= 0) {
                    on_doubleclick(r, c);
                }
            }
        });
        // F3 in the grid, or in an editor inside it, opens the lookup of the selected cell.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "np.hov");
        table.getActionMap().put("np.hov", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                int r = table.getSelectedRow();
                int vc = table.getSelectedColumn();
                if (r >= 0 && vc >= 0) {
                    String colname = dbmodel.getColumnDBName(table.convertColumnIndexToModel(vc));
                    if (dbmodel.getColumninfo(colname).isUsehov() && canInvokehov(colname)) {
                        // With a cell open, the typed text seeds the lookup instead of the stored
                        // value.
                        Object typed = table.isEditing() ? table.getCellEditor().getCellEditorValue() : null;
                        invokeHov(r, colname, typed != null ? typed.toString() : getItemValue(r, colname));
                    }
                }
            }
        });
        // The scroll pane is reused, so centerpanel's grid card shows the new grid.
        if (tablescroll == null) {
            tablescroll = new JScrollPane(table);
        } else {
            tablescroll.setViewportView(table);
        }
        // The new grid has no selection, so the current row is selected again.
        if (currow >= 0 && currow < getRowCount()) {
            setRow(currow);
        }
    }

    /**
     * the grid of a model: cells editable by the rules of the model, edits of the user go through
     * the model (status, on_itemvaluechange)
     */
    protected CTable recreateTable(DBTableModel m) {
        return new CTable(m) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                // Columns can be moved in the view, so each is converted to its model index.
                return isEditableCell(row, convertColumnIndexToModel(column));
            }

            public void setValueAt(Object value, int row, int column) {
                // Grid edits go through userEdit: checked input, row status and
                // on_itemvaluechange.
                userEdit(row, convertColumnIndexToModel(column), value);
            }

            protected Color getCellColor(int row, DBColumnDisplayInfo colinfo) {
                return statusColor(row < getRowCount() ? getdbStatus(row) : 0);
            }
        };
    }

    /** fits the grid columns to their contents */
    public void resizeTable() {
        if (table != null) {
            table.autoSize();
        }
    }

    /** the form of the current row */
    protected Steform createForm() {
        return new Steform(this);
    }

    /** takes the edits and checks the current row; false keeps the form because a value is wrong */
    public boolean doHideform() {
        commitEdit();
        if (currow < 0 || currow >= getRowCount()) {
            return true;
        }
        String err = checkValues(currow, dbmodel);
        if (err != null) {
            errorMessage(title, err);
            return false;
        }
        hideForm();
        return true;
    }

    /**
     * a grid the user cannot edit (setTableeditable(false)): 新增 and 修改 show the form of the
     * current row in place of the grid
     */
    private void showForm() {
        // Only for a grid the user cannot edit, inside the card panel (not form-only), with a
        // current row.
        if (tableeditable || centerpanel == null || formshown || currow < 0) {
            return;
        }
        formshown = true;
        form.bind(currow);
        ((CardLayout) centerpanel.getLayout()).show(centerpanel, "form");
    }

    /** the grid again in place of the form */
    private void hideForm() {
        if (centerpanel == null || !formshown) {
            return;
        }
        formshown = false;
        ((CardLayout) centerpanel.getLayout()).show(centerpanel, "table");
        // Repaints the grid so edits made in the form show.
        tableChanged();
    }

    /** shows a row in the form with its editors enabled as the row allows */
    public void bindDataSetEnable(int row) {
        setRow(row);
        showForm();
        if (form != null) {
            form.bind(row);
        }
    }

    /** true when the lock was free and is now held (a server job runs) */
    public synchronized boolean lockData() {
        // A second caller gets false while the lock is held, until unloakData frees it.
        if (locked) {
            return false;
        }
        locked = true;
        return true;
    }

    public synchronized void unloakData() {
        locked = false;
    }

    public void setDbprocesstablename(String tablename) {
        dbprocesstablename = tablename;
    }

    // ------------------------------------------------------------------ commands

    /** the toolbar commands; others go to on_actionPerformed */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd == null) {
            return;
        }
        if (cmd.equals("查询")) {
            // While a query runs, the query button reads 停止 and stops it.
            if (querying) {
                stopQuery();
            } else if (on_beforequery() == 0) {
                hideForm();
                doQuery();
            }
        } else if (cmd.equals("停止")) {
            stopQuery();
        } else if (cmd.equals("新增")) {
            commitEdit();
            if (on_beforeNew() == 0) {
                doNew();
                showForm();
            }
        } else if (cmd.equals("修改")) {
            doModify();
        } else if (cmd.equals("删除")) {
            doDelete();
            hideForm();
        } else if (cmd.equals("保存")) {
            doSave(false);
        } else if (cmd.equals("撤消修改")) {
            commitEdit();
            if (currow >= 0) {
                doUndo(currow);
            }
            hideForm();
        } else if (cmd.equals("第一行")) {
            setRow(getRowCount() > 0 ? 0 : -1);
        } else if (cmd.equals("上一行")) {
            // From no current row (-1), 上一行 goes to row 0.
            setRow(Math.max(currow - 1, getRowCount() > 0 ? 0 : -1));
        } else if (cmd.equals("下一行")) {
            // With no rows this gives -1.
            setRow(Math.min(currow + 1, getRowCount() - 1));
        } else if (cmd.equals("最后行")) {
            setRow(getRowCount() - 1);
        } else if (cmd.equals("打印")) {
            print();
        } else if (cmd.equals("退出功能")) {
            if (frame != null) {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        } else {
            on_actionPerformed(cmd);
        }
    }

    /** appends a new row (status 1) with the init values of the columns, then on_new */
    public void doNew() {
        commitEdit();
        int row = dbmodel.getRowCount();
        RecordTrunk r = dbmodel.appendRow();
        r.setDbstatus(1);
        for (int c = 0; c < dbmodel.getColumnCount(); c++) {
            String v = dbmodel.getColumninfo(c).getInitvalue();
            // Init values are set directly, so they fire no on_itemvaluechange.
            if (v != null && v.length() > 0) {
                dbmodel.setItemValue(row, c, v);
            }
        }
        // on_new runs after the init values, so it can override them.
        on_new(row);
        sumdbmodel.fireDatachanged();
        setRow(row);
    }

    /** takes back the changes of a row: a new row goes, a changed or deleted one gets its values back */
    public void doUndo(int row) {
        if (row < 0 || row >= getRowCount()) {
            return;
        }
        commitEdit();
        int s = getdbStatus(row);
        // A new row never reached the server, so taking it back removes it.
        if (s == 1) {
            dbmodel.removeRow(row);
            setRow(Math.min(row, getRowCount() - 1));
        } else if (s == 2 || s == 3) {
            Vector<String> orig = origvalues.remove(dbmodel.getTmppkid(row));
            if (orig != null) {
                // Values go back by column position, as keepOriginal copied them. A row without a
                // snapshot only becomes status 0.
                for (int c = 0; c < orig.size() && c < dbmodel.getColumnCount(); c++) {
                    dbmodel.setItemValue(row, c, orig.elementAt(c));
                }
            }
            dbmodel.setdbStatus(row, 0);
            tableChanged(row);
        }
        sumdbmodel.fireDatachanged();
    }

    /** saves without asking and without the success message */
    public void doSaveSlient() {
        doSave(true);
    }

    private void doModify() {
        commitEdit();
        int row = currow;
        if (row < 0 || row >= getRowCount() || on_beforemodify(row) != 0) {
            return;
        }
        if (formshown) {
            form.bind(row);
            return;
        }
        if (!tableeditable && centerpanel != null) {
            showForm();
            return;
        }
        CTable t = getTable();
        // In an editable grid, editing starts in the first editable cell of the row.
        for (int vc = 0; vc < t.getColumnCount(); vc++) {
            if (t.isCellEditable(row, vc)) {
                t.editCellAt(row, vc);
                t.requestFocusInWindow();
                return;
            }
        }
    }

    private void doDelete() {
        commitEdit();
        int row = currow;
        if (row < 0 || row >= getRowCount() || on_beforedel(row) != 0) {
            return;
        }
        // A new row is removed at once. Any other row stays, grey as status 3, until a save
        // removes it in takeSavedRows.
        if (getdbStatus(row) == 1) {
            dbmodel.removeRow(row);
            setRow(Math.min(row, getRowCount() - 1));
        } else {
            // The snapshot comes before the status change, so 撤消修改 restores an edited-then-deleted
            // row to its loaded values.
            keepOriginal(row);
            dbmodel.setdbStatus(row, 3);
            tableChanged(row);
        }
        sumdbmodel.fireDatachanged();
    }

    /**
     * the framework save: checks, sends [cmd, P{np.savetable}, D(changed rows)], then takes the
     * saved rows of the reply; 0 saved, -1 not
     */
    private int doSave(boolean silent) {
        commitEdit();
        // doHideform checks the row in the form and puts the grid back; a wrong value stops the
        // save with the form still open.
        if (!doHideform()) {
            return -1;
        }
        String err = selfCheck();
        if (err != null && err.length() > 0) {
            errorMessage(title, err);
            return -1;
        }
        if (on_beforesave() < 0) {
            return -1;
        }
        // Deleted rows are not checked. The first wrong row becomes current and stops the save.
        for (int row = 0; row < getRowCount(); row++) {
            int s = getdbStatus(row);
            if ((s == 1 || s == 2) && checkrow(row) != 0) {
                setRow(row);
                return -1;
            }
        }
        DBTableModel changed = getModifiedDbmodel();
        if (changed.getRowCount() == 0) {
            if (!silent) {
                infoMessage(title, "没有需要保存的修改");
            }
            return 0;
        }
        ClientRequest req = new ClientRequest();
        req.addCommand(new StringCommand(getSaveCommandString()));
        ParamCommand p = new ParamCommand();
        // dbprocesstablename, when set, wins over getTablename(), as in selfCheck.
        p.addParam("np.savetable", dbprocesstablename != null && dbprocesstablename.length() > 0
                ? dbprocesstablename : getTablename());
        req.addCommand(p);
        DataCommand d = new DataCommand();
        d.setDbmodel(changed);
        req.addCommand(d);
        ServerResponse resp;
        try {
            resp = SendHelper.sendRequest(req);
        } catch (Exception e) {
            logger.error("保存出错", e);
            errorMessage(title, "保存出错：" + e.getMessage());
            return -1;
        }
        String status = resp.getCommand();
        // Any reply not starting with +OK is a failure; a -ERROR: prefix (7 characters) is cut off
        // the message.
        if (!status.startsWith("+OK")) {
            errorMessage(title, status.startsWith("-ERROR:") ? status.substring(7) : status);
            return -1;
        }
        // The reply's second command, when it is data, carries the rows as saved; without it the
        // rows only change status.
        DBTableModel saved = resp.getCommandcount() > 1 && resp.commandAt(1) instanceof DataCommand
                ? ((DataCommand) resp.commandAt(1)).getDbmodel() : null;
        takeSavedRows(dbmodel, saved);
        // After a save, 撤消修改 has nothing to go back to.
        origvalues.clear();
        tableChanged();
        setStatusmessage("保存成功");
        if (!silent) {
            infoMessage(title, "保存成功");
        }
        return 0;
    }

    /**
     * puts the saved rows of a reply (in the order of the changed rows, deleted ones left out)
     * into the model: values by column name, status 0; deleted rows are removed.
     */
    static void takeSavedRows(DBTableModel m, DBTableModel saved) {
        // The k-th reply row belongs to the k-th new or changed row in model order. E.g. statuses
        // [2, 3, 1]: reply row 0 fills row 0, reply row 1 fills row 2, and row 1 is removed.
        int k = 0;
        for (int row = 0; row < m.getRowCount(); row++) {
            int s = m.getdbStatus(row);
            if (s == 1 || s == 2) {
                if (saved != null && k < saved.getRowCount()) {
                    for (int c = 0; c < m.getColumnCount(); c++) {
                        int sc = saved.getColumnIndex(m.getColumnDBName(c));
                        // Columns the reply lacks keep their local value.
                        if (sc >= 0) {
                            m.setItemValue(row, c, saved.getItemValue(k, sc));
                        }
                    }
                }
                // k moves on even when the reply has too few rows or none, so each later row stays
                // paired with its own reply row.
                k++;
                m.setdbStatus(row, 0);
            }
        }
        // Removed from the end so the rows not yet visited keep their indexes.
        for (int row = m.getRowCount() - 1; row >= 0; row--) {
            if (m.getdbStatus(row) == 3) {
                m.removeRow(row);
            }
        }
    }

    // ------------------------------------------------------------------ messages

    public void infoMessage(String title, String msg) {
        showMessage(title, msg, JOptionPane.INFORMATION_MESSAGE);
    }

    public void warnMessage(String title, String msg) {
        showMessage(title, msg, JOptionPane.WARNING_MESSAGE);
    }

    public void errorMessage(String title, String msg) {
        showMessage(title, msg, JOptionPane.ERROR_MESSAGE);
    }

    private void showMessage(String title, String msg, int type) {
        // Without a display messages go to the log.
        if (GraphicsEnvironment.isHeadless()) {
            logger.info(title + ": " + msg);
            return;
        }
        JOptionPane.showMessageDialog(frame, msg, title, type);
    }

    private boolean confirm(String msg) {
        // Without a display every question counts as yes.
        if (GraphicsEnvironment.isHeadless()) {
            return true;
        }
        return JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    // ------------------------------------------------------------------ inside

    /** asks the server once for the screen dictionary ("np:界面定义"); none when it fails */
    private void loadScreendef() {
        if (coldefs != null) {
            return;
        }
        // Empty models are set before the request, so a failure is not retried and both models
        // stay usable, just empty.
        coldefs = new DBTableModel();
        buttondefs = new DBTableModel();
        ClientRequest req = new ClientRequest();
        req.addCommand(new StringCommand("np:界面定义"));
        ParamCommand p = new ParamCommand();
        p.addParam("tablename", getTablename() == null ? "" : getTablename());
        p.addParam("classname", getClass().getName());
        req.addCommand(p);
        try {
            ServerResponse resp = SendHelper.sendRequest(req);
            if (resp.getCommand().startsWith("+OK")) {
                // Command 1 holds the column rows, command 2 the button rows.
                coldefs = ((DataCommand) resp.commandAt(1)).getDbmodel();
                buttondefs = ((DataCommand) resp.commandAt(2)).getDbmodel();
            } else {
                logger.warn("取界面定义出错：" + resp.getCommand());
            }
        } catch (Exception e) {
            logger.warn("取界面定义出错", e);
        }
    }

    /**
     * title, read-only, hidden, value of a new row and lookup of the columns, as the screen
     * dictionary defines them
     */
    private void applyColdefs(Vector<DBColumnDisplayInfo> cols) {
        loadScreendef();
        for (int r = 0; r < coldefs.getRowCount(); r++) {
            for (int i = 0; i < cols.size(); i++) {
                DBColumnDisplayInfo ci = cols.elementAt(i);
                // Dictionary names match case-insensitively.
                if (!ci.getColname().equalsIgnoreCase(coldefs.getItemValue(r, "colname"))) {
                    continue;
                }
                String t = nz(coldefs.getItemValue(r, "title"));
                if (t.length() > 0) {
                    ci.setTitle(t);
                }
                // Read-only and hidden always follow the dictionary row, and anything but "1"
                // clears them. Title and initvalue change only when given.
                ci.setReadonly("1".equals(coldefs.getItemValue(r, "readonly")));
                ci.setHide("1".equals(coldefs.getItemValue(r, "hide")));
                if (nz(coldefs.getItemValue(r, "initvalue")).length() > 0) {
                    ci.setInitvalue(coldefs.getItemValue(r, "initvalue"));
                }
                String hovclass = nz(coldefs.getItemValue(r, "hovclass"));
                if (hovclass.length() > 0) {
                    Hovdefine hd = new Hovdefine(hovclass, ci.getColname());
                    String[] pairs = nz(coldefs.getItemValue(r, "hovcols")).split(",");
                    for (int k = 0; k < pairs.length; k++) {
                        int colon = pairs[k].indexOf(':');
                        // Pairs are lookupcolumn:modelcolumn, comma separated. A pair whose colon
                        // is missing or first is skipped.
                        if (colon > 0) {
                            hd.putColpair(pairs[k].substring(0, colon).trim(), pairs[k].substring(colon + 1).trim());
                        }
                    }
                    ci.setHovdefine(hd);
                }
            }
        }
    }

    /** makes m the rows of this model; a shown form follows changes of its rows */
    private void useModel(final DBTableModel m) {
        dbmodel = m;
        sumdbmodel = new Sumdbmodel(m, null);
        m.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // m != dbmodel: a replaced model's listener stays registered and is ignored.
                // Single-row updates are skipped because tableChanged(row) and setItemValue bind
                // the form themselves.
                if (!formshown || form == null || m != dbmodel
                        || (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow())) {
                    return;
                }
                // After rows were removed or reloaded, a current row out of range falls back to
                // row 0.
                if ((currow < 0 || currow >= getRowCount()) && getRowCount() > 0) {
                    setRow(0);
                } else {
                    form.bind(currow);
                }
            }
        });
    }

    /** whether the user may edit the grid cell (row, model column) */
    boolean isEditableCell(int row, int col) {
        // Even in an editable grid, cells stay locked by the column and row rules.
        return tableeditable && isEditableColumn(row, col) && isEditableRow(row);
    }

    /** the column rules of a cell: not read-only and among getEditablecolumns(row) */
    boolean isEditableColumn(int row, int col) {
        if (row < 0 || row >= getRowCount() || col < 0 || col >= dbmodel.getColumnCount()) {
            return false;
        }
        DBColumnDisplayInfo ci = dbmodel.getColumninfo(col);
        // Row-number (行号) columns are never edited.
        if (ci.isReadonly() || "行号".equals(ci.getColtype())) {
            return false;
        }
        String cols = getEditablecolumns(row);
        // A blank or null list allows every column that is not read-only. Otherwise names compare
        // trimmed and case-insensitive, e.g. "qty, Price" allows QTY and price.
        if (cols == null || cols.trim().length() == 0) {
            return true;
        }
        String[] a = cols.split(",");
        for (int i = 0; i < a.length; i++) {
            if (a[i].trim().equalsIgnoreCase(ci.getColname())) {
                return true;
            }
        }
        return false;
    }

    /** the row rule: on_beforemodify(row) allows it */
    boolean isEditableRow(int row) {
        // While on_beforemodify runs, a nested check (through canInvokehov or isCellEditable)
        // answers false and setFocus does nothing, so the hook cannot recurse.
        if (checkingedit || row < 0 || row >= getRowCount()) {
            return false;
        }
        checkingedit = true;
        try {
            return on_beforemodify(row) == 0;
        } finally {
            checkingedit = false;
        }
    }

    /** puts the first row of a lookup result into the row */
    void invokeHovResult(int row, String colname, DBTableModel result) {
        if (result != null && result.getRowCount() > 0 && row >= 0 && row < getRowCount()) {
            applyHovRow(row, colname, result, 0);
        }
    }

    /** a value typed by the user into a cell */
    private void userEdit(int row, int col, Object value) {
        if (row < 0 || row >= getRowCount() || col < 0 || col >= dbmodel.getColumnCount()) {
            return;
        }
        String v = normalizeInput(dbmodel.getColumninfo(col), value == null ? "" : value.toString());
        // A value that does not parse is dropped with a beep, and the cell keeps its old value.
        if (v == null) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        userSetValue(row, dbmodel.getColumnDBName(col), v);
    }

    /** a user edit of the grid or the form: the value, status 2 (unless new), on_itemvaluechange */
    void userSetValue(int row, String colname, String value) {
        String old = getItemValue(row, colname);
        // An unchanged value fires no on_itemvaluechange.
        if (value.equals(old == null ? "" : old)) {
            return;
        }
        // The value first, then the hook, so on_itemvaluechange finds the new value in the model.
        setItemValue(row, colname, value);
        on_itemvaluechange(row, colname, value);
        tableChanged(row);
    }

    /** the value as stored (trimmed number, checked date, upper case), null when it is not valid */
    static String normalizeInput(DBColumnDisplayInfo ci, String v) {
        String s = v.trim();
        // Blank input is always accepted, as "".
        if (s.length() == 0) {
            return "";
        }
        // Numbers are rewritten through BigDecimal: " 1.50" gives "1.50", "1e3" gives "1000",
        // "abc" gives null. Number columns with combo items keep their code as typed.
        if (ci.isNumber() && !ci.hasComboItems()) {
            try {
                return new BigDecimal(s).toPlainString();
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (ci.isDate()) {
            return parseDate(s) ? s : null;
        }
        // Other text keeps its spaces; only the blank test above trims.
        return ci.isUppercase() ? v.toUpperCase() : v;
    }

    private static boolean parseDate(String s) {
        // a logic day (useday) also comes as yyyymmdd, as the sale's request carries it
        String fmt = s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : s.matches("\\d{8}") ? "yyyyMMdd" : "yyyy-MM-dd";
        // The format follows the shape: over 10 characters is date and time, exactly 8 digits is
        // yyyyMMdd, anything else is yyyy-MM-dd.
        SimpleDateFormat f = new SimpleDateFormat(fmt);
        // Not lenient: month 13, or day 31 of a 30-day month, fails instead of rolling over.
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** the first wrong number or date of a row as a message, null when all are right */
    private String checkValues(int row, DBTableModel m) {
        if (m == null || row < 0 || row >= m.getRowCount()) {
            return null;
        }
        for (int c = 0; c < m.getColumnCount(); c++) {
            DBColumnDisplayInfo ci = m.getColumninfo(c);
            String v = m.getItemValue(row, c);
            // Computed and blank cells are not checked.
            if (!ci.isDbcolumn() || v == null || v.trim().length() == 0) {
                continue;
            }
            if (normalizeInput(ci, v) == null) {
                // Focus moves to the wrong column before the message. Row numbers in the message
                // start at 1.
                setFocus(ci.getColname());
                return "第" + (row + 1) + "行 " + ci.getTitle() + " 的值不对：" + v;
            }
        }
        return null;
    }

    private void keepOriginal(int row) {
        // Only a saved row's first change is snapshotted, so 撤消修改 goes back to the values as
        // loaded, not to those before the last edit. The key is the tmppkid, not the row index.
        if (dbmodel.getdbStatus(row) == 0) {
            origvalues.put(dbmodel.getTmppkid(row), new Vector<String>(dbmodel.getRecordThunk(row)));
        }
    }

    private int viewColumn(String colname) {
        for (int c = 0; c < tablecolumns.length; c++) {
            if (tablecolumns[c].equalsIgnoreCase(colname)) {
                return c;
            }
        }
        return -1;
    }

    /** opens the lookup of a cell and puts the first chosen row into the row */
    void invokeHov(int row, String colname, String value) {
        DBTableModel result = showCellHov(row, colname, value);
        if (result != null && result.getRowCount() > 0) {
            applyHovRow(row, colname, result, 0);
        }
    }

    private DBTableModel showCellHov(int row, String colname, String value) {
        // a cell editor (opened by the F3 key or the double click) would write its text back later
        if (table != null && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        DBColumnDisplayInfo ci = getDBColumnDisplayInfo(colname);
        if (ci == null || row < 0 || row >= getRowCount()) {
            return null;
        }
        CHovBase hov = ci.getHov();
        if (hov == null) {
            return null;
        }
        String other = getHovOtherWheres(row, colname);
        String hovcol = hovColumn(ci, colname);
        // The lookup is owned by the grid's window, a dialog or a frame, or by the main frame when
        // there is no grid.
        Window w = table == null ? frame : SwingUtilities.getWindowAncestor(table);
        if (w instanceof Dialog) {
            return hov.showDialog((Dialog) w, ci.getTitle(), hovcol, value == null ? "" : value, other == null ? "" : other);
        }
        return hov.showDialog(w instanceof Frame ? (Frame) w : frame, ci.getTitle(), hovcol,
                value == null ? "" : value, other == null ? "" : other);
    }

    /** the lookup column that fills colname */
    private static String hovColumn(DBColumnDisplayInfo ci, String colname) {
        Hovdefine hd = ci.getHovdefine();
        if (hd == null) {
            return colname;
        }
        // Hovdefine pairs map a lookup column to a model column; this looks one up in reverse.
        // E.g. hovcols "code:goodsid" fills goodsid from code, so the lookup of goodsid searches
        // code.
        for (Iterator it = hd.getColpairmap().keySet().iterator(); it.hasNext();) {
            String hc = (String) it.next();
            if (colname.equalsIgnoreCase((String) hd.getColpairmap().get(hc))) {
                return hc;
            }
        }
        return colname;
    }

    /** copies the mapped columns of a lookup row into a row of the model as user edits */
    private void applyHovRow(int row, String colname, DBTableModel result, int hovrow) {
        DBColumnDisplayInfo ci = getDBColumnDisplayInfo(colname);
        Hovdefine hd = ci == null ? null : ci.getHovdefine();
        // Without a mapping, the lookup column of the same name fills the cell. With one, every
        // mapped column present in the model is set, each as a user edit with its hook.
        if (hd == null) {
            if (result.getColumnIndex(colname) >= 0) {
                userSetValue(row, colname, nz(result.getItemValue(hovrow, colname)));
            }
            return;
        }
        for (Iterator it = hd.getColpairmap().keySet().iterator(); it.hasNext();) {
            String hc = (String) it.next();
            String dc = (String) hd.getColpairmap().get(hc);
            if (dc != null && dc.length() > 0 && dbmodel.getColumnIndex(dc) >= 0) {
                userSetValue(row, dc, nz(result.getItemValue(hovrow, hc)));
            }
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** text colour of a row status: new blue, changed dark red, deleted grey */
    static Color statusColor(int status) {
        switch (status) {
        case 1:
            return new Color(0, 0, 180);
        case 2:
            return new Color(160, 0, 0);
        case 3:
            return Color.GRAY;
        default:
            // null: the renderer uses the table's own colour, as for saved rows.
            return null;
        }
    }

    private void copyText(String s) {
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s == null ? "" : s), null);
        } catch (IllegalStateException e) {
            logger.warn("剪贴板不可用", e);
        }
    }

    /** 打印: prints the grid; a screen with its own printing overrides it */
    protected void print() {
        commitEdit();
        try {
            // The title is read as a MessageFormat pattern, so braces and apostrophes in it act as
            // pattern syntax.
            getTable().print(JTable.PrintMode.FIT_WIDTH, new java.text.MessageFormat(title), null);
        } catch (Exception e) {
            errorMessage(title, "打印出错：" + e.getMessage());
        }
    }

    /**
     * renders a cell by its column info (combo label, number scale, right-aligned numbers) and
     * colours the text by getCellColor
     */
    public static class PlainTablecellRender extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        protected CSteModel model;
        protected DBColumnDisplayInfo colinfo;
        private JTable lasttable = null;

        public PlainTablecellRender(CSteModel model, DBColumnDisplayInfo colinfo) {
            this.model = model;
            this.colinfo = colinfo;
        }

        public PlainTablecellRender(DBColumnDisplayInfo colinfo) {
            this(null, colinfo);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // Kept for getCellColor when no model was given.
            lasttable = table;
            String s = value == null ? "" : value.toString();
            if (colinfo != null && s.length() > 0) {
                if (colinfo.hasComboItems()) {
                    s = colinfo.getDisplayvalue(s);
                } else if (colinfo.isNumber() && colinfo.getNumberscale() > 0) {
                    try {
                        // HALF_UP on the exact decimal: with scale 2, "1.005" shows "1.01" and "2"
                        // shows "2.00".
                        s = new BigDecimal(s.trim()).setScale(colinfo.getNumberscale(), RoundingMode.HALF_UP).toPlainString();
                    } catch (NumberFormatException e) {
                        // shown as it is
                    }
                }
            }
            super.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
            setHorizontalAlignment(colinfo != null && colinfo.isNumber() && !colinfo.hasComboItems()
                    ? SwingConstants.RIGHT : SwingConstants.LEFT);
            // One component renders every cell, so the foreground is set each time, or one cell's
            // colour would carry over to the next.
            if (!isSelected) {
                Color c = getCellColor(row, column);
                setForeground(c == null ? table.getForeground() : c);
            }
            return this;
        }

        /** the text colour of a cell: by the status of its row (new, changed, deleted) */
        protected Color getCellColor(int row, int col) {
            // Without a model, the rows come from the table last rendered, when its model is a
            // DBTableModel.
            DBTableModel m = model != null ? model.getDBtableModel()
                    : lasttable != null && lasttable.getModel() instanceof DBTableModel
                            ? (DBTableModel) lasttable.getModel() : null;
            if (m == null || row < 0 || row >= m.getRowCount()) {
                return null;
            }
            return statusColor(m.getdbStatus(row));
        }
    }
}
