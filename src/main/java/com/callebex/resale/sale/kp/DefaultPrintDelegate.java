/*
 * Prints a receipt in two ways. print() reads conf/ngpcs.properties for the printer device, the
 * style and the port, and checks that conf/printstyle_<style>.vm exists. It then fills
 * KpprintDataImpl from the document and has PrintEngine render the template with that data into a
 * stream opened on the port path. Each failed step shows an error dialog and returns false.
 * printMaster, printDetail and printSummary write a plain header, the line items and the totals to
 * a DirectPrinter.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.env.Configer;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.print.KpprintDataImpl;
import com.callebex.resale.sale.kp.print.PrintEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * 普通小票打印的通用算法实现
 */

public class DefaultPrintDelegate extends KpDocument.PrintDelegate {
	/**
	 * The log category is named after the parent PrintDelegate, so these messages appear under
	 * that name.
	 */
	Category logger = Category.getInstance(KpDocument.PrintDelegate.class);

	@Override
	public boolean print(KpDocument kpdoc) {
		// The configuration is read again on every print call.
		Configer conf = new Configer(new File("conf/ngpcs.properties"));
		// 1 读取打印样式配置
		String printdevice = (String) conf.get("printdevice");
		if (printdevice == null || printdevice.length() == 0) {
			JOptionPane.showMessageDialog(null,
					"conf/ngpcs.properties中没有定义打印机printdevice",
					"失败", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		String printstyle = (String) conf.get("printstyle");
		if (printstyle == null || printstyle.length() == 0) {
			JOptionPane.showMessageDialog(null,
					"conf/ngpcs.properties中没有定义打印样式printstyle",
					"失败", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// A style "a" resolves to conf/printstyle_a.vm under the working directory.
		File vmfile = new File("conf/printstyle_" + printstyle + ".vm");
		if (!vmfile.exists()) {
			JOptionPane.showMessageDialog(null,
					"找不到样式文件" + vmfile.getAbsolutePath(),
					"失败", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// 2 读取打印端口配置
		String printport = (String) conf.get("printport");
		if (printport == null || printport.length() == 0) {
			JOptionPane.showMessageDialog(null,
					"conf/ngpcs.properties中没有定义打印端口printport",
					"失败", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// 3 准备打印数据
		KpprintDataImpl printdata = new KpprintDataImpl();

		printdata.setDevicename(printdevice);

		try {
			// Any failure while collecting document data aborts before the port is opened.
			printdata.prepareData(kpdoc);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "准备打印单据失败",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// 4 调用打印引擎(使用vm template + printdata 准备printcontent)
		PrintEngine engine = new PrintEngine();
		FileOutputStream fout = null;
		try {
			logger.info("开始打印....");
			// The port value is opened as a file path, so the rendered output is written as raw
			// bytes to whatever device or file that path names.
			fout = new FileOutputStream(new File(printport));
			engine.doPrint(vmfile, printdata, fout);
		} catch (Exception ex) {
			logger.error("ERROR：准备打印单据失败...", ex);
			JOptionPane.showMessageDialog(null, ex.getMessage(), "准备打印单据失败",
					JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			// Errors on close are ignored; true is returned only after rendering has completed
			// without an exception.
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * 打印小票头信息
	 * 
	 * @param kpdoc
	 * @param printer
	 */
	@Override
	protected void printMaster(KpDocument kpdoc, DirectPrinter printer)
			throws Exception {
		kpdoc.getInsiderid();
		kpdoc.getInsidername();
		String insidercardno = kpdoc.getInsidercardno();
		printer.println("PM4 零售小票");
		printer.println("会员卡号:" + insidercardno);
	}

	/**
	 * 打印小票单据明细
	 * 
	 * @param kpdoc
	 * @param printer
	 */
	@Override
	protected void printDetail(KpDocument kpdoc, DirectPrinter printer)
			throws Exception {
		printer.println("品  名   规  格   单价 数量 金额");
		printer.println("===========================");
		KpDBModel dbmodel = kpdoc.getKpdbmodel();
		// Each detail row takes two printed lines: name and type, then quantity with 0 decimals
		// and REALMONEY with 2.
		for (int r = 0; r < dbmodel.getRowCount(); r++) {
			String goodsname = dbmodel.getItemValue(r, "goodsname");
			String goodstype = dbmodel.getItemValue(r, "goodstype");
			String goodsqty = dbmodel.getItemValue(r, "goodsqty");
			String realmoney = dbmodel.getItemValue(r, "REALMONEY");
			printer.print(goodsname);
			printer.print(" " + goodstype);
			printer.println();
			printer.print(" " + DecimalHelper.format(goodsqty, 0));
			printer.print(" " + DecimalHelper.format(realmoney, 2));
			printer.println();
		}
		printer.println("===========================");
	}

	/**
	 * 打印小票单据总体部分
	 * 
	 * @param kpdoc
	 * @param printer
	 */
	@Override
	protected void printSummary(KpDocument kpdoc, DirectPrinter printer)
			throws Exception {
		BigDecimal realmoney = kpdoc.getRealMoney();
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 12.345 prints as 12.35.
		realmoney = realmoney.setScale(2, 4);

		BigDecimal realrecvmoney = kpdoc.getReceivalmoney();
		realrecvmoney = realrecvmoney.setScale(2, 4);

		// Change is received minus due, so 100.00 received against 87.65 gives 12.35; underpayment
		// prints a negative value.
		BigDecimal changemoney = realrecvmoney.subtract(realmoney);
		changemoney = changemoney.setScale(2, 4);

		printer.println("应收:" + realmoney.toPlainString());
		printer.println("收款:" + realrecvmoney.toPlainString());
		printer.println("打零:" + changemoney.toPlainString());
	}

}
