package com.callebex.np.gui.control;

import javax.swing.JLabel;

/** Label of a form or query field. */
public class CLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    /**
     * Takes the caption text as given and adds no formatting.
     */
    public CLabel(String text) {
        super(text);
    }
}
