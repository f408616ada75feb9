/*
 * Checks a typed date and rewrites it as yyyy-MM-dd; CFormatTextField calls normalize and treats a
 * null result as invalid input.
 */
package com.callebex.np.gui.control;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Date field, yyyy-MM-dd (also accepts yyyyMMdd and drops a time part). */
public class CDateTextField extends CFormatTextField {
    private static final long serialVersionUID = 1L;

    public CDateTextField() {
        super();
        setColumns(10);
    }

    protected String normalize(String text) {
        if (text.length() == 0) {
            return "";
        }
        // Keeping only the first 10 characters drops a time part such as " HH:mm:ss".
        String t = text.length() > 10 ? text.substring(0, 10) : text;
        String[] patterns = {"yyyy-MM-dd", "yyyyMMdd"};
        for (int i = 0; i < patterns.length; i++) {
            SimpleDateFormat f = new SimpleDateFormat(patterns[i]);
            f.setLenient(false);
            try {
                // Each pattern is tried only on text of its exact length, 10 or 8. Non-lenient
                // parsing rejects out-of-range fields such as month 13, so any other text falls
                // through to null.
                if (t.length() != patterns[i].length()) {
                    continue;
                }
                return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(t));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
