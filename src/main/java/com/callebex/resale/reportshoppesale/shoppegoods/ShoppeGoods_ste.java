package com.callebex.resale.reportshoppesale.shoppegoods;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.reportshoppesale.shoppesalemonth.ShoppeSaleMonth_ste;

import java.awt.HeadlessException;

/**
 * 专柜货品: like ShoppeSaleMonth_ste, over its own view, limited to the current user's place point.
 */
public class ShoppeGoods_ste extends ShoppeSaleMonth_ste {
  public ShoppeGoods_ste(CFrame frame) throws HeadlessException {
    super(frame);
    title = "专柜货品";
  }

  /**
   * Only the view differs from ShoppeSaleMonth_ste; the place-point limit and query are inherited.
   */
  public String getTablename(){
      return "NGPCS_P_SHOPPE_GOODS_V";
  }

  public String getSaveCommandString(){
      return "专柜货品";
  }
}
