/*
 * Report toolbar that hides the row-navigation, add, edit, delete, save and undo buttons named in
 * notneeds, matched by exact action name, and leaves every other button to the base toolbar's
 * rule.
 */
package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CStetoolbar;

import java.awt.event.ActionListener;

public class ReportToolBar extends CStetoolbar {
    static String[] notneeds = {
            "第一行", "最后行", "下一行", "新增", "修改", "删除", "上一行", "保存", "撤消修改"
    };

    protected boolean isUsebutton(String actionname) {
        for (int i = 0; i < notneeds.length; i++) {
            if (actionname.equals(notneeds[i])) return false;
        }
        return super.isUsebutton(actionname);
    }

    public ReportToolBar(ActionListener l) {
        super(l);
    }

}
