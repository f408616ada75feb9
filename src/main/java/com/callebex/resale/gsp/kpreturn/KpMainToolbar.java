/*
 * Master-detail toolbar for the retail return screen; it hides the delete button and declares two
 * extra action names.
 */
package com.callebex.resale.gsp.kpreturn;

import com.callebex.np.gui.control.CMdetoolbar;

import java.awt.event.ActionListener;

public class KpMainToolbar extends CMdetoolbar {
	public static final String ACTION_QUERYKP = "零售开票退货查询零售单据";
	public static final String ACTION_DOMYPRINT = "零售开票退货打印";
    public KpMainToolbar(ActionListener l) {
        super(l);
    }

    static String[] notneeds={
        "删除"

    };
    /**
     * Names listed in notneeds are refused before the parent decides; any other name falls through
     * to the parent's rule.
     */
    protected boolean isUsebutton(String actionname) {
        for(int i=0;i<this.notneeds.length;i++) {
            if(actionname.equals(notneeds[i])) return false;
        }
        return super.isUsebutton(actionname);
    }
}
