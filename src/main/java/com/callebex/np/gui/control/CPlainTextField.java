package com.callebex.np.gui.control;

/** Free text field, mostly used read-only for display. */
public class CPlainTextField extends CFormatTextField {
    private static final long serialVersionUID = 1L;

    /**
     * Adds no input filter or normalization of its own.
     */
    public CPlainTextField() {
        super();
    }
}
