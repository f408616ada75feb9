/*
 * Joins FirstFactory_master and FirstFactory_detail into one master-detail model. Rows are linked
 * on APPROVEDOCID on both sides.
 */
package com.callebex.resale.join.firstfactory;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

public class FirstFactory_mde extends CMdeModel{

    public FirstFactory_mde(CFrame frame, String title) {
        super(frame, title);
    }

    protected CMasterModel createMastermodel(){
        return new FirstFactory_master(frame,this);
    }
    protected CDetailModel createDetailmodel(){
        return new FirstFactory_detail(frame,this);
    }
    public String getMasterRelatecolname(){
        return "APPROVEDOCID";
    }
    public String getDetailRelatecolname(){
        return "APPROVEDOCID";
    }
    public String getSaveCommandString(){
        return "首次经营厂家申请";
    }
    /**
     * Returning true lets a master application be saved with no detail rows.
     */
    protected boolean isAllownodetail(){
        return true;
    }
}
