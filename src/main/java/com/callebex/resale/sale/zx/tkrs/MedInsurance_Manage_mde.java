/*
 * Master-detail model for the insurance interface management screen, joining
 * MedInsurance_Manage_master and MedInsurance_Manage_detail on rsaid. Its actions (checking the
 * balance, changing the password, reprinting the customer confirmation slip and setting this
 * machine's authorization code) go through on_actionPerformed, which first lets the base class
 * handle the command. The first three need a TKRS object, downloaded once from the retailshop.TKRS
 * backend service and cached in tk. The balance and password dialogs open only when tk.isTK() is
 * true. The authorization code is sent straight to the same backend service together with the
 * current place point id.
 */
package com.callebex.resale.sale.zx.tkrs;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.resale.sale.kp.tkrs.CustomConfirmPrint;
import com.callebex.resale.sale.kp.tkrs.TKRS;

import javax.swing.JOptionPane;

public class MedInsurance_Manage_mde extends CMdeModelAp {
	
	public MedInsurance_Manage_mde(CFrame frame, String title) {
		super(frame, title);
	}

	protected CMasterModel createMastermodel() {
		return new MedInsurance_Manage_master(frame,this);
	}

	protected CDetailModel  createDetailmodel(){
	    return new MedInsurance_Manage_detail(frame,this);
	}
	
	public String getMasterRelatecolname() {
		return "rsaid";
	}

	public String getDetailRelatecolname() {
		return "rsaid";
	}

	public String getSaveCommandString() {
		return "";
	}
	
	/**
	 * Cache filled by getTKRS; it stays null after a failed download, so the next action that
	 * needs it tries again.
	 */
	private TKRS tk = null ;
	/**
	 * Returns true at once when tk is already set, or after building it from the second response
	 * command when the status starts with +OK. On a non-OK status the second command's text
	 * becomes the exception message. Any failure shows an error dialog and returns false, leaving
	 * tk null.
	 */
	private boolean getTKRS(){
		if(tk != null){
			return true ;
		}
		
		ClientRequest req = new ClientRequest("retailshop.TKRS.后台服务");
		ParamCommand pc = new ParamCommand();
		pc.addParam("action", "下载泰康属性");
		req.addCommand(pc);
		
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand statusCommand = (StringCommand) resp.commandAt(0); //+OK,-ERR
			StringCommand infoCommand = (StringCommand) resp.commandAt(1); 
			
			if (!statusCommand.getString().startsWith("+OK")) {
				throw new Exception(infoCommand.getString()) ;
			}else{
				tk = new TKRS(infoCommand.getString()) ;
			}
			
			return true ;
		} catch (Exception e) {
			errorMessage("下载泰康属性错误", e.getMessage());	
		}
		
		return false ;
	}
	
	@Override
	protected int on_actionPerformed(String command) {
		// The base class sees every command first. The reprint and authorization branches return
		// its result, while the balance and password branches, and the reprint branch's early
		// exits, return 0 whatever the base class returned.
		int result = super.on_actionPerformed(command) ;
	    if (command.equals("查看余额")) {
	    	if(getTKRS()){
	    		if(tk.isTK()){
	    			TKRS_Balance_Dialog dlg=new TKRS_Balance_Dialog(frame, command, tk);
	    			dlg.pack();
	    			dlg.setVisible(true);	
	    		}else{
	    			infoMessage("提示", "不能使用泰康接口") ;
	    		}
	    	}
	    	return 0 ;
	    }
	    if (command.equals("修改密码")) {
	    	if(getTKRS()){
	    		if(tk.isTK()){
	    			TKRS_ChangePWD_Dialog dlg=new TKRS_ChangePWD_Dialog(frame, command, tk);
	    			dlg.pack();
	    			dlg.setVisible(true);
	    		}else{
	    			infoMessage("提示", "不能使用泰康接口") ;
	    		}
	    	}
	    	return 0 ;
	    }
	    if (command.equals("重新打印客户确认小票")) {
	    	// A row index below 0 means no master row is selected, so nothing is printed.
	    	int masterRow=getMasterModel().getRow();
	    	if (masterRow<0){
	    		infoMessage("提示信息", "请选择要打印的记录！");
	    		return 0 ;
	    	}
	    	if(!getTKRS()){
				return 0 ;
			}
	    	// The print plan name comes from the downloaded TKRS settings, and the slip to print
	    	// is picked by the selected row's tserialno value.
	    	CustomConfirmPrint printer = new CustomConfirmPrint(tk.getPrintPlanName()) ;
	    	String tserialno=getMasterModel().getItemValue(masterRow, "tserialno");
	    	try {
				printer.doPrint(tserialno) ;
	    	} catch (Exception e) {
				errorMessage("打印失败", e.getMessage());			
			}
	    }else if (command.equals("设置本机授权码")){
	    	// A cancelled input dialog (null) or a blank code sends nothing and returns the base
	    	// class result; otherwise the code is trimmed, so " AB12 " goes out as AB12.
	    	String placepointid=ClientUserManager.getCurrentUser().getPlacepointid();
			String code=JOptionPane.showInputDialog(frame,"请输入本机授权码！");
			if (code==null||code.trim().equals("")) return result;
			
			ClientRequest request=new ClientRequest("retailshop.TKRS.后台服务");
			ParamCommand pc=new ParamCommand();
			// The action parameter is the command text itself, so the backend receives the same
			// action name that was fired here.
			pc.addParam("action", command);
			pc.addParam("placepointid",placepointid);
			pc.addParam("code",code.trim());
			request.addCommand(pc);
			
			ServerResponse response=null;
			try {
				response=SendHelper.sendRequest(request);
			    // The second response command is read only when the status fails, and its text
			    // becomes the error; on success only the confirmation is shown.
			    StringCommand statusCommand = (StringCommand) response.commandAt(0); //+OK,-ERR
                if (!statusCommand.getString().startsWith("+OK")) {
                	StringCommand infoCommand = (StringCommand) response.commandAt(1); 
                    throw new Exception(infoCommand.getString());
                 } else {
                    infoMessage("提示信息","设置成功！");
                 }
			} catch (Exception e) {
				errorMessage("提示信息","设置失败！"+e.getMessage());
			}
	    }
		
		return result ;
	}
}
