/*
 * Opens the 优惠明细 discount-detail window: the title goes to Steframe, getStemodel returns a new
 * FavourableDetail_ste for this frame, and main packs and shows it on its own.
 */
package com.callebex.resale.reportretailbussiness.favourabledetail;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class FavourableDetail_frame  extends Steframe
{
    public FavourableDetail_frame() throws HeadlessException {
        super("优惠明细");
  }

  protected CSteModel getStemodel() {
    return new FavourableDetail_ste(this);
  }
  public static void main(String[] argv)
  {
    FavourableDetail_frame w = new FavourableDetail_frame();
    w.pack();
    w.setVisible(true);
  }

}
