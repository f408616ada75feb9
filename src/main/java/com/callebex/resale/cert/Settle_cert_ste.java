/*
 * Lists rows from bms_settle_account_v for the current user's entry and place point where
 * usestatus is 2 and sasetcertflag is 0, and lets the user turn the selected rows into a
 * certificate. The second toolbar's buttons reach on_actionPerformed. One sends the selected rows
 * to the server to build a new certificate. The other first has the user pick an existing
 * certificate in a lookup dialog and sends its certid with the rows. A "+OK" reply shows a notice
 * and requeries the list.
 */
package com.callebex.resale.cert;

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

public class Settle_cert_ste extends CSteModelAp {
	public Settle_cert_ste(CFrame frame) throws HeadlessException {
		super(frame, "门店日结");
	}

	public String getTablename() {
		return "bms_settle_account_v";
	}

	/**
	 * @return 返回保存的命令字符串
	 */
	public String getSaveCommandString() {
		return "com.callebex.resale.cert.Settle_cert_ste.门店日结生成传票";
	}

	/**
	 * 返回限制的条件串
	 * @return String
	 */
	protected String getOtherWheres() {
		String placepointid = ClientUserManager.getCurrentUser()
		.getPlacepointid();
		String entryid = ClientUserManager.getCurrentUser().getEntryid();
		String wheres = "usestatus = 2 and entryid = " + entryid +
				" and placepointid = " + placepointid + " and nvl(sasetcertflag,0)=0" ;
		return wheres ;
	}

	protected javax.swing.JPanel createSecondtoolbar() {
		JPanel jp = new JPanel();
		JButton item;
		item = new JButton("生成新传票");
		item.setToolTipText("生成新传票");
		item.setActionCommand("生成传票");
		item.addActionListener(this);
		item.setFocusable(false);
		jp.add(item);
		item = new JButton("选择已有传票");
		item.setToolTipText("选择已有传票");
		item.setActionCommand("选择已有传票");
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
	 * Handled commands return 0. The switch-entry command goes on to the base handler only when
	 * Entrychose.setUserEntryInfo returns false, and any other command goes straight to the base
	 * handler.
	 */
	protected int on_actionPerformed(String cmd) {
		if (cmd.equals("生成传票")){
			createCert() ;
			return 0;
		}else if (cmd.equals("切换独立单元")){
			if (Entrychose.setUserEntryInfo(frame))
				return 0 ;
		}else if (cmd.equals("选择已有传票")){
			chooseCert();
			return 0;
		}else {
			return super.on_actionPerformed(cmd);
		}
		return super.on_actionPerformed(cmd);
	}
	
	private void chooseCert(){
		int[] rows = getTable().getSelectedRows();
		if (rows.length==0){
			infoMessage("提示", "没有选中行~~") ;
			return ;
		}
		// copyStruct gives a model with the same columns, and only the selected records are added
		// to it, in selection order, so the whole table is not sent.
		DBTableModel dbmodel = getDBtableModel().copyStruct();
		for (int i=0;i<rows.length;i++){
			int row = rows[i];
			dbmodel.addRecord(getDBtableModel().getRecordThunk(row)) ;
		}
		
		
		Settle_account_cert_hov hov = new Settle_account_cert_hov();
		// The lookup shows only certificates whose entryid is the current user's entry.
		hov.setOtherwheres("entryid = "+ClientUserManager.getCurrentUser().getEntryid());
		DBTableModel result = hov.showDialog(frame, "选择已有传票");
		if (result == null)
			return;
		// Only the first row of the dialog result is read, so a single certid goes with the
		// request.
		String certid = result.getItemValue(0, "certid");
		
		ClientRequest req = new ClientRequest() ;
		// The request carries three commands in order: the command name, the selected rows, then
		// the chosen certid.
		req.addCommand(new StringCommand("Settle_cert_ste.根据已有传票生成"));
		DataCommand dcmd = new DataCommand() ;
		dcmd.setDbmodel(dbmodel);
		req.addCommand(dcmd);
		req.addCommand(new StringCommand(certid));
		ServerResponse resp = null ;
		// If sending throws, the stack trace is printed and resp stays null, so the method returns
		// without showing any message.
		try {
			resp = SendHelper.sendRequest(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resp == null)
			return ;
		// The status is read from the first response command. A reply that is neither "+OK" nor
		// starts with "-Error" shows nothing and does not requery.
		String cmd = ((StringCommand)resp.commandAt(0)).getString();
		if (cmd.equals("+OK")) {
			infoMessage("提示", "传票生成完成~~");
			doRequery() ;
		}else if (cmd.startsWith("-Error")){
			infoMessage("错误", cmd);
			return ;
		}
		
	}
	
	private void createCert(){
		int[] rows = getTable().getSelectedRows();
		if (rows.length==0){
			infoMessage("提示", "没有选中行~~") ;
			return ;
		}
		DBTableModel dbmodel = getDBtableModel().copyStruct();
		for (int i=0;i<rows.length;i++){
			int row = rows[i];
			dbmodel.addRecord(getDBtableModel().getRecordThunk(row)) ;
		}
		
		ClientRequest req = new ClientRequest() ;
		// This is the same flow as chooseCert without a certid: the request holds only the command
		// name and the selected rows.
		req.addCommand(new StringCommand("Settle_cert_ste.日结生产传票"));
		DataCommand dcmd = new DataCommand() ;
		dcmd.setDbmodel(dbmodel);
		req.addCommand(dcmd);
		ServerResponse resp = null ;
		try {
			resp = SendHelper.sendRequest(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resp == null)
			return ;
		String cmd = ((StringCommand)resp.commandAt(0)).getString();
		if (cmd.equals("+OK")) {
			infoMessage("提示", "传票生成完成~~");
			doRequery() ;
		}else if (cmd.startsWith("-Error")){
			infoMessage("错误", cmd);
			return ;
		}
		
	}
	
	public void on_doubleclick(int row, int col) {
	}
}
