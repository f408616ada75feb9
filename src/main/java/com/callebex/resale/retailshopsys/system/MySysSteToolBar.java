/*
 * Toolbar for the store parameter screen that hides the edit, add, query, delete, print and
 * undo-edit buttons by name, and leaves every other button to the inherited toolbar's decision.
 */
package com.callebex.resale.retailshopsys.system;

import com.callebex.np.gui.control.CStetoolbar;

import java.awt.event.ActionListener;

public class MySysSteToolBar extends CStetoolbar {
  public static final String ACTION_SAVESYS = "保存系统设置";

    static String[] notneeds = {"修改", "新增", "查询","删除", "打印","撤消修改"};

    /**
     * 返回是否需要本按钮
     *
     * @param actionname String
     * @return boolean
     */
    protected boolean isUsebutton(String actionname) {
        // The match is exact and case-sensitive, and a null actionname would throw here; any name
        // outside the list falls through to the parent.
        for (int i = 0; i < notneeds.length; i++) {
            if (actionname.equals(notneeds[i])) {
                return false;
            }
        }
        return super.isUsebutton(actionname);
    }

    public MySysSteToolBar(ActionListener listener) {
        super(listener);
  }
}
