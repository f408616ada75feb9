/*
 * Handles payment by a medical card at the till. showSlotDlg collects the card number, password
 * and balance from a dialog into cardInfo. doCash then builds the charge request JSON from the
 * document rows, lets the promotion service's ebao helper add its credentials, and stores the JSON
 * in cardInfo as detailJson. chargeMoney records how much the card will pay, capped at the
 * balance. doPrint prints the charge or reversal slip from a print plan file.
 */
package com.callebex.resale.sale.kp.ebao;

import com.callebex.json.JSONObject;
import com.callebex.np.anyprint.Printplan;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.MD5Helper;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.prom.PromSrv;

import java.io.File;
import java.math.BigDecimal;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 亿保医卡通收银业务逻辑
 * 
 */
public class EBaoCustomer{

	private static final Logger LOGGER = LogManager.getLoggerRepository().getLogger(EBaoCustomer.class.getName());
	// 持卡信息
	private final ParamCommand cardInfo = new ParamCommand();
    // 输入行
	private int inputRow = -1;
	// 列表行	
	private int listRow = -1;
	
	private String balance = "";
	
	private double chargeMoney;
	
	/**
	 * 显示扣款对话框
	 * @return 是否继续
	 */
	public boolean showSlotDlg(KpDocument doc)
	{
		// 弹出扣款对话框
		EBaoSlot_Dialog dlg = new EBaoSlot_Dialog(doc.getKpframe(),"亿保医卡通扣款",this);
		dlg.pack();
		dlg.setVisible(true);
		// On cancel, the collected card fields are cleared and false tells the caller not to go
		// on.
		if(!dlg.isOK())
		{
			cardInfo.getNvpairs().clear();
			return false;
		}
		dlg.setParamValue(cardInfo);	
		
		balance = cardInfo.getValue("balance");
		
		return true;
	}
	
	public void doCash(KpDocument doc,BigDecimal money) throws Exception{
		JSONObject j = caleCostAdjust(doc, money);
		PromSrv.getEbao().addUserPwd(j);
		cardInfo.addParam("detailJson", j.toString());
	}
	
	private JSONObject caleCostAdjust(KpDocument doc,BigDecimal money) throws Exception{

		Vector<JSONObject> details = new Vector<JSONObject>();
		
		JSONObject j = new JSONObject();
		j.put("operator", ClientUserManager.getCurrentUser().getUserid());
		j.put("storeName", getStoreName(doc));
		j.put("cardNo", cardInfo.getValue("cardNO"));
		// The card password is sent only as the MD5 of the card number followed by the password.
		j.put("cardPw", MD5Helper.MD5(cardInfo.getValue("cardNO")+cardInfo.getValue("cardPWD")));
		// 不支持现金
		j.put("allowCash:","NO");
		
		// 计算费用明细
		double dTotal = getChargeJsonDetail(doc, details);
		// balance must hold a number, set earlier by showSlotDlg or setBalance, because it is
		// parsed here.
		double balanc = Double.valueOf(balance);
		double realMoney = money.doubleValue();
		if(balanc>=realMoney){
			chargeMoney = realMoney;
			// costAdjust is the gap between the amount charged and the listed total. For example,
			// money 90.00 against rows totalling 100.00 gives -10.00.
			j.put("costAdjust", realMoney-dTotal);
			j.put("remark", "");
			for(JSONObject d:details){
				j.append("detail", d);
			}
		}else{
			// 余额不足调整费用
			chargeMoney = balanc;
			details.clear();
			dTotal = getChargeJsonDetail(doc, details);
			j.put("costAdjust", balanc-dTotal);
			j.put("remark", "余额不足");
			j.put("mtype", getEBaoType(doc.getKpdbmodel().getItemValue(0,"dept")));
			for(JSONObject jo:details){
				j.append("detail", jo);
			}
			
			
		}
		
		return j;
	}
	
	private String getStoreName(KpDocument doc){
		return PromSrv.getEbao().getPrefix()+"("+doc.getShopInfomodel().getItemValue(0, "placepointname")+")";
	}
	
	private double getChargeJsonDetail(KpDocument doc,Vector<JSONObject> v) throws Exception{
		
		
		DBTableModel data = doc.getKpdbmodel();
		double total = 0.0d;
		for(int i=0;i<data.getRowCount();i++){
			// Rows whose realmoney is zero are left out of both the detail list and the total.
			if(DecimalHelper.comparaDecimal("0", data.getItemValue(i, "realmoney"))==0) continue;
			JSONObject j = new JSONObject();
			j.put("mname",data.getItemValue(i, "goodsname"));
			String gt = data.getItemValue(i, "goodstype");
			j.put("mspec",gt.equals("")?"  ":gt);
			j.put("mtype", getEBaoType(data.getItemValue(i,"dept")));
			j.put("munit", data.getItemValue(i, "goodsunit"));
			double price = Double.valueOf(DecimalHelper.toDec(data.getItemValue(i, "useprice")).toPlainString());
			j.put("mprice", price);
			double qty = Double.valueOf(DecimalHelper.toDec(data.getItemValue(i, "goodsqty")).toPlainString());
			j.put("mnum", qty);
			String mcode = data.getItemValue(i, "goodsid");
			j.put("mcode", mcode);
			v.add(j);
			// The total is unit price times quantity in double arithmetic, not realmoney, so row
			// discounts appear only through costAdjust.
			total += price*qty;
		}
		
		return total;
	}
	
	/**
	 * Maps department code 11 to 甲类, codes 12 and 13 to 乙类, and anything else, including null, to
	 * 其他.
	 */
	public String getEBaoType(String dept){
		if("11".equals(dept)) return "甲类";
		if("12".equals(dept) || "13".equals(dept)) return "乙类";
		return "其他";
	}
	
	public int getInputRow() {
		return inputRow;
	}

	public void setInputRow(int inputRow) {
		this.inputRow = inputRow;
	}
	
	public int getListRow() {
		return listRow;
	}

	public void setListRow(int listRow) {
		this.listRow = listRow;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public double getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(String chargeMoney) {
		// Takes the amount as text and parses it, so a non-numeric string throws
		// NumberFormatException.
		this.chargeMoney = Double.valueOf(chargeMoney);
	}
	
	public ParamCommand getCardInfo() {
		return cardInfo;
	}

	// 前台普通收款命令
	public static final String COMMAND_EBAO_CHARGE = "零售前台保存单据_亿保扣款";
	// 前台冲正命令
	public static final String COMMAND_EBAO_CANCEL = "零售前台保存后_亿保冲正";
	
	public void doPrint(String rsaid,String type){
		try {
			Printplan plan = null;
			// Type 1 prints the charge slip plan and type 2 the reversal slip plan; any exception
			// is logged and not passed on.
			if("1".equals(type)){
				plan = getPrintPlan();
			}else if("2".equals(type)){
				plan = getPrintPlan2();
			}
			
			plan.setInputparam(rsaid);
			plan.getParts().prepareData();
			plan.sendPrinter();
		} catch (Exception e) {
			LOGGER.error("ERROR",e);
		}
	}
	
	private Printplan getPrintPlan() throws Exception{
		Printplan plan = new Printplan("","");
		String filename = "亿保扣款";

		File configfile = new File("conf/"+filename+".printplan");
		plan.setForbidreprint(false);
		// If the plan is missing from conf, it is downloaded into the 打印方案 folder and read from
		// there. A download or read failure is logged and rethrown.
		if(!configfile.exists()){
			try {
				configfile = new File("打印方案/"+filename+".printplan");
				Printplan.downloadPrintplan(configfile);
			} catch (Exception e) {
				LOGGER.error("ERROR",e);
				plan = null;
				throw e;
			}
		}
		try {
			plan.read(configfile);
			return plan;
		} catch (Exception e) {
			LOGGER.error("ERROR",e);
			plan =null;
			throw e;
		}
	}
	
	private Printplan getPrintPlan2() throws Exception{
		Printplan plan = new Printplan("","");
		String filename = "亿保冲正";

		File configfile = new File("conf/"+filename+".printplan");
		plan.setForbidreprint(false);
		// Uses the same lookup as getPrintPlan, but for the reversal plan file.
		if(!configfile.exists()){
			try {
				configfile = new File("打印方案/"+filename+".printplan");
				Printplan.downloadPrintplan(configfile);
			} catch (Exception e) {
				LOGGER.error("ERROR",e);
				plan = null;
				throw e;
			}
		}
		try {
			plan.read(configfile);
			return plan;
		} catch (Exception e) {
			LOGGER.error("ERROR",e);
			plan =null;
			throw e;
		}
	}
}
