/*
 * Master-row model for purchase receipt headers in a master-detail window, reading BMS_SU_DOC_V
 * filtered to the user's entry and storage. Lifecycle hooks decide editability, seed defaults on
 * new rows, block deletes and saves that break status, type or closed-month rules, and fill a
 * default currency. Only rows with usestatus "2" may be edited or executed. execute and invalid
 * refuse to run while master or detail rows are unsaved, send the selected sudocid values to the
 * server on a worker thread, and on "+OK" update the local row states.
 */
package com.callebex.resale.join.su;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.UsemmHelper;

import java.awt.HeadlessException;

public class Su_master extends CMasterModel {
	public Su_master(CFrame frame,CMdeModel mdemodel) throws HeadlessException {
  	super(frame,"进货总单",mdemodel);
		ClientUserManager.getCurrentUser().getPlacepointid();
		// salesflag stays in the model but is marked as not being a database column.
		DBColumnDisplayInfo col = this.getDBColumnDisplayInfo("salesflag");
		col.setDbcolumn(false);
	  setUsequerythread(false);
  }  
  
  /**
   * Editing needs a stored-or-new row in usestatus "2"; once any detail row exists, only these
   * five header fields remain editable, and with no detail rows the result is "".
   */
  protected String getEditablecolumns(int row){
  	if(row == getRowCount())return ""; //空行时：返回空串
  	if(this.getdbStatus(row) == 0)return "nothing"; //不可编辑的大锁
  	String usestatus = getItemValue(row, "usestatus");
  	if(!"2".equals(usestatus)){
  		return "nothing";
  	}
  	int dtlrowct = mdemodel.getDetailModel().getDBtableModel().getRowCount();
  	if(dtlrowct>0){
  		return "credate,memo,deliverdate,arrivedate,transdocno";
  	}else{
  		return "";
  	}
  }
  
  protected int on_beforemodify(int row){	
  	this.setFocus("credate");
  	// The check uses the master model's current row rather than the row argument; -1 when nothing
  	// is selected or the cursor sits on the trailing blank row at index getRowCount.
  	if((mdemodel.getMasterModel().getRow() < 0) || (mdemodel.getMasterModel().getRow() == mdemodel.getMasterModel().getRowCount())){
  		return -1;
  	}
    if (!"2".equals(mdemodel.getMasterModel().getItemValue(mdemodel.getMasterModel().getRow(),"usestatus"))) return -1;
    return super.on_beforemodify(row);
  }

  /**
   * New headers need an accounting entry, because on_new copies entryid into the row and
   * getOtherWheres filters on it.
   */
  protected int on_beforeNew() {
    String entryid = ClientUserManager.getCurrentUser().getEntryid();
    if (entryid == null || entryid.equals("")){
      errorMessage(title,"未定义核算单元，不允许新增!");
      return -1;
    }    
    
    return super.on_beforeNew();
  }
  
	public String getTablename() {
		return "BMS_SU_DOC_V";
	}
	
	public String getSaveCommandString() {
		return null;
	}
	
	
  /**
   * Defaults make the row match this model's filter (sutypeid 1, the user's entryid) and start it
   * in usestatus "2", the only state that execute accepts and editing allows.
   */
  protected int on_new(int i){
    this.setItemValue(i,"inputmanid",ClientUserManager.getCurrentUser().getUserid());
    this.setItemValue(i,"inputmanname",ClientUserManager.getCurrentUser().getUsername());
    this.setItemValue(i,"credate",NpbusiDBHelper.getSysdate());
    this.setItemValue(i,"entryid",ClientUserManager.getCurrentUser().getEntryid());
    this.setItemValue(i,"entryname",ClientUserManager.getCurrentUser().getEntryname());
    this.setItemValue(i,"sutypeid","1");
    this.setItemValue(i,"usestatus","2");
    this.setItemValue(i,"total","0");
    this.setItemValue(i,"totalcost","0");
    this.setItemValue(i,"initflag","0");
    this.setItemValue(i,"printflag","0");
  	
    return super.on_new(i);
  }
  
  //只有新增行或临时状态的单据可以删除
  protected int on_beforedel(int i){
  	// Status is read from row i, the row being deleted.
  	int dbstatus = getdbStatus(i);
  	String usestatus = getItemValue(i,"usestatus");
  	// salesflag is written on row i before the decision, so it changes even when the delete is
  	// refused.
  	this.setItemValue(i, "salesflag", "2");
  	// Deletion is allowed for rows with dbStatus 1 or rows still in usestatus "2"; anything else
  	// returns -1.
  	if (dbstatus == 1 || "2".equals(usestatus)){
  		return super.on_beforedel(i);
  	}else{
  		return -1;
  	}
  }
  
  /**
   * With entryid 5 and storageid 3 this yields "sutypeid =1 and entryid = 5 and exists(...
   * b.Storageid=3 and b.sudocid=BMS_SU_DOC_V.sudocid)", so only headers with a detail line in the
   * user's storage are listed.
   */
  protected String getOtherWheres(){
  	return "sutypeid =1 and entryid = "+ClientUserManager.getCurrentUser().getEntryid()
  		+ " and exists(select 1 from bms_su_dtl b where b.Storageid=" + ClientUserManager.getCurrentUser().getStorageid()
      + " and b.sudocid=" + getTablename() + ".sudocid)";
  }
  //单据类型不能随便修改
  protected int on_checkrow(int i, DBTableModel dbmodel){
  	
    String credate = this.getItemValue(i, "credate");
    
    //判断日期是否属于已结账的月份
    UsemmHelper helper = new UsemmHelper();
    try {
      // Any date in a closed month, or any exception from the check, rejects the row before the
      // type and currency rules run.
      boolean b = helper.checkBusidate(credate);
      if (!b) {
        this.warnMessage("警告", "日期" + credate + "所在逻辑月已经结帐！");
        return -1;
      }
    } catch (Exception e1) {
      e1.printStackTrace();
      this.errorMessage("错误",e1.getMessage());
      return -1;
    }
    
  	// For rows with dbStatus 1, sutypeid values "3" and "6" are refused.
  	if (getdbStatus(i) == 1){
  		String sutypeid = this.getItemValue(i, "sutypeid");
  		//进货单登记做销售的单据类型不能为退货或者自动补差
  		if("3".equals(sutypeid)||"6".equals(sutypeid)){
  			infoMessage("提示","新增进货单的单据类型不能修改为退货或者自动补差类型");
  			return -1;
  		}
  	}
  	String fmid = getItemValue(i, "fmid");
  	// An empty currency is filled with id "0", code RMB and exchange rate 1 before the base check
  	// runs.
  	if(fmid==null||fmid.equals("")){
  		setItemValue(i, "fmid", "0");//默认人民币
  		setItemValue(i, "fmopcode", "RMB");
  		setItemValue(i, "fmname", "人民币");
  		setItemValue(i, "exchange", "1");//汇率
  	}
  	
  	return super.on_checkrow(i, dbmodel);
  }


	/**
	 * Does nothing when the grid is empty, and refuses while any master or detail change is
	 * unsaved, so the server only sees stored rows.
	 */
	public void execute(){
    if (this.getRowCount() == 0)return;
    //判断是否有数据未保存
    DBTableModel modifymodelmst = getModifiedDbmodel();
    DBTableModel modifymodeldtl = mdemodel.getDetailModel().getModifiedDbmodel();
    if (modifymodeldtl.getRowCount() >0 || modifymodelmst.getRowCount() >0) {
      this.errorMessage(title,"请先保存!");
      return;
    }
    
    StringCommand strcmd = new StringCommand("ngpcs:进货管理执行细单");
    ParamCommand paramcmd = new ParamCommand();
    int[] selectedrows = this.getTable().getSelectedRows();
    for (int i=0 ;i< selectedrows.length;i++){
      int row = selectedrows[i];
      String sudocid = this.getItemValue(row, "sudocid");
      String usestatus = this.getItemValue(row, "usestatus");
        // One non-temporary row in the selection aborts the whole request before anything is sent.
        if(!"2".equals(usestatus)){
          infoMessage("提示","请选择临时状态的进货单！");
          return;
        }
      // Parameters are numbered by selection position: selecting rows 4 and 9 sends pkid0 and
      // pkid1.
      paramcmd.addParam("pkid" + i, sudocid);
    }
    ClientRequest req = new ClientRequest();
    req.addCommand(strcmd);
    req.addCommand(paramcmd);
    
    CDefaultProgress progress = new CDefaultProgress(this.getParentFrame());
    // The worker starts first and reports into the progress dialog, which is then shown.
    ExecuteThread thread = new ExecuteThread(progress, req);
    thread.start();
    progress.show();
  }


  /**
   * Sends the execute request off the UI thread; any failure, including a reply not starting with
   * "+OK", ends in a message box showing its text.
   */
  class ExecuteThread extends Thread {
    CDefaultProgress progress = null;
    ClientRequest req = null;
    public ExecuteThread(CDefaultProgress progress,ClientRequest req) {
      this.progress = progress;
      this.req = req;
    }

    public void run() {
      ServerResponse resp = null;
      try {
        progress.appendMessage("向服务器发送请求，请稍候...");
        resp = SendHelper.sendRequest(req);

        progress.appendMessage("收到服务器相应，正在解析...");
        StringCommand respcmd = (StringCommand) resp.commandAt(0);
        if (respcmd.getString().startsWith("+OK")) {
          progress.messageBox(title, "执行成功!");
          // Selection is read again when the reply arrives; those master rows become usestatus "1"
          // with dbStatus 0, and every loaded detail row gets recst "1".
          int[] selectedrows = getTable().getSelectedRows();
          for(int i =0;i<selectedrows.length;i++){
            setItemValue(selectedrows[i],"usestatus","1");
            setdbStatus(selectedrows[i],0);
          }
          DBTableModel dtldbmodel = mdemodel.getDetailModel().getDBtableModel();
          for(int dtlrow = 0;dtlrow<dtldbmodel.getRowCount();dtlrow++){
            dtldbmodel.setItemValue(dtlrow,"recst","1");
            dtldbmodel.setdbStatus(dtlrow,0);
          }
          // Notifies listeners so the grid redraws with the new statuses.
          tableChanged();
        }else{
          throw new Exception(respcmd.getString());
        }
      } catch (Exception e) {
        progress.messageBox(title, e.getMessage());
      }
    }
  }
  


  /**
   * Same empty and unsaved guards as execute, but every selected row is sent whatever its
   * usestatus.
   */
  public void invalid(){
    if (this.getRowCount() == 0)return;
    
    //判断是否有数据未保存
    DBTableModel modifymodelmst = getModifiedDbmodel();
    DBTableModel modifymodeldtl = mdemodel.getDetailModel().getModifiedDbmodel();
    if (modifymodelmst.getRowCount() >0 || modifymodeldtl.getRowCount() >0) {
      this.errorMessage(title,"请先保存!");
      return;
    }

    
    StringCommand strcmd = new StringCommand("ngpcs:进货管理细单作废");
    ParamCommand paramcmd = new ParamCommand();
    int[] selectedrows = this.getTable().getSelectedRows();
    for (int i=0 ;i< selectedrows.length;i++){
      int row = selectedrows[i];
      String sudocid = this.getItemValue(row, "sudocid");
      paramcmd.addParam("pkid" + i, sudocid);
    }
    ClientRequest req = new ClientRequest();
    req.addCommand(strcmd);
    req.addCommand(paramcmd);

    CDefaultProgress progress = new CDefaultProgress(this.getParentFrame());
    InvalidThread thread = new InvalidThread(progress, req);
    thread.start();
    progress.show();
  }


  /**
   * Sends the void request off the UI thread; a reply without the "+OK" prefix is thrown and its
   * text shown in the progress dialog.
   */
  class InvalidThread extends Thread {
    CDefaultProgress progress = null;
    ClientRequest req = null;
    public InvalidThread(CDefaultProgress progress,ClientRequest req) {
        this.progress = progress;
        this.req = req;
      }

      public void run() {
        ServerResponse resp = null;
        try {
          progress.appendMessage("向服务器发送请求，请稍候...");
          resp = SendHelper.sendRequest(req);

          progress.appendMessage("收到服务器相应，正在解析...");
          StringCommand respcmd = (StringCommand) resp.commandAt(0);
          if (respcmd.getString().startsWith("+OK")) {
            progress.messageBox(title, "作废成功!");
            // Only the loaded detail rows are updated here: usestatus "0" and dbStatus 0; master
            // rows keep their values.
            DBTableModel dtldbmodel = mdemodel.getDetailModel().getDBtableModel();
            for(int dtlrow = 0;dtlrow<dtldbmodel.getRowCount();dtlrow++){
              dtldbmodel.setItemValue(dtlrow,"usestatus","0");
              dtldbmodel.setdbStatus(dtlrow,0);
            }
            
            tableChanged();
          }else{
            throw new Exception(respcmd.getString());
          }
        } catch (Exception e) {
          progress.messageBox(title, e.getMessage());
        }
      }
    }
  }
