/*
 * Lists the same settlement view for the current user's entry and place point, but only rows whose
 * sasetcertflag is 1. The user selects rows and presses the return button. The rows are copied
 * into an empty model and sent to the server under the return command. A "+OK" reply shows a
 * notice and requeries, and a "-Error" reply is shown as it is. A second button switches the
 * user's entry through Entrychose.
 */
package com.callebex.resale.certreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.ste.CSteModelAp;
import com.callebex.pubsrv.Entrychose;

import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Cert_return_ste extends CSteModelAp {
	public Cert_return_ste(CFrame frame) throws HeadlessException {
		super(frame, "回退门店日结传票");
	}

	public String getTablename() {
		return "BMS_SETTLE_ACCOUNT_V";
	}

	/**
	 * @return 返回保存的命令字符串
	 */
	public String getSaveCommandString() {
		return "com.callebex.resale.certreturn.Cert_return_ste.回退门店日结传票";
	}

	/**
	 * 返回限制的条件串
	 * @return String
	 */
	protected String getOtherWheres() {
		String placepointid = ClientUserManager.getCurrentUser()
		.getPlacepointid();
		String entryid = ClientUserManager.getCurrentUser().getEntryid();
		// Flag 1 here against 0 in Settle_cert_ste means the two screens never list the same row.
		String wheres = "usestatus = 2 and entryid = " + entryid +
				" and placepointid = " + placepointid + " and nvl(sasetcertflag,0)=1" ;
		return wheres ;
	}

	protected javax.swing.JPanel createSecondtoolbar() {
		JPanel jp = new JPanel();
		JButton item;
		item = new JButton("回退传票");
		item.setToolTipText("回退传票");
		item.setActionCommand("回退传票");
		item.addActionListener(this);
		item.setFocusable(false);
		jp.add(item);
		item = new JButton("切换独立单元");
		item.setToolTipText("切换独立单元");
		item.setActionCommand("切换独立单元");
		item.addActionListener(this);
		item.setFocusable(false);
		jp.add(item);
		return jp;
	}
	
	/**
	 * Handled commands return 0. The switch-entry command falls through to the base handler when
	 * Entrychose.setUserEntryInfo returns false.
	 */
	protected int on_actionPerformed(String cmd) {
		if (cmd.equals("回退传票")){
			returnCert() ;
			return 0;
		}else if (cmd.equals("切换独立单元")){
			if (Entrychose.setUserEntryInfo(frame))
				return 0 ;
		}else {
			return super.on_actionPerformed(cmd);
		}
		return super.on_actionPerformed(cmd);
	}
	
	private void returnCert(){
		int[] rows = getTable().getSelectedRows();
		if (rows.length==0){
			infoMessage("提示", "没有选中行~~") ;
			return ;
		}
		// Only the selected records go into the copied empty model, so the request carries just
		// those rows.
		DBTableModel dbmodel = getDBtableModel().copyStruct();
		for (int i=0;i<rows.length;i++){
			int row = rows[i];
			dbmodel.addRecord(getDBtableModel().getRecordThunk(row)) ;
		}
		ClientRequest req = new ClientRequest() ;
		req.addCommand(new StringCommand("Cert_return_ste.回退日结传票"));
		DataCommand dcmd = new DataCommand() ;
		dcmd.setDbmodel(dbmodel);
		req.addCommand(dcmd);
		ServerResponse resp = null ;
		// If sending throws, resp stays null and the method returns with no message shown.
		try {
			resp = SendHelper.sendRequest(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resp == null)
			return ;
		// The first response command holds the status. Replies other than "+OK" or a "-Error"
		// prefix are ignored.
		String cmd = ((StringCommand)resp.commandAt(0)).getString();
		if (cmd.equals("+OK")) {
			infoMessage("提示", "传票回退完成~~");
			doRequery() ;
		}else if (cmd.startsWith("-Error")){
			infoMessage("错误", cmd);
			return ;
		}
		
	}

	public void on_doubleclick(int row, int col) {
	}
}
