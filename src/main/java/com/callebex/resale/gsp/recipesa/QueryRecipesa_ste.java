/*
 * Defines the query model behind QueryRecipesa_frame. It reads the view NGPCS_GSP_RECIPESA_V and
 * adds a filter that keeps only rows whose placepointid matches the current user's.
 */
package com.callebex.resale.gsp.recipesa;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class QueryRecipesa_ste extends CSteModelAp {

    public QueryRecipesa_ste(CFrame frame) throws HeadlessException {
        super(frame, "处方销售");
    }
    public String getTablename(){
        return "NGPCS_GSP_RECIPESA_V";
    }
    public String getSaveCommandString() {
        // The value is the word for "none".
        return "无";
    }
    protected String getOtherWheres() {
        // The user's placepointid is placed into the condition as is, without quotes.
        Userruninfo ui = ClientUserManager.getCurrentUser();
        return "placepointid=" + ui.getPlacepointid();
    }
}
