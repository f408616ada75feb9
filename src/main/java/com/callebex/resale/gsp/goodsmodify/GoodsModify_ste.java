/*
 * Single-table model behind the goods split record window, reading the RESA_STIO_MODIFY_V view.
 * The constructor sets how two columns are displayed, and getOtherWheres limits rows to the
 * current user's storage.
 */
package com.callebex.resale.gsp.goodsmodify;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

public class GoodsModify_ste extends CSteModelAp{
  Category logger = Category.getInstance(GoodsModify_ste.class);
  public GoodsModify_ste(CFrame frame) throws HeadlessException {
    super(frame,"货品拆零记录");
    // yesorno is shown as a two-item combo box mapping codes 0 and 1 to display text.
    DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("yesorno");
    colinfo.addComboxBoxItem("0","否");
    colinfo.addComboxBoxItem("1","是");
    colinfo = this.getDBColumnDisplayInfo("comefrom");
    colinfo.setSystemddl("BMS_ST_COMEFROM");
  }

  /**
   * A user with no storageid gets an empty filter, so no storage restriction applies; storageid 5
   * gives " storageid=5".
   */
  protected String getOtherWheres() {
    Userruninfo userinfo = ClientUserManager.getCurrentUser();
    if(userinfo.getStorageid()!=null) return " storageid="+userinfo.getStorageid();
    else  return "";
  }

   public String getTablename() {
     return "RESA_STIO_MODIFY_V";
   }

   public String getSaveCommandString() {
    return "保存拆零记录";
   }

   public int on_beforeclose()
  {
     return 0;
  }
}
