/*
 * Renders a row-number column: it ignores the cell value and numbers the data rows from 1.
 */
package com.callebex.np.gui.control;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows the row number (1, 2, ...) of the data rows; other rows stay empty. */
public class CTableLinenoRender extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    private DBTableModel model;

    public CTableLinenoRender(DBTableModel model) {
        this.model = model;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Row index 0 shows "1"; rows at or past the model's row count, such as a totals row, show
        // nothing.
        String text = row < model.getRowCount() ? String.valueOf(row + 1) : "";
        return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
    }
}
