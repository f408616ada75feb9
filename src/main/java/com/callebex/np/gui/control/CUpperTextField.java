/*
 * A text field whose document filter converts all inserted text to upper case.
 */
package com.callebex.np.gui.control;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Text field that turns what is typed into upper case. */
public class CUpperTextField extends JTextField {
    private static final long serialVersionUID = 1L;

    public CUpperTextField() {
        super();
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a)
                    throws BadLocationException {
                super.insertString(fb, offset, s == null ? null : s.toUpperCase(), a);
            }

            public void replace(FilterBypass fb, int offset, int len, String s, AttributeSet a)
                    throws BadLocationException {
                super.replace(fb, offset, len, s == null ? null : s.toUpperCase(), a);
            }
        });
    }
}
