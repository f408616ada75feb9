/*
 * Configures a query model over the view pub_supplyer_v, with no extra filter, and names the
 * command saved for this supplier information query.
 */
package com.callebex.resale.join.querysupplyer;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CQueryStemodel;

import java.awt.HeadlessException;

public class QuerySupplyer_ste  extends CQueryStemodel{

  public QuerySupplyer_ste(CFrame frame) throws HeadlessException {
    super(frame,"供应商表");
  }

  public String getTablename(){
  	return "pub_supplyer_v";
  }
  
  public String getSaveCommandString(){
  	return "供应商信息查询";
  }
  
}
