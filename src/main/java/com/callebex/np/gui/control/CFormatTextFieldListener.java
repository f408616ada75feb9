package com.callebex.np.gui.control;

/** Receives the changes of a CFormatTextField and opens the lookup of its column. */
public interface CFormatTextFieldListener {
    void onchanged(CFormatTextField comp, String value, String oldvalue);

    boolean isHov(String colname);

    /**
     * CFormatTextField's F3 key passes p3 as "".
     */
    void invokeHov(String colname, String value, String p3);

    boolean confirmHov(String colname, String value, String p3);

    void cancelHov(String colname, String value, String p3);
}
