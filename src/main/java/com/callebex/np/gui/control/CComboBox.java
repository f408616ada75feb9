/*
 * A JComboBox subclass whose only constructor hands the string array to JComboBox as its items.
 */
package com.callebex.np.gui.control;

import javax.swing.JComboBox;

/** Combo box of strings. */
public class CComboBox extends JComboBox {
    private static final long serialVersionUID = 1L;

    public CComboBox(String[] items) {
        super(items);
    }
}
