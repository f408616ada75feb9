/*
 * Toolbar for the stock-count screens that drops the delete button (the single name in notneeds)
 * and leaves every other button to the base rule; the ACTION_ constants use the same command names
 * as the extra buttons the master grid builds.
 */
package com.callebex.resale.stio.qtycut;

import com.callebex.np.gui.control.CMdetoolbar;

import java.awt.event.ActionListener;

public class MainToolbar extends CMdetoolbar {
	public static final String ACTION_CRE_STATIC = "生成静态盘点表";
	public static final String ACTION_CRE_DYNAMIC = "生成动态盘点表";
	public static final String ACTION_POST= "盘点表过帐";
	public static final String ACTION_CREPROLOSS = "生成损溢表";
	public static final String ACTION_ROLLBACK = "回退过帐";
	
	static String[] notneeds = new String[]{"删除"};
	protected boolean isUsebutton(String actionname) {
		for(int i=0;i<notneeds.length;i++){
			if(actionname.equals(notneeds[i])){
				return false;
			}
		}
		return super.isUsebutton(actionname);
	}
	ActionListener actionlistener=null;
	public MainToolbar(ActionListener i)
	{
		super(i);
	}
}
