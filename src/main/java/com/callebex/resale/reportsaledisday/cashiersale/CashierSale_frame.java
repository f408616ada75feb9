/*
 * Opens the 收款员销售日报 daily cashier-sales window: the title goes to Steframe, getStemodel returns a
 * new CashierSale_ste for this frame, and main packs and shows it.
 */
package com.callebex.resale.reportsaledisday.cashiersale;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class CashierSale_frame extends Steframe
{
    public CashierSale_frame() throws HeadlessException {
        super("收款员销售日报");
  }

  protected CSteModel getStemodel() {
    return new CashierSale_ste(this);
  }
  public static void main(String[] argv)
  {
    CashierSale_frame w = new CashierSale_frame();
    w.pack();
    w.setVisible(true);
  }

}
