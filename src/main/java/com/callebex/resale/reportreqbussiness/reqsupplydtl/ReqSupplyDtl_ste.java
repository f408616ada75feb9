/*
 * Query model for the 请货明细 report. It reads NGPCS_P_REQSUPPLYDTL_V in an editable table and uses a
 * toolbar without buttons. Rows are limited to the current user's place point through
 * getOtherWheres. The reqsplitflag column is shown as a drop-down whose entries come from pub_ddl.
 */
package com.callebex.resale.reportreqbussiness.reqsupplydtl;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReqSupplyDtl_ste extends CQueryStemodel{
    public ReqSupplyDtl_ste(CFrame frame) throws HeadlessException {
        super(frame, "请货明细");
        this.setTableeditable(true);
        this.setdropdownlist();
    }
    private void setdropdownlist(){
        // getDBColumnDisplayInfo must find a reqsplitflag column, because its result is used
        // directly with no null check.
        DBColumnDisplayInfo dropdownlist=getDBColumnDisplayInfo("reqsplitflag");
        dropdownlist.setSqlDdl(
                "select * from pub_ddl where keyword like 'GPCS_REQSPLITFLAG_DTL'",
                "ddlid","ddlname");


    }
    public String getTablename() {
        return "NGPCS_P_REQSUPPLYDTL_V";
    }
    public String getSaveCommandString() {
        return "请货明细";
    }
    protected CStetoolbar createToolbar() {return new NoButtonToolbar(this);}
    protected String getOtherWheres() {
        Userruninfo placepointid = ClientUserManager.getCurrentUser();
        // The id is appended without quotes, so place point 12 gives "placepointid=12".
        return "placepointid="+placepointid.getPlacepointid();
    }

}
