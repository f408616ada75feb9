/*
 * Holds the description of one table column and creates the Swing pieces that show and edit its
 * value. Grids, forms and query panels call createEditor, getEditorValue and setEditorValue to
 * convert between the stored string and a component. Combo items come from addComboxBoxItem, a
 * system dictionary or a SELECT; getComboDbmodel reads the server sources once, on first use. The
 * form editor is made lazily by getEditComponent and picks up a value set before it existed. place
 * puts it with a label on a CFormlayout panel, and F3 or a double click opens the column's lookup,
 * whose result goes to a HovListener or back into the editor.
 */
package com.callebex.np.gui.control;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.ste.Hovdefine;
import com.callebex.np.image.IconFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Metadata of one column: name, type ("number", "varchar", "date", "行号"), title, display and
 * save flags, combo items (fixed, from a system dictionary or from a SELECT, loaded on first
 * use), and the editor of forms and query panels with its lookup (hov). Swing parts are
 * transient and created only when asked for.
 */
public class DBColumnDisplayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String EDITCOMP_TEXTFIELD = "textfield";
    public static final String EDITCOMP_COMBOBOX = "combobox";
    public static final String EDITCOMP_CHECKBOX = "checkbox";

    /** rows read at most for the items of a combo column */
    private static final int MAXDDLROWS = 10000;

    protected String colname = "";
    protected String coltype = "varchar";
    protected String title = "";
    protected boolean ispk = false;
    /**
     * The single form editor, transient and made by createComp on first use. setValue, getValue
     * and setReadonly act on it once it exists.
     */
    protected transient JComponent editorcomp = null;
    protected String editcomptype = EDITCOMP_TEXTFIELD;
    /**
     * Default editor size in pixels; date-with-time editors are widened to at least 150.
     */
    protected int editorheight = 27;
    protected int editorwidth = 120;
    protected boolean linebreak = false;
    protected boolean uppercase = false;
    protected boolean readonly = false;
    protected boolean withtime = false;
    protected boolean updateable = true;
    protected boolean dbcolumn = true;
    protected boolean queryable = true;
    protected int numberscale = 0;
    protected String seqname = "";
    protected boolean focusable = true;
    protected transient CHovBase hov = null;
    protected String initvalue = "";
    protected RowcheckInfo rowcheck = null;
    protected Hovdefine hovdefine = null;
    /** combo items: columns ddlid (value) and ddlname (label) */
    protected DBTableModel cbdbmodel = null;
    protected transient CLabel label = null;

    protected boolean hide = false;
    protected boolean querymust = false;
    /**
     * The value kept while no form editor exists. setValue always updates it, and createComp loads
     * it into the new editor.
     */
    protected String value = "";
    private String systemddl = null;
    private String ddlsql = null;
    private String ddlvaluecol = null;
    private String ddllabelcol = null;
    /**
     * Set once the server items have been requested, even if the request failed, so
     * getComboDbmodel does not query again until a new source is set.
     */
    private boolean ddlloaded = false;
    protected transient HovListener hovlistener = null;
    protected transient HovcondIF hovcondif = null;

    public DBColumnDisplayInfo(String colname, String coltype) {
        this(colname, coltype, colname, false);
    }

    public DBColumnDisplayInfo(String colname, String coltype, String title) {
        this(colname, coltype, title, false);
    }

    /** linebreak: on a form, the field ends its line */
    public DBColumnDisplayInfo(String colname, String coltype, String title, boolean linebreak) {
        this.colname = colname;
        // A null type becomes varchar, and a null title falls back to the column name.
        this.coltype = coltype == null ? "varchar" : coltype;
        this.title = title == null ? colname : title;
        this.linebreak = linebreak;
        this.rowcheck = new RowcheckInfo(this);
    }

    /** Row check of a column. */
    public static class RowcheckInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private DBColumnDisplayInfo owner;

        public RowcheckInfo(DBColumnDisplayInfo owner) {
            this.owner = owner;
        }
    }

    // ---------------------------------------------------------------- properties

    public String getColname() {
        return colname;
    }

    public String getColtype() {
        return coltype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? colname : title;
    }

    /**
     * Type checks ignore case, so "NUMBER" and "number" both count as numbers.
     */
    private boolean isType(String t) {
        return coltype != null && coltype.equalsIgnoreCase(t);
    }

    public boolean isNumber() {
        return isType("number");
    }

    public boolean isDate() {
        return isType("date");
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean b) {
        readonly = b;
        // An existing form editor follows the flag at once; editors created later get it in
        // createEditor.
        if (editorcomp != null) {
            applyReadonly(editorcomp, b);
        }
    }

    public int getNumberscale() {
        return numberscale;
    }

    public void setNumberscale(int scale) {
        numberscale = scale;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean b) {
        hide = b;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public void setUppercase(boolean b) {
        uppercase = b;
    }

    public boolean isIspk() {
        return ispk;
    }

    public void setIspk(boolean b) {
        ispk = b;
    }

    public boolean isDbcolumn() {
        return dbcolumn;
    }

    public void setDbcolumn(boolean b) {
        dbcolumn = b;
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public void setUpdateable(boolean b) {
        updateable = b;
    }

    public String getInitvalue() {
        return initvalue;
    }

    public void setInitvalue(String v) {
        initvalue = v == null ? "" : v;
    }

    public boolean isWithtime() {
        return withtime;
    }

    public void setWithtime(boolean b) {
        withtime = b;
    }

    public String getEditcomptype() {
        return editcomptype;
    }

    public void setEditcomptype(String t) {
        editcomptype = t;
    }

    public boolean isQuerymust() {
        return querymust;
    }

    public void setQuerymust(boolean b) {
        querymust = b;
    }

    // ---------------------------------------------------------------- combo items

    /** adds a value and its label; the column then shows the label and edits with a combo box */
    public void addComboxBoxItem(String value, String label) {
        // The first item creates the two-column model; items keep the order in which they were
        // added.
        if (cbdbmodel == null) {
            cbdbmodel = newComboModel();
        }
        int r = cbdbmodel.getRowCount();
        cbdbmodel.appendRow();
        cbdbmodel.setItemValue(r, 0, value);
        cbdbmodel.setItemValue(r, 1, label);
    }

    private static DBTableModel newComboModel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("ddlid", "varchar"));
        cols.add(new DBColumnDisplayInfo("ddlname", "varchar"));
        return new DBTableModel(cols);
    }

    /** items of the system dictionary ddlname (sys_ddl_all_v), read on first use */
    public void setSystemddl(String ddlname) {
        systemddl = ddlname;
        ddlloaded = false;
    }

    /** items from a SELECT, read on first use */
    public void setSqlDdl(String sql, String valuecol, String labelcol) {
        ddlsql = sql;
        ddlvaluecol = valuecol;
        ddllabelcol = labelcol;
        ddlloaded = false;
    }

    /** true when the column has combo items (they may still have to be read) */
    public boolean hasComboItems() {
        // The combobox editor type counts even with no items, which gives a combo holding only the
        // empty entry.
        return systemddl != null || ddlsql != null || (cbdbmodel != null && cbdbmodel.getRowCount() > 0)
                || EDITCOMP_COMBOBOX.equals(editcomptype);
    }

    /** the combo items (ddlid, ddlname), read from the server the first time */
    public synchronized DBTableModel getComboDbmodel() {
        // The method is synchronized, so two threads asking at once do not both read the items.
        // The flag is set before the read, so a failing read is not retried.
        if (!ddlloaded && (systemddl != null || ddlsql != null)) {
            ddlloaded = true;
            if (cbdbmodel == null) {
                cbdbmodel = newComboModel();
            }
            try {
                if (systemddl != null) {
                    // Single quotes in the dictionary name are doubled before it goes into the SQL
                    // literal.
                    String sql = "select ddlid, ddlname from sys_ddl_all_v where keyword = '"
                            + systemddl.replace("'", "''") + "'";
                    // At most MAXDDLROWS rows are read from each source. Items read from the
                    // server are appended after any added with addComboxBoxItem.
                    copyItems(new RemotesqlHelper().doSelect(sql, 0, MAXDDLROWS), "ddlid", "ddlname");
                }
                if (ddlsql != null) {
                    copyItems(new RemotesqlHelper().doSelect(ddlsql, 0, MAXDDLROWS), ddlvaluecol, ddllabelcol);
                }
            } catch (Exception e) {
                // A failed read is only logged; the items read so far stay.
                System.err.println("读下拉项出错 " + colname + ": " + e.getMessage());
            }
        }
        // Columns without any source still get an empty model, so callers never receive null.
        if (cbdbmodel == null) {
            cbdbmodel = newComboModel();
        }
        return cbdbmodel;
    }

    private void copyItems(DBTableModel src, String valuecol, String labelcol) {
        // A null result adds nothing.
        if (src == null) {
            return;
        }
        for (int r = 0; r < src.getRowCount(); r++) {
            int n = cbdbmodel.getRowCount();
            cbdbmodel.appendRow();
            cbdbmodel.setItemValue(n, 0, src.getItemValue(r, valuecol));
            cbdbmodel.setItemValue(n, 1, src.getItemValue(r, labelcol));
        }
    }

    /** the label shown for a value (the value itself when it is not a combo item) */
    public String getDisplayvalue(String v) {
        // The lookup compares the stored value (column 0) exactly and returns the label in column
        // 1 of the first matching item.
        if (!hasComboItems() || v == null) {
            return v;
        }
        DBTableModel m = getComboDbmodel();
        for (int r = 0; r < m.getRowCount(); r++) {
            if (v.equals(m.getItemValue(r, 0))) {
                return m.getItemValue(r, 1);
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- editor

    /**
     * a new editor for this column: combo box when it has items, CNumberTextField for numbers,
     * CDateTextField / CDatetimeTextField for dates, else a (upper case) text field. A query
     * editor is never read-only.
     */
    public JComponent createEditor(boolean forquery) {
        JComponent comp;
        // The checks run in order, so a checkbox type wins over combo items, and combo items win
        // over the number and date types.
        if (EDITCOMP_CHECKBOX.equals(editcomptype)) {
            CCheckBox ck = new CCheckBox("");
            ck.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            comp = ck;
        } else if (hasComboItems()) {
            DBTableModel m = getComboDbmodel();
            String[] labels = new String[m.getRowCount() + 1];
            String[] values = new String[m.getRowCount() + 1];
            // Entry 0 is empty in both arrays so a combo can be cleared. With items ("1","yes")
            // and ("0","no"), the labels are "", "yes", "no" and the values are "", "1", "0".
            labels[0] = "";
            values[0] = "";
            for (int r = 0; r < m.getRowCount(); r++) {
                values[r + 1] = m.getItemValue(r, 0);
                labels[r + 1] = m.getItemValue(r, 1);
            }
            CComboBox cb = new CComboBox(labels);
            // The value array, stored under np.values, maps a selected index back to its stored
            // value; getEditorValue and setEditorValue read it.
            cb.putClientProperty("np.values", values);
            comp = cb;
        } else if (isNumber()) {
            comp = new CNumberTextField(numberscale);
        } else if (isDate()) {
            comp = withtime ? new CDatetimeTextField() : new CDateTextField();
        } else if (isType("行号")) {
            CPlainTextField t = new CPlainTextField();
            // Row-number columns get a field that cannot be edited.
            t.setCanedit(false);
            comp = t;
        } else if (uppercase) {
            comp = new CUpperTextField();
        } else {
            comp = new CTextField("");
        }
        if (comp instanceof CFormatTextField) {
            ((CFormatTextField) comp).setColname(colname);
        }
        int w = editorwidth;
        if (isDate() && withtime) {
            w = Math.max(w, 150);
        }
        // Check boxes keep their natural size.
        if (!(comp instanceof javax.swing.JCheckBox)) {
            comp.setPreferredSize(new Dimension(w, editorheight));
        }
        comp.setFocusable(focusable);
        // Query editors ignore the column's read-only flag, so conditions can always be typed.
        if (!forquery && readonly) {
            applyReadonly(comp, true);
        }
        return comp;
    }

    private static void applyReadonly(JComponent comp, boolean ro) {
        // CFormatTextField is checked before JTextComponent so that its own edit switch is used;
        // other components are disabled instead.
        if (comp instanceof CFormatTextField) {
            ((CFormatTextField) comp).setCanedit(!ro);
        } else if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setEditable(!ro);
        } else {
            comp.setEnabled(!ro);
        }
    }

    /** the value an editor of this column holds ("" when empty) */
    public String getEditorValue(JComponent comp) {
        if (comp instanceof javax.swing.JCheckBox) {
            // A check box's value is "1" when ticked and "0" otherwise, never empty.
            return ((javax.swing.JCheckBox) comp).isSelected() ? "1" : "0";
        }
        if (comp instanceof JComboBox) {
            JComboBox cb = (JComboBox) comp;
            String[] values = (String[]) cb.getClientProperty("np.values");
            int i = cb.getSelectedIndex();
            // A combo with a value array returns the value at the selected index. Without the
            // array or a selection, it falls back to the selected item's text, or "".
            if (values != null && i >= 0 && i < values.length) {
                return values[i];
            }
            Object o = cb.getSelectedItem();
            return o == null ? "" : o.toString();
        }
        if (comp instanceof CFormatTextField) {
            return ((CFormatTextField) comp).getValue();
        }
        if (comp instanceof JTextComponent) {
            String t = ((JTextComponent) comp).getText();
            return t == null ? "" : t;
        }
        return "";
    }

    /** shows a value in an editor of this column */
    public void setEditorValue(JComponent comp, String v) {
        String s = v == null ? "" : v;
        if (comp instanceof javax.swing.JCheckBox) {
            ((javax.swing.JCheckBox) comp).setSelected("1".equals(s));
        } else if (comp instanceof JComboBox) {
            JComboBox cb = (JComboBox) comp;
            String[] values = (String[]) cb.getClientProperty("np.values");
            int idx = -1;
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    if (s.equals(values[i])) {
                        idx = i;
                        break;
                    }
                }
            }
            if (idx >= 0) {
                cb.setSelectedIndex(idx);
            } else {
                // A value that is not an item selects entry 0, which is the empty entry in combos
                // made by createEditor.
                cb.setSelectedIndex(cb.getItemCount() > 0 ? 0 : -1);
            }
        } else if (comp instanceof CFormatTextField) {
            ((CFormatTextField) comp).setValue(s);
        } else if (comp instanceof JTextComponent) {
            ((JTextComponent) comp).setText(s);
        }
    }

    /** creates the form editor of this column, with focus and lookup handling */
    protected void createComp() {
        editorcomp = createEditor(false);
        // Focus changes are passed to whatever HovListener is set at the time of the event.
        editorcomp.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (hovlistener != null) {
                    hovlistener.gainFocus(DBColumnDisplayInfo.this);
                }
            }

            public void focusLost(FocusEvent e) {
                if (hovlistener != null) {
                    hovlistener.lostFocus(DBColumnDisplayInfo.this);
                }
            }
        });
        editorcomp.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // F3 opens the lookup only when the column is editable and a lookup class can be
                // created.
                if (e.getKeyCode() == KeyEvent.VK_F3 && !readonly && isUsehov()) {
                    showHovDialog();
                }
            }
        });
        editorcomp.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && !readonly && isUsehov()) {
                    showHovDialog();
                }
            }
        });
        // A value set before the editor existed is shown now.
        if (value != null && value.length() > 0) {
            setEditorValue(editorcomp, value);
        }
    }

    /** the form editor of this column, created on first use */
    public JComponent getEditComponent() {
        if (editorcomp == null) {
            createComp();
        }
        return editorcomp;
    }

    /** shows a value in the form editor */
    public void setValue(String v) {
        value = v == null ? "" : v;
        if (editorcomp != null) {
            setEditorValue(editorcomp, value);
        }
    }

    /** the value of the form editor */
    public String getValue() {
        // Once the editor exists, its content wins over the stored value, which may then be out of
        // date.
        if (editorcomp != null) {
            return getEditorValue(editorcomp);
        }
        return value;
    }

    /** puts label and editor (with a calendar icon for dates) on a CFormlayout panel */
    public void placeOnForm(JPanel parent, CFormlayout layout, HovListener l) {
        place(parent, layout, l, linebreak);
    }

    /** puts label and editor on a query panel, one field a line */
    public void placeOnQuerypanel(JPanel parent, CFormlayout layout, HovListener l) {
        place(parent, layout, l, true);
    }

    private void place(JPanel parent, CFormlayout layout, HovListener l, boolean breakline) {
        // A null listener keeps the one already set.
        if (l != null) {
            hovlistener = l;
        }
        // The editor is always created, even for row-number columns, which are then not placed.
        getEditComponent();
        if (isType("行号")) {
            return;
        }
        label = new CLabel(title);
        label.setPreferredSize(new Dimension(80, editorheight));
        parent.add(label);
        Component placed = editorcomp;
        // Date columns get the editor and a calendar icon side by side; pressing the icon calls
        // pickDate.
        if (isDate()) {
            JPanel jp = new JPanel();
            jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
            jp.add(editorcomp);
            JLabel icon = new JLabel(IconFactory.iccalendar16);
            icon.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    pickDate();
                }
            });
            jp.add(icon);
            placed = jp;
        }
        parent.add(placed);
        // With a line break the field ends its form row; query panels always break.
        if (breakline) {
            layout.addLayoutComponent(placed, new CFormlineBreak());
        }
    }

    /** opens the calendar and puts the chosen date into the editor */
    private void pickDate() {
        if (readonly) {
            return;
        }
        Window w = editorcomp == null ? null : SwingUtilities.getWindowAncestor(editorcomp);
        // The calendar is owned by the editor's window only when that window is a Frame.
        CCalendar dlg = new CCalendar(w instanceof Frame ? (Frame) w : null, "选日期");
        dlg.pack();
        dlg.setVisible(true);
        Timestamp ts = dlg.getTimestamp();
        // Closing the calendar without a date leaves the value as it was.
        if (ts == null) {
            return;
        }
        // The date goes in through setValue, so both the stored value and the editor change.
        String s = new SimpleDateFormat(withtime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(ts);
        setValue(s);
        if (editorcomp instanceof CFormatTextField) {
            editorcomp.requestFocusInWindow();
        }
    }

    // ---------------------------------------------------------------- lookup

    public void setHovdefine(Hovdefine hd) {
        hovdefine = hd;
        // The cached lookup is dropped, so the next getHov builds one from the new definition.
        hov = null;
    }

    public Hovdefine getHovdefine() {
        return hovdefine;
    }

    public void setHovlistener(HovListener l) {
        hovlistener = l;
    }

    public void setHovcondif(HovcondIF c) {
        hovcondif = c;
    }

    /** the lookup of the Hovdefine, created by class name on first use; null when none */
    public CHovBase getHov() {
        if (hov == null && hovdefine != null && hovdefine.getHovclassname() != null) {
            try {
                // The lookup class is loaded by name and built with its no-argument constructor.
                // On failure hov stays null, so each later call tries again.
                hov = (CHovBase) Class.forName(hovdefine.getHovclassname()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                System.err.println("不能创建hov " + hovdefine.getHovclassname() + ": " + e);
            }
        }
        return hov;
    }

    public boolean isUsehov() {
        return getHov() != null;
    }

    /**
     * opens the lookup with the typed value; the rows chosen go to the HovListener, or without
     * one, the mapped column values go into this editor.
     */
    public void showHovDialog() {
        CHovBase h = getHov();
        if (h == null) {
            return;
        }
        // HovcondIF can forbid the lookup for this column or add extra where conditions.
        if (hovcondif != null && !hovcondif.canInvokehov(colname)) {
            return;
        }
        String other = hovcondif == null ? "" : hovcondif.getHovOtherWheres(colname);
        if (other == null) {
            other = "";
        }
        String hovcol = hovdefine.getColname() == null ? colname : hovdefine.getColname();
        // The lookup column is the first key in the column-pair map whose mapped name equals this
        // column, ignoring case. With {custno → cust_id} and column cust_id, the lookup searches
        // custno. Without a match, it is the definition's column or this column.
        for (Iterator it = hovdefine.getColpairmap().keySet().iterator(); it.hasNext();) {
            String hc = (String) it.next();
            if (colname.equalsIgnoreCase((String) hovdefine.getColpairmap().get(hc))) {
                hovcol = hc;
                break;
            }
        }
        String v = getValue();
        Window w = editorcomp == null ? null : SwingUtilities.getWindowAncestor(editorcomp);
        DBTableModel result;
        // The lookup dialog is owned by the editor's window, as a Dialog or a Frame, or otherwise
        // has no owner.
        if (w instanceof Dialog) {
            result = h.showDialog((Dialog) w, title, hovcol, v, other);
        } else {
            result = h.showDialog(w instanceof Frame ? (Frame) w : null, title, hovcol, v, other);
        }
        // A null result means nothing was chosen, and the editor is left unchanged.
        if (result == null) {
            return;
        }
        if (hovlistener != null) {
            // A HovListener receives the whole result and fills any columns itself.
            hovlistener.on_hov(this, result);
        } else if (result.getRowCount() > 0) {
            // Without a listener, the first result row's value for each key mapped to this column
            // goes into the editor. If several keys map here, the last one iterated wins.
            Map map = hovdefine.getColpairmap();
            for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                String hc = (String) it.next();
                String dc = (String) map.get(hc);
                if (dc != null && dc.equalsIgnoreCase(colname)) {
                    setValue(result.getItemValue(0, hc));
                }
            }
        }
    }
}
