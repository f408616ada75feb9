package com.callebex.np.gui.control;

import javax.swing.JComponent;

/** An extra control shown by a CQueryDialog below its condition lines. */
public interface COtherquerycontrol {
    /**
     * The dialog places the returned component as is below its condition lines.
     */
    JComponent getComponent();
}
