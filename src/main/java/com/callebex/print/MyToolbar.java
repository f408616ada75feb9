/*
 * Toolbar for the price-label screen that hides the modify, delete, new, save and undo buttons and
 * leaves every other button decision to CStetoolbar.
 */
package com.callebex.print;

import com.callebex.np.gui.control.CStetoolbar;

import java.awt.event.ActionListener;

public class MyToolbar extends CStetoolbar {
    private final static String ACTION_PRICEPRINT = "打印价签";
    private final static String ACTION_SHOWADD="添加货品";
    private final static String ACTION_SHOWDEL="取消货品";

    public MyToolbar(ActionListener l) {
        super(l);
    }
    static String[] notneeds={"修改","删除","新增","保存","撤消修改"};

    /**
     * Matching is an exact string comparison against each entry of notneeds; any match returns
     * false before the superclass is asked.
     */
    protected boolean isUsebutton(String actionname) {
        for(int i=0;i< notneeds.length;i++) if(actionname.equals(notneeds[i]))
          return false;
        return super.isUsebutton(actionname);
    }

}
