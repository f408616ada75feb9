/*
 * Query model for the 销售明细 report. It reads NGPCS_P_SA_V in an editable table, shows a toolbar
 * without buttons, and narrows rows to the current user's place point.
 */
package com.callebex.resale.reportretailbussiness.saledetail;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class SaleDetail_ste extends CQueryStemodel {
  public SaleDetail_ste(CFrame frame) throws HeadlessException {
    super(frame, "销售明细");
    this.setTableeditable(true);
  }
  public String getTablename() {
    return "NGPCS_P_SA_V";
  }
  public String getSaveCommandString()
  {
    return "销售明细报表";
  }
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);

    }
    protected String getOtherWheres() {
        Userruninfo placepointid = ClientUserManager.getCurrentUser();
      // The id is appended without quotes, so place point 5 gives "Placepointid=5". The column
      // name is capitalised the same way as in PresentDetail_ste.
      return "Placepointid="+placepointid.getPlacepointid();

  }
}
