/*
 * Toolbar for the retail cash hand-in screen that hides the edit, delete, add, undo-edit and save
 * buttons, leaving every other button to the inherited toolbar's decision.
 */
package com.callebex.resale.sale.handin;

import com.callebex.np.gui.control.CStetoolbar;

import java.awt.event.ActionListener;

public class HandinToolbar extends CStetoolbar {
    public static final String ACTION_HANDIN = "零售首款-零售缴款";
    public HandinToolbar(ActionListener listener) {
        super(listener);
    }

    static String[] notneeds = {"修改", "删除","新增","撤消修改","保存"};

    /**
     * 返回是否需要本按钮
     *
     * @param actionname String
     * @return boolean
     */
    protected boolean isUsebutton(String actionname) {
        // The lookup is an exact match, and any name not in the list goes to the parent.
        for (int i = 0; i < notneeds.length; i++) {
            if (actionname.equals(notneeds[i])) {
                return false;
            }
        }

        return super.isUsebutton(actionname);
    }
}
