/*
 * Window for the goods split record screen; the Steframe parent builds its content from the model
 * that getStemodel returns.
 */
package com.callebex.resale.gsp.goodsmodify;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class GoodsModify_frame extends Steframe {
  public GoodsModify_frame() throws HeadlessException {
    super("货品拆零记录 ");
  }

  /**
   * The frame passes itself as the model's owning frame, and main shows the window standalone.
   */
  protected CSteModel getStemodel()
  {
    return new GoodsModify_ste(this);
  }

  public static void main(String[] argv)
  {
    GoodsModify_frame  w = new GoodsModify_frame();
    w.pack();
    w.setVisible(true);
  }

}
