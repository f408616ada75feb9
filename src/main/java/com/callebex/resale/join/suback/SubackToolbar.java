/*
 * Toolbar for purchase returns that adds three action names to the base mde toolbar; the listener
 * is handed to the base constructor.
 */
package com.callebex.resale.join.suback;

import com.callebex.np.gui.control.CMdetoolbar;

import java.awt.event.ActionListener;

public class SubackToolbar extends CMdetoolbar {

	public final static String ACTION_DEL = "作废";
	public final static String ACTION_EXECUTE = "进货退货管理执行";
	public final static String ACTION_QUERYSU = "选择进货单";
	
	public SubackToolbar(ActionListener l){
		super(l);
	}
}
