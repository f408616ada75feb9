package com.callebex.resale.tools;

import com.callebex.np.gui.control.CStetoolbar;

import java.awt.event.ActionListener;

/**
 * Toolbar of the report screens: of the standard buttons only 查询 is shown, so the reports can be
 * queried but not edited, saved or printed from the toolbar.
 */
public class NoButtonToolbar extends CStetoolbar {

    public NoButtonToolbar(ActionListener l) {
        super(l);
    }

    /**
     * Every standard button other than 查询 is hidden.
     */
    protected boolean isUsebutton(String actionname) {
        if (!"查询".equals(actionname)) {
            return false;
        }
        // 查询 still goes through the base check, so it shows only where the base toolbar would show
        // it.
        return super.isUsebutton(actionname);
    }
}
