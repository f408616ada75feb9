/*
 * Backs the counter-group maintenance grid over RESA_COUNTER_V, limited to the current user's
 * place point. The 停用 and 启用 commands go to on_actionPerformed, which checks the selection and
 * each row's usestatus before it calls changeStatus. changeStatus sends all selected counterids in
 * one request and, on success, writes the new status into the local rows. Lookups for masteropcode
 * are filtered by the same place point.
 */
package com.callebex.resale.retailshopsys.counter;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;

public class Counter_ste extends CSteModelAp {

   public Counter_ste(CFrame frame) throws HeadlessException {
      super(frame, "柜组");
      // Values in the usestatus column are shown through the RESA_USESTATUS system list.
      this.getDBColumnDisplayInfo("usestatus").setSystemddl("RESA_USESTATUS");
      this.setTableeditable(true);
   }

	/**
	 * Returns -1 on an empty grid, on any rejected selection, after 停用 and for unknown commands.
	 * It returns 0 only after 启用 has called changeStatus.
	 */
	protected int on_actionPerformed(String command) {
		    if (dbmodel.getRowCount() == 0) {

			      return -1;
		    }
            int row_i[] = table.getSelectedRows();
            DBTableModel dbtm=null;
            String stop="0";//停用
            String start="1";//启用
            // A single selection whose index equals the row count is treated as no counter being
            // chosen.
            if(row_i.length==1 && table.getRowCount()==table.getSelectedRow())
            {
            	infoMessage("提示","请选择停用柜组！~");
            	return -1;
            }	
		    if (command.equals("停用")) {
		        if (row_i.length == 0) {
		              infoMessage("提示","请选择要"+"\""+"停用"+"\""+"的柜组！~");
		              return -1;
		        }
		        dbtm = getDBtableModel();
		        // If any selected counter already has usestatus 0, the whole request is rejected,
		        // so a mixed selection sends nothing.
		        for ( int i = 0 ; i < row_i.length ;i++){
		        	if(dbtm.getItemValue(row_i[i],"usestatus").equals(stop))
		        	{
		        		infoMessage("提示","请选择"+"\""+"正常"+"\""+"状态的柜组"+"\""+"停用"+"\""+"！~");
		        		return -1;
		        	}
		          }
            	this.changeStatus(stop);
            	
            	return -1;
		        
		      }
		      else if (command.equals("启用")) {
		    	if (row_i.length == 0) {
			    	infoMessage("提示","请选择要"+"\""+"启用"+"\""+"的柜组！~");
			    	return -1;
			    }
			    dbtm=getDBtableModel();
			    // This mirrors the 停用 check: a selection that includes any row already at status 1
			    // is refused before anything is sent.
			    for ( int i=0;i<row_i.length;i++){
				   if(dbtm.getItemValue(row_i[i],"usestatus").equals(start))
				   {
					  infoMessage("提示","请选择"+"\""+"作废"+"\""+"状态的柜组"+"\""+"启用"+"\""+"！~");
		              return -1;
				   }
			   }
			   this.changeStatus(start);
		       return 0;
			}
		      else {
		        return -1;
		      }
	}
	protected void changeStatus(String usestatus){
		if(table.getRowCount()==0)
		{
			infoMessage("提示","请选定柜组信息！~");
			return;
		}
		int[] i1=getTable().getSelectedRows();
		ClientRequest request=new ClientRequest();
		StringCommand strCommand=null;
	    ParamCommand paramCommand = new ParamCommand();
	    ServerResponse response=null;
	    if(table.getRowCount()==table.getSelectedRow())
		{
	    	infoMessage("提示","请选定柜组信息！~");
			return;
	    }	
	    if (i1.length<=0)
			{
	    		infoMessage("提示","请选定柜组信息！~");
				return;
			}
	    // Each selected row adds one numbered parameter, so selecting rows 2 and 5 sends
	    // counterid0 and counterid1 holding those rows' counterids.
	    for (int i=0;i<i1.length;i++)
	    {
	    	String counterid=this.getItemValue(i1[i],"counterid");
	    	paramCommand.addParam("counterid" +i, counterid);
	    }
	    
	    if (usestatus.equals("0")){
	    	strCommand=new StringCommand("柜组_停用");
	      }
	      else if (usestatus.equals("1")){
	    	strCommand=new StringCommand("柜组_启用");
	      }
	    request.addCommand(strCommand);
	    request.addCommand(paramCommand);

	    // A send failure is only printed and leaves response null, which is then reported as 操作失败.
	    try {
	        response = SendHelper.sendRequest(request);
	      }
	      catch (Exception ex) {
	        ex.printStackTrace();
	      }
	    if (response == null) {
	    	infoMessage("提示","操作失败");
	    	return;
	    }
	    StringCommand strcmdResp = (StringCommand) response.commandAt(0);
	    // On a +OK reply, each selected row gets the new usestatus locally and its record status
	    // is set to 0, and the table is then refreshed. A reply that starts with neither +OK nor
	    // -Error shows no message.
	    if (strcmdResp.getString().startsWith("+OK")){
	    	infoMessage("提示","操作成功");
	    	for(int i=0;i<i1.length;i++)
	    	{
	    		dbmodel.setItemValue(i1[i],"usestatus",usestatus);
	    		dbmodel.getRecordThunk(i1[i]).setDbstatus(0);
		        
	    	}
	    	this.tableChanged();
	    }
	    else if(strcmdResp.getString().startsWith("-Error")){
	    	infoMessage("提示","操作失败");
	    }
	}            
        
   public String getTablename() {
	   return "RESA_COUNTER_V";//柜组信息表
   }

   public String getSaveCommandString() {
	   return "保存柜组信息";
   }

   protected String getOtherWheres(){

       Userruninfo currentUser = ClientUserManager.getCurrentUser();

       return "placepointid="+currentUser.getPlacepointid();
   }
   /**
    * When the lookup is for masteropcode, candidates are limited to deptid equal to the user's
    * place point. Other columns use the base-class filter.
    */
   public String getHovOtherWheres(int row,String colname){
       if(colname.equalsIgnoreCase("masteropcode")){
           return "deptid="+ ClientUserManager.getCurrentUser().getPlacepointid();
       }

       return super.getHovOtherWheres(row,colname);
   }   
}
