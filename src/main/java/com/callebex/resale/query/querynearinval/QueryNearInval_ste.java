/*
 * Query model over the BMS_ST_QTY_LST_V view: the constructor fills the goodsstatus column's
 * drop-down with three fixed entries, each using the same text as stored value and label, and
 * getOtherWheres narrows the rows to the current user's storage.
 */
package com.callebex.resale.query.querynearinval;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

public class QueryNearInval_ste extends CSteModelAp {

 
     Category logger = Category.getInstance(QueryNearInval_ste.class);


    public QueryNearInval_ste(CFrame frame) throws HeadlessException {
        super(frame, "近效期库存查询  ");
        DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("goodsstatus");
        colinfo.addComboxBoxItem("合格","合格");
        colinfo.addComboxBoxItem("不合格","不合格");
        colinfo.addComboxBoxItem("停销","停销");
    }
    /**
     * Returns null, not an empty string, when the user has no storage id; a storage id of 12 gives
     * " storageid=12", with a leading space; the place point lookup has no effect on the result.
     */
    protected String getOtherWheres() {
    	String sql= null;
    	Userruninfo userinfo = ClientUserManager.getCurrentUser();
    	userinfo.getPlacepointid();
    	if (userinfo.getStorageid() != null) {
    		sql = " storageid="+ userinfo.getStorageid();
    	}
        return sql;
    }
    public String getTablename() {
        return "BMS_ST_QTY_LST_V";  
    }
    public String getSaveCommandString() {
        return "查询近效期库存";
    }
    
    public int on_beforeclose() {
        return 0;
    }

}
