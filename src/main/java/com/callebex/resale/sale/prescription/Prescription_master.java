/*
 * Master side of the prescription window. It lists prescription headers, limited to the current
 * user's place point when one is set, and stamps new rows with the user's name. serverprocessor
 * sends a named action, with the prescriptionid of every selected row, to the server on a
 * ServerThread while a progress dialog is shown.
 */
package com.callebex.resale.sale.prescription;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

import org.apache.log4j.Category;

public class Prescription_master extends CMasterModel {
	Category logger = Category.getInstance( Prescription_master.class);
	
	public Prescription_master(CFrame frame,CMdeModel mdeModel)throws java.awt.HeadlessException {
		super(frame,"药方维护总单", mdeModel);
	}
	
	//新增行时填入当前用户名
	protected int on_new(int row){	
		// Set before the base on_new runs, so the base sees the user name already filled.
		setItemValue(row,"inputmanname", ClientUserManager.getCurrentUser().getUsername()) ;
		return super.on_new(row) ;
	}
	
	public String getTablename() {
		return "ypls_prescript_v" ;
	}
	
	public String getSaveCommandString() {
		return null ;
	}
	
	protected String getOtherWheres(){
		String p=ClientUserManager.getCurrentUser().getPlacepointid();
		// A null or empty place point gives no extra filter; otherwise the id is appended without
		// quotes, e.g. placepointid=12.
		if(p!=null && p.length()>0){
			return "placepointid="+p;
		}else{
			return "";
		}
	}
	
	public void serverprocessor(String action) {
		int selectcount = table.getSelectedRowCount() ;
		if( selectcount <= 0 ){
			this.infoMessage(this.title ,"请选择至少一条数据~!") ;
			return ;
		}
		StringCommand cmd = new StringCommand(action) ;
		int[] selectedrows = table.getSelectedRows();
		ParamCommand param =new ParamCommand();
		// Keys are numbered in selection order, so three selected rows send pkid0, pkid1 and
		// pkid2.
		for(int i =0 ;i<selectedrows.length ;i++){
			String pkid = this.getItemValue(selectedrows[i], "prescriptionid") ;
			param.addParam("pkid"+i, pkid) ;
		}
		ClientRequest req = new ClientRequest() ;
		req.addCommand(cmd) ;
    	req.addCommand(param) ;
    	
		CDefaultProgress progress = new CDefaultProgress(this.getParentFrame()) ;
		Prescription_master.ServerThread thread = new Prescription_master.ServerThread(progress,req) ;
		thread.start() ;
        progress.show() ;
	}
	
	   /**
	    * Holds the request and progress dialog handed over by serverprocessor.
	    */
	   class ServerThread extends Thread {
	        ClientRequest req = null ;
	        CDefaultProgress progress = null ;

	        public ServerThread(CDefaultProgress progress, ClientRequest req) {
	            this.req = req ;
	            this.progress = progress ;
	        }
	}
}
