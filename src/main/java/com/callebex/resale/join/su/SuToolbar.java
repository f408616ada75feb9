/*
 * Toolbar for the purchase window, adding the execute and void action strings to the
 * listener-driven base toolbar.
 */
package com.callebex.resale.join.su;

import com.callebex.np.gui.control.CMdetoolbar;

import java.awt.event.ActionListener;

public class SuToolbar extends CMdetoolbar {
  public static final String ACTION_EXECUTE = "进货管理执行";
  public static final String ACTION_INVALID = "进货单作废";

  public SuToolbar(ActionListener l) {
    super(l);
  }
}
