/*
 * Hosts the purchase management master-detail window around a Su_mde model; pack first has that
 * model load its initial information, then lays out the window.
 */
package com.callebex.resale.join.su;

import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.mde.MdeFrame;

import java.awt.HeadlessException;

public class Su_frame extends MdeFrame {
  public Su_frame() throws HeadlessException {
    super("进货管理");
  }


  protected CMdeModel getMdeModel(){
  	return new Su_mde(this,"进货管理");
  }
  public void pack(){	  
    ((Su_mde)mdemodel).getInitInfos();
    super.pack();
  }
  
}
