/*
 * Password field whose getValue returns the typed characters as a new String, built from the char
 * array that getPassword gives.
 */
package com.callebex.np.gui.control;

import javax.swing.JPasswordField;

/** Password field; getValue() gives the typed password. */
public class CPassword extends JPasswordField {
    private static final long serialVersionUID = 1L;

    public CPassword() {
        super();
    }

    public CPassword(String text) {
        super(text);
    }

    public Object getValue() {
        return new String(getPassword());
    }
}
