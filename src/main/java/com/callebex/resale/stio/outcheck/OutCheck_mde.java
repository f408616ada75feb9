/*
 * Links the outbound check master and detail grids on INOUTID and sends saves under the command
 * name OutCheck_mde.通用出库复核. The sure action first posts the selected document to the server as an
 * outbound booking. A +OK reply requeries the master, and any other reply shows a failure message.
 * In every case the command then goes to the base handler.
 */
package com.callebex.resale.stio.outcheck;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;

public class OutCheck_mde extends CMdeModelAp{

	public OutCheck_mde(CFrame frame, String title) {
		super(frame,title);
	}
	
	protected CMasterModel createMastermodel() {
		return new OutCheck_master(frame, this);
	}
	
	protected CDetailModel createDetailmodel() {
		return new OutCheck_detail(frame, this);
	}
	
	public String getMasterRelatecolname() {
		return "INOUTID";
	}
	
	public String getDetailRelatecolname() {
		return "INOUTID";
	}
	
	public String getSaveCommandString() {
		return "OutCheck_mde.通用出库复核";
	}
	/**
	 * The booking finishes before the base handler sees the sure command.
	 */
	protected int on_actionPerformed(String command) {
		if (command.equalsIgnoreCase("sure")) {
				doOutReg();
		} 
		return super.on_actionPerformed(command);
	}
	
	/**
	 * The request holds a string command naming the server action, then a parameter command
	 * carrying the selected master row's inoutid. Only the first command of the response is read.
	 */
	private void doOutReg(){
		ClientRequest request = new ClientRequest();
		ServerResponse response = null;
		StringCommand strcmd = new StringCommand("通用出库复核-出库记账");
		ParamCommand paramcmd = new ParamCommand();
		StringCommand strcmdResp = null;
		
		int row = mastermodel.getTable().getSelectedRow();
		String inoutid = mastermodel.getItemValue(row, "inoutid");
		
		paramcmd.addParam("inoutid", inoutid);
		
		request.addCommand(strcmd);
		request.addCommand(paramcmd);
		
		// The batch, lot and shelf of detail row 0 are only printed to the console; they are not
		// part of the request.
		String batchid = detailmodel.getItemValue(0,"batchid");
		String lotid = detailmodel.getItemValue(0,"lotid");
		String posid = detailmodel.getItemValue(0,"posid");
		
		System.out.println("批次" + batchid + "=====批号：" +  lotid + "=====货架:"+ posid + "===========");
		try {
			response = SendHelper.sendRequest(request);
			strcmdResp = (StringCommand) response.commandAt(0);
			if (strcmdResp.getString().startsWith("+OK")){
				infoMessage("提示", "出库记账完成！~");
				mastermodel.doRequery();	
			}else{
				infoMessage("提示", "出库记账失败！~");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
