package com.callebex.np.gui.control;

/**
 * Editable grid over a Sumdbmodel: the data rows can be edited in the columns that are not
 * read-only; the totals row cannot.
 */
public class CEditableTable extends CTable {
    private static final long serialVersionUID = 1L;

    public CEditableTable(Sumdbmodel model) {
        super(model);
        // Only the read-only flag differs from a plain CTable.
        setReadonly(false);
    }
}
