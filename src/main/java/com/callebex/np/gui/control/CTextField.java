/*
 * A JTextField created with initial text; it adds no behaviour of its own.
 */
package com.callebex.np.gui.control;

import javax.swing.JTextField;

/** Plain text field. */
public class CTextField extends JTextField {
    private static final long serialVersionUID = 1L;

    public CTextField(String text) {
        super(text);
    }
}
