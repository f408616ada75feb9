/*
 * Opens the 零退明细 retail-returns window: the title goes to Steframe, getStemodel returns a new
 * ReturnGoods_ste for this frame, and main packs and shows it.
 */
package com.callebex.resale.reportretailbussiness.returngoods;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class ReturnGoods_frame extends Steframe
{
    public ReturnGoods_frame() throws HeadlessException {
        super("零退明细");

  }
  protected CSteModel getStemodel() {
    return new ReturnGoods_ste(this);
  }
  public static void main(String[] argv)
  {
    ReturnGoods_frame w = new ReturnGoods_frame();
    w.pack();
    w.setVisible(true);
  }

}
