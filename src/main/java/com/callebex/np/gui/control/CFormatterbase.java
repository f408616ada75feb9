package com.callebex.np.gui.control;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

/** Base of the text formatters: converts between the text and the value. */
public abstract class CFormatterbase extends JFormattedTextField.AbstractFormatter {
    private static final long serialVersionUID = 1L;

    /**
     * Throws ParseException when the text cannot be turned into a value.
     */
    public abstract Object stringToValue(String text) throws ParseException;

    public abstract String valueToString(Object value) throws ParseException;
}
