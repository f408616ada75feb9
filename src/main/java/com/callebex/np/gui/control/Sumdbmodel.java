/*
 * Wraps a DBTableModel for display. Its rows pass through read-only, and one extra last row is
 * computed on every read. The listener added in the constructor re-fires each change of the
 * wrapped model, so views of this wrapper refresh with it. The set of excluded column names is
 * static, so a name added by any caller applies to every instance.
 */
package com.callebex.np.gui.control;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Grid model over a DBTableModel: its rows plus one totals row that sums the number columns
 * (all rows, deleted ones included) except the columns named by addNeednotsumcolumn.
 */
public class Sumdbmodel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /** lower-case names of the columns never summed */
    private static final Set<String> neednotsum = new HashSet<String>();

    private DBTableModel dbmodel;

    public Sumdbmodel(DBTableModel model, Object second) {
        this.dbmodel = model;
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // A HEADER_ROW event means the columns themselves may have changed, so views must
                // rebuild; any other event only reloads cell values.
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    fireTableStructureChanged();
                } else {
                    fireTableDataChanged();
                }
            }
        });
    }

    public static void addNeednotsumcolumn(String colname) {
        synchronized (neednotsum) {
            neednotsum.add(colname.toLowerCase());
        }
    }

    private static boolean isNeednotsum(String colname) {
        synchronized (neednotsum) {
            return neednotsum.contains(colname.toLowerCase());
        }
    }

    public DBTableModel getDbmodel() {
        return dbmodel;
    }

    /** the sum of a column over all rows, deleted ones included */
    public BigDecimal sum(String colname) {
        BigDecimal s = BigDecimal.ZERO;
        for (int r = 0; r < dbmodel.getRowCount(); r++) {
            String v = dbmodel.getItemValue(r, colname);
            // Null and blank values are skipped here and non-numeric text falls into the catch
            // below; for example "1.5", " 2 ", "" and "x" sum to 3.5.
            if (v == null || v.trim().length() == 0) {
                continue;
            }
            try {
                s = s.add(new BigDecimal(v.trim()));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        return s;
    }

    public void fireDatachanged() {
        fireTableDataChanged();
    }

    public int getRowCount() {
        // One more than the wrapped model, so index dbmodel.getRowCount() is the totals row.
        return dbmodel.getRowCount() + 1;
    }

    public int getColumnCount() {
        return dbmodel.getColumnCount();
    }

    public String getColumnName(int col) {
        return dbmodel.getColumnName(col);
    }

    public Class<?> getColumnClass(int col) {
        return String.class;
    }

    public Object getValueAt(int row, int col) {
        if (row < dbmodel.getRowCount()) {
            return dbmodel.getValueAt(row, col);
        }
        // Only the totals row gets here. A column is summed only if it is numeric, not excluded
        // and not a key. With scale 2, values 1.005 and 2 give 3.005, which rounds HALF_UP to
        // 3.01; with scale 0 the sum keeps its own scale.
        DBColumnDisplayInfo info = dbmodel.getColumninfo(col);
        if (info.isNumber() && !isNeednotsum(info.getColname()) && !info.isIspk()) {
            BigDecimal s = sum(info.getColname());
            if (info.getNumberscale() > 0) {
                s = s.setScale(info.getNumberscale(), RoundingMode.HALF_UP);
            }
            return s.toPlainString();
        }
        // Cells that are not summed are blank, except that the first column carries the totals
        // label.
        return col == 0 ? "合计" : "";
    }

    public void setValueAt(Object value, int row, int col) {
        // Writes to the totals row are dropped, because it has no backing record.
        if (row < dbmodel.getRowCount()) {
            dbmodel.setValueAt(value, row, col);
        }
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
