/*
 * Supplies a receipt printer with field values for one sale. A prepareData call must come first:
 * it binds a KpDocument and loads printer control codes and extra master parameters, plus
 * stored-value card rows when fetched from the server. The document overload fetches from the
 * server only when online and otherwise reads local file tables; the String overload always asks
 * the server. Detail rows, cash-list rows and most master fields are then read live from the bound
 * document. getMasterItemValue falls back to the downloaded parameters for any name it does not
 * handle itself.
 */
package com.callebex.resale.sale.kp.print;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Category;

public class KpprintDataImpl implements KpPrintdataIF {
	Category logger = Category.getInstance(KpprintDataImpl.class);
	/**
	 * Sent to the server as the devicename parameter, so it selects which device's control codes
	 * come back.
	 */
	String devicename="缺省打印机";
	/**
	 * Master-level values keyed by name, used as the fallback in getMasterItemValue.
	 */
	private ParamCommand otherparam;
	/**
	 * Rows with command and controlchar columns, searched by getPrintcontrol.
	 */
	private DBTableModel printdbmodel;
	/**
	 * Starts as an empty model, so the card count is 0 until an online fetch replaces it.
	 */
	private DBTableModel svcard=new DBTableModel();

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	KpDocument kpdoc;
	
	public void prepareData(KpDocument kpdoc) throws Exception {
		this.kpdoc=kpdoc;
		String rsaid=kpdoc.getRsaid();
		// Online, the server answers with four commands in fixed order: a status string starting
		// with +OK, the control-code table, the extra parameters and the stored-value card rows.
		if (kpdoc.isOnline()) {
			ClientRequest req = new ClientRequest("下载打印数据");
			ParamCommand paramcmd = new ParamCommand();
			req.addCommand(paramcmd);
			paramcmd.addParam("rsaid",rsaid);
			paramcmd.addParam("devicename",this.devicename);
			ServerResponse resp = SendHelper.sendRequest(req);
			StringCommand rcmd0 = (StringCommand) resp.commandAt(0);
			if (!rcmd0.getString().startsWith("+OK")) {
				throw new Exception(rcmd0.getString());
			}
			DataCommand dcmd = (DataCommand) resp.commandAt(1);
			printdbmodel=dcmd.getDbmodel();
			otherparam = (ParamCommand) resp.commandAt(2);
			DataCommand dc = (DataCommand) resp.commandAt(3);
			svcard = dc.getDbmodel();
		} else {
			logger.info("进行脱机状态下打印数据准备....");
			printdbmodel=FiledbManager.searchFile("ngpcs_iodevice", new FiledbSearchCond[0], DefaultNPParam.fetchmaxrow);
			String thispoint = kpdoc.getCurrentPoints().toString();
			DBTableModel pointinfomodel = FiledbManager.searchFile("gpcs_placepoint_v", new FiledbSearchCond[0], DefaultNPParam.fetchmaxrow);
			String tel = pointinfomodel.getItemValue(0, "tel");
			String placepointname = pointinfomodel.getItemValue(0,"placepointname");
			String address = pointinfomodel.getItemValue(0, "address");
			otherparam = new ParamCommand();
			otherparam.addParam("thispoints", thispoint);
			otherparam.addParam("tel",tel);
			otherparam.addParam("placepointname",placepointname);
			otherparam.addParam("address",address);
			// reprint is set to an empty value here.
			otherparam.addParam("reprint","");
		}

	}
	
	/**
	 * Binds a fresh document on a frame built with false, so detail and cash-list reads go to that
	 * new document rather than a live sale. An empty or null rsaid returns before any request,
	 * leaving the control codes and parameters unloaded.
	 */
	public void prepareData(String rsaid) throws Exception {
		kpdoc=new KpDocument(new KpFrame(false));
		if(rsaid==null||rsaid.length()<=0)return;
		ClientRequest req = new ClientRequest("下载打印数据");
		ParamCommand paramcmd = new ParamCommand();
		req.addCommand(paramcmd);
		paramcmd.addParam("rsaid",rsaid);
		paramcmd.addParam("devicename",this.devicename);
		ServerResponse resp = SendHelper.sendRequest(req);
		StringCommand rcmd0 = (StringCommand) resp.commandAt(0);
		if (!rcmd0.getString().startsWith("+OK")) {
			throw new Exception(rcmd0.getString());
		}
		DataCommand dcmd = (DataCommand) resp.commandAt(1);
		printdbmodel=dcmd.getDbmodel();
		otherparam = (ParamCommand) resp.commandAt(2);
		DataCommand dc = (DataCommand) resp.commandAt(3);
		svcard = dc.getDbmodel();
	}

	public int getCashlistCount() {
		return kpdoc.getCashlistmodel().getRowCount();
	}

	public String getCashlistItemValue(int row, String field_name) {
		return kpdoc.getCashlistmodel().getItemValue(row, field_name);
	}

	public int getDetailCount() {
		return kpdoc.getKpdbmodel().getRowCount();
	}

	public String getDetailItemValue(int row, String field_name) {
		// Total discount on a line: the sum of MANUALMONEY, MAINMANUALMONEY and MAINMARKETMONEY at
		// scale 2, so 1.5, 2 and 0.5 give 4.
		if (field_name.equalsIgnoreCase("allrate")) {
			String manualmoney = kpdoc.getKpdbmodel().getItemValue(row,
					"MANUALMONEY");
			String mainmoney = kpdoc.getKpdbmodel().getItemValue(row,
					"MAINMANUALMONEY");
			String marketmoney = kpdoc.getKpdbmodel().getItemValue(row,
					"MAINMARKETMONEY");
			String allrate = DecimalHelper.add(manualmoney, mainmoney, 2);
			allrate = DecimalHelper.add(allrate, marketmoney, 2);
			return allrate;
		} 
		else if(field_name.equalsIgnoreCase("INVALIDDATE")){
			String invaliddate = kpdoc.getKpdbmodel().getItemValue(row,
			"INVALIDDATE");
			// An empty date prints as an empty string; any other value falls through to the
			// generic lookup at the end and is returned as stored.
			if(invaliddate == null || invaliddate.equals("")){
				return "";
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				System.out.println(format.format(format.parse(invaliddate)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else if(field_name.equalsIgnoreCase("dtl_discount")){
			// Line discount is TOTAL_LINE minus REALMONEY. When that is zero, it is replaced by
			// price times quantity minus real money if that is larger. Example: TOTAL_LINE 20 and
			// REALMONEY 20 give 0; resaprice 12 and qty 2 give 24 - 20 = 4, so 4 is returned.
			String TOTAL_LINE = kpdoc.getKpdbmodel().getItemValue(row, "TOTAL_LINE");
			String realmoney = kpdoc.getKpdbmodel().getItemValue(row, "REALMONEY");
			String dtl_discount = DecimalHelper.sub(TOTAL_LINE, realmoney, 2);
			if( (DecimalHelper.comparaDecimal(dtl_discount, "0") == 0 ) ){
				String resaprice = kpdoc.getKpdbmodel().getItemValue(row, "resaprice");
				// A missing price counts as 0, which makes the fallback negative, so the zero
				// discount stands.
				if(resaprice == null || resaprice.equals("")) resaprice = "0";
				String goodsqty = kpdoc.getKpdbmodel().getItemValue(row, "goodsqty");
				String tmptotal = DecimalHelper.multi(resaprice, goodsqty, 2);
				String tmpyhmoney = DecimalHelper.sub(tmptotal, realmoney, 2);
				if(DecimalHelper.comparaDecimal(dtl_discount, tmpyhmoney) < 0){
					dtl_discount = tmpyhmoney;
				}
			}
			return dtl_discount;
		}
		return kpdoc.getKpdbmodel().getItemValue(row, field_name);
	}

	public String getMasterItemValue(String field_name) {
		// Names are matched case-insensitively in this order; the first match wins.
		if (field_name.equalsIgnoreCase("currentpoints"))
			return kpdoc.getCurrentPoints().toPlainString();
		if (field_name.equalsIgnoreCase("allpoints"))
			return kpdoc.getAllPoints().toPlainString();
		if (field_name.equalsIgnoreCase("spendmoney"))
			return kpdoc.getSpendMoney().toPlainString();
		if (field_name.equalsIgnoreCase("rsadocid"))
			return kpdoc.getRsaid();
		if (field_name.equalsIgnoreCase("cashierid")){
			return ClientUserManager.getCurrentUser().getUserid();
		}
		if (field_name.equalsIgnoreCase("bagid"))
			return kpdoc.getBagid();
		if (field_name.equalsIgnoreCase("Bagnam"))
			return kpdoc.getBagname();
		if (field_name.equalsIgnoreCase("Bagnum"))
			return kpdoc.getBagnum();
		if (field_name.equalsIgnoreCase("CNCardid"))
			return kpdoc.getCNCardid();
		
		if(field_name.equalsIgnoreCase("Credate")){
			// Credate is the clock time at printing, not a stored sale time.
			SimpleDateFormat   df   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			return df.format(new Date());
		}
		
		if(field_name.equalsIgnoreCase("Dtl_lines")){
			return kpdoc.getDtl_lines();
		}
		
		if(field_name.equalsIgnoreCase("Insidercardno")){
			return kpdoc.getInsidercardno();
		}
		
		if(field_name.equalsIgnoreCase("Insiderid")){
			return kpdoc.getInsiderid();
		}
		
		if(field_name.equalsIgnoreCase("Insidername")){
			return kpdoc.getInsidername();
		}
		
		if(field_name.equalsIgnoreCase("Insidertype")){
			return kpdoc.getInsidertype();
		}
		
		if(field_name.equalsIgnoreCase("MainMarket")){
			return kpdoc.getMainMarket();
		}
		
		if(field_name.equalsIgnoreCase("Manualmoney")){
			return kpdoc.getManualmoney().toPlainString();
		}
		
		if(field_name.equalsIgnoreCase("Manualpremoney")){
			return kpdoc.getManualpremoney().toPlainString();
		}
		
		if(field_name.equalsIgnoreCase("Manualrate")){
			return kpdoc.getManualrate().toPlainString();
		}
		
		if(field_name.equalsIgnoreCase("Predoctor")){
			return kpdoc.getPredoctor();
		}
		
		if(field_name.equalsIgnoreCase("Prehospital")){
			return kpdoc.getPrehospital();
		}
		
		if(field_name.equalsIgnoreCase("Prescribeid")){
			return kpdoc.getPrescribeid();
		}
		
		if(field_name.equalsIgnoreCase("RealMoney")){
			return kpdoc.getRealMoney().toPlainString();
		}
		
		if(field_name.equalsIgnoreCase("Receivalmoney")){
			return kpdoc.getReceivalmoney().toPlainString();
		}
		
		if(field_name.equalsIgnoreCase("changemoney")){
			// Change is the cash-list money total minus the sale's real money, both rounded
			// half-up to 2 places first. Example: real money 37.456 becomes 37.46, and tendered 50
			// gives 12.54.
			BigDecimal realmoney = kpdoc.getRealMoney();
			realmoney = realmoney.setScale(2,BigDecimal.ROUND_HALF_UP);
			BigDecimal realrecvmoney = new BigDecimal(0);
			for(int r = 0;r<kpdoc.getCashlistmodel().getRowCount();r++){
				BigDecimal m = DecimalHelper.toDec(kpdoc.getCashlistmodel().getItemValue(r, "money"));
				realrecvmoney = realrecvmoney.add(m);
			}
			realrecvmoney = realrecvmoney.setScale(2,BigDecimal.ROUND_HALF_UP);
			BigDecimal changemoney = realrecvmoney.subtract(realmoney);
			changemoney = changemoney.setScale(2,BigDecimal.ROUND_HALF_UP);
			return changemoney.toPlainString();
		}
		
		if(field_name.equalsIgnoreCase("clerkername")){
			// Clerk fields come from the first detail row, so a sale with no detail rows has no
			// row to read them from.
			String clerkername = kpdoc.getKpdbmodel().getItemValue(0, "CLERKERNAME");
			return clerkername;
		}
		
		if(field_name.equalsIgnoreCase("clerkerid")){
			String clerkername = kpdoc.getKpdbmodel().getItemValue(0, "CLERKERID");
			return clerkername;
		}
		
		return otherparam.getValue(field_name);
	}

	public String getPrintcontrol(String command) {
		// Linear, case-insensitive scan; the first row whose command matches supplies the control
		// characters.
		for (int r = 0; r < printdbmodel.getRowCount(); r++) {
			String s = printdbmodel.getItemValue(r, "command");
			if (command.equalsIgnoreCase(s)) {
				return printdbmodel.getItemValue(r, "controlchar");
			}
		}
		// An unknown command returns a fixed text prefix followed by the command instead of
		// control characters.
		return "不明控制" + command;
	}

	/**
	 * Manual harness: loads the configured settings, then prepares print data for sale id 1 on a
	 * document built with no frame.
	 */
	public static void main(String[] argv) {
		// the server or database of the settings (conf/np.properties)
		DefaultNPParam.loadSettings();
		KpprintDataImpl p = new KpprintDataImpl();
		p.setDevicename("缺省打印机");
		KpDocument kpdoc=new KpDocument(null);
		kpdoc.setRsaid("1");
		try {
			p.prepareData(kpdoc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSVCardCount() {
		return svcard.getRowCount();
	}

	public String getSVCardItemValue(int row, String field_name) {
		return svcard.getItemValue(row, field_name);
	}

}
