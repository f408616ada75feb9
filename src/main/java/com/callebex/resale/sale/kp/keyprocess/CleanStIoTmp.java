/*
 * Asks the server to clear unposted documents for the current sale id, then reports success or
 * failure to the user. Nothing is sent while the document is offline.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;

public class CleanStIoTmp extends KeyprocBase {
  public CleanStIoTmp(KpDocument kpdoc) {
    super(kpdoc);
    processkeycode = "CLEANSTIOTMP";
  }

  public String getName() {
    return "清除未记账单据";
  }

  protected int process(String code) {
	  // Offline it returns without a message.
	  if(!kpdoc.isOnline()){
		  return 0;
	  }
	  ClientRequest req = new ClientRequest("retailshop.前台零售开票.清除未记账单据");
	  req.addCommand(new StringCommand(kpdoc.getRsaid()));
	  try {
		ServerResponse resp = SendHelper.sendRequest(req);
		StringCommand sc = (StringCommand)resp.commandAt(0);
		// Success is judged only by a "+OK" prefix on the first reply command.
		if(!sc.getString().startsWith("+OK")){
			this.kpdoc.errorMessage("提示", "清除未记账单据失败："+sc.getString());
		}
		else{
	  		this.kpdoc.infoMessage("提示","清除未记账单据成功");
		}
	  } catch (Exception e) {
		this.kpdoc.errorMessage("提示", "清除未记账单据出错："+e.getMessage());
	  }
    return 0;
  }

}
