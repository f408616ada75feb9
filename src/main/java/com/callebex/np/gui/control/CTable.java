/*
 * Shows the rows of a DBTableModel in a Swing grid whose columns, renderers and editors come from
 * the model's column infos. With its own columns, buildColumns makes one view column per model
 * column and rebuilds them on every header-row (structure) change. With a caller's column model,
 * only the widths of hidden columns are set. DBCellRenderer turns raw values into display text
 * through displayText and marks rows past the data rows in bold grey. getCellEditor builds one
 * DBCellEditor per model column on demand and caches it until the columns are rebuilt.
 */
package com.callebex.np.gui.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Grid of a DBTableModel: column titles as headers, hidden columns left out, combo labels and
 * number scale in the cells, editors made from the column infos. A cell is editable unless the
 * table is read-only, the column is read-only or the row is not a data row.
 */
public class CTable extends JTable {
    private static final long serialVersionUID = 1L;

    protected DBTableModel dbmodel;
    private boolean readonly = false;
    /**
     * True when the grid builds its own columns from the model; false for a caller's column model,
     * which is then never rebuilt here.
     */
    private boolean owncolumns;
    /**
     * Cell editors by model column index, filled lazily by getCellEditor and emptied whenever the
     * columns are rebuilt.
     */
    private Map<Integer, TableCellEditor> editors = new HashMap<Integer, TableCellEditor>();

    public CTable(DBTableModel model) {
        super(model);
        dbmodel = model;
        owncolumns = true;
        init();
    }

    /** a grid over the caller's columns, scrolled sideways */
    public CTable(DBTableModel model, TableColumnModel cm) {
        super(model, cm);
        dbmodel = model;
        owncolumns = false;
        init();
        for (int c = 0; c < cm.getColumnCount(); c++) {
            hideIf(cm.getColumn(c), model.getColumninfo(cm.getColumn(c).getModelIndex()));
        }
        setAutoResizeMode(AUTO_RESIZE_OFF);
    }

    /** a grid over the rows of a Sumdbmodel (data rows plus the totals row) */
    protected CTable(Sumdbmodel model) {
        super(model);
        dbmodel = model.getDbmodel();
        owncolumns = true;
        init();
    }

    private void init() {
        // Turned off so JTable's default column creation does not replace the columns built here
        // on later structure changes.
        setAutoCreateColumnsFromModel(false);
        DBCellRenderer r = new DBCellRenderer();
        setDefaultRenderer(Object.class, r);
        setDefaultRenderer(String.class, r);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Rows are at least 22 pixels high, or taller when the look-and-feel default is larger.
        setRowHeight(Math.max(getRowHeight(), 22));
        getTableHeader().setReorderingAllowed(false);
        // This Swing client property makes the table end an edit when focus moves to another
        // component, so a typed value is not left in an open editor.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // a key typed in the grid goes on in the cell's editor, whose Enter then commits it
        setSurrendersFocusOnKeystroke(true);
        // The JTable constructor can call tableChanged before this class's fields are set.
        // owncolumns and dbmodel are then still unset, so the columns are built here once the
        // model is known.
        if (owncolumns) {
            buildColumns();
        }
    }

    /** one view column per column info, titled with its title; a hidden one has no width */
    protected void buildColumns() {
        TableColumnModel cm = getColumnModel();
        // Columns left by the JTable constructor or by a previous build are all removed first.
        while (cm.getColumnCount() > 0) {
            cm.removeColumn(cm.getColumn(0));
        }
        editors.clear();
        if (dbmodel == null) {
            return;
        }
        for (int i = 0; i < dbmodel.getColumnCount(); i++) {
            DBColumnDisplayInfo info = dbmodel.getColumninfo(i);
            TableColumn col = new TableColumn(i);
            String title = dbmodel.getColumnName(i);
            col.setHeaderValue(title);
            col.setIdentifier(title);
            // Width is 16 pixels per title character plus 16, kept within 60..200. A 4-character
            // title gives 80, a 1-character title gives 60, and a 20-character title gives 200.
            col.setPreferredWidth(Math.max(60, Math.min(200, title.length() * 16 + 16)));
            hideIf(col, info);
            cm.addColumn(col);
        }
    }

    /** the column of a hidden column info stays in the grid (view index = model index), without width */
    private static void hideIf(TableColumn col, DBColumnDisplayInfo info) {
        // Hidden columns keep their slot, so view and model indexes stay equal in an own-column
        // grid. autoSize skips them because their maximum width is 0.
        if (info.isHide()) {
            col.setMinWidth(0);
            col.setMaxWidth(0);
            col.setPreferredWidth(0);
        }
    }

    public void tableChanged(TableModelEvent e) {
        // Only a null event or a header-row event rebuilds the columns; row updates go straight to
        // JTable.
        if (owncolumns && dbmodel != null && (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)) {
            // An open edit is cancelled first, because its column and cached editor are about to
            // be replaced.
            if (isEditing()) {
                getCellEditor().cancelCellEditing();
            }
            buildColumns();
        }
        super.tableChanged(e);
    }

    public void setReadonly(boolean b) {
        readonly = b;
        // Turning read-only on discards a running edit without saving it.
        if (b && isEditing()) {
            getCellEditor().cancelCellEditing();
        }
    }

    public boolean isReadonly() {
        return readonly;
    }

    /** the selected row of the grid, -1 when none */
    public int getRow() {
        return getSelectedRow();
    }

    /** the column info of a view column */
    protected DBColumnDisplayInfo getColumninfoAt(int viewcol) {
        int m = convertColumnIndexToModel(viewcol);
        // Returns null when the view column maps outside the model's columns.
        if (dbmodel == null || m < 0 || m >= dbmodel.getColumnCount()) {
            return null;
        }
        return dbmodel.getColumninfo(m);
    }

    public boolean isCellEditable(int row, int column) {
        // Rows at or past the model's row count, such as the totals row of a Sumdbmodel grid, are
        // never editable.
        if (readonly || dbmodel == null || row < 0 || row >= dbmodel.getRowCount()) {
            return false;
        }
        DBColumnDisplayInfo info = getColumninfoAt(column);
        // Row-number columns are never editable either.
        return info != null && !info.isReadonly() && !"行号".equals(info.getColtype());
    }

    public TableCellEditor getCellEditor(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        // An editor set on the TableColumn by the caller takes precedence over the generated one.
        if (tc.getCellEditor() != null) {
            return tc.getCellEditor();
        }
        int m = convertColumnIndexToModel(column);
        TableCellEditor ed = editors.get(m);
        if (ed == null) {
            DBColumnDisplayInfo info = getColumninfoAt(column);
            if (info == null) {
                return super.getCellEditor(row, column);
            }
            // createEditor(false) gives the column's form-style editor, read-only if the column
            // is. It is cached by model index, so each column reuses one component.
            ed = new DBCellEditor(info, info.createEditor(false));
            editors.put(m, ed);
        }
        return ed;
    }

    /** a colour for a cell's text, null for the default */
    protected Color getCellColor(int row, DBColumnDisplayInfo colinfo) {
        // Subclasses may override this to colour data-row text; null keeps the table's foreground.
        return null;
    }

    /** fits each column to its header and the text of its cells */
    public void autoSize() {
        TableColumnModel cm = getColumnModel();
        // At most the first 500 rows are measured, to bound the cost on large grids.
        int rows = Math.min(getRowCount(), 500);
        for (int c = 0; c < cm.getColumnCount(); c++) {
            TableColumn col = cm.getColumn(c);
            if (col.getMaxWidth() == 0) {
                continue;
            }
            // Widths start at 30 pixels, grow to the widest header or cell, and get 10 pixels of
            // padding capped at 400. A widest cell of 120 gives 130; one of 450 gives 400.
            int w = 30;
            TableCellRenderer hr = col.getHeaderRenderer();
            if (hr == null && getTableHeader() != null) {
                hr = getTableHeader().getDefaultRenderer();
            }
            if (hr != null) {
                // The header renderer is asked with row -1, the header row.
                Component comp = hr.getTableCellRendererComponent(this, col.getHeaderValue(), false, false, -1, c);
                w = Math.max(w, comp.getPreferredSize().width);
            }
            for (int r = 0; r < rows; r++) {
                Component comp = prepareRenderer(getCellRenderer(r, c), r, c);
                w = Math.max(w, comp.getPreferredSize().width);
            }
            col.setPreferredWidth(Math.min(w + 10, 400));
        }
        revalidate();
    }

    /** the text a cell shows: combo label, number with its scale */
    static String displayText(DBColumnDisplayInfo info, Object value) {
        String s = value == null ? "" : value.toString();
        if (info == null || s.length() == 0) {
            return s;
        }
        // Combo columns show the label of the value; the first call may read the items from the
        // server.
        if (info.hasComboItems()) {
            return info.getDisplayvalue(s);
        }
        // Numbers with a scale are rounded half up. With scale 2, "2.345" shows as "2.35" and "7"
        // as "7.00". Text that is not a number is shown as stored.
        if (info.isNumber() && info.getNumberscale() > 0) {
            try {
                return new BigDecimal(s.trim()).setScale(info.getNumberscale(), RoundingMode.HALF_UP).toPlainString();
            } catch (NumberFormatException e) {
                return s;
            }
        }
        // For dates without time, if the text after the first ten characters starts with 00:00:00,
        // only those ten characters are shown; any other time part is kept.
        if (info.isDate() && !info.isWithtime() && s.length() > 10 && s.substring(10).trim().startsWith("00:00:00")) {
            return s.substring(0, 10);
        }
        return s;
    }

    /** renders the cells by their column info */
    class DBCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        private JCheckBox checkbox = new JCheckBox();

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            DBColumnDisplayInfo info = getColumninfoAt(column);
            // Rows past the model's data rows, such as the totals row of a sum grid, are summary
            // rows.
            boolean datarow = dbmodel != null && row < dbmodel.getRowCount();
            // Checkbox columns draw a centred check box, ticked only for the value "1"; summary
            // rows fall through to text.
            if (info != null && datarow && "checkbox".equals(info.getEditcomptype())) {
                checkbox.setSelected("1".equals(value));
                checkbox.setHorizontalAlignment(SwingConstants.CENTER);
                checkbox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                return checkbox;
            }
            JLabel lb = (JLabel) super.getTableCellRendererComponent(table, displayText(info, value),
                    isSelected, hasFocus, row, column);
            // Numbers align right unless they show combo labels.
            lb.setHorizontalAlignment(info != null && info.isNumber() && !info.hasComboItems()
                    ? SwingConstants.RIGHT : SwingConstants.LEFT);
            lb.setFont(datarow ? table.getFont() : table.getFont().deriveFont(Font.BOLD));
            Color fg = datarow && info != null ? getCellColor(row, info) : null;
            // Colours are set only when the cell is unselected, so the default renderer's
            // selection colours stay.
            if (!isSelected) {
                lb.setForeground(fg != null ? fg : table.getForeground());
                lb.setBackground(datarow ? table.getBackground() : new Color(235, 235, 235));
            }
            return lb;
        }
    }

    /** edits a cell with the editor of its column info, reading and writing the db value */
    static class DBCellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 1L;
        private DBColumnDisplayInfo info;
        private JComponent comp;

        /**
         * DefaultCellEditor only accepts a text field, check box or combo box in its constructor,
         * so a text field is passed first. For the other two kinds, the editor component and
         * delegate are then replaced. The new delegate is an action listener, so choosing a combo
         * item or clicking the check box ends the edit.
         */
        DBCellEditor(DBColumnDisplayInfo info, JComponent comp) {
            super(textfield(comp));
            this.info = info;
            if (comp instanceof JComboBox) {
                this.comp = comp;
                editorComponent = comp;
                delegate = new EditorDelegate() {
                    private static final long serialVersionUID = 1L;
                };
                ((JComboBox) comp).addActionListener(delegate);
            } else if (comp instanceof JCheckBox) {
                this.comp = comp;
                editorComponent = comp;
                delegate = new EditorDelegate() {
                    private static final long serialVersionUID = 1L;
                };
                ((JCheckBox) comp).addActionListener(delegate);
                // A check box starts editing on one click and text fields on a double click;
                // combos keep the count the text-field constructor set.
                setClickCountToStart(1);
            } else {
                this.comp = editorComponent;
                setClickCountToStart(2);
            }
        }

        private static JTextField textfield(JComponent comp) {
            // Components that are not text fields get a throwaway text field, only to satisfy the
            // superclass constructor.
            return comp instanceof JTextField ? (JTextField) comp : new JTextField();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            // The cell's stored value is loaded through the column info, so a combo selects by
            // stored value rather than by label.
            info.setEditorValue(comp, value == null ? "" : value.toString());
            return comp;
        }

        public Object getCellEditorValue() {
            // The committed value is the stored form: a combo's value rather than its label, or
            // "1"/"0" for a check box.
            return info.getEditorValue(comp);
        }

        public boolean stopCellEditing() {
            if (comp instanceof CFormatTextField) {
                CFormatTextField f = (CFormatTextField) comp;
                String t = f.getText() == null ? "" : f.getText().trim();
                // Non-empty text that the field cannot normalize keeps the editor open by
                // returning false; empty text is accepted as it is.
                if (t.length() > 0 && f.normalize(t) == null) {
                    return false;
                }
                if (t.length() > 0) {
                    // Valid text is replaced by its normalized form before the value is taken.
                    f.setText(f.normalize(t));
                }
            }
            return super.stopCellEditing();
        }
    }
}
