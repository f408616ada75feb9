/*
 * Header model for retail return documents: the constructor adjusts column settings, the query is
 * limited to the current user's place point with rsatype 2, and rows may be modified or deleted
 * only when their status is 1. A new document needs every status-1 row saved first, plus either
 * the matching special authorization or a password check by an authorizer; that authorizer's id is
 * kept in employeeid and written into the new row by on_new. Printing goes through printByPlan
 * when its flag is set; otherwise it fetches the data from the server and renders a template to
 * the configured port through the inner KpReturnPrintdata adapter.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.control.Sumdbmodel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.print.KpPrintdataIF;
import com.callebex.resale.sale.kp.print.PrintEngine;
import com.callebex.resale.sale.kpprint.SalePrintByPlan;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 *
 * 零售退货总单
 *
 */
public class KpReturn_master
    extends CMasterModel {
	  /**
	   * Used only by the template printing branches to log a failed print before the error dialog
	   * is shown.
	   */
	  org.apache.log4j.Category logger=org.apache.log4j.Category.getInstance(KpReturn_master.class);
	  /**
	   * Decides per document whether printing is delegated to the plan-based printer; when
	   * isPrintFlag() is false, the server-query and template path below is used.
	   */
	  SalePrintByPlan printByPlan = new SalePrintByPlan();
	  /**
	   * Set only by a successful dialog authorization in on_beforeNew, reset to null when the
	   * password check throws, and copied by on_new into LSTHTXMANID.
	   */
	  String employeeid=null;//授权人的id

  /**
   * 构造零售退货总单
   * @param cframe CFrame
   * @param cmdemodel CMdeModel
   * @throws HeadlessException
   */
  public KpReturn_master(CFrame cframe, CMdeModel cmdemodel) throws
      HeadlessException {
    // The title string is passed to the base model, and the following column lookups depend on the
    // model that super() builds.
    super(cframe,"零售退货总单",cmdemodel);

    //realmoney不参与合计
    Sumdbmodel.addNeednotsumcolumn("realmoney");
    //班次字段不作为数据库字段，且不可修改
    DBColumnDisplayInfo goodset=getDBColumnDisplayInfo("banci");
    goodset.setDbcolumn(false);
    goodset.setUpdateable(false);
  }

  /* (non-Javadoc)
   * @see com.callebex.np.gui.mde.CMasterModel#getTablename()
   */
  public String getTablename() {
    return "GRESA_SA_DOC_V";
  }

  /* (non-Javadoc)
   * @see com.callebex.np.gui.mde.CMasterModel#getSaveCommandString()
   */
  public String getSaveCommandString() {
    return null; //总单不需要特殊的commandstring
  }

  /* (non-Javadoc)
   * @see com.callebex.np.gui.mde.CMasterModel#getOtherWheres()
   */
  protected String getOtherWheres() {
    // The place point id is concatenated unquoted into the where clause, so the id string must
    // already be in a form the SQL accepts.
    String placepointid=ClientUserManager.getCurrentUser().getPlacepointid();
    String wheres=" placepointid = "+placepointid+" and rsatype = 2";
    return wheres;
  }

  /* (non-Javadoc)
   * @see com.callebex.np.gui.mde.CMdeModel#on_beforemodify(int)
   */
  protected int on_beforemodify(int row) {
    // Any status other than 1 makes this return -1, which blocks the modification; only status 1
    // reaches the base class check.
    if(getdbStatus(row)==1){
      return super.on_beforemodify(row);
    }
    return -1;
  }

  protected int on_beforedel(int row){
    // Same rule as on_beforemodify: deletion proceeds to the base class only for rows with status
    // 1.
    if(getdbStatus(row)==1){
      return super.on_beforedel(row);
    }
    return -1;
  }
  protected int on_beforeNew() {
	  // Scans every row from last to first and refuses a new document at the first status-1 row,
	  // so the new header is never added while such a row exists.
	  for(int i=getDBtableModel().getRowCount()-1;i>=0;i--){
		  if(getdbStatus(i)==1){
			  infoMessage("提示", "请先保存数据，再新增总单");
				return -1;
		  }
	  }
	  //判断当前登陆人是否有填写零售退货的权限，如果没有，则提供一个创建密码的对话框要求用户输入授权用户的信息。
	    String canrunflag="notcanrun";
	    DBTableModel authdbmodel=((KpReturn_mde)mdemodel).getAuthdbmodel();
	    // Looks for the authorization named "零售退货填写" in the authorization model held by the
	    // KpReturn_mde owner; finding it skips the dialog entirely.
	    for(int row=0;row<authdbmodel.getRowCount();row++){
	        String tmpauth=authdbmodel.getItemValue(row, "specialauthname");
	        if(tmpauth.equals("零售退货填写")){
	          canrunflag="docanrun";
	          break;
	        }
	      }
	    String userid= ClientUserManager.getCurrentUser().getUserid();
	    // User id "0" bypasses the check even without the authorization; any other user lacking it
	    // must supply an authorizer's credentials.
	    if(!userid.equals("0")&&canrunflag.equals("notcanrun")){
	    	JOptionPane.showMessageDialog(null,
	                "当前登陆人员没有填写零售退货的权限，请输入授权用户信息",
	                "提示",
	                JOptionPane.PLAIN_MESSAGE);
	        CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "授权用户信息");
	        dlg.pack();
	        dlg.setVisible(true);
	        // Cancelling the dialog returns -1, so no row is created and employeeid keeps its
	        // previous value.
	        if (!dlg.isConfirm()) {
	          return -1;
	        }else{
	        		String password=dlg.getPassword();
	        		employeeid=dlg.getEmployeeid();//授权人的id
	        		try{
	        			// A failing password check throws, and the message is shown after
	        			// employeeid is cleared, so the new row gets no authorizer id from this
	        			// attempt.
	        			SpecialAuthHelper.checkPassword(employeeid,password,"零售退货填写");
	        			return 0;
					} catch (Exception e) {
			            employeeid=null;
						errorMessage("错误",e.getMessage());
						return -1;
					}
	        	}
	    	}
    return 0;
  }


  /**
   * Prints the selected headers one by one; any error or missing configuration returns from the
   * whole method, so the remaining selected documents are not printed.
   */
  protected void doMyPrint(){//负责自打印程序的信息传送
	  // Unsaved changes block printing because the server query reads the stored document by its
	  // rsaid.
	  if(this.getModifiedDbmodel().getRowCount()>0){
			errorMessage("错误","请先保存单据!");
			return;
		}
	  if(this.getTable().getSelectedRows().length==0){
		  infoMessage("提示","请选定要打印的总单！~");
				return;
		}
	  int[] selectedrows=this.getTable().getSelectedRows();
	  for(int i=0;i<selectedrows.length;i++){
		  //得到数据模型
		 String pkid=this.getDBtableModel().getItemValue(selectedrows[i], "rsaid");
		  if(printByPlan.isPrintFlag()){
			 try {
				printByPlan.doPrint(pkid);
			} catch (Exception e) {
				errorMessage("打印错误",e.getMessage());
				return;
				
			}
		  }
		  else{
		  			//向服务器请求相关的数据
		  			ClientRequest req=new ClientRequest();
		  			// The server is queried by command name with pkid as the only parameter; the
		  			// response layout read below depends on that command.
		  			StringCommand strcmd=new StringCommand("ngpcs:退货打印查询会员积分");
		  			ParamCommand param=new ParamCommand();
		  			param.addParam("pkid",pkid);
		  			req.addCommand(strcmd);
		  			req.addCommand(param);
		  			
		  			DBTableModel masterdbmodel=null;
		  			DBTableModel detaildbmodel=null;
		  			DBTableModel insiderdbmodel=null;
		  			DBTableModel placedbmodel=null;
		  			DBTableModel svmodel=null;
		  	    	try{
		  		        ServerResponse resp=SendHelper.sendRequest(req);
		  		        StringCommand respcmd=(StringCommand)resp.commandAt(0);
		  		        // The first response command is a status string, and anything not starting
		  		        // with "+OK" is thrown so that its text appears in the error dialog.
		  		        if(!respcmd.getString().startsWith("+OK")){throw new Exception(respcmd.getString());}
		  		        masterdbmodel=((DataCommand)resp.commandAt(1)).getDbmodel();
		  		        detaildbmodel=((DataCommand)resp.commandAt(2)).getDbmodel();
		  		        insiderdbmodel=((DataCommand)resp.commandAt(3)).getDbmodel();
		  		        placedbmodel=((DataCommand)resp.commandAt(4)).getDbmodel();
		  		        // Data positions 1, 2, 3, 4 and 6 supply master, detail, member, place
		  		        // point and stored-value card models; position 5 is not read.
		  		        svmodel=((DataCommand)resp.commandAt(6)).getDbmodel();
		  		      }catch(Exception e){
		  		        errorMessage("错误",e.getMessage());
		  		        return;
		  		     }
		  	    	//打印
		  	    	Configer conf = new Configer(new File("conf/ngpcs.properties"));
		  	    	String printdevice = (String) conf.get("printdevice");
		  	    	// An empty or missing printdevice setting ends printing silently, with no
		  	    	// message, and printport is checked the same way.
		  	    	if (printdevice == null || printdevice.length() == 0) {
		  	    		return;
		  	    	}
		  	    	String printport = (String) conf.get("printport");
		  	    	if (printport == null || printport.length() == 0) {
		  	    	return;
		  	    	}
		  	    	 PrintEngine engine = new PrintEngine();
		  	    	 FileOutputStream fout=null;
		  	    	 //打印控制
		  	    	 DBTableModel printmodel=((KpReturn_mde)mdemodel).getPrintCmdModel();
		  	    	 KpReturnPrintdata printdata=new KpReturnPrintdata(masterdbmodel,detaildbmodel,insiderdbmodel,placedbmodel,printmodel);
		  	    	 printdata.setSVCard(svmodel);
		  	    	 try{
		  	    		 //用模板打印
		  	    		 File vmfile=new File("conf/printstyle_kpreturn.vm");
		  	    		 // The configured port is opened as a file path, and the rendered template
		  	    		 // is written straight to it.
		  	    		 fout = new FileOutputStream(new File(printport));
		  	    		 engine.doPrint(vmfile,printdata, fout);
		  	    	 	}
		  	    	 catch (Exception e) {
		  	    		 logger.error("ERROR",e);
		  	    		 e.printStackTrace();
		  	    		 errorMessage("错误",e.getMessage());
		  	    	 }
		  	    	 finally{
		  	    		 // The stream is closed in finally so the port is released even when
		  	    		 // rendering fails; close errors are ignored.
		  	    		 if(fout!=null)try{fout.close();}catch(IOException e){};
		  	    	 }
		  }
	  }
  }
  /**
   * Same flow as doMyPrint() but driven by a given list of rsaid values instead of the table
   * selection; an empty list gives the same prompt.
   */
  protected void doMyPrint(ArrayList<String> pkidlst){//负责自打印程序的信息传送
	  if(this.getModifiedDbmodel().getRowCount()>0){
			errorMessage("错误","请先保存单据!");
			return;
		}
	  if(pkidlst.size()==0){
		  infoMessage("提示","请选定要打印的总单！~");
				return;
		}
	  for(int i=0;i<pkidlst.size();i++){
		  //得到pkid
		  String pkid=pkidlst.get(i);
		  // Each id takes the plan-based branch or the template branch independently, based on the
		  // flag at that moment.
		  if(printByPlan.isPrintFlag()){
			 try {
				printByPlan.doPrint(pkid);
			} catch (Exception e) {
				errorMessage("打印错误",e.getMessage());
				return;
				
			}
		  }
		  else{
		  			//向服务器请求相关的数据
		  			ClientRequest req=new ClientRequest();
		  			StringCommand strcmd=new StringCommand("ngpcs:退货打印查询会员积分");
		  			ParamCommand param=new ParamCommand();
		  			param.addParam("pkid",pkid);
		  			req.addCommand(strcmd);
		  			req.addCommand(param);
		  			
		  			DBTableModel masterdbmodel=null;
		  			DBTableModel detaildbmodel=null;
		  			DBTableModel insiderdbmodel=null;
		  			DBTableModel placedbmodel=null;
		  			DBTableModel svmodel=null;
		  	    	try{
		  		        ServerResponse resp=SendHelper.sendRequest(req);
		  		        StringCommand respcmd=(StringCommand)resp.commandAt(0);
		  		        if(!respcmd.getString().startsWith("+OK")){throw new Exception(respcmd.getString());}
		  		        masterdbmodel=((DataCommand)resp.commandAt(1)).getDbmodel();
		  		        detaildbmodel=((DataCommand)resp.commandAt(2)).getDbmodel();
		  		        insiderdbmodel=((DataCommand)resp.commandAt(3)).getDbmodel();
		  		        placedbmodel=((DataCommand)resp.commandAt(4)).getDbmodel();
		  		        // As in the selection variant, positions 1 to 4 and 6 are read, and a non
		  		        // "+OK" status is reported instead.
		  		        svmodel=((DataCommand)resp.commandAt(6)).getDbmodel();
		  		      }catch(Exception e){
		  		        errorMessage("错误",e.getMessage());
		  		        return;
		  		     }
		  	    	//打印
		  	    	Configer conf = new Configer(new File("conf/ngpcs.properties"));
		  	    	String printdevice = (String) conf.get("printdevice");
		  	    	if (printdevice == null || printdevice.length() == 0) {
		  	    		return;
		  	    	}
		  	    	String printport = (String) conf.get("printport");
		  	    	if (printport == null || printport.length() == 0) {
		  	    	return;
		  	    	}
		  	    	 PrintEngine engine = new PrintEngine();
		  	    	 FileOutputStream fout=null;
		  	    	 //打印控制
		  	    	 DBTableModel printmodel=((KpReturn_mde)mdemodel).getPrintCmdModel();
		  	    	 KpReturnPrintdata printdata=new KpReturnPrintdata(masterdbmodel,detaildbmodel,insiderdbmodel,placedbmodel,printmodel);
		  	    	 printdata.setSVCard(svmodel);
		  	    	 try{
		  	    		 //用模板打印
		  	    		 File vmfile=new File("conf/printstyle_kpreturn.vm");
		  	    		 fout = new FileOutputStream(new File(printport));
		  	    		 engine.doPrint(vmfile,printdata, fout);
		  	    	 	}
		  	    	 catch (Exception e) {
		  	    		 logger.error("ERROR",e);
		  	    		 e.printStackTrace();
		  	    		 errorMessage("错误",e.getMessage());
		  	    	 }
		  	    	 finally{
		  	    		 if(fout!=null)try{fout.close();}catch(IOException e){};
		  	    	 }
		  }
	  }
  }
  /**
   * Adapter that serves print engine lookups from the server models: master values come from row
   * 0, detail and card values come by row, and control characters come from the print command
   * model.
   */
  class KpReturnPrintdata implements KpPrintdataIF{
	 	  //总单模型
  		  DBTableModel masterdbmodel=null;
  		  //明细模型
  		  DBTableModel detaildbmodel=null;
  		  //会员模型
  		  DBTableModel insiderdbmodel=null;
  		  //打印控制模型
  		  DBTableModel printdbmodel=null;
  		  //营业点模型
  		  DBTableModel placepointmodel=null;
  		 /**
  		  * Starts as a fresh model instead of null, so the card getters have a model even when
  		  * setSVCard is never called.
  		  */
  		 private DBTableModel svcard = new DBTableModel();

  	    public KpReturnPrintdata(DBTableModel masterdbmodel,DBTableModel detaildbmodel,DBTableModel insiderdbmodel,DBTableModel placemodel,DBTableModel printdbmodel){
  	    		this.masterdbmodel=masterdbmodel;
  	    		this.detaildbmodel=detaildbmodel;
  	    		this.insiderdbmodel=insiderdbmodel;
  	    		this.placepointmodel=placemodel;
  	    		this.printdbmodel=printdbmodel;
  	    }
  	   public void setSVCard(DBTableModel m  ){
  	    	svcard=m;
  	    }
  	    
  	   /* (non-Javadoc)
      	 * @see com.callebex.resale.sale.kp.print.KpPrintdataIF#getCashlistCount()
  	   	 */
  	  public int getCashlistCount() {
  	    	// Always one cash line, whose only value is realmoney from master row i when the
  	    	// column name is empty; any other name returns null.
  	    	return 1;
  	    }
  	  /**得到CashList  
  	    * @param i int	  
  	    * @param colname String
  	    * @return String
  	    */
  	    public String getCashlistItemValue(int i, String colname) {
  	      if(colname.equals("")){
  	        return masterdbmodel.getItemValue(i, "realmoney");
  	      }
  	      
  	      return null;
  	    }
  	    
  	    /**
  	    * 返回子表的行数.
  	    * @return int
  	    */
  	    public int getDetailCount(){
  	      return detaildbmodel.getRowCount();
  	    }

  	    /**
  	    * 取子表的数据域.
  	    * @param i int 子表的行号
  	    * @param colname String  子表的字段名
  	    * @return String 返回colname的字段值
  	    */
  	    public String getDetailItemValue(int i,String colname){
  	      return detaildbmodel.getItemValue(i,colname);
  	    }
  	    /**
  	     * Several template names are aliases: allpoints, currentpoints and insidercardno read from
  	     * member row 0 and give "" when there is no member row, while placepointname, tel and
  	     * address read from the place point model.
  	     */
  	    public String getMasterItemValue(String colname){
  	    	int row=0;
  	    	if(colname.equalsIgnoreCase("allpoints")){//累计积分等于会员积分模型中的addintegral
  	    		//会员模型没有数据时返回空串
  	    		if(insiderdbmodel.getRowCount()==0){
  	    			return "";
  	    		}else{
  	    			return insiderdbmodel.getItemValue(row, "addintegral");
  	    		}
  	    	}
  	    	else if(colname.equalsIgnoreCase("currentpoints")){//目前的积分来源于会员积分模型中的积分字段
  	    		if(insiderdbmodel.getRowCount()==0){
  	    				return "";
  	    		}
  	    		else{
  	    			return insiderdbmodel.getItemValue(row, "integral");
  	    		}
  	    	}
  	    	else if(colname.equalsIgnoreCase("insidercardno")){//当前的会员卡号
  	    		if(insiderdbmodel.getRowCount()==0){
	    			return "";
	    		}else{
	    			return insiderdbmodel.getItemValue(row, "insidercardno");
	    		}
  	    	}
  	    	else if(colname.equalsIgnoreCase("placepointname")){
  	    		return placepointmodel.getItemValue(row, "placepointname");
  	    	}else if(colname.equalsIgnoreCase("tel")){
  	    		return placepointmodel.getItemValue(row, "tel");
  	    	}else if(colname.equalsIgnoreCase("thispoints")){
  	    		// thispoints maps to thisintegral on the master row; any name not matched above is
  	    		// read from master row 0 under the same name.
  	    		return masterdbmodel.getItemValue(row, "thisintegral");//本次积分
  	    	}else if(colname.equalsIgnoreCase("address")){
  	    		return placepointmodel.getItemValue(row, "address");
  	    	}else{
  	    		return masterdbmodel.getItemValue(row, colname);
  	    	}
  	    }

  	    	 public String getPrintcontrol(String command){
  	    		// Matches the command case-insensitively against the "command" column and returns
  	    		// the controlchar of the first matching row.
  	    		for (int i = 0; i <printdbmodel.getRowCount(); i++) {
  	    			String s=printdbmodel.getItemValue(i, "command");
  	    			if (command.equalsIgnoreCase(s)){
  	    		        return printdbmodel.getItemValue(i, "controlchar");
  	    			}
  	    		}
  	    		// When nothing matches, a marker string followed by the command is returned, so
  	    		// the unresolved command shows up in the printed output instead of failing.
  	    		return "不明控制"+command; 	
  	    	 }
  	    	 public int getSVCardCount(){
  		    	return svcard.getRowCount()	 ;
  		    	}
  		    	
  		   public String getSVCardItemValue(int i, String colname){
  		    return svcard.getItemValue(i,colname);
  		    }
  }

@Override
protected int on_new(int row) {
	 // Fills the fixed header fields before the base class runs: the cashier name, plus useday and
	 // rsaclass taken from the KpReturn_mde owner.
	 String currentUser = ClientUserManager.getCurrentUser().getUsername();
	 setItemValue(row, "cashiername", currentUser);
	setItemValue(row, "useday", ((KpReturn_mde)mdemodel).useday);
	setItemValue(row, "rsaclass", ((KpReturn_mde)mdemodel).banci);
	//授权人的id，未经授权时为null
	setItemValue(row, "LSTHTXMANID", employeeid);
	return super.on_new(row);
}

@Override
public String getHovOtherWheres(int row, String colname) {
	// Lookup filter: member card numbers are limited to Usestatus=1, and cashierid choices are
	// limited to the user's place point used as deptid.
	if (colname.equalsIgnoreCase("insidercardno")) {
		return("Usestatus=1");
	}else if(colname.equals("cashierid")){
		return("deptid="+ClientUserManager.getCurrentUser().getPlacepointid());
	}
	return super.getHovOtherWheres(row, colname);
}
  
}
