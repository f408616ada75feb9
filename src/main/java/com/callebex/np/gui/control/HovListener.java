package com.callebex.np.gui.control;

/** Told when a lookup attached to a field returns rows, and when the field gains or loses focus. */
public interface HovListener {
    /**
     * Called with the rows the lookup returned for the field that dispinfo describes.
     */
    void on_hov(DBColumnDisplayInfo dispinfo, DBTableModel result);

    void gainFocus(DBColumnDisplayInfo dispinfo);

    void lostFocus(DBColumnDisplayInfo dispinfo);
}
