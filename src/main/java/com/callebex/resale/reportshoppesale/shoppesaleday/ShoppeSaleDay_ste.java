package com.callebex.resale.reportshoppesale.shoppesaleday;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportshoppesale.shoppesalemonth.ShoppeSaleMonth_ste;

import java.awt.HeadlessException;

/**
 * 专柜销售日汇总: like ShoppeSaleMonth_ste, over its own view, limited to the current user's place point.
 */
public class ShoppeSaleDay_ste extends ShoppeSaleMonth_ste {
  public ShoppeSaleDay_ste(CFrame frame) throws HeadlessException {
    super(frame);
    title = "专柜销售日汇总";
  }

  /**
   * Only the view differs from ShoppeSaleMonth_ste; the place-point limit and query are inherited.
   */
  public String getTablename(){
      return "NGPCS_DAY_P_SHOPPE_V";
  }

  public String getSaveCommandString(){
      return "专柜销售日汇总";
  }
}
