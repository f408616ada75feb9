/*
 * Query model for request-side return details. It reads NGPCS_P_PLACERETURNDTL_V in an editable
 * table and limits rows to the current user's place point. It is the only model here that does not
 * override createToolbar, so it keeps the base toolbar.
 */
package com.callebex.resale.reportreqbussiness.returngoods;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CQueryStemodel;

import java.awt.HeadlessException;

public class ReturnGoods_ste extends CQueryStemodel {
  public ReturnGoods_ste(CFrame frame) throws HeadlessException {
    super(frame, "退货明细");
    this.setTableeditable(true);
  }
  public String getTablename() {
    return "NGPCS_P_PLACERETURNDTL_V";
  }
  public String getSaveCommandString()
  {
    return "退货明细";
  }
    protected String getOtherWheres() {
      Userruninfo placepointid = ClientUserManager.getCurrentUser();
      // For place point 7 this returns "placepointid=7".
      return "placepointid="+placepointid.getPlacepointid();

  }

}
