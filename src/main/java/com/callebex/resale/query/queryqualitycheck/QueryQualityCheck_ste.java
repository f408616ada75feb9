/*
 * Query model over the RESA_GSP_QUALITY_CHECK_V view: the constructor gives five columns a
 * drop-down source, and getOtherWheres limits the rows to the current user's storage when one is
 * set.
 */
package com.callebex.resale.query.queryqualitycheck;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

public class QueryQualityCheck_ste extends CSteModelAp {

 
     Category logger = Category.getInstance(QueryQualityCheck_ste.class);


    public QueryQualityCheck_ste(CFrame frame) throws HeadlessException {
        super(frame, "验收记录");
        // Fixed two-entry list: stored value "0" shows as 有, and "1" shows as 无.
        DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("certifiedflag");
        colinfo.addComboxBoxItem("0", "有"); 
        colinfo.addComboxBoxItem("1", "无"); 
        colinfo = getDBColumnDisplayInfo("goodsstatusid");
        // The choices come from bms_goods_status, storing goodsstatusid and showing goodsstatus.
        colinfo.setSqlDdl("select goodsstatusid,goodsstatus from bms_goods_status",
        "goodsstatusid", "goodsstatus");
        colinfo = getDBColumnDisplayInfo("refuseflag");
        // The next three columns take their choices from system lists named by key.
        colinfo.setSystemddl("GSP_REFUSE");
        colinfo = getDBColumnDisplayInfo("checkconclusion");
        colinfo.setSystemddl("GSP_CONCLUSION");
        colinfo = getDBColumnDisplayInfo("facequality");
        colinfo.setSystemddl("GSP_QUALITYFLAG");
        
    }
    /**
     * Returns an empty string rather than null when there is no storage id, unlike the near-expiry
     * model; the place point lookup has no effect on the result.
     */
    protected String getOtherWheres() {
    	Userruninfo userinfo = ClientUserManager.getCurrentUser();
    	userinfo.getPlacepointid();
    	if (userinfo.getStorageid() != null) {
    		return " storageid="+ userinfo.getStorageid();
    	}
        return "";
    }
    public String getTablename() {
        return "RESA_GSP_QUALITY_CHECK_V";
    }
    public String getSaveCommandString() {
        return "查询验收记录";
    }
    
    public int on_beforeclose() {
        return 0;
    }

}
