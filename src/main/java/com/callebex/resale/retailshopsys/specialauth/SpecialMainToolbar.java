/*
 * Declares the two custom action names for the special-authorization window and hides the seven
 * listed standard buttons; any other button is left to the base toolbar.
 */
package com.callebex.resale.retailshopsys.specialauth;

import com.callebex.np.gui.control.CMdetoolbar;

import java.awt.event.ActionListener;

public class SpecialMainToolbar extends CMdetoolbar{
	public static final String ACTION_DOMYNEW="特殊功能授权新增授权";
	public static final String ACTION_DOMYDELETE="特殊功能授权删除授权";
	static String[] notneeds={
			"新增","删除","修改","撤消修改",
			"新增细单","修改细单","删除细单"
	};
	protected boolean isUsebutton(String actionname) {
	    for (int i = 0; i < SpecialMainToolbar.notneeds.length; i++) {
	      if (actionname.equals(SpecialMainToolbar.notneeds[i])) {
	        return false;
	      }
	    }
	    return super.isUsebutton(actionname);
	  }
	public SpecialMainToolbar(ActionListener l) {
		super(l);
	}

}
