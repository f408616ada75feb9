/*
 * Prints a sales ticket through a print plan and decides at construction whether plan printing is
 * enabled. With a KpDocument, the flag comes from the document; otherwise it comes from a server
 * request. doPrint uses a local plan file under conf, or downloads one to a different path if the
 * local file is missing. It then reads the plan, feeds it the sale id, prepares its data and sends
 * it to the printer.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.anyprint.Printplan;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;

import java.io.File;

import org.apache.log4j.Category;

/** 小票使用打印方案打印
 * @see com.callebex.np.anyprint.Printplan
 */
public class SalePrintByPlan {
	Category logger = Category.getInstance(SalePrintByPlan.class);
	
	KpDocument kpdoc = null;
	/**
	 * Set only by setPrintFlag and read through isPrintFlag.
	 */
	boolean printFalg = false;

	public SalePrintByPlan(){
		setPrintFlag();
	}
	
	public SalePrintByPlan(KpDocument doc){
		this.kpdoc = doc;
		setPrintFlag();
	}
	
	public void doPrint(String rsaid) throws Exception{
		//定义方案
		File configfile = new File("conf/零售前台.printplan");
		Printplan plan= new Printplan("", "");
		plan.setForbidreprint(false);
		//检查方案文件是否存在，如果不存在从服务器下载
		if (!configfile.exists()) {
			try {
				configfile = new File("打印方案/零售前台.printplan");
				Printplan.downloadPrintplan(configfile);
			} catch (Exception ex) {
				ex.printStackTrace();
				logger.error("error",ex);
				throw ex;
			}
		}
		try {
			plan.read(configfile);
			plan.setInputparam(rsaid);
			plan.getParts().prepareData();
			plan.sendPrinter();
		}catch (Exception ex) {
			logger.error("使用打印方案打印小票：",ex);
			// The rethrown exception carries only the message; the full stack trace exists only in
			// the log.
			throw new Exception("使用打印方案打印小票："+ex.getMessage());
		}
	}
	public boolean isPrintFlag() {
		return printFalg;
	}
	
	/**
	 * The flag is true only when the reply's first string starts with "+OK" and its second string
	 * is exactly "1"; any other reply or any exception leaves it false.
	 */
	void setPrintFlag(){
		try{
			if(kpdoc!=null){
				printFalg = kpdoc.isPrintflag();
				return;
			}else{
				ServerResponse resp = null;
				ClientRequest req = new ClientRequest();
				req.addCommand(new StringCommand("retailshop.sale.kpprint.使用打印方案打印小票"));
				req.addCommand(new StringCommand("查询门店打印标记"));
				resp = SendHelper.sendRequest(req);
				if (((StringCommand) resp.commandAt(0))
						.getString().startsWith("+OK")) {
					printFalg = ((StringCommand) resp.commandAt(1)).getString().equals("1");
				}else{
					printFalg =false;
				}
			}				
		}catch(Exception e){
			printFalg =false;
			logger.error("retailshop.sale.kpprint.使用打印方案打印小票",e);
		}
	}
}
