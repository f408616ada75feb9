/*
 * Query model for the 零退明细 report over NGPCS_P_SABACK_V, editable and with a button-less toolbar.
 * The sibling models filter by place point, but this one restricts rows by the current user's
 * storage id.
 */
package com.callebex.resale.reportretailbussiness.returngoods;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ReturnGoods_ste extends CQueryStemodel {
  public ReturnGoods_ste(CFrame frame) throws HeadlessException {
    super(frame, "零退明细");
    this.setTableeditable(true);
  }
  public String getTablename() {
    return "NGPCS_P_SABACK_V";
  }
  public String getSaveCommandString()
  {
    return "零退明细报表";
  }
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);

    }
    protected String getOtherWheres() {
      Userruninfo placepointid = ClientUserManager.getCurrentUser();
      // Echoes the condition to standard output before returning it; for storage 3 both read
      // "Storageid=3".
      System.out.println("Storageid="+placepointid.getStorageid());
      return "Storageid="+placepointid.getStorageid();

  }

}
