/*
 * Query model for 专柜销售月汇总: it reads the NGPCS_MONTH_P_SHOPPE_V view, limited to the current user's
 * place point, under a NoButtonToolbar; unlike the daily models here it does not call
 * setTableeditable(true).
 */
package com.callebex.resale.reportshoppesale.shoppesalemonth;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class ShoppeSaleMonth_ste extends CQueryStemodel {
  public ShoppeSaleMonth_ste(CFrame frame) throws HeadlessException {
    super(frame,"专柜销售月汇总");
  }

  public String getTablename(){
      return "NGPCS_MONTH_P_SHOPPE_V";
  }

  public String getSaveCommandString(){
      return "专柜销售月汇总";
  }
  protected String getOtherWheres() {
      // The user is read at each call, so the condition follows the current user; place point 12
      // gives placepointid=12.
      Userruninfo user = ClientUserManager.getCurrentUser();
      return "placepointid=" + user.getPlacepointid();
  }

  protected CStetoolbar createToolbar(){
      return new NoButtonToolbar(this);
  }
  
}
