/*
 * Opens the 销售明细 sales-detail window: the title goes to Steframe, getStemodel supplies a new
 * SaleDetail_ste for this frame, and main packs and shows it.
 */
package com.callebex.resale.reportretailbussiness.saledetail;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class SaleDetail_frame extends Steframe
{
    public SaleDetail_frame() throws HeadlessException {
        super("销售明细");
  }

  protected CSteModel getStemodel() {
    return new SaleDetail_ste(this);
  }
  public static void main(String[] argv)
  {
    SaleDetail_frame w = new SaleDetail_frame();
    w.pack();
    w.setVisible(true);
  }

}
