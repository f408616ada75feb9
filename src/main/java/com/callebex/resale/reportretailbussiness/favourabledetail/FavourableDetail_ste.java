/*
 * Query model for the 优惠明细 report over NGPCS_P_SA_FAVOURED_V, with a button-less toolbar. Unlike
 * most sibling models, it does not make the table editable and adds no place-point condition
 * through getOtherWheres.
 */
package com.callebex.resale.reportretailbussiness.favourabledetail;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class FavourableDetail_ste extends CQueryStemodel {
    public FavourableDetail_ste(CFrame frame) throws HeadlessException {
        super(frame, "优惠明细");
    }
  public String getTablename()
  {
      return "NGPCS_P_SA_FAVOURED_V";
  }
    public String getSaveCommandString()
    {
        return "优惠明细报表";
    }
    protected CStetoolbar createToolbar()
    {
        return new NoButtonToolbar(this);
    }
}
