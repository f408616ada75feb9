/*
 * Configures a read-only query model over the view bms_su_dtl_qry_v, and limits its rows to the
 * current user's entryid by the extra condition from getOtherWheres.
 */
package com.callebex.resale.join.querysu;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CQueryStemodel;

import java.awt.HeadlessException;

public class QuerySu_ste  extends CQueryStemodel{
	public QuerySu_ste(CFrame frame) throws HeadlessException {
    super(frame,"进货单");
    ClientUserManager.getCurrentUser().getPlacepointid();
  }

  public String getTablename(){
  	return "bms_su_dtl_qry_v";
  }
  public String getSaveCommandString(){
  	return "进货单明细查询";
  }
  
  protected String getOtherWheres(){
  	
    String entryid = ClientUserManager.getCurrentUser().getEntryid();
  	
  	// The id is appended without quotes, so entryid 7 gives the text " entryid = 7".
  	return " entryid = " + entryid;  
  }
}
