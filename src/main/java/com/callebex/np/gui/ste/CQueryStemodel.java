package com.callebex.np.gui.ste;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CQueryDialog;

/**
 * A report grid: a CSteModel queried through a condition dialog (querydlg, made once, over
 * getQuerycond()).
 */
public abstract class CQueryStemodel extends CSteModel {
    protected CQueryDialog querydlg = null;

    public CQueryStemodel(CFrame frame, String title) {
        super(frame, title);
    }

    /** shows the condition dialog and retrieves with its conditions */
    public void doQuery() {
        // Built once; later queries reopen the same dialog, which keeps the conditions last
        // entered.
        if (querydlg == null) {
            querydlg = new CQueryDialog(getParentFrame(), "查询条件", null);
            querycond = getQuerycond();
            querydlg.initControl(querycond);
            querydlg.pack();
        }
        querydlg.setVisible(true);
        // A cancelled dialog retrieves nothing.
        if (querydlg.isConfirm()) {
            doRetrieve(querycond.getWheres());
        }
    }
}
