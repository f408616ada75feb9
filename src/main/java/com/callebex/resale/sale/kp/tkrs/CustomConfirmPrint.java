/*
 * Prints the print plan named at construction for one serial number. doPrint looks for
 * conf/<planName>.printplan and, if that file is absent, downloads the plan into the 打印方案 folder
 * and reads it from there. It then passes the serial number as input, prepares the plan's data and
 * sends it to the printer; any failure is logged and rethrown.
 */
package com.callebex.resale.sale.kp.tkrs;

import com.callebex.np.anyprint.Printplan;

import java.io.File;

import org.apache.log4j.Category;

public class CustomConfirmPrint {
	Category logger=Category.getInstance(CustomConfirmPrint.class);
	private String planName="";
	public CustomConfirmPrint(String planName1) {
		this.planName=planName1;
	}
	
	public void doPrint(String tSerialNo) throws Exception {
		File configfile = new File("conf/" + planName + ".printplan");
		Printplan pp = new Printplan("","");
		pp.setForbidreprint(false);
		if (!configfile.exists()) {
			try {
				// 从服务器上自动下载打印方案
				configfile = new File("打印方案/" + planName + ".printplan");
				Printplan.downloadPrintplan(configfile);
			} catch(Exception e) {
				e.printStackTrace();
				logger.error("error", e);
				throw e;
			}
		}
		try {
			pp.read(configfile);
			pp.setInputparam(tSerialNo);
			pp.getParts().prepareData();
			pp.sendPrinter();
		} catch(Exception e) {
			logger.error("使用打印方案打印" + planName + "：", e);

			// Only the message text is carried into the new exception; the full cause is kept in
			// the log entry above.
			throw new Exception("使用打印方案打印" + planName + "：" + e.getMessage());
		}

	}


}
