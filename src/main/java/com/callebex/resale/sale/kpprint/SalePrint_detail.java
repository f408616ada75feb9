/*
 * Detail model for the retail sales print view, reading lines from gresa_sa_dtl_print_v under the
 * title 零售细单.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class SalePrint_detail extends CDetailModel{
    public SalePrint_detail(CFrame frame,CMdeModel mdemodel)
        throws HeadlessException {
        super(frame,"零售细单",mdemodel);
    }

    public String getTablename() {
        return "gresa_sa_dtl_print_v";
    }
    
    @Override
    public String getSaveCommandString(){
    	return null;
    }
}
