/*
 * Defines the header side of a master-detail document editor. It lists rows of bms_subk_doc_v
 * limited by getOtherWheres, fills defaults on new rows, and gates delete, edit, check and save
 * through the CMasterModel hooks. Row checks and on_beforesave both put a default currency on any
 * row that has no fmid, and on_checkrow also rejects dates that fall in a closed month. execute
 * sends the ids of the selected headers to the server on an ExecuteThread behind a progress
 * dialog. On success it writes the returned usestatus back into those rows and resets their db
 * status to 0. The editable-column rule reads the detail model's row count through the shared
 * mdemodel.
 */
package com.callebex.resale.join.suback;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.UsemmHelper;

import java.awt.HeadlessException;

public class Suback_master extends CMasterModel {
  public Suback_master (CFrame frame,CMdeModel mdemodel) throws
      HeadlessException {
      super (frame,"进货总单",mdemodel);
      ClientUserManager.getCurrentUser().getPlacepointid();
  }

  	public String getTablename(){
  		return "bms_subk_doc_v";
  	}
  	  
  
  /**
   * Returns null for the header model; Suback_mde, not this class, supplies a save command string.
   */
  public String getSaveCommandString(){
  	return null;
  }

 /**
  * Moves focus to the credate field before the base modify handling runs; on_doubleclick does the
  * same.
  */
 protected int on_beforemodify(int row) {
     setFocus("credate");
    return super.on_beforemodify(row);
  }
  public void on_doubleclick(int row,int col) {
      setFocus("credate");
     super.on_doubleclick(row,col);
   }
  
  //只有新增未保存的行或使用状态为2的单据可以删除
  protected int on_beforedel(int i) {
      int dbstatus = this.getdbStatus(i);
      // Reads usestatus from the row index i passed in.
      String usestatus = getItemValue(i,"usestatus");
   // Deletion passes when either test holds. A row with db status 1 is allowed whatever its
   // usestatus, while a row with db status 0 and usestatus "1" returns -1 and is kept.
   if (dbstatus !=1 && !"2".equals(usestatus)) {
     return -1;
   }
    return super.on_beforedel(i);
  }


  /**未定义核算单元的操作员不允许新增
   */
  protected int on_beforeNew(){
      // The entry id is set on the current user by Suback_mde.getInitInfos; until that has stored
      // a non-empty value, new headers are refused here.
      String entryid = ClientUserManager.getCurrentUser().getEntryid();
      if (entryid == null || entryid.equals("")){
          this.errorMessage(this.title,"未定义核算单元，不允许新增!");
         return -1;
      }
      return super.on_beforeNew();
  }

 /**
  * Stamps the header with the current user, the date from NpbusiDBHelper and the user's entry, and
  * starts every total at 0. sutypeid "3" and initflag "0" match the filter in getOtherWheres, so
  * these rows fall inside this list's query.
  */
 protected int on_new(int i) {
   setItemValue(i,"inputmanid",ClientUserManager.getCurrentUser().getUserid());
   setItemValue(i,"inputmanname",ClientUserManager.getCurrentUser().getUsername());
   setItemValue(i,"credate",NpbusiDBHelper.getSysdate());
   setItemValue(i,"entryid",ClientUserManager.getCurrentUser().getEntryid());
   setItemValue(i,"entryname",ClientUserManager.getCurrentUser().getEntryname());
   setItemValue(i,"sutypeid","3");//入库类别
   setItemValue(i,"usestatus","2");
   setItemValue(i,"total","0");
   setItemValue(i,"totalcost","0");
   setItemValue(i,"total1","0");
   setItemValue(i,"totalcost1","0");
   setItemValue(i,"printflag","0");
   //初期入库标志
   setItemValue(i,"initflag","0");
   setItemValue(i,"printflag","0");
   return super.on_new(i);
 }

 /**
  * Returns -1 when UsemmHelper reports the credate month as closed, or when the check itself
  * throws. Otherwise a blank fmid is replaced by currency id "0", code RMB and exchange "1" before
  * the base check runs.
  */
 protected int on_checkrow(int i,DBTableModel dbtablemodel){
	//凭证日期不能跨结帐月，直接在此检查凭证日期所在月是否已结帐
     String credate = this.getItemValue(i,"credate");
     UsemmHelper usemm = new UsemmHelper();
     try
	 {
		boolean b = usemm.checkBusidate(credate);
		if(b==false)
		{
			this.warnMessage("警告","日期"+credate+"所在逻辑月已经结帐！");
			return -1;
		};
	 } catch (Exception e1) {
		 e1.printStackTrace();
		 this.errorMessage("错误",e1.getMessage());
		 return -1;
	 }       
    //检查外汇
    String fmid = this.getItemValue(i,"fmid");
     if (fmid==null || fmid.equals("")){
         this.setItemValue(i,"fmid","0");
         this.setItemValue(i,"fmopcode","RMB");
         this.setItemValue(i,"fmname","人民币");
         this.setItemValue(i,"exchange","1");
     }
   return super.on_checkrow(i,dbtablemodel);
 }

 /**
  * Applies the same currency defaults as on_checkrow to every header row, so a row that never went
  * through a row check still carries fmid "0" and exchange "1".
  */
 public int on_beforesave(){
     //检查外汇
     for (int i=0;i<this.getRowCount();i++){
         String fmid = this.getItemValue(i,"fmid");
          if (fmid==null||fmid.equals("")){
              this.setItemValue(i,"fmid","0");
              this.setItemValue(i,"fmopcode","RMB");
              this.setItemValue(i,"fmname","人民币");
              this.setItemValue(i,"exchange","1");
          }
     }
     return super.on_beforesave();
 }


    //使用状态为2且已有明细时，只允许编辑部分字段
    protected  String getEditablecolumns(int row){
        // An index equal to the row count, one past the last row, gets an empty list.
        if (row == this.getRowCount())
            return "";

        String usestatus = getItemValue(row,"usestatus");
        // Any usestatus other than "2", including null, gets the literal "nothing".
        if (!"2".equals(usestatus))
            return "nothing";

        // Counts the rows held by the shared detail model reached through mdemodel.
        int dtlrowct = mdemodel.getDetailModel().getDBtableModel().getRowCount();

        if (dtlrowct>0)
           return  "credate,memo,delivermethod,tranmethod,midposopcode,targetposopcode,urgenflag,tranpriority,targetdate";

        return "";

   }

   protected String  getOtherWheres(){
		// Limits the list to the current user's entry, to rows whose initflag is 0 or null
		// (through nvl), to sutypeid 3, and to headers with at least one bms_su_dtl line in the
		// user's storage, correlated by sudocid against the name from getTablename.
		String wheres = "entryid = "+ClientUserManager.getCurrentUser().getEntryid()+" and nvl(initflag,0) = 0 and sutypeid = 3 and " +
                   "exists(select 1 from bms_su_dtl b where b.Storageid="+ClientUserManager.getCurrentUser().getStorageid()+" and b.sudocid="+this.getTablename()+".sudocid)";
	   return wheres;
	}
    /**
     * Action names; Suback_mde.on_actionPerformed compares incoming commands with ACTION_EXECUTE
     * and ACTION_QUERYSU.
     */
    public final String ACTION_DEL = "作废";
    public final String ACTION_EXECUTE = "进货退货管理执行";
    public final String ACTION_QUERYSU = "选择进货单";

  public void execute(String action){
      // An empty list does nothing, and any modified but unsaved row stops the run with a message.
      if (this.getRowCount()==0)
          return ;

     //用来显示该行数据修改过，没有保存，不能往下执行
     DBTableModel modifymodel = this.getModifiedDbmodel();
     if (modifymodel.getRowCount()>0)
     {
            this.errorMessage(this.title,"请先保存!");
            return;
     }


      StringCommand strcmd = null;
      if (action==this.ACTION_DEL)
          strcmd = new StringCommand("ngpcs:进货退货管理细单作废");
      else if (action==this.ACTION_EXECUTE)
          strcmd = new StringCommand("ngpcs:进货退货管理执行细单");
      else strcmd = null;

     ParamCommand paramcmd = new ParamCommand();
     ClientRequest req = new ClientRequest();


     int[] rows = getTable().getSelectedRows();
     // Each selected header id goes in as pkid0, pkid1 and so on; selecting rows 3 and 5 sends
     // pkid0 as the sudocid of row 3 and pkid1 as that of row 5.
     for (int i=0;i<rows.length;i++){
         int row = rows[i];
         String pkid = getItemValue(row,"sudocid");
         paramcmd.addParam("pkid"+i,pkid);
     }

     req.addCommand(strcmd);
     req.addCommand(paramcmd);
     // The request runs on ExecuteThread, started before the progress dialog is shown, so the
     // network call stays off the calling thread.
     CDefaultProgress progress = new CDefaultProgress(this.getParentFrame());
     ExecuteThread thread = new ExecuteThread(progress, req);
     thread.start();
     progress.show();
  }

    class ExecuteThread extends Thread {
        CDefaultProgress progress = null;
        ClientRequest req = null;
        public ExecuteThread(CDefaultProgress progress, ClientRequest req) {
            this.progress = progress;
            this.req = req;
        }

        public void run() {
            ServerResponse resp = null;

            try {
                progress.appendMessage("向服务器发送请求，请稍候...");
                resp = SendHelper.sendRequest(req);
                progress.appendMessage("收到服务器相应，正在解析...");
                // The response carries a status string first and the new usestatus second.
                StringCommand respcmd = (StringCommand) resp.commandAt(0);
                StringCommand respcmd1 = (StringCommand) resp.commandAt(1);

                if (respcmd.getString().startsWith("+OK")) {
                    progress.messageBox(title,"执行成功!");

                    // Rows are read from the table's selection at the time the response arrives,
                    // and each one gets the returned usestatus and db status 0.
                    int[] rows = getTable().getSelectedRows();
                    String usestatus = respcmd1.getString();//使用状态-刷新该状态

                    for (int i=0;i<rows.length;i++){
                        int row = rows[i];
                        setItemValue(row,"usestatus",usestatus);
                        setdbStatus(row,0);
                    }

                    tableChanged();
                } else {
                    // The thrown exception lands in the catch below, which shows the same text
                    // again in the progress box; any failure in sending or casting the response
                    // ends there too.
                    errorMessage(title,"保存失败：" + respcmd.getString());
                    throw new Exception(respcmd.getString());
                }
            } catch (Exception e) {
                progress.messageBox(title,e.getMessage());
            }
        }
  }

}
