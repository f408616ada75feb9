/*
 * Validates date-time text and returns it as yyyy-MM-dd HH:mm:ss, or null when it cannot be
 * parsed.
 */
package com.callebex.np.gui.control;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Date and time field, yyyy-MM-dd HH:mm:ss (a date alone gets 00:00:00). */
public class CDatetimeTextField extends CFormatTextField {
    private static final long serialVersionUID = 1L;

    public CDatetimeTextField() {
        super();
        setColumns(16);
    }

    protected String normalize(String text) {
        if (text.length() == 0) {
            return "";
        }
        String t = text;
        // Length 10 is a date alone and 16 lacks the seconds; both are padded to 19 characters.
        // Longer text, such as a Timestamp string with fractions, is cut to 19, and other lengths
        // are parsed as they are.
        if (t.length() == 10) {
            t = t + " 00:00:00";
        } else if (t.length() == 16) {
            t = t + ":00";
        } else if (t.length() > 19) {
            t = t.substring(0, 19);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(false);
        try {
            return f.format(f.parse(t));
        } catch (ParseException e) {
            return null;
        }
    }
}
