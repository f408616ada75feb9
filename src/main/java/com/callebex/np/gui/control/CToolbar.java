package com.callebex.np.gui.control;

import javax.swing.JToolBar;

/** A fixed (not floatable) tool bar. */
public class CToolbar extends JToolBar {
    private static final long serialVersionUID = 1L;

    public CToolbar() {
        super();
        // Not floatable, so the bar cannot be dragged out of its window.
        setFloatable(false);
    }
}
