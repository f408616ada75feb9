package com.callebex.np.gui.control;

/** Callbacks of a lookup whose grid the user edits (quantities typed into the lookup). */
public interface Hovcallback {
    void hovcallback_ok(int row, DBTableModel model, CTable table);

    boolean hovcallback_checkresult(int row, DBTableModel model, CTable table);

    /**
     * hovrow and hovcolname name the edited lookup cell, and hovvalue is its new text.
     */
    int hovcallback_itemvaluechanged(int hovrow, String hovcolname, String hovvalue, DBTableModel hovdbmodel);

    void hovcallback_cancel();
}
