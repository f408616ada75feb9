/*
 * Runs the sales screen's server calls. Each call builds a ClientRequest as a list of commands and
 * sends it through mySubmitRequest, or through the local dispatcher when debug is 1. The first
 * command of each reply is checked for a "+OK" prefix before data commands are read at fixed later
 * positions. Results go back into the shared KpDocument and the line-item model and frame that the
 * constructor caches. When offline, getMainMarket reads local file-database tables instead of the
 * server. Errors are either shown through the kpdoc message methods or logged and rethrown to the
 * caller.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.tkrs.CustomConfirmPrint;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.io.File;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * 默认的服务调用实现
 */
public class DefaultSvrDelegate extends KpDocument.SvrDelegate{
	
	Category logger = Category.getInstance(DefaultSvrDelegate.class);
	/**
	 * Cached from the document at construction. Line rows are read here, and saveSa rewrites their
	 * rsaid column.
	 */
	protected KpDBModel kpdbmodel = null;
	/**
	 * Owner window for dialogs and the source of the selected table row in queryQty.
	 */
	protected KpFrame kpframe = null;

	public DefaultSvrDelegate(KpDocument kpdoc){
		super(kpdoc);
		this.kpdbmodel  = kpdoc.getKpdbmodel();
		this.kpframe = kpdoc.getKpframe();
	}
	
	@Override
	public String getMainMarket(String goodsid){
		
		// A single equality condition on goodsid is used, and the local search is capped at 1000
		// rows.
		FiledbSearchCond filedbcond = new FiledbSearchCond("goodsid","=",goodsid);
		FiledbSearchCond[] conds = new FiledbSearchCond[1];
		conds[0] = filedbcond;
		DBTableModel promsales_docmodel = null;
		try {
			promsales_docmodel = FiledbManager.searchFile("zx_resa_promsales", conds, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			// A search failure returns the same "no promotion" text as an empty result, so callers
			// see both cases the same way.
			return "整单促销信息:\n无整单促销信息";
		}
		
		String mainmarketinfo = "整单促销信息:\n";
		// A failed search returns early above, so the search result here is always set.
		for(int row=0;row<promsales_docmodel.getRowCount();row++)
		{
			String type = promsales_docmodel.getItemValue(row, "type" );
			String buyqty = promsales_docmodel.getItemValue(row, "buyqty" );
			// For type 4, promprice is scaled by DecimalHelper.multi with "100" and 2 decimal
			// places before it is shown as the discount.
			if(type.equals("4")){
				String promrate = promsales_docmodel.getItemValue(row, "promprice" );
				promrate = DecimalHelper.multi(promrate, "100", 2);
				mainmarketinfo = mainmarketinfo +"购买金额满："+buyqty+"元,"+promrate +"折优惠.\n";
			}else if(type.equals("5")){
				String goodsname = promsales_docmodel.getItemValue(row, "goodsname" );
				String goodsqty = promsales_docmodel.getItemValue(row, "PRESENTQTY" );
				mainmarketinfo = mainmarketinfo +"购买金额每满："+buyqty+"元,赠送："+goodsname+",数量："+goodsqty+".\n";
			}else{
				String prommoney = promsales_docmodel.getItemValue(row, "promprice" );
				mainmarketinfo = mainmarketinfo +"购买金额每满："+buyqty+",优惠："+prommoney+"元.\n";
			}
			
		}
		// Checked after the loop, so the placeholder line is added only when no promotion row
		// matched the goods.
		if(promsales_docmodel.getRowCount()==0){
			mainmarketinfo = mainmarketinfo + "无整单促销信息";
		}
		
		return mainmarketinfo;
	}
	
		
	@Override
	public int queryGoods(String goodsid,String lotid,String batchid,String posid){
		try{
			DBTableModel dbmodel = queryGoodsReturnDBtableModel(goodsid,lotid,batchid,posid);
			// Null means the reply began with an error prefix, which has already been shown in a
			// dialog, or began with neither an error prefix nor "+OK".
			if(dbmodel==null)
				return -1;
			kpdoc.setSaleDate(dbmodel.getItemValue(0, "sysdate"));
			// Exactly one match is added straight to the sale; any other row count goes to the
			// goods-selection dialog.
			if(dbmodel.getRowCount()==1)
				kpdoc.newGoods(dbmodel);
			else
				kpdoc.showSelectGoods(dbmodel);
			return 0;
		}
		catch(Exception e){
			kpdoc.errorMessage("",e.getMessage());
			System.out.println("查询货品时出错："+e.getMessage());
			logger.error("提示",e);
			return -1;
		}
	}
	/**
	 * Sends the goods lookup together with the current member id, card id and the user's banci.
	 * Returns the server's rows, or null on an error reply.
	 */
	public DBTableModel queryGoodsReturnDBtableModel(String goodsid,String lotid,String batchid, String posid) throws Exception{
		ClientRequest req = new ClientRequest("ngpcs:零售前台输入goodsid");
		DBTableModel dbmodel = null;
		String insiderid = kpdoc.getInsiderid();
		String securyid = kpdoc.getCNCardid();
		ParamCommand param = new ParamCommand();
		param.addParam("goodsid",goodsid);
		param.addParam("insiderid",insiderid);
		param.addParam("securyid",securyid);
		param.addParam("banci",ClientUserManager.getCurrentUser().getBanci());
		// Null ids are sent as empty strings, so every parameter is always present in the request.
		if(lotid==null){
			lotid="";
		}
		if(posid==null){
			posid="";
		}
		if(batchid==null){
			batchid="";
		}
		param.addParam("lotid",lotid);
		param.addParam("batchid",batchid);
		param.addParam("posid",posid);
		req.addCommand(param);
		
		ServerResponse svrresp = null;
		try{
			svrresp = mySubmitRequest(req);
		}
		catch(Exception e){	
			logger.error("ERROR", e);
			throw e;
		}
		CommandBase respcmd1 = svrresp.commandAt(0);
		StringCommand strcmd = (StringCommand)respcmd1;
		
		// Both spellings of the error prefix are accepted, and the raw reply text becomes the
		// dialog message.
		if(strcmd.getString().startsWith("-ERROR")||strcmd.getString().startsWith("-Error")){
			JOptionPane.showMessageDialog(kpframe, strcmd.getString(), "提示", JOptionPane.ERROR_MESSAGE);
			return null;
		}else	if(strcmd.getString().startsWith("+OK")){
			// On success, the second response command carries the goods rows.
			DataCommand datacmd =(DataCommand) svrresp.commandAt(1);
			dbmodel = datacmd.getDbmodel();
		}
		return dbmodel;
	}
	
	/**
	 * 查询整单赠品信息
	 */
	@Override
	public DBTableModel queryPresent(String presentid) throws Exception{
		// The request is two plain string commands: the action name, then the present id.
		ClientRequest req = new ClientRequest();
		StringCommand cmd = new StringCommand("零售前台整单赠品查询");
		req.addCommand(cmd);
		StringCommand goodsidcmd = new StringCommand(presentid);
		req.addCommand(goodsidcmd);
		DBTableModel presentmodel = null;
		try{
			ServerResponse resp = mySubmitRequest(req);
			StringCommand strcmd = (StringCommand)resp.commandAt(0);
			// On failure, the second command holds error text instead of data, and that text
			// becomes the exception message.
			if(!strcmd.getString().startsWith("+OK")){
				StringCommand errorcmd =(StringCommand) resp.commandAt(1);
				throw new Exception(errorcmd.getString());
			}
			DataCommand datacmd = (DataCommand)resp.commandAt(1);
			presentmodel = datacmd.getDbmodel();
			return presentmodel;					
		}catch(Exception e){
			logger.error("ERROR",e);
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Created on first use and reused afterwards; later queries only reload its data.
	 */
	ShowgoodsqtyDlg goodsqtydlg = null;
	@Override
	public void queryQty(){
		// Nothing happens when no table row is selected.
		int row = kpframe.getTable().getSelectedRow();
		if(row<0)return;
		String goodsid =kpdbmodel.getItemValue(row,"goodsid");
		ClientRequest req = new ClientRequest();
		StringCommand cmd1 = new StringCommand("ngpcs:零售前台查询货品库存");
		StringCommand goodscmd = new StringCommand(goodsid);
		req.addCommand(cmd1);
		req.addCommand(goodscmd);	
		StringCommand strcmd = null;
		try{
			RemoteConnector rmtconn = new RemoteConnector();
			String url = DefaultNPParam.defaultappsvrurl;
			ServerResponse svrresp = null;
			// Same transport choice as mySubmitRequest, except that the debug path calls
			// RequestDispatch directly instead of SendHelper.
			if (DefaultNPParam.debug == 1) {
				svrresp = RequestDispatch.getInstance().process(req);
			} else {
				svrresp = rmtconn.submitRequest(url, req);
			}
			strcmd =(StringCommand) svrresp.commandAt(0);
			// Here the error text is taken from the first command itself.
			if(!strcmd.getString().startsWith("+OK"))
				throw new Exception(strcmd.getString());
			DataCommand datacmd = (DataCommand)svrresp.commandAt(1);
			if(goodsqtydlg==null){
				goodsqtydlg = new ShowgoodsqtyDlg(kpframe,"查询可销库存",kpdoc);
				// pack runs only when the dialog is first created.
				goodsqtydlg.pack();
			}
			goodsqtydlg.resetMemds(datacmd.getDbmodel());
			goodsqtydlg.setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
			logger.error("ERROR", e);
			kpdoc.errorMessage("查询库存失败",e.getMessage());
		}		
	}
	@Override
	public void saveCash() throws Exception{
		ClientRequest req = new ClientRequest();
		// The command name, and whether an extra card-info command is added, depend on the payment
		// mode. The modes are checked in order: EBao with a customer row index of 0 or more, then
		// TK cash, then the plain save.
		if(kpdoc.isEBao()&&(kpdoc.getEBaoCustomer().getListRow())>=0){
			req = kpdoc.buildSaveCashRequest("零售前台保存单据_亿保扣款");
			req.addCommand(kpdoc.getEBaoCustomer().getCardInfo());
		}else if(kpdoc.getTK().isTKCash()) {
			req = kpdoc.buildSaveCashRequest("零售前台保存单据_泰康扣款");
			req.addCommand(kpdoc.getTK().getCardInfo());
		}else{
			req = kpdoc.buildSaveCashRequest("零售前台保存后收款");
		}
		try{
			ServerResponse resp = mySubmitRequest(req);
			StringCommand svrstrcmd = (StringCommand)resp.commandAt(0);
			String s = svrstrcmd.getString();
			if(!s.startsWith("+OK")){
				StringCommand errorcmd =(StringCommand) resp.commandAt(1);
				throw new Exception(errorcmd.getString());
			}
			// Any text after the three-character "+OK" prefix is shown to the user; for example,
			// "+OK done" shows " done".
			if(s.length()>3){
				kpdoc.infoMessage("提示",s.substring(3));
			}
			// For TK cash, the second command is print data. A print failure is only reported and
			// is not rethrown.
			if(kpdoc.getTK().isTKCash()){
				try{
					StringCommand sc1 = (StringCommand)resp.commandAt(1);
					new CustomConfirmPrint(kpdoc.getTK().getPrintPlanName()).doPrint(sc1.getString());
			    }catch (Exception e) {
			    	kpdoc.infoMessage("提示",e.getMessage());
			    }
			}
		}catch(Exception e){
			logger.error("ERROR",e);
			throw e;
		}
	}
	@Override
	public void saveHang(String command) throws Exception{
		/**
		 *判断登陆员是否有挂单权限，如果没有，弹出窗口填写授权用户的密码
		 */
		
		String userid = ClientUserManager.getCurrentUser().getUserid() ;
		
		// A null user id, or the user id "0", skips the permission check.
		if(userid!=null&&!userid.equals("0")){
		
			DBTableModel specialModel = kpdoc.getSpecialAuth();
			boolean canDoflag = false;
			// Permission is granted when any row of the special-auth model has the save-hang
			// authority name.
			for(int row=0;row<specialModel.getRowCount();row++){
				String specialop =specialModel.getItemValue(row, "specialauthname");
				if(specialop.equals("保存挂单")){
					canDoflag = true;
					break;
				}
			}
			if(!canDoflag){
				JOptionPane.showMessageDialog(null, "当前登陆人员没有保存挂单的权限，请输入授权用户信息" , "提示", JOptionPane.PLAIN_MESSAGE);
				CreateUserInfoDlg dlg = new CreateUserInfoDlg(null,"授权用户信息") ;
				dlg.pack();
				dlg.setVisible(true);
				// Cancelling the dialog ends the method without saving. On confirm, the entered
				// employee's password is checked for the same authority.
				if(dlg.isConfirm()){
					String password = dlg.getPassword();
					String employeeid = dlg.getEmployeeid();
					SpecialAuthHelper.checkPassword(employeeid, password, "保存挂单");
				}else{
					return;
				}		
			}
		}
	
		// The checks run in this order: permission, at least one line, online state, then the
		// server call.
		if (kpdbmodel.getRowCount() == 0) {
			throw new Exception("错误:" + "没有细单，不可以进行操作~!");
		}
		
		// 单机下不能进行挂单
		if (!kpdoc.isOnline()) {
			throw new Exception("脱机状态下不允许挂单操作！~");
		}
	
		ClientRequest req = kpdoc.buildRequest(command, false);
		
		try {
			ServerResponse resp = mySubmitRequest(req);
			StringCommand cmd = (StringCommand) resp.commandAt(0);
			// Any reply starting with "+" counts as success and resets the document for the next
			// sale.
			if (!cmd.getString().startsWith("+"))	{
				StringCommand errorcmd = (StringCommand) resp.commandAt(0);
				throw new Exception(errorcmd.getString());
			} else {
				kpdoc.reset();
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public void saveSa() throws Exception{
		// Shelf and counter are required on a line only when all of these hold: no bag id is set,
		// the shop's lot_manager_mode is "1", presendflag is "0", and the promotion service does
		// not report the row as combined. Error messages number rows from 1.
		for (int row = 0; row < kpdbmodel.getRowCount(); row++) {
			String posid = kpdbmodel.getItemValue(row, "posid");
			String counterid = kpdbmodel.getItemValue(row, "counterid");
			String bagid =kpdoc.getBagid();
			if((bagid==null||bagid.equals(""))&&kpdoc.getShopInfomodel().getItemValue(0, "lot_manager_mode").equals("1")&&kpdbmodel.getItemValue(row, "presendflag").equals("0")&&!kpdoc.promsrv.isCombined(row)){ 
				if (posid == null || posid.equals("")) {
					throw new Exception("第" + (row + 1) + "行，货架没有填写，请填写货架!");
				}
				if (counterid == null || counterid.equals("")) {
					throw new Exception("第" + (row + 1) + "行，柜组没有填写，请填写柜组!");
				}
			}
		}
		
		ClientRequest req = kpdoc.buildRequest("零售前台保存单据" ,true);
		try{
			ServerResponse resp = mySubmitRequest(req);
			StringCommand cmd = (StringCommand) resp.commandAt(0);
			// On success, index 1 holds the cash main model and index 2 the cash detail model. The
			// rsaid from the main model's first row is stored and copied into every line row.
			if ((cmd.getString()).startsWith("+OK")) {
				DBTableModel cashMaindbmodel = ((DataCommand) resp.commandAt(1)).getDbmodel();
				kpdoc.setCashMainModel(cashMaindbmodel);
				kpdoc.setRsaid(cashMaindbmodel.getItemValue(0, "rsaid"));
				DBTableModel cashDtlModel = ((DataCommand) resp.commandAt(2)).getDbmodel();
				kpdoc.setCashDtlModel(cashDtlModel);
				for (int row = 0; row < kpdbmodel.getRowCount(); row++) {
					kpdbmodel.setItemValue(row, "rsaid", kpdoc.getRsaid());
				}
			} else {
				throw new Exception("错误：" + cmd.getString());
			}
		}catch(Exception e){
			logger.error("ERROR", e);
			throw e;
		}
	}

	@Override
	public ServerResponse mySubmitRequest(ClientRequest req) throws Exception {
		try {
			RemoteConnector rmtcon = new RemoteConnector();
			String url = DefaultNPParam.defaultappsvrurl;
			ServerResponse resp = null;
			if (DefaultNPParam.debug == 1) {
				resp = SendHelper.sendRequest(req);
			} else {
				resp = rmtcon.submitRequest(url, req);
			}
			return resp;
		} catch (Exception e) {
			logger.error("ERROR",e);
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 获取主单促销
	 */
	@Override
	public void getMainMarket() {
		// When offline, the settings come from local files; when online, they come from one server
		// request.
		if(!kpdoc.isOnline()){
			try{
				QueryMainMarketofline qmmof = new QueryMainMarketofline();
				DBTableModel iodevicemodel = qmmof.getIoDeviceModel();
				// A null device model is treated as local data not yet downloaded, and the user is
				// asked to download it first.
				if(iodevicemodel!=null)
				{
					kpdoc.setDisPlayIoCmd(iodevicemodel);
					String salerflag = qmmof.getSalerFlag();
					// Only a salerflag of "0" turns the flag off; null or any other value turns it
					// on.
					if(salerflag!=null&&salerflag.equals("0")){
						kpdoc.setSalerFlag(false);
					}else{
						kpdoc.setSalerFlag(true);
					}
					kpdoc.setSpecialAuth(qmmof.getSpecialAuth());
					
					// Three searches of the same local table, each conditioned on a different
					// promotion id column, fill the discount, favour and present models.
					FiledbSearchCond promwdiscountidcond = new FiledbSearchCond("promwdiscountid",">","");
					FiledbSearchCond promwfavouridcond = new FiledbSearchCond("promwfavourid",">","");
					FiledbSearchCond promwpresentidcond = new FiledbSearchCond("promwpresentid",">","");
					
					DBTableModel maindiscountmodel = FiledbManager.searchFile("ngpcs_promsales_v", new FiledbSearchCond[]{promwdiscountidcond}, DefaultNPParam.fetchmaxrow);
					DBTableModel mainfavourmodel = FiledbManager.searchFile("ngpcs_promsales_v", new FiledbSearchCond[]{promwfavouridcond}, DefaultNPParam.fetchmaxrow);
					DBTableModel mainpresentmodel = FiledbManager.searchFile("ngpcs_promsales_v", new FiledbSearchCond[]{promwpresentidcond}, DefaultNPParam.fetchmaxrow);
					
					// Both branches publish the same three keys to the document.
					HashMap<String,DBTableModel> mainmarketMap = new HashMap<String,DBTableModel>();
					
					mainmarketMap.put("discount", maindiscountmodel);
					mainmarketMap.put("favour", mainfavourmodel);
					mainmarketMap.put("present", mainpresentmodel);
					kpdoc.setMainMarket(mainmarketMap);
				}else{
					kpdoc.errorMessage("错误","请先下载数据后重新进入功能!");
				}
			}catch(Exception e)
			{
				logger.error("ERROR", e);
				e.printStackTrace();
				kpdoc.errorMessage("错误",e.getMessage());
			}
		}else{
			try{
				ClientRequest req = new ClientRequest();
				StringCommand cmd = new StringCommand("零售前台查询主单促销策略");
				ParamCommand cmdparam = new ParamCommand();
				// The customer display device name is read from conf/ngpcs.properties and sent as
				// a parameter.
				Configer conf = new Configer(new File("conf/ngpcs.properties"));
				String cusdisname = (String) conf.get("customdisplaydevice");
				cmdparam.addParam("customerdisplaydevicename", cusdisname);
				req.addCommand(cmd);
				req.addCommand(cmdparam);
				
				ServerResponse resp = mySubmitRequest(req);
				StringCommand strcmd = (StringCommand)resp.commandAt(0);
				if(!strcmd.getString().startsWith("+OK")){
					StringCommand errorcmd = (StringCommand)resp.commandAt(1);
					throw new Exception(errorcmd.getString());
				}else{
					// The reply layout is fixed: index 1 holds parameters, 2 special auth, 3 the
					// display device, and 4 to 6 the discount, favour and present models.
					ParamCommand param = (ParamCommand)resp.commandAt(1);
					String salerflag = param.getValue("salerflag");
					if(salerflag.equals("0")){
						kpdoc.setSalerFlag(false);
					}else{
						kpdoc.setSalerFlag(true);
					}
					
					DataCommand datacmd = (DataCommand)resp.commandAt(2);
					kpdoc.setSpecialAuth(datacmd.getDbmodel());
					
					DataCommand iodatacmd = (DataCommand)resp.commandAt(3);
					kpdoc.setDisPlayIoCmd(iodatacmd.getDbmodel());

					DataCommand discountcmd = (DataCommand)resp.commandAt(4);
					DBTableModel maindiscountmodel = discountcmd.getDbmodel();
					DataCommand favourcmd = (DataCommand)resp.commandAt(5);
					DBTableModel mainfavourmodel = favourcmd.getDbmodel();
					DataCommand presentcmd = (DataCommand)resp.commandAt(6);
					DBTableModel mainpresentmodel = presentcmd.getDbmodel();
					
					HashMap<String,DBTableModel> mainmarketMap = new HashMap<String,DBTableModel>();
				
					mainmarketMap.put("discount", maindiscountmodel);
					mainmarketMap.put("favour", mainfavourmodel);
					mainmarketMap.put("present", mainpresentmodel);
					kpdoc.setMainMarket(mainmarketMap);
				}
			}catch(Exception e)
			{
				logger.error("ERROR", e);
				e.printStackTrace();
				kpdoc.errorMessage("错误",e.getMessage());
			}
		}
	}
	
}
