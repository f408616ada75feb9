package com.callebex.np.gui.control;

import javax.swing.JScrollPane;

/** Scroll pane around a grid. */
public class CScrollPane extends JScrollPane {
    private static final long serialVersionUID = 1L;

    /**
     * The grid becomes the viewport view, and its header goes above it.
     */
    public CScrollPane(CTable table) {
        super(table);
    }
}
