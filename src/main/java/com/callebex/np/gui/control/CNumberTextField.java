/*
 * Right-aligned number field: its document filter strips every inserted or pasted character except
 * digits, point and signs, and normalize parses the result as a BigDecimal, rounding half-up when
 * the scale is above 0.
 */
package com.callebex.np.gui.control;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Number field: accepts digits, sign and point; a scale above 0 shows that many decimals.
 */
public class CNumberTextField extends CFormatTextField {
    private static final long serialVersionUID = 1L;

    private int scale;

    public CNumberTextField(int scale) {
        super();
        this.scale = scale;
        setHorizontalAlignment(JTextField.RIGHT);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a)
                    throws BadLocationException {
                super.insertString(fb, offset, keep(s), a);
            }

            public void replace(FilterBypass fb, int offset, int len, String s, AttributeSet a)
                    throws BadLocationException {
                super.replace(fb, offset, len, keep(s), a);
            }
        });
    }

    /**
     * The filtered text can still be malformed, e.g. "1-2" or "1..2"; normalize then returns null
     * for it.
     */
    private static String keep(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public int getScale() {
        return scale;
    }

    /**
     * Empty text stays empty; text BigDecimal rejects gives null. With scale 2, "3.145" becomes
     * "3.15". With scale 0, "+1.50" becomes "1.50": the sign is dropped and the typed precision is
     * kept.
     */
    protected String normalize(String text) {
        if (text.length() == 0) {
            return "";
        }
        try {
            BigDecimal d = new BigDecimal(text);
            if (scale > 0) {
                d = d.setScale(scale, RoundingMode.HALF_UP);
            }
            return d.toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
