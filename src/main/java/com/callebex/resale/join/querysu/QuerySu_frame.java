/*
 * Opens a query window titled for purchase receipt detail lookup, filled by a QuerySu_ste model
 * from getStemodel; main packs and shows it standalone.
 */
package com.callebex.resale.join.querysu;

import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Steframe;

import java.awt.HeadlessException;

public class QuerySu_frame extends Steframe {
	
  public QuerySu_frame() throws HeadlessException {
    super("进货单明细查询");
  }
  
  
  protected CSteModel getStemodel() {
    return new QuerySu_ste(this);
  }
  
	public static void main( String[] argv )
	{
		QuerySu_frame w = new QuerySu_frame();
		w.pack();
		w.setVisible( true );
	}
}
