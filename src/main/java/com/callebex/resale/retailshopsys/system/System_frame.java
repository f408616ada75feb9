/*
 * Window for the store parameter settings, backed by a System_ste model built in getStemodel; pack
 * also loads the current store's record into that model, so main packs the window before showing
 * it.
 */
package com.callebex.resale.retailshopsys.system;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class System_frame extends Steframe {
  public System_frame() throws HeadlessException {
    super("门店参数设置");
  }
  protected CSteModel getStemodel(){
    return  new System_ste(this);
  }

  public static void main(String[] argv) {
  	System_frame w = new System_frame();
    w.pack();
    w.setVisible(true);
  }

  /**
   * setVisible
   *
   * @param b boolean
   */
  public void setVisible(boolean b) {
    super.setVisible(b);
  }
  public void pack(){
    super.pack();
    ((System_ste)stemodel).getCurrrentPlacePointInfo();
  }
}
