/*
 * Defines the detail rows of the first-time manufacturer application. It names the view
 * GSP_FACTORY_APPROVE_DTL_V and passes its edit and delete checks to the master model.
 */
package com.callebex.resale.join.firstfactory;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class FirstFactory_detail extends CDetailModel{
    public FirstFactory_detail(CFrame frame,CMdeModel mdemodel) throws HeadlessException {
        super(frame,"首次经营厂家申请细单",mdemodel);
    }
    public String getTablename(){
        return "GSP_FACTORY_APPROVE_DTL_V";
    }
    public String getSaveCommandString() {
        return null;
    }
    /**
     * Permission is decided by the master's current row, not by the detail row. The result is
     * FirstFactory_master.canmodify: 0 allows the edit, -1 blocks it.
     */
    protected int on_beforemodify(int row) {
        int mRow=mdemodel.getMasterModel().getRow();
        return ((FirstFactory_master)mdemodel.getMasterModel()).canmodify(mRow);
    }
    /**
     * Deleting a detail row follows the same rules as deleting its master row, through
     * FirstFactory_master.candel.
     */
    protected int on_beforedel(int row) {
        int mRow=mdemodel.getMasterModel().getRow();
        return ((FirstFactory_master)mdemodel.getMasterModel()).candel(mRow);
    }
}
