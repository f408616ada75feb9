/*
 * Builds and saves a retail return against an earlier sale. initAuth must run first, because
 * showQueryKpDialog reads authdbmodel without a null check. showQueryKpDialog lets the user pick
 * the original sale and copies its master row and selected detail rows into the return models. It
 * also sets the EBao, scan-pay, oldrsaid and ydtypeid state that doSave reads later. doSave runs
 * the checks, opens the refund dialog, compares any stored-value card refund with the original,
 * adds payment-specific parameters, sends one save request and prints the saved return.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.resale.sale.kp.CashDialog;
import com.callebex.resale.sale.kp.ebao.EBaoCustomer;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class KpReturn_mde extends CMdeModelAp {
	Category logger=Category.getInstance(KpReturn_mde.class);
	private static final Logger LOGGER=Logger.getLogger(KpReturn_mde.class);
	DBTableModel authdbmodel=null;//权限model
	DBTableModel printdbmodel=null;//打印model
	/**
	 * Refund lines handed in through setCashlistmodel; doSave sends them as the first data command
	 * and clears them after every save attempt, whether it succeeds or fails.
	 */
	DBTableModel cashlistmodel=null;
	
	public final static String LOT_MODE_EXACT = "1";//精确到条码部门形式
	public final static String LOT_MODE_DIM = "0";//到商品级别的形式        	
            
	/**
	 * Filled from the "lotmode" parameter of the authority response in initAuth.
	 */
	String lotmode = "";
	String useday="";
	/**
	 * -1 means not loaded yet; getScale caches only a positive value, so a stored precision of 0
	 * is queried again on every call.
	 */
	public int scale=-1;
	String banci = "";
	/**
	 * Starts at "6", so getGathertypeid4Svcard returns it without reading the properties file; the
	 * file is read only while this is empty.
	 */
	String gathertype4svcard = "6";
	
	DBTableModel cashSlotModel=null;
	
	/**
	 * Built from the chosen original sale in showQueryKpDialog; while it is null, isEBaoSales
	 * reports false.
	 */
	private EBaoKpReturn ebao = null;
	
	public KpReturn_mde(CFrame frame,String title){
		super(frame, title);
	}
	
	public KpReturn_mde(CFrame frame, String title, String useday, String banci) {
		super(frame, title);
		this.useday = useday;
		this.banci = banci;
		scale=getScale();
	}

	protected CMasterModel createMastermodel() {
		return new KpReturn_master(frame,this);
	}

	protected CDetailModel createDetailmodel() {
		return new KpReturn_detail(frame,this);
	}

	public String getMasterRelatecolname() {
		return "RSAID";
	}

	public String getDetailRelatecolname() {
		return "RSAID";
	}

	public String getSaveCommandString() {
		return "ngpcs:保存零售退货";
	}
	/**
	 * Decides whether doSave adds the type-14 refund parameters.
	 */
	boolean isWaxp = false;
	private String rsadtlIdWxap = "";
	private String rsaIdWxap = "";
	/**
	 * Original type-14 amount times 100 as a string, for example "12.5" becomes "1250.0"; doSave
	 * rounds it to a whole number.
	 */
	private String moneyWxapS = "";
	private String placepointid = "";
	private Properties pro = null;
	//支付宝
	private boolean isalipay = false;
	/**
	 * Authcode of the original document; reset to "" on each query so that a previous sale's code
	 * is never reused.
	 */
	private String trade_no = "";
	
	private String ydtypeid="";
	/**
	 * Id of the original document; doSave queries its payment methods again for blended returns.
	 */
	public String oldrsaid = "";
	int selectrowsth;
	
	
	public String getOldrsaid() {
		return oldrsaid;
	}

	public void setOldrsaid(String oldrsaid) {
		this.oldrsaid = oldrsaid;
	}

	/**
	 * Returns the cached precision when positive, otherwise queries the current place point's
	 * money precision. If the query fails or returns no row, 2 is used, and an empty value also
	 * gives 2. For example, a stored "4" yields 4 and is cached.
	 */
	public int getScale() {
		if(scale>0){
			return scale;
		}			
		DBTableModel dbmodel = null;
		String sql = "select Resa_money_precision from gpcs_placepoint where placepointid = "
				+ ClientUserManager.getCurrentUser().getPlacepointid();
		RemotesqlHelper sqlh = new RemotesqlHelper();
		try {
			dbmodel = sqlh.doSelect(sql, 0, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String tmp = "";
		if (dbmodel == null || dbmodel.getRowCount() == 0) {
			scale = 2;
		} else {
			tmp = dbmodel.getItemValue(0, "Resa_money_precision");
			scale = (tmp.length() == 0 ? 2 : Integer.parseInt(tmp));
		}
		return scale;
	}

	/**
	 * Handles the query command itself and returns 0; any other command goes to the parent class.
	 */
	@Override
	protected int on_actionPerformed(String command){		
		if(command.equals("零售开票退货查询零售单据")){//查询可退货单据
			showQueryKpDialog();
			return 0;
		}
		return super.on_actionPerformed(command);
	}
	/**
	 * Sends the authority request with the printdevice value from conf/ngpcs.properties. The
	 * response is read by position: 0 is the status, 1 the authority rows, 2 the parameters
	 * holding lotmode, 3 the print model. On failure an error is shown and the fields keep their
	 * old values.
	 */
	public void initAuth(){//查询勾兑原单权限
		ClientRequest req=new ClientRequest();
		StringCommand strcmd=new StringCommand("ngpcs:零售退货验证勾兑原单权限");
		Configer conf=new Configer(new File("conf/ngpcs.properties"));
		String devicename=(String)conf.get("printdevice");
		ParamCommand devicenamecmd=new ParamCommand();
		req.addCommand(strcmd);
		devicenamecmd.addParam("devicename", devicename);
		req.addCommand(devicenamecmd);
		req.addCommand(devicenamecmd);
		try {
			ServerResponse resp=SendHelper.sendRequest(req);
			StringCommand svrcmd=(StringCommand)resp.commandAt(0);
			if(svrcmd.getString().startsWith("+OK")){
				DataCommand datacmd=(DataCommand)resp.commandAt(1);
				DBTableModel dbmodel=datacmd.getDbmodel();
				setAuthdbmodel(dbmodel);
				
				ParamCommand cmd=(ParamCommand) resp.commandAt(2);
				String tmplotmode=cmd.getValue("lotmode");
				lotmode=tmplotmode;
				
				DataCommand printdatacmd=(DataCommand)resp.commandAt(3);
				printdbmodel=printdatacmd.getDbmodel();
			}
			else
				throw new Exception(svrcmd.getString());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("错误", e);
			errorMessage("错误", e.getMessage());
			return;
		}
	}
	public DBTableModel getPrintCmdModel(){
		return printdbmodel;
	}
	public void showQueryKpDialog(){
		
		// The flag turns to "docanrun" only when a row grants the original-document matching
		// authority.
		String canrunflag="notcanrun";
		for(int row=0;row<authdbmodel.getRowCount();row++)
		{
			String tmpauth=authdbmodel.getItemValue(row,"specialauthname");
			if(tmpauth.equals("零售退货勾兑原单"))
			{
				canrunflag="docanrun";
				break;
			}
		}
			
		String userid=ClientUserManager.getCurrentUser().getUserid();
		String employeeid=null;
		// User id "0" skips this check. Anyone else without the authority must enter an
		// authorising user whose password passes checkPassword. That employeeid is later written
		// to LSTHGDYDMANID and stays null when no authorisation was needed.
		if(!userid.equals("0")&&canrunflag.equals("notcanrun"))//不是超级管理员，并且没有勾兑原单权限
		{
			//弹出对话框，输入授权用户名　密码
			JOptionPane.showMessageDialog(null, "当前登陆人员没有零售退货勾兑原单的权限，请输入授权用户信息", "提示",-1);
			CreateUserInfoDlg dlg=new CreateUserInfoDlg(null, "授权用户信息");
			dlg.pack();
			dlg.setVisible(true);
			if(!dlg.isConfirm())
				return ;
			String password=dlg.getPassword();
			employeeid=dlg.getEmployeeid();
			try {
				SpecialAuthHelper.checkPassword(employeeid, password, "零售退货勾兑原单");
			} catch (Exception e) {
				errorMessage("错误", e.getMessage());
				return ;
			}
		}	
		
		// Any master row still in status 1 blocks a new return, so only one unsaved return exists
		// at a time.
		int rowCount = getMasterModel().getRowCount();
		for (int row = 0; row < rowCount; row++) {//如果刚创建了一个记录
			if (getMasterModel().getdbStatus(row) == 1) {
				infoMessage("提示", "请先保存数据，再新增总单~~");
				return;
			}
		}
		
		QuerySaDocHov hov = new QuerySaDocHov();
		DBTableModel result = hov.showDialog(this.getParentFrame(), title);
		// A null result means the dialog was cancelled.
		if (result == null) {
			return;
		}
		
		// 亿保销售数据，亿保退货详情界面
		try {
			// The constructor can throw for an unusable sale; its message is shown and nothing is
			// added.
			ebao = new EBaoKpReturn(result);
		} catch (Exception e) {
			infoMessage("提示", e.getMessage());
			return;
		}
		
		String tmpdocid = ebao.getOrgRsaid();
		String ebao_id = ebao.getOrgEBaoid();
		
		int[] selectedrows = hov.getDtltable().getSelectedRows();
		if(ebao_id!=null && ebao_id.length()>0)
		{
			// The table holds one row more than the real lines, so all lines must be selected:
			// with 5 table rows, exactly 4 selections are required.
			if (selectedrows.length != hov.getDtltable().getRowCount() - 1)
			{
				infoMessage("提示","原单" + tmpdocid+"使用亿保结算，退货必须全额退，不能部分退货");
				return;
			}
			
			// An empty string from check means the EBao sale may be returned.
			String s = ebao.check();
			if(!s.equals("")){
				infoMessage("提示", s);
				return;
			}
		}
		
		/**********************************微信支付功能使用******************************************************/

		String rsaid = result.getItemValue(0, "rsaid");
		rsaIdWxap = rsaid;
		placepointid = result.getItemValue(0, "placepointid");
		// Takes the first line of the dialog table, not a selected line.
		rsadtlIdWxap = ((DBTableModel) hov.getDtltable().getModel()).getItemValue(0, "rsadtlid");
		String sql = "select s.authcode from gresa_sa_doc s where s.rsaid="+rsaid;
		RemotesqlHelper sqlh = new RemotesqlHelper();
		trade_no = "";
		try {
			DBTableModel tradenoModel =  sqlh.doSelect(sql, 0, 1);
			if(tradenoModel!=null && tradenoModel.getRowCount()>0){
				trade_no = tradenoModel.getItemValue(0, "authcode");
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// The original sale's WeChat (14) or Alipay (13) payment sets the flags before the
		// whole-order check below; the later payment query sets them again.
		try {
			// max makes 14 win when both types exist; when neither exists the value is null and
			// both flags become false.
			String scantype = sqlh.doSelect("select max(gathertype) gathertype from gresa_sa_lst where rsaid = ?"
					+ " and gathertype in (13, 14)", new String[] {rsaid}, 0, 1).getItemValue(0, "gathertype");
			isWaxp = "14".equals(scantype);
			setIsalipay("13".equals(scantype));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		selectrowsth = hov.getDtltable().getSelectedRows().length;
		int ydrows = hov.getDtltable().getModel().getRowCount() - 1;
		// Uses the same count-minus-one rule as the EBao check.
		if((isalipay || isWaxp) && selectrowsth != ydrows){
			infoMessage("提示", "原单中支付宝或微信付款，退回必须整单退！");
			return;
		}
		/******************************************************************************************************/
		
		DBTableModel dbmodel = getMasterModel().getDBtableModel();
		dbmodel.appendRow();
		// The appended row is the last one, so its index is the count minus one.
		int maxrow = dbmodel.getRowCount() - 1;
		// //////////////拷贝主表字段
		for (int colindex = 0; colindex < dbmodel.getColumnCount(); colindex++) {
			String name = dbmodel.getColumnDBName(colindex);
			if (name == null || name.equals(""))
				continue;
			if (name.equals("行号") || name.equals("realmoney"))
				continue;
			if (name.equals("rsaid")) {
				tmpdocid = result.getItemValue(0, name);
				continue;
			}

			String value = result.getItemValue(0, name);
			dbmodel.setItemValue(maxrow, name, value);
			dbmodel.setItemValue(maxrow, "useday", useday);
			dbmodel.setItemValue(maxrow, "rsaclass", banci);
			dbmodel.setItemValue(maxrow, "LSTHGDYDMANID", employeeid);	
			dbmodel.setItemValue(maxrow, "blendflag", "1");			
		}
		// 拷贝子表的关联主表关键字
		String tmppkid = dbmodel.getTmppkid(maxrow);
		getMasterModel().setRow(maxrow);
		this.getMasterModel().tableChanged();
		getMasterModel().getTable().setRowSelectionInterval(maxrow, maxrow);

		DBTableModel dtlhovmodel = (DBTableModel) hov.getDtltable().getModel();
		DBTableModel dtlmodel = getDetailModel().getDBtableModel();
		// 拷贝零售数量和相关
		for (int dtlrow = 0; dtlrow < selectedrows.length; dtlrow++) {
			boolean comb_flag=false;
			dtlmodel.appendRow();
			int maxdtlrow = dtlmodel.getRowCount() - 1;
			dtlmodel.getRecordThunk(dtlrow).setRelatevalue(tmppkid);
			
			String combinesourceid = dtlhovmodel.getItemValue(selectedrows[dtlrow],"combinesourceid");
			String tmp_price = "";
			// For combination goods the unit price is the combination price divided by
			// COMBINEGOODSQTY at 10 decimals; for example, 30 and 3 give 10.0000000000.
			if(combinesourceid != null && !combinesourceid.equals("")){
				comb_flag=true;//组合商品
				//退货时，用组合单价计算原始单价
				String combprice = dtlhovmodel.getItemValue(selectedrows[dtlrow],"USEPRICE");
				String combqty = dtlhovmodel.getItemValue(selectedrows[dtlrow],"COMBINEGOODSQTY");
				tmp_price = DecimalHelper.divide(combprice, combqty, 10);
			}
			
			for (int dtlindex = 0; dtlindex < dtlhovmodel.getColumnCount(); dtlindex++) {
				String name = dtlhovmodel.getColumnDBName(dtlindex);
				if(name==null || name.equals(""))
					continue;
				if (name.equals("行号") ||name.equals("realmoney"))
					continue;
				String value = dtlhovmodel.getItemValue(selectedrows[dtlrow], name);
				// The original line id is kept as rsabackdtlid, and goodsqty is also copied into
				// canbackqty.
				if (name.toLowerCase().equals("rsadtlid")) {
					dtlmodel.setItemValue(maxdtlrow, "rsabackdtlid",value);
				} 
				else if(comb_flag && name.toLowerCase().equals("useprice"))
				{
					dtlmodel.setItemValue(maxdtlrow, "useprice", tmp_price);
				}
				else
				{
					if (name.toLowerCase().equals("goodsqty")) {
						dtlmodel.setItemValue(maxdtlrow, "canbackqty", value);
					}
					dtlmodel.setItemValue(maxdtlrow, name, value);
				}

			}
		}
		// Refreshes the sums and then recomputes the master money from the copied lines.
		this.getDetailModel().getSumdbmodel().fireDatachanged();
		this.getDetailModel().tableChanged();

		((KpReturn_detail) getDetailModel()).calcMainMoney();

		// Selects the last detail row when there is at least one.
		int maxdtlrow = getDetailModel().getDBtableModel().getRowCount() - 1;
		if (maxdtlrow >= 0) {
			getDetailModel().getTable().setRowSelectionInterval(maxdtlrow,
					maxdtlrow);
		}
		
		//查询原单据收款方式
		StringCommand strcmd = new StringCommand("npgcs:零售退货-查询原单据收款方式");
		ParamCommand param = new ParamCommand();
		param.addParam("docid", tmpdocid);
		ClientRequest req = new ClientRequest();
		req.addCommand(strcmd);
		req.addCommand(param);
		// oldrsaid is set before the request, so doSave has the id even if this query fails.
		setOldrsaid(tmpdocid);
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand respcmd = (StringCommand) resp.commandAt(0);
			if (respcmd.getString().startsWith("+OK")) {
				DataCommand datacmd = (DataCommand) resp.commandAt(1);
				DBTableModel cashdbmodel = datacmd.getDbmodel();
				
				String message = "", type, money;
				// Builds one "type:money" line per payment for the message.
				for (int row = 0; row < cashdbmodel.getRowCount(); row++) {
					type = cashdbmodel.getItemValue(row, "GATHERTYPE");
					money = cashdbmodel.getItemValue(row, "money");
					message += type + ":" + money + "\n";
					// A payment of the EBao gather type stores its money as the EBao charge; an
					// empty EBao id stops the process before the message is shown.
					if (ebao.getEBaoPlacePoint().iseBao()
						&& ebao.getEBaoPlacePoint().getGather_type().equals(cashdbmodel.getItemValue(row, "ddlid"))) {
							if(ebao.getOrgEBaoid().equals("")){
								infoMessage("提示", "原单使用了亿保卡，但是没有亿保ID，\n请先使用零售流水功能的“修复亿保数据”来修正原单的亿保数据，再进行退款");
								return;
							}
							ebao.setOrgEBaoCharge(money);
					}
					// Flags and ydtypeid are overwritten on each row, so the last payment row
					// decides them.
					String typeid=cashdbmodel.getItemValue(row, "ddlid");
					setYdtypeid(typeid);
					/**********************************微信支付功能使用******************************************************/
					if("14".equals(typeid)){
						isWaxp = true;
						// Double times 100 turned into a string, for example 12.5 gives "1250.0".
						moneyWxapS = Double.parseDouble(cashdbmodel.getItemValue(row, "money")) * 100+"";
						setIsalipay(false);
					}else {
						isWaxp = false;
						if("13".equals(typeid)){
							setIsalipay(true);
						}else{
							setIsalipay(false);
						}
					}
					
					/******************************************************************************************************/
				}
				infoMessage("提示", message);
			} else
				throw new Exception(respcmd.getString());
		} catch (Exception e) {
			this.errorMessage("错误", e.getMessage());
			e.printStackTrace();
			logger.error("ERROR", e);
		}
	}
	
	/**
	 * Printing is handed to the master model.
	 */
	protected void print() {
		((KpReturn_master) getMasterModel()).doMyPrint();
	}
	/**
	 * Returns 0 on success and -1 on any rejected check, a cancelled dialog or a failed save.
	 */
	@Override
	public int doSave() {
		if (on_beforesave() < 0)
			return -1;
		for (int row = 0; row < detailmodel.getRowCount(); row++) {
			if (detailmodel.checkrow(row) != 0)
				return -1;
		}
		int saveResult = 0;
		//显示付款界面
		KpReturn_CashDialog cash = new KpReturn_CashDialog(frame,this,scale);
		// When the EBao charge equals the whole sale money, the refund dialog is skipped and only
		// doEBao runs on it.
		boolean eball = isEBaoSales() && DecimalHelper.comparaDecimal(ebao.getOrgEBaoCharge(), ebao.getOrgRsaMoney()) == 0;//全部亿保卡支付的不需要进入收款界面
		if(isEBaoSales()){
			cash.doEBao();
		}
		if(!eball){
			cash.pack();
			cash.setVisible(true);
			if (!cash.isOk()) {
				if (cashlistmodel != null)
					cashlistmodel.clearAll();
				return -1;
			}	
		}
		// Both the list given through the setter and the dialog's static listmodel must hold rows.
		if (cashlistmodel == null || cashlistmodel.getRowCount() == 0) {
			infoMessage("提示", "没有收款信息");
			return -1;
		}
		
		if (KpReturn_CashDialog.listmodel == null ||KpReturn_CashDialog.listmodel.getRowCount() <= 0) {
			infoMessage("提示", "没有收款信息");
			return -1;
		}
		String cztype="",czmoney="";
		boolean czcard = false;
		boolean backtype = false;
		if (KpReturn_CashDialog.listmodel != null && KpReturn_CashDialog.listmodel.getRowCount()>0) {
			cztype = getGathertypeid4Svcard();
			String blendflag =  mastermodel.getItemValue(mastermodel.getRow(), "blendflag");
			// For a blended return the original's payment methods are queried again. If the
			// original used the stored-value card type, the refund must contain a line of that
			// type whose money equals the original card money. A failed query only shows an error,
			// and the save continues.
			if("1".equals(blendflag)){
				//勾兑单据退货：查询原单的收款方式进行比较
				StringCommand sc = new StringCommand("npgcs:零售退货-查询原单据收款方式");
				ParamCommand pc = new ParamCommand();
				pc.addParam("docid", oldrsaid);
				ClientRequest  req = new ClientRequest();
				req.addCommand(sc);
				req.addCommand(pc);
				try {
					ServerResponse res = SendHelper.sendRequest(req);
					StringCommand  resp = (StringCommand) res.commandAt(0);
					if(resp.getString().startsWith("+OK")){
						DataCommand datacmd = (DataCommand) res.commandAt(1);
						DBTableModel cashmodel = datacmd.getDbmodel();
						/*原单有储值卡收款,那么勾兑后的单子，可以从勾兑原单的储值卡退款，否则不能*/
						for(int i=0;i<cashmodel.getRowCount();i++ ){
							if(cztype.equals(cashmodel.getItemValue(i, "ddlid"))){
								czcard = true;
								czmoney=cashmodel.getItemValue(i, "money");
							}
							
						}							
						if(czcard){	
							for(int i=0;i<KpReturn_CashDialog.listmodel.getRowCount();i++){
								//储值卡退款金额必须与原单储值卡收款金额一致
								if(cztype.equals(KpReturn_CashDialog.listmodel.getItemValue(i, "typeid"))){
									backtype=true;	
									System.out.println(KpReturn_CashDialog.listmodel.getItemValue(i, "money"));
									if(DecimalHelper.comparaDecimal(KpReturn_CashDialog.listmodel.getItemValue(i, "money"),czmoney)!=0){
										// onCancel on the dialog runs before each rejection.
										cash.onCancel();
										infoMessage("提示","原单储值卡收款金额为:"+czmoney+"\n储值卡退款金额，与原单储值卡收款金额不符，请重新录入！");
										return -1;
									}
								}		
							}	
							if(!backtype){
								cash.onCancel();
								infoMessage("提示","原单收款方式有储值卡付款，请退回储值卡！");
								return -1;
							}						
						}							
					}
				} catch (Exception e) {
					errorMessage("错误", e.getMessage());
					e.printStackTrace();
				}
			}else{
				//此单据不是勾兑的零售单据，不能使用储值卡退款
				for(int i=0;i<KpReturn_CashDialog.listmodel.getRowCount();i++){					
					if(cztype.equals(KpReturn_CashDialog.listmodel.getItemValue(i, "typeid"))){		
						cash.onCancel();
						infoMessage("提示","此单据不是勾兑原零售单据，不能使用储值卡退款！");
						return -1;								
					}		
				}
			}
		}
		String tempbanci = ClientUserManager.getCurrentUser().getBanci();
		StringCommand strcmd = new StringCommand(
				"retailshop:零售退货-保存退款方式");
		ParamCommand param = new ParamCommand();
		param.addParam("banci", tempbanci);
		
		if (isEBaoSales()) {
			param.addParam("ebao_id", ebao.getOrgEBaoid());
			param.addParam("ebao_rsaid", ebao.getOrgRsaid());
			param.addParam("cardNO", ebao.getOrgEBaoCardNo());
			try {
				param.addParam("jStr", ebao.getCancelJson().toString());
			} catch (Exception e) {
				infoMessage("生成亿保冲正错误", e.getMessage());
				return -1;
			}
		}
		
		// 发送db 生成request
		DataCommand data = new DataCommand();
		data.setDbmodel(cashlistmodel);
		DataCommand data1 = new DataCommand();
		data1.setDbmodel(cashSlotModel);
		DataCommand data2 = new DataCommand();//主表
		data2.setDbmodel(mastermodel.getModifiedDbmodel());
		DataCommand data3 = new DataCommand();//子表
		data3.setDbmodel(detailmodel.getModifiedDbmodel());
		
		String saversaid = null;
		ClientRequest req = new ClientRequest();
		req.addCommand(strcmd);
		req.addCommand(param);
		req.addCommand(data);
		req.addCommand(data1);
		req.addCommand(data2);
		req.addCommand(data3);
				
		try {
			//微信退款接口使用
			/**********************************微信支付功能使用******************************************************/
			if(isWaxp){
				String moenyWxapR = null;
				
				String partnerkeyvalue = "";
				String wxMchId = "";
				String appId = "";
				String subMchID = "";
				DBTableModel wxpayModel = CashDialog.getWxpayModel();
				if(wxpayModel!=null && wxpayModel.getRowCount()>0){
					partnerkeyvalue = wxpayModel.getItemValue(0,"partnerKey");
					 wxMchId = wxpayModel.getItemValue(0,"wx_mch_id");
					 appId = wxpayModel.getItemValue(0,"wx_appid");
					 subMchID = wxpayModel.getItemValue(0,"wx_sub_mch_id");
				}
				logger.error("【退费】weixin.properties-wx_mch_id：" + wxMchId + ",wx_appid:" + appId + ",subMchID:" + subMchID);
				
				// The first type-14 refund line is taken and its money multiplied by 100. Both
				// amounts are rounded HALF_UP to whole numbers: 12.5 gives "1250.0" and then
				// "1250".
				for(int i=0;i<KpReturn_CashDialog.listmodel.getRowCount();i++){
					if("14".equals(KpReturn_CashDialog.listmodel.getItemValue(i, "typeid"))){
						moenyWxapR = Double.parseDouble(KpReturn_CashDialog.listmodel.getItemValue(i, "money")) * 100+"";
						break;
					}
				}
				
				// The type-14 parameters are added only when the refund has such a line.
				if(moenyWxapR != null){
					param.addParam("rsadtlIdWxap", rsadtlIdWxap);
					param.addParam("moenyWxapR", new BigDecimal(moenyWxapR).setScale(0, RoundingMode.HALF_UP).toPlainString());
					param.addParam("rsaIdWxap", rsaIdWxap);
					param.addParam("moneyWxapS", new BigDecimal(moneyWxapS).setScale(0, RoundingMode.HALF_UP).toPlainString());
					param.addParam("wxMchId", wxMchId);
					param.addParam("appId", appId);
					param.addParam("partnerKey", partnerkeyvalue);
					param.addParam("subMchID", subMchID);
				}
			}
			
			// 支付宝退款参数
			if(isalipay){
				//此处传入交易号,退款金额
				String refund_amount = "";
				for(int i=0;i<KpReturn_CashDialog.listmodel.getRowCount();i++){
					if("13".equals(KpReturn_CashDialog.listmodel.getItemValue(i, "typeid"))){
						refund_amount = KpReturn_CashDialog.listmodel.getItemValue(i, "money");
						break;
					}
				}
				// Trade number and amount are sent only when the original authcode was found.
				if(trade_no != null && trade_no.length()>0){
					param.addParam("refund_amount", refund_amount);
					param.addParam("trade_no", trade_no);
				}
				DBTableModel alipayModel = CashDialog.getAlipayModel();
				if(alipayModel!=null && alipayModel.getRowCount()>0){				
					param.addParam("partner_id", alipayModel.getItemValue(0, "partner_id"));
					param.addParam("alipay_public_key", alipayModel.getItemValue(0, "alipay_public_key"));
					param.addParam("app_id", alipayModel.getItemValue(0, "app_id"));
					param.addParam("private_key", alipayModel.getItemValue(0, "private_key"));
					param.addParam("public_key", alipayModel.getItemValue(0, "public_key"));
					param.addParam("time_expire", alipayModel.getItemValue(0, "time_expire"));
				}
				param.addParam("yrsaid", rsaIdWxap);
			}
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand respcmd = (StringCommand)resp.commandAt(0);
			// Response 0 is the status and response 1 is the new rsaid. The master is reloaded by
			// that id, and a single returned row is marked unchanged with a success result.
			if(!respcmd.getString().startsWith("+OK")){
				throw new Exception(respcmd.getString());
			}
			StringCommand respcmd1 = (StringCommand)resp.commandAt(1);
			saversaid = respcmd1.getString();
			mastermodel.doRetrieve("rsaid=" + respcmd1.getString());
			if(mastermodel.getRowCount()==1){
				mastermodel.getDBtableModel().setdbStatus(0,0);
				mastermodel.getDBtableModel().getRecordThunk(0).setSaveresult(0, "保存成功");			
			}
			setYdtypeid("");
		}
		catch (Exception e) {
			errorMessage("错误", e.getMessage());
			e.printStackTrace();
			logger.error("ERROR", e);
			saveResult=-1;
		}
		finally{
			// The refund lines are cleared on both success and failure.
			cashlistmodel.clearAll();
		}
		if(saveResult==0)//保存成功，打印
		{
			// The list holds just the saved id for printing; EBao sales also print their receipt
			// afterwards.
			ArrayList<String> rsalst=new ArrayList<String>();
			if(!rsalst.contains(saversaid)){
				rsalst.add(saversaid);
			}
			((KpReturn_master)getMasterModel()).doMyPrint(rsalst);
			
			if (isEBaoSales()) {
				// 亿保卡打印零售单据回单
				new EBaoCustomer().doPrint(ebao.getOrgRsaid(),"2");
			}
		}
		return saveResult;
	}
	/**
	 * Supplies the refund lines that doSave checks and sends.
	 */
	public void setCashlistmodel(DBTableModel cashlistmodel) {
		this.cashlistmodel = cashlistmodel;
	}

	/**
	 * Supplies the slot lines that doSave sends as the second data command.
	 */
	public void setCashSlotmodel(DBTableModel m) {
		this.cashSlotModel = m;
	}
	
	/** Return value of "Svcard" in "gathertype" of db depending on configuration  */
	public String getGathertypeid4Svcard() {
		// Returns the cached type when it is not empty, otherwise reads key gathertypeid from
		// conf/svcardslot.properties. A missing key or a read error leaves "", so the next call
		// tries again.
		if (!gathertype4svcard.equals("")) {
			return gathertype4svcard;
		}
		try {
			String key = "gathertypeid";
			Properties propertie = new Properties();
			FileInputStream inputFile = new FileInputStream(
					"conf/svcardslot.properties");
			propertie.load(inputFile);
			inputFile.close();
			if (propertie.containsKey(key))
				gathertype4svcard = propertie.getProperty(key);
			else
				gathertype4svcard = "";
		} catch (Exception e) {
			gathertype4svcard = "";
		}
		return gathertype4svcard;
	}
	public DBTableModel getAuthdbmodel() {
		return authdbmodel;
	}
	public void setAuthdbmodel(DBTableModel authdbmodel) {
		this.authdbmodel = authdbmodel;
	}
	
	/**
	 * A null ebao, meaning no sale has been chosen yet, counts as not an EBao sale.
	 */
	public boolean isEBaoSales() {
		if (ebao == null)
			return false;
		return ebao.isEBaoSales();
	}
	
	public EBaoKpReturn getEBao() {
		return ebao;
	}

	public boolean isIsalipay() {
		return isalipay;
	}

	public void setIsalipay(boolean isalipay) {
		this.isalipay = isalipay;
	}

	public String getYdtypeid() {
		return ydtypeid;
	}

	public void setYdtypeid(String ydtypeid) {
		this.ydtypeid = ydtypeid;
	}
}
