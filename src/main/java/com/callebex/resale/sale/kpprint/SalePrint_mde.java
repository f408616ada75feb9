/*
 * Runs a retail sale receipt screen as a master/detail model whose two halves are linked by the
 * rsaid column. on_actionPerformed routes screen commands to private handlers, and the rest go to
 * the parent class. Most handlers follow the same path. They read the selected master rows, build
 * a ClientRequest from a command name plus parameters or a table, and send it with SendHelper.
 * They treat a first response string starting with "+OK" as success. They then copy the result
 * into the master rows and set those rows' db status to 0. Two permission parameters gate the
 * export and flag-clearing actions, and the peripheral command table is fetched once and cached.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;
import com.callebex.resale.sale.kpprint.zyrWindows.CreateZhuaYaoDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SalePrint_mde extends CMdeModelAp {

	/**
	 * Cache filled by getPrintCmdModel; it stays null until a query succeeds.
	 */
	DBTableModel  printdbmodel = null; // 全局打印设备的命令

	public SalePrint_mde(CFrame frame, String title) {
		super(frame, title);
	}

	protected CMasterModel createMastermodel() {
		return new SalePrint_master(frame, this);
	}

	protected CDetailModel createDetailmodel() {
		return new SalePrint_detail(frame, this);
	}

	public String getMasterRelatecolname() {
		return "rsaid";
	}

	public String getDetailRelatecolname() {
		return "rsaid";
	}

	public String getSaveCommandString() {
		return "SalePrint_mde.零售小票打印";
	}

	/**
	 * Only the first successful call queries the server, so later calls return the cached table
	 * whatever drivername they pass. If the query fails, the stack trace is printed, the method
	 * returns null, and the next call tries again.
	 */
	public DBTableModel getPrintCmdModel(String drivername) {
		if (printdbmodel == null) {

			ClientRequest req = new ClientRequest(
					"retailshop.sale.kpprint.查询外设控制命令");
			ParamCommand paramcmd = new ParamCommand();
			req.addCommand(paramcmd);
			paramcmd.addParam("devicename", drivername);

			try {
				ServerResponse resp = SendHelper.sendRequest(req);
				StringCommand rcmd = (StringCommand) resp.commandAt(0);
				// The first response command carries the status, and a non-"+OK" text is thrown so
				// it ends in the catch below.
				if (!rcmd.getString().startsWith("+OK")) {
					throw (new Exception(rcmd.getString()));
				}
				DataCommand dcmd = (DataCommand) resp.commandAt(1);
				printdbmodel = dcmd.getDbmodel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return printdbmodel;
	}

	/**
	 * Declares the two permission parameters that on_actionPerformed later checks with getApvalue,
	 * requiring the value "1".
	 */
	public Vector<Apinfo> getParamapinfos() {
		Vector<Apinfo> v = new Vector<Apinfo>();
		v.add(new Apinfo("导出金穗", ""));
		v.add(new Apinfo("清除导出标志", ""));
		return v;
	}

	@Override
	protected int on_actionPerformed(String command) {
		// The fill-invoice, pick-up person and pay-log branches do not return, so the command also
		// runs through the later checks and reaches super.on_actionPerformed.
		if(command.equals("FILLINVOICE")){
			fillInvoice();
		}
		if(command.equals("录入抓药人")){
			fillZyEmp();
		}else if(command.equals("查看支付日志")){
			showPayLog();
		}
		
		if (command.equals("打印发票")) {
			doprintinv();
		}
		if (command.equals("导出金穗")) {
			if (getApvalue("导出金穗").equals("1")) {
				expGlodHar(); 
				return 0;
			} else {
				infoMessage("提示", "您没有权限执行该操作！");
				return -1;
			}
		}
		
		// Works on the single current master row and sends the request only when ebao_flag is not
		// yet "1", rsatype is "1" and usestatus is "1"; any failed check shows a message and
		// returns -1.
		if(command.equals("修复亿保数据")){
			int row = mastermodel.getRow();
			if(row < 0){
				infoMessage("提示","请选择总单一行数据");
				return -1;
			}
			if(mastermodel.getItemValue(row, "ebao_flag").equals("1")){
				infoMessage("提示","已经有了亿保标记，不用修复");
				return -1;
			}
			if(!mastermodel.getItemValue(row, "rsatype").equals("1")){
				infoMessage("提示","只用于修复零售亿保扣款，退货的不用此按钮");
				return -1;
			}
			if(!mastermodel.getItemValue(row, "usestatus").equals("1")){
				infoMessage("提示","单据状态不是正式的");
				return -1;
			}
			ClientRequest req = new ClientRequest("retailshop.resale.sale.kpprint.修复亿保数据");
			ParamCommand pc = new ParamCommand();
			pc.addParam("rsaid", mastermodel.getItemValue(row, "rsaid"));
			req.addCommand(pc);
			try {
				ServerResponse resp = SendHelper.sendRequest(req);
				StringCommand sc = (StringCommand) resp.commandAt(0);
				// Failure is signalled by a leading "-", and the reason is in the second response
				// command.
				if(sc.getString().startsWith("-")){
					StringCommand msg = (StringCommand) resp.commandAt(1);
					infoMessage("提示","操作失败：\n"+msg.getString());
					return -1;
				}
				infoMessage("提示","操作成功！");
				// The row is marked as flagged locally and set back to status 0, so it is not
				// shown as an unsaved edit.
				mastermodel.setItemValue(row, "ebao_flag", "1");
				mastermodel.setdbStatus(row, 0);
			} catch (Exception e) {
				infoMessage("提示","发送指令失败：\n"+e.getMessage());
				return -1;
			}
		}
		
		if (command.equals("清除导出标志")) {
			if (getApvalue("清除导出标志").equals("1")) {
				cleartaxflag(); 
				return 0;
			} else {
				infoMessage("提示", "您没有权限执行该操作！");
				return -1;
			}
		}
		return super.on_actionPerformed(command);
	}
	
	/**
	 * Every selected row must already carry a non-empty taxflag. One row without it aborts the
	 * whole action before anything is sent.
	 */
	private void cleartaxflag() {
		int[] masterselectrows = getMasterModel().getTable().getSelectedRows();
		if (masterselectrows.length <= 0) {
			infoMessage("警告", "请选择零售总单！");
			return;
		}
		StringBuilder sb = new StringBuilder();
		String rsaid = "";
		for (int i = 0; i < masterselectrows.length; i++) {
			String taxflag = getMasterModel().getItemValue(masterselectrows[i], "taxflag");
			if (taxflag == null || taxflag.equals("")) {
				infoMessage("警告", "所选总单未导出不需要清除导出标记！");
				return;
			} else {
				rsaid = getMasterModel().getItemValue(masterselectrows[i], "rsaid");
				// Builds a comma list. For selected rows with rsaid 101 and 102 it gives
				// "101,102," and the trailing comma is trimmed below to "101,102".
				sb.append(rsaid).append(",");
			}
		}
		if (sb != null && sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		ClientRequest req = new ClientRequest();
		ParamCommand paramcmd = new ParamCommand();
		paramcmd.addParam("rsaid", sb.toString());
		req.addCommand(new StringCommand("SalePrint_mde.清除导出标志"));
		req.addCommand(paramcmd);
		ServerResponse resps = null;
		try {
			resps = SendHelper.sendRequest(req);
			StringCommand sc = (StringCommand) resps.commandAt(0);
			if (sc.getString().startsWith("+OK")) {
				// On "+OK" every selected row gets an empty taxflag and status 0, then the table
				// is refreshed.
				for (int i = 0; i < masterselectrows.length; i++) {
					mastermodel.setItemValue(masterselectrows[i], "taxflag", "");
					getMasterModel().setdbStatus(masterselectrows[i], 0);
				}
				mastermodel.tableChanged();
				infoMessage("提示", "清除导出标志成功！");
				return;
			}
			infoMessage("提示", "清除导出标志失败！" + sc.getString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMessage("警告", "发送服务器命令：SalePrint_mde.清除导出标志  错误");
		}
	}
	
	private void showPayLog() {
		
		// The dialog receives the record at the current master row index together with the master
		// table model.
		int row = mastermodel.getRow();
		if(row < 0){
			infoMessage("提示", "请选择一条总单查看!");
			return;
		}
		RecordTrunk recordTrunk = getDBtableModel().getRecordThunk(row);
		ShowAlipayLogDlg alidlg = new ShowAlipayLogDlg(null, "查看支付日志", true,recordTrunk,mastermodel.getDBtableModel());
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = alidlg.getPreferredSize();
		// The dialog is centred from its preferred size, which is read before pack() is called.
		Point p = new Point((screensize.width - size.width) / 2,
				(screensize.height - size.height) / 2);
		alidlg.setLocation(p);
		alidlg.pack();
		alidlg.setVisible(true);
	}

	/**
	 * Collects the rsaid of every selected row into a list that keeps its trailing comma, for
	 * example "101,102,". That list is sent only if the dialog is confirmed after setVisible
	 * returns.
	 */
	private void fillZyEmp() {
		int[] selectrows = mastermodel.getTable().getSelectedRows();
		if(selectrows!=null&&selectrows.length>0){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < selectrows.length; i++) {
				String rsaid = getMasterModel().getItemValue(selectrows[i], "rsaid");
				sb.append(rsaid).append(",");
			}
			CreateZhuaYaoDialog dialog = new CreateZhuaYaoDialog(frame,"录入抓药人信息",null);
			dialog.pack();
			dialog.setVisible(true);
			if(dialog==null) return;
			if(!dialog.isConfirm()) return;
			ParamCommand info = new ParamCommand();
			// The dialog copies its entered values into info before the rsaids parameter is added.
			dialog.setParamValue(info);
			info.addParam("rsaids", sb.toString());// 需要修改零售总单的总单id
			genInfoToDatabase(info);
		}else{
			errorMessage("提示", "请先选择记录!");
		}
	}
	

	/**
	 * Sends the pick-up person and doctor values to the server. On "+OK" it resolves the two
	 * employee names and writes all the values into the rows that are selected at that moment. The
	 * cursor is reset in finally whatever the outcome.
	 */
	private void genInfoToDatabase(ParamCommand info) {
		ClientRequest req = new ClientRequest();
		StringCommand sc = new StringCommand("SalePrint_mde.填写抓药人医生信息");
		req.addCommand(sc);
		req.addCommand(info);
		ServerResponse resp = null;
		try{
			resp = SendHelper.sendRequest(req);
			String msg = resp.getCommand();
			if(msg.startsWith("+OK")){
				infoMessage("提示","录入抓药人信息操作成功");
				int[] selectedRows = getMasterModel().getTable().getSelectedRows();
				String zhuayaoempid = info.getValue("zhuayaoempid");
				String zhuayaoname = "";
				String isnotc = info.getValue("isnotc");
				String doctorid = info.getValue("doctorid");
				String doctor = "";
				String notchospital = info.getValue("notchospital");
				String isAoyao = info.getValue("isAoyao");
				RemotesqlHelper rh = new RemotesqlHelper();
				DBTableModel model = null;
				String sql = "";
				// An empty or null id skips the lookup and leaves the name as "". Single quotes
				// are doubled so the id stays inside the SQL string literal.
				if(zhuayaoempid!=null&&!"".equals(zhuayaoempid)){
					sql = "select employeename from pub_employee where employeeid = '"+zhuayaoempid.replace("'", "''")+"'";
					model = rh.doSelect(sql, 0, 1);
					if(model!=null && model.getRowCount()>0)
						zhuayaoname = model.getItemValue(0, 0);
				}
				if(doctorid!=null&&!"".equals(doctorid)){
					rh = new RemotesqlHelper();
					sql = "select employeename from pub_employee where employeeid = '"+doctorid.replace("'", "''")+"'";
					model = rh.doSelect(sql, 0, 1);
					if(model!=null && model.getRowCount()>0)
						doctor = model.getItemValue(0, 0);
				}
				for(int row:selectedRows){
					getMasterModel().setItemValue(row, "zhuayaoempid", zhuayaoempid);
					getMasterModel().setItemValue(row, "isnotc", isnotc);
					getMasterModel().setItemValue(row, "doctorid", doctorid);
					getMasterModel().setItemValue(row, "notchospital", notchospital);
					getMasterModel().setItemValue(row, "isAoyao", isAoyao);
					getMasterModel().setItemValue(row, "zhuayaoname", zhuayaoname);
					getMasterModel().setItemValue(row, "doctor", doctor);
					// Status 0 marks the row as matching the server, since the server already
					// holds these values.
					getMasterModel().setdbStatus(row, 0);
				}
				getMasterModel().tableChanged();
			}else{
				errorMessage("错误","录入抓药人信息操作不成功"+msg);
			}
		}catch(Exception e){
			errorMessage("错误", "录入抓药人信息不成功原因:" + e.getMessage());
			e.printStackTrace();
		}finally{
			setDefaultCursor();
		}
	}

	/**
	 * 填写发票信息
	 */
	private void fillInvoice() {
		// The invoice number, date and name come from the dialog, while the invoice operator is
		// the current user. No request is sent here; only the selected master rows are edited.
		// With no selection the dialog still opens, but nothing is written.
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String userid = userinfo.getUserid();
		String username = userinfo.getUsername();
		String invno = null;
		String invdate = null;
		String invname = null;
		int[] selectrows = mastermodel.getTable().getSelectedRows();
		FillInvoiceDialog dialog = new FillInvoiceDialog(frame, "发票信息录入", null);
		ParamCommand paramcmd = new ParamCommand();
		dialog.pack();
		dialog.setVisible(true);
		if (!dialog.isConfirm()) {
			return;
		}
		dialog.setParam(paramcmd);
		invno = paramcmd.getValue("invno");
		invdate = paramcmd.getValue("invdate");
		invname = paramcmd.getValue("invname");
		for (int i = 0; i < selectrows.length; i++) {
			mastermodel.setItemValue(selectrows[i], "invno", invno);
			mastermodel.setItemValue(selectrows[i], "invdate", invdate);
			mastermodel.setItemValue(selectrows[i], "invmanid", userid);
			mastermodel.setItemValue(selectrows[i], "invman", username);
			mastermodel.setItemValue(selectrows[i], "invname", invname);
		}
	}

	/**
	 * YES prints the summary receipt format, NO prints the detail format, and Cancel or closing
	 * the dialog prints nothing. Both formats are handled by SalePrint_master.doMyPrint.
	 */
	protected void print() {

		if (mastermodel.getTable().getSelectedRows().length == 0) {
			infoMessage("提示", "请选定要打印的总单！~");
			return;
		}
		int flag = JOptionPane.showConfirmDialog(getParentFrame(),
				"是否按汇总小票格式打印，点确定打印汇总，点否打印明细,点取消不打印!", "确认",
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (flag == JOptionPane.YES_OPTION) // 按确认，按汇总的法处理！
		{
			((SalePrint_master) getMasterModel()).doMyPrint(true);
		} else if (flag == JOptionPane.NO_OPTION) // 按否，按明细发处理
		{
			((SalePrint_master) getMasterModel()).doMyPrint(false);

		}

	}

	/**
	 * Follows the same three-way choice as print(), but sends it to doMyPrintinv for invoice
	 * printing.
	 */
	protected void doprintinv() {

		if (mastermodel.getTable().getSelectedRows().length == 0) {
			infoMessage("提示", "请选定要打印的总单！~");
			return;
		}
		int flag = JOptionPane.showConfirmDialog(getParentFrame(),
				"是否按汇总小票格式打印，点确定打印汇总，点否打印明细,点取消不打印!", "确认",
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (flag == JOptionPane.YES_OPTION) // 按确认，按汇总的法处理！
		{
			((SalePrint_master) getMasterModel()).doMyPrintinv(true);
		} else if (flag == JOptionPane.NO_OPTION) // 按否，按明细发处理
		{
			((SalePrint_master) getMasterModel()).doMyPrintinv(false);

		}

	}

	/**
	 * Every selected row must be saved (status 0) and not yet exported (taxflag not "1"). The
	 * first row that breaks either rule aborts the export, so a partial export is never sent.
	 */
	private void expGlodHar() {
		int[] rows = getMasterModel().getTable().getSelectedRows();
		if (rows.length <= 0) {
			warnMessage("提示", "请选择发票导出金穗!");
			return;
		}

		DBTableModel tmpdbmodel = createCommitParamdbmodel();

		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			int dbstatus = getMasterModel().getdbStatus(row);
			if (dbstatus != 0) {
				infoMessage("提示", "没有保存不能导出金穗");
				return;
			}
			String taxflag = getMasterModel().getItemValue(row, "taxflag");
			if ("1".equals(taxflag)) {
				infoMessage("提示", "总单已经导出过金穗！");
				return;
			}
			String rsaid = getMasterModel().getItemValue(row, "rsaid");
			int newr = tmpdbmodel.getRowCount();
			// appendRow adds one row, so the index of the new row equals the row count read just
			// before.
			tmpdbmodel.appendRow();
			tmpdbmodel.setItemValue(newr, "rsaid", rsaid);
		}
		if (tmpdbmodel.getRowCount() <= 0) {
			infoMessage("提示", "请选择总单进行导出！");
			return;
		}

		// 选择文件导出
		JFileChooser jfilechooser = new JFileChooser();

		if (jfilechooser.showSaveDialog(getParentFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file;
		// A name without a ".txt" ending, checked case-insensitively, gets one appended. For
		// example, "export" becomes "export.txt", while "a.TXT" is kept as it is.
		if (!(file = jfilechooser.getSelectedFile()).getName().toLowerCase()
				.endsWith(".txt")) {
			file = new File(file.getParentFile(), file.getName() + ".txt");
		}

		ClientRequest req = new ClientRequest();

		req.addCommand(new StringCommand("SalePrint_mde.导出金穗"));
		DataCommand dcmd = new DataCommand();
		dcmd.setDbmodel(tmpdbmodel);

		req.addCommand(dcmd);
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand sc = (StringCommand) resp.commandAt(0);
			if (sc.getString().startsWith("+OK")) {
				StringCommand sc1 = (StringCommand) resp.commandAt(1);
				// The second response command holds the export text, which is written to the file
				// in GBK encoding and replaces any existing content.
				String content = sc1.getString();

				FileOutputStream fos = new FileOutputStream(file);
				byte[] b = content.getBytes("GBK");
				fos.write(b);
				fos.close();
				infoMessage("提示", "导出金穗成功！");
				// After the file is written, each exported row is marked with taxflag "1" so a
				// second export of it is refused.
				for (int j = 0; j < rows.length; j++) {
					getMasterModel().setItemValue(rows[j], "taxflag", "1");
					getMasterModel().setdbStatus(rows[j], 0);

				}

			} else {
				errorMessage("错误", sc.getString());
			}
		} catch (Exception e) {
			errorMessage("错误", e.getMessage());
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Builds the request table for the export, with one rsaid column of type "number" and no rows;
	 * the caller appends one row per selected master record.
	 */
	static DBTableModel createCommitParamdbmodel() {
		Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo col = new DBColumnDisplayInfo("rsaid", "number");
		cols.add(col);
		DBTableModel dbmodel = new DBTableModel(cols);
		return dbmodel;
	}
}
