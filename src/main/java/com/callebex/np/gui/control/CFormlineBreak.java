package com.callebex.np.gui.control;

/** Layout constraint of CFormlayout: the component ends its line. */
public class CFormlineBreak {
    /**
     * A marker only: CFormlayout checks the type, so any instance works.
     */
    public CFormlineBreak() {
    }
}
