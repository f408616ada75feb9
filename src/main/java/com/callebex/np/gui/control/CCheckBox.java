/*
 * A plain JCheckBox subclass that only passes its label text to the Swing constructor.
 */
package com.callebex.np.gui.control;

import javax.swing.JCheckBox;

/** Check box. */
public class CCheckBox extends JCheckBox {
    private static final long serialVersionUID = 1L;

    public CCheckBox(String text) {
        super(text);
    }
}
