/*
 * Toolbar whose isUsebutton returns true only for the action named 保存, so save is the only button
 * used.
 */
package com.callebex.resale.sale.kp.edit;

import com.callebex.np.gui.control.CMdetoolbar;

import java.awt.event.ActionListener;

public class Ofledittoolbar extends CMdetoolbar {
    public Ofledittoolbar(ActionListener listener) {
        super(listener);
    }
    protected boolean isUsebutton(String actionname) {
        if (actionname.equals("保存"))
            return true;
        else return false;
    }

}
