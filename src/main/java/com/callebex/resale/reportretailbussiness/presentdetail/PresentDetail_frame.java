/*
 * Opens the 赠品明细 gift-detail window: the title goes to Steframe, getStemodel supplies a new
 * PresentDetail_ste bound to this frame, and main packs and shows it.
 */
package com.callebex.resale.reportretailbussiness.presentdetail;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class PresentDetail_frame extends Steframe
{
    public PresentDetail_frame() throws HeadlessException {
        super("赠品明细");

  }
  protected CSteModel getStemodel() {
    return new PresentDetail_ste(this);
  }
  public static void main(String[] argv)
  {
    PresentDetail_frame w = new PresentDetail_frame();
    w.pack();
    w.setVisible(true);
  }

}
