/*
 * Defines the query model behind Queryrsaleback_frame. It reads the view ngpcs_gsp_rsaback_v and
 * keeps only rows whose placepointid matches the current user's placepointid.
 */
package com.callebex.resale.gsp.rsaleback;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Queryrsaleback_ste extends CSteModelAp {

    public Queryrsaleback_ste(CFrame frame) throws HeadlessException {
        super(frame, "零售销售细单表");
    }
    public String getTablename(){
        return "ngpcs_gsp_rsaback_v";
    }
    public String getSaveCommandString() {
        return "无";
    }
    protected String getOtherWheres() {
        // The id is joined into the condition text as is, without quotes.
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        return "placepointid = " + placepointid;
    }
}
