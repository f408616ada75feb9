/*
 * Opens the retail return operation from the sales screen. User id "0" opens it directly. Any
 * other user first triggers a server permission check, and the operation opens only when the reply
 * begins with "+OK".
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.util.SendHelper;
import com.callebex.npclient.system.Clientframe;
import com.callebex.resale.sale.kp.KpDocument;

import org.apache.log4j.Category;

/**
 * 零售前台：调用零售退货
 */

public class MainReturnProcess extends KeyprocBase {
	
	Category logger = Category.getInstance(MainReturnProcess.class);
	
    public MainReturnProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "F11";
	}

	public String getName() {
		return "调用零售退货";
	}

	protected int process(String text) {
		String userid = ClientUserManager.getCurrentUser().getUserid();
		if(userid.equals("0")) //超级用户可以不经验证，权限
		{
			doKpReturn();
			return 0;
		}
		
	    // The request carries only this one command, and the reply status is read from the
	    // response's first command.
	    StringCommand cmd =  new StringCommand("ngpcs:零售开票-验证零售退货权限");
		ClientRequest req = new ClientRequest();
		req.addCommand(cmd);
		ServerResponse resp = null;
		try
		{
			resp = SendHelper.sendRequest(req);
			CommandBase svrcmd = resp.commandAt(0);
			StringCommand strcmd = (StringCommand) svrcmd;
			// Any other reply text is thrown and shown to the cashier through the catch, so the
			// return operation does not open.
			if(strcmd.getString().startsWith("+OK"))
			{	
				doKpReturn();
			}
			else 
				throw new Exception("错误:"+strcmd.getString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logger.error("错误", e);
			kpdoc.errorMessage("错误", e.getMessage());
		}
		return 0;
	}
	
	private void doKpReturn()
	{
		COpframe frm = null; 
		// Asks the client frame to run operation "10035", passing false as its second argument.
		frm = Clientframe.getClientframe().runOp("10035",false);
	}
}
