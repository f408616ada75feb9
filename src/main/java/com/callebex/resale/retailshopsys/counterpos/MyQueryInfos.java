package com.callebex.resale.retailshopsys.counterpos;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.CTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lookup whose confirmation is handed to a listener: with a listener, OK sends it the command
 * "placereturngen"; the listener reads the chosen rows from the grid and closes the dialog
 * (hovdialog). Without a listener it behaves as a plain lookup.
 */
public abstract class MyQueryInfos extends CHovBase {
    public static final String ACTION_SELECTOK = "placereturngen";

    /** receives ACTION_SELECTOK when the user confirms */
    protected ActionListener actionlistener;
    /** the grid of the rows the user chose from, set when the user confirms */
    protected CTable table;

    /**
     * With a listener, OK skips the default handling; the listener must read table and close
     * hovdialog itself.
     */
    protected void onOk() {
        if (actionlistener == null) {
            super.onOk();
            return;
        }
        // Set before the event is sent, so the listener finds the grid when it handles
        // ACTION_SELECTOK.
        table = dlgtable;
        actionlistener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ACTION_SELECTOK));
    }
}
