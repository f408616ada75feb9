/*
 * Query model for the 赠品明细 report. It reads NGPCS_P_SAPRESENT_V in an editable table and filters
 * rows by the current user's place point. It uses a button-less toolbar and shows the presentflag
 * column as a fixed combo box.
 */
package com.callebex.resale.reportretailbussiness.presentdetail;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class PresentDetail_ste extends CQueryStemodel {
    public PresentDetail_ste(CFrame frame) throws HeadlessException {
        super(frame, "赠品明细");
        this.setTableeditable(true);
        // getDBColumnDisplayInfo must return a column for presentflag, since the items are added
        // to it with no null check.
        DBColumnDisplayInfo dropdownlist=getDBColumnDisplayInfo("presentflag");
        // Maps stored codes 0, 1 and 2 to the labels normal goods, single-item gift and
        // whole-order gift. A code outside these three has no label in this list.
        dropdownlist.addComboxBoxItem("0","正常商品");
        dropdownlist.addComboxBoxItem("1","单品赠");
        dropdownlist.addComboxBoxItem("2","整单赠");

    }
  public String getTablename() {
    return "NGPCS_P_SAPRESENT_V";
  }
  public String getSaveCommandString()
  {
    return "赠品明细报表";
  }
    protected CStetoolbar createToolbar() {return new NoButtonToolbar(this);}
  protected String getOtherWheres() {
    Userruninfo placepointid = ClientUserManager.getCurrentUser();
    // Place point 4 gives "Placepointid=4".
    return "Placepointid="+placepointid.getPlacepointid();
  }
}
