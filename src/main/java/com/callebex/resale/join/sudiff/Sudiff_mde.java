/*
 * Master-detail controller that joins Sudiff_master and Sudiff_detail through the SUDOCID column
 * on both sides. getInitInfos sends one request carrying a command name and the current user's
 * place point and storage ids. On a "+OK" reply it keeps the returned entryid here and on the
 * current user. Sudiff_master reads that value through getEntryID before it allows a new header.
 */
package com.callebex.resale.join.sudiff;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.join.suback.Suback_mde;

import org.apache.log4j.Category;

public class Sudiff_mde extends CMdeModel {
  Category logger = Category.getInstance(Suback_mde.class.getName());

  public Sudiff_mde(CFrame frame, String title) {
    super(frame, title);
  }
  protected CMasterModel createMastermodel() {
    return new Sudiff_master(this.frame, this);
  }

  protected CDetailModel createDetailmodel() {
    return new Sudiff_detail(this.frame, this);
  }
  public String getMasterRelatecolname(){
	return "SUDOCID";
  }
  public String getDetailRelatecolname(){
	return "SUDOCID";
  }
  public String getSaveCommandString() {
    return "进货补差管理";
  }
  /**
   * This field stays null until a successful getInitInfos; a failed call leaves the earlier value
   * in place.
   */
  String entryid = null;

  public void getInitInfos() {
    ClientRequest req = new ClientRequest();
    StringCommand strcmd = new StringCommand("ngpcs:进货管理_验证自主采购");
    req.addCommand(strcmd);
    StringCommand strcmd1 = new StringCommand(ClientUserManager.getCurrentUser().
                                              getPlacepointid());
    req.addCommand(strcmd1);
    StringCommand strcmd2 = new StringCommand(ClientUserManager.getCurrentUser().
                                              getStorageid());
    req.addCommand(strcmd2);
    ServerResponse resp = null;
    try {
      resp = SendHelper.sendRequest(req);
      // The first reply command carries the status; any text other than "+OK" is thrown as an
      // exception with that text as its message.
      StringCommand respstrcmd = (StringCommand) resp.commandAt(0);
      if (! (respstrcmd.getString().equals("+OK"))) {
        throw new Exception(respstrcmd.getString());
      }
      // The second reply command holds named parameters, from which only entryid is used.
      ParamCommand param = (ParamCommand) resp.commandAt(1);
      entryid = param.getValue("entryid") ;
      ClientUserManager.getCurrentUser().setEntryid(entryid);
    } catch (Exception e) {
      // Every failure, including a non-OK status or an unexpected reply type, is only logged and
      // printed, so callers notice it only because getEntryID returns no new value.
      logger.error("ERROR",e);
      e.printStackTrace();
    }
  }

  public String getEntryID(){
      return entryid;
   }


}
