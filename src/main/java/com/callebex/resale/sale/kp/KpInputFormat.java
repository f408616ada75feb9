/*
 * Passes text through unchanged in both directions: stringToValue returns the input string as the
 * value, and valueToString casts the value back to String.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.gui.control.CFormatterbase;

import java.text.ParseException;

public class KpInputFormat extends CFormatterbase {

	public   Object stringToValue(String text) throws ParseException {

        return text;
    }

	/**
	 * A value that is not a String throws ClassCastException, while null comes back as null.
	 */
	public   String valueToString(Object value) throws ParseException{
       
        return (String) value;
    }

}
