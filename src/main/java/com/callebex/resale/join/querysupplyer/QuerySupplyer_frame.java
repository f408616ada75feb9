/*
 * Opens a supplier information query window whose content comes from the QuerySupplyer_ste model
 * built in getStemodel; main packs and shows it as a standalone window.
 */
package com.callebex.resale.join.querysupplyer;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QuerySupplyer_frame extends Steframe {

  public QuerySupplyer_frame() throws HeadlessException {
    super("供应商信息查询");
  }
  
  
  protected CSteModel getStemodel() {
    return new QuerySupplyer_ste(this);
  }
  
	public static void main( String[] argv )
	{
		QuerySupplyer_frame w = new QuerySupplyer_frame();
		w.pack();
		w.setVisible( true );
	}
}
