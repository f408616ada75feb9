/*
 * Query model over the retail-detail view, restricted to rows in use at the current user's place
 * point.
 */
package com.callebex.resale.sale.querydetail;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Query_detail_ste extends CSteModelAp {

    public Query_detail_ste(CFrame frame) throws HeadlessException {
        super(frame, "零售明细查询");        
    }
    
    public String getTablename(){
        return "gresa_sa_detail_query_v";
    }
    public String getSaveCommandString(){
        return "com.callebex.resale.sale.querydetail.Query_detail_ste.零售明细查询";
    }

    @Override
    public String getHovOtherWheres(int row, String colName) {
        // The lookup for the clerk id column only offers entries whose deptid equals the user's
        // place point id; every other column keeps the base lookup filter.
        if(colName.equals("clerkerid")){//导购编号查询
            return "deptid="+ClientUserManager.getCurrentUser().getPlacepointid();
        }
        return super.getHovOtherWheres(row, colName);
    }

    @Override
    protected String getOtherWheres() {
        // For place point 12 this yields usestatus=1 and placepointid=12.
        return "usestatus=1 and placepointid="+ClientUserManager.getCurrentUser().getPlacepointid();
    }
    
    
}
