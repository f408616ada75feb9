/*
 * Lists offline sale requests stored as local files named "resa_kp_" plus a millisecond timestamp,
 * and lets the user set their logical day, edit one, or send the selected ones to the server.
 * doQuery fills the in-memory model from the file list, with no database table behind it. upLoad
 * runs on its own thread. For each selected row it rebuilds the request with that row's logical
 * day and the current place point, sends it, and writes the outcome to the "result" column,
 * deleting the file on success. The useday dialog changes the same rows that upLoad later reads,
 * so the day must be set before uploading, and successful rows are removed afterwards on the event
 * thread.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.edit.Ofledit_frame;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

public class Kpupload_ste extends CQueryStemodel {
	Category logger = Category.getInstance(Kpupload_ste.class);

	public Kpupload_ste(CFrame frame) throws HeadlessException {
		super(frame, "脱机数据上传");
		// The list is read from the files, not from a table: its columns are these.
		formcolumndisplayinfos.add(new DBColumnDisplayInfo("lcredate", "varchar", "文件"));
		formcolumndisplayinfos.add(new DBColumnDisplayInfo("credate", "varchar", "开票时间"));
		formcolumndisplayinfos.add(new DBColumnDisplayInfo("useday", "varchar", "逻辑日"));
		formcolumndisplayinfos.add(new DBColumnDisplayInfo("result", "varchar", "上传结果"));
		recreateDBModel();
	}

	@Override
	public String getTablename() {		
		return "";
	}

	@Override
	public String getSaveCommandString() {

		return null;
	}
	@Override
	public void doQuery() {
		// dbmodel is null until recreateDBModel has run, so a query before then does nothing.
		if(dbmodel == null)
			return;
		dbmodel.clearAll();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		File[] fs = FiledbManager.listFiles();
		for(int i=0;fs!=null&& i < fs.length;i++){
			String fn = fs[i].getName();
			String prefix = "resa_kp_";
			if(fn.startsWith(prefix)){
				// For a file named resa_kp_1700000000000 the suffix 1700000000000 is read as
				// milliseconds since the epoch and formatted as local time; a non-numeric suffix
				// makes parseLong throw.
				String time = fn.substring(prefix.length());
				long lt = Long.parseLong(time);
				Date dt = new Date(lt);
				String strdate = df.format(dt);
				RecordTrunk newrec = dbmodel.appendRow();
				// appendRow adds at the end, so the new row's index is the count minus one.
				int r = dbmodel.getRowCount()-1;
				dbmodel.setItemValue(r, "lcredate", time);
				dbmodel.setItemValue(r, "credate", strdate);
				// Every row starts with the current user's logical day; setUseday can override it
				// for selected rows.
				dbmodel.setItemValue(r, "useday", String.valueOf(ClientUserManager.getCurrentUser().getUseday()));
				newrec.setDbstatus(0);
			}
		}
		// The yyyy-MM-dd HH:mm:ss text sorts lexically in time order, so sorting this column
		// orders rows by creation time.
		dbmodel.sort(new String[]{"credate"},true);
		tableChanged();
		table.autoSize();
	}
	@Override
	public void recreateDBModel(){
		super.recreateDBModel();
		// Set after each model rebuild because upload, setuseday and selectall all work on the
		// table selection.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	protected JPanel createSecondtoolbar(){
		JPanel p = new JPanel();
		JButton btn = new JButton("全选");
		btn.setFocusable(false);
		btn.setActionCommand("selectall");
		btn.addActionListener(this);
		p.add(btn);
		btn = new JButton("设置逻辑日");
		btn.setFocusable(false);
		btn.setActionCommand("setuseday");
		btn.addActionListener(this);
		p.add(btn);
		btn = new JButton("上传");
		btn.setFocusable(false);
		btn.setActionCommand("upload");
		btn.addActionListener(this);
		p.add(btn);
		btn = new JButton("编辑");
		btn.setFocusable(false);
		btn.setActionCommand("edit");
		btn.addActionListener(this);
		p.add(btn);
		return p;
	}
	CDefaultProgress progress = null;
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if(cmd.equals("setuseday")){
			this.setUseday();
		}else if(cmd.equals("upload")){
			// Only checked here; upLoad reads the selection again on its own thread.
			int[] rows = table.getSelectedRows();
			if(rows==null|| rows.length == 0){
				warnMessage("提示", "请批量选择需要上传的单据");
				return;
			}
			// Created before the thread starts because upLoad writes its messages to this progress
			// window.
			progress = new CDefaultProgress(this.getParentFrame());
			UploadTread t = new UploadTread();
			t.start();
			progress.show();
		}else if(cmd.equals("selectall")){
			table.addRowSelectionInterval(0, dbmodel.getRowCount() - 1);
		}
		else if(cmd.equals("edit")){
			edit();			
		}else{
			super.actionPerformed(e);
		}
	}
	/**
	 * 脱机单据的编辑
	 */
	protected void edit(){
		int row = this.getRow();
		if(row < 0){
			warnMessage("提示","选择一行编辑");
			return;
		}
		
		String lcredate = dbmodel.getItemValue(row, "lcredate");
		String fn = null;
		// Rebuilds the file name from the stored suffix, the reverse of how doQuery split it.
		fn = prefix + lcredate;
		try {
			ClientRequest oldreq = FiledbManager.loadRequestFile(fn);
			if(oldreq == null){
				this.errorMessage("错误", "读取文件失败");
				return;
			}
			Ofledit_frame editfrm = new Ofledit_frame();
			editfrm.pack();
			editfrm.editOffline(fn,oldreq);
			editfrm.setVisible(true);
		} catch (Exception e) {			
			logger.error("ERROR",e);
			this.errorMessage("错误","读取文件失败:"+e.getMessage());
		}
	}
	class UploadTread extends Thread{
		@Override
		public void run(){			
			Kpupload_ste.this.upLoad();
		}
	}
	/**
	 * Must match the prefix doQuery filters on and the name OflKpDocument saves under.
	 */
	String prefix = "resa_kp_"; 
	protected void upLoad(){
		int[] rows = table.getSelectedRows();
		for(int i=0;rows!=null&& i <rows.length;i++){
			int r = rows[i];
			// Stops at a selected index past the end of the model.
			if(r>= dbmodel.getRowCount())
				break;
			String credate = dbmodel.getItemValue(r, "credate");
			String useday = dbmodel.getItemValue(r, "useday");
			String lcredate = dbmodel.getItemValue(r, "lcredate");
			String fn = null;
			fn = prefix + lcredate;
			try {
				ClientRequest oldreq = FiledbManager.loadRequestFile(fn);
				if(oldreq == null){
					dbmodel.setItemValue(r, "result", "读取文件失败");
					continue;
				}
				ClientRequest req = new ClientRequest("零售前台保存脱机");
				// Command 1 of the stored request is taken as the master parameters and gets the
				// row's useday and the current user's placepointid added; command 0 is not copied,
				// and commands from index 2 on are passed on unchanged and in order.
				ParamCommand masterdoc = (ParamCommand)oldreq.commandAt(1);
				masterdoc.addParam("useday", useday);
				String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
				masterdoc.addParam("placepointid", placepointid);
				req.addCommand(masterdoc);
				for(int k=2;k<oldreq.getCommandcount();k++){
					req.addCommand(oldreq.commandAt(k));					
				}
				progress.startMessage("正在上传单据日期"+credate);
				ServerResponse svrresp = null;
				svrresp = SendHelper.sendRequest(req);
				StringCommand strcmd = (StringCommand)svrresp.commandAt(0);
				String rets = strcmd.getString();
				// A reply starting with + means saved: the file is deleted from the filedb
				// directory and the row gets the +OK marker the removal pass looks for; any other
				// reply text becomes the row's result and the file stays for another try.
				if(rets.startsWith("+")){
					progress.endMessage("保存成功");
					File f = new File("filedb",fn);
					f.delete();
					dbmodel.setItemValue(r, "result","+OK保存成功");
				}else{
					progress.endMessage(rets);	
					dbmodel.setItemValue(r, "result",rets);					
				}				
			} catch (Exception e) {				
				logger.error("ERROR",e);
				progress.endMessage("保存失败"+e.getMessage());
				dbmodel.setItemValue(r, "result",e.getMessage());
			}finally{
				// Runs for every outcome, resetting the row status after success, a failed reply
				// or an exception.
				dbmodel.setdbStatus(r, 0);
			}
		}
		// The rows are removed on the event thread, which paints the table from this model.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
		for(int r=0;r<dbmodel.getRowCount();r++){
			String  result = dbmodel.getItemValue(r, "result");
			if(result.startsWith("+OK")){
				dbmodel.removeRow(r);
				// Removing a row shifts the next one into this index, so r steps back; with rows A
				// (+OK) and B, removing A moves B to 0 and the loop checks index 0 again.
				r--;
			}
		}
		table.autoSize();
				}
			});
		} catch (Exception e) {
			logger.error("ERROR",e);
		}
		progress.messageBox("完成", "处理完成,保存成功的单据将不再显示,保存失败的请看错误原因");
	}
	void setUseday(){
		int[] rows = table.getSelectedRows();
		if(rows==null|| rows.length == 0){
			warnMessage("提示", "请批量选择需要设置逻辑日的单据");
			return;
		}
		Querycond cond = new Querycond();
		// The condition line edits useday as a date, and whatever string it returns is copied into
		// the rows.
		Querycondline ql = new Querycondline(cond, new DBColumnDisplayInfo("useday","date","逻辑日"));
		cond.add(ql);
		UsedayDlg dlg = new UsedayDlg();
		dlg.initControl(cond);
		dlg.pack();
		dlg.setVisible(true);
	}
	
	class UsedayDlg extends CQueryDialog{
		public UsedayDlg() throws HeadlessException {
			super(Kpupload_ste.this.getParentFrame(), "输入逻辑日", null);
			// Simple mode plus the button relabelled 确定 make the query dialog act as a prompt for
			// a single value.
			this.setSimplemode(true);
		}
		@Override
		protected String getQuerybuttontext(){
			return "确定";
		}
		@Override
		public void onconfirm(boolean confirm) {			
			if(confirm){
				Querycondline ql = querycond.getQuerycondline("useday");
				String newuseday = ql.getValue();
				// Applies to the rows selected at confirmation time, repainting each one.
				int[] rows = table.getSelectedRows();
				for(int i=0;rows!=null&& i <rows.length;i++){
					int r = rows[i];
					dbmodel.setItemValue(r,"useday",newuseday);
					dbmodel.setdbStatus(r, 0);
					tableChanged(r);
				}
				table.autoSize();
			}
			// Disposed whether or not the user confirmed.
			dispose();
		}		
	}
}
