/*
 * Query model over the return-detail view, showing only rows of the current user's place point.
 */
package com.callebex.resale.sale.querybackdetail;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Query_returndetail_ste extends CSteModelAp {

    public Query_returndetail_ste(CFrame frame) throws HeadlessException {
        super(frame, "退货明细查询");        
    }
    
    public String getTablename(){
        return "gresa_sa_back_detail_v";
    }
    public String getSaveCommandString(){
        return "com.callebex.resale.sale.querybackdetail.Query_returndetail_ste.退货明细查询";
    }

    /**
     * Empty override, so double-clicking a row does nothing in this window.
     */
    public void on_doubleclick(int row,int col){
    	
    }
    
    protected String getOtherWheres(){
        // The place point id is appended unquoted, so an id of 12 gives placepointid = 12.
        return "placepointid = "+ClientUserManager.getCurrentUser().getPlacepointid();
    }
   
}
