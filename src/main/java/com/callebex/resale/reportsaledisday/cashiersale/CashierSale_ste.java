/*
 * Query model for the 收款员销售日报 report over NGPCS_DAY_P_CASHIER_V, with a button-less toolbar. It
 * defines no getOtherWheres and does not call setTableeditable, so this class adds no per-user row
 * condition.
 */
package com.callebex.resale.reportsaledisday.cashiersale;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class CashierSale_ste extends CQueryStemodel {
    public CashierSale_ste(CFrame frame) throws HeadlessException {
        super(frame, "收款员销售日报");
   }
  public String getTablename() {
      return "NGPCS_DAY_P_CASHIER_V";
  }
  public String getSaveCommandString()
  {
      return "收款员销售日报";
  }
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);

    }

}
