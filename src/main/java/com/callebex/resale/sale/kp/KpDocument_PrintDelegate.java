/*
 * Prints sale receipts by filling a .vm template with data from KpprintDataImpl and streaming
 * PrintEngine's output to a file path. The three print overloads share one sequence: read
 * printdevice, printstyle and printport from conf/ngpcs.properties, resolve the template under
 * conf, prepare the data, then write. They differ in data source and target: the two document
 * overloads take an in-memory KpDocument and write to the printport path, with an optional summary
 * template, while the ID overload loads data by sale ID and writes to conf/displayinfo.txt. Any
 * missing setting, missing template or thrown exception returns false, mostly with an error
 * dialog. printMaster, printDetail and printSummary instead write receipt text line by line to a
 * DirectPrinter.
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

public class KpDocument_PrintDelegate extends KpDocument.PrintDelegate {
	Category logger = Category.getInstance(KpDocument.PrintDelegate.class) ;
	@Override
	public boolean print(KpDocument kpdoc) {
		// The properties file is read again on every call, so a changed setting applies to the
		// next print.
		Configer conf = new Configer(new File("conf/ngpcs.properties")) ;
		String printdevice = (String)conf.get("printdevice") ;
		//打印机未定义未进行打印
		if(printdevice==null || printdevice.length()==0){
			// A missing printdevice returns false without a dialog; the receipt is simply not
			// printed.
			return false ;
		}
		if(printdevice ==null || printdevice.length()==0){
			logger.error("提示：打印机未定义未进行打印!") ;
			return false ;
		}
		if(printdevice ==null || printdevice.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印机printdevice", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		String printstyle = (String)conf.get("printstyle") ;
		if(printstyle==null || printstyle.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印样式printstyle", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		// Template name is built from the setting, e.g. printstyle "a" gives conf/printstyle_a.vm.
		File vmfile = new File("conf/printstyle_"+printstyle+".vm") ;
		if(!vmfile.exists()){
			JOptionPane.showMessageDialog(null, "找不到样式文件"+vmfile.getAbsolutePath(), "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		String printport = (String)conf.get("printport") ;
		if(printport==null || printport.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印端口printport", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		
		KpprintDataImpl printdata = new KpprintDataImpl() ;
		// The device name is set on the data before prepareData, so it is present when the
		// template is filled.
		printdata.setDevicename(printdevice) ;
		try {
			// On failure the error is logged and shown, and false is returned before any output
			// stream is opened.
			printdata.prepareData(kpdoc);
		} catch (Exception e) {
			logger.error("ERROR", e) ;
			JOptionPane.showMessageDialog(null, e.getMessage(), "准备打印单据失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		PrintEngine engine = new PrintEngine() ;
		FileOutputStream fout = null ;
		try {
			// printport is opened as a plain file path, so a device path or an ordinary file both
			// work; an ordinary file is overwritten on each print.
			fout = new FileOutputStream(new java.io.File(printport)) ;
			engine.doPrint(vmfile, printdata, fout);
		} catch (Exception e) {
			logger.error("ERROR", e) ;
			JOptionPane.showMessageDialog(null, e.getMessage(), "准备打印单据失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}finally{
			// Closing in finally releases the port even when doPrint throws; an error on close is
			// ignored and does not change the result.
			if(fout!=null){
				try {
					fout.close() ;
				} catch (IOException e) {
				}
			}
		}
		// true only when both data preparation and template output finished without an exception.
		return true ;
	}//end of method print

	
	//根据printsumflag判断是否要打印精简版的小票信息
	@Override
	public boolean print(KpDocument kpdoc,boolean printsumflag) {
		Configer conf = new Configer(new File("conf/ngpcs.properties")) ;
		String printdevice = (String)conf.get("printdevice") ;
		//打印机未定义未进行打印
		if(printdevice==null || printdevice.length()==0){
			return false ;
		}
		if(printdevice ==null || printdevice.length()==0){
			logger.error("提示：打印机未定义未进行打印!") ;
			return false ;
		}
		if(printdevice ==null || printdevice.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印机printdevice", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		String printstyle = (String)conf.get("printstyle") ;
		if(printstyle==null || printstyle.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印样式printstyle", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		File vmfile = null ;
		// The summary flag only switches the template, e.g. printstyle "a" gives
		// conf/printstyle_a_sum.vm; the existence check below applies to the chosen file with no
		// fallback.
		if(printsumflag){
			vmfile = new File("conf/printstyle_"+printstyle+"_sum.vm") ;
		}else{
			vmfile = new File("conf/printstyle_"+printstyle+".vm") ;
		}
		if(!vmfile.exists()){
			JOptionPane.showMessageDialog(null, "找不到样式文件"+vmfile.getAbsolutePath(), "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		String printport = (String)conf.get("printport") ;
		if(printport==null || printport.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印端口printport", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		
		KpprintDataImpl printdata = new KpprintDataImpl() ;
		printdata.setDevicename(printdevice) ;
		try {
			printdata.prepareData(kpdoc);
		} catch (Exception e) {
			logger.error("ERROR", e) ;
			JOptionPane.showMessageDialog(null, e.getMessage(), "准备打印单据失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		PrintEngine engine = new PrintEngine() ;
		FileOutputStream fout = null ;
		try {
			fout = new FileOutputStream(new java.io.File(printport)) ;
			engine.doPrint(vmfile, printdata, fout);
		} catch (Exception e) {
			logger.error("ERROR", e) ;
			JOptionPane.showMessageDialog(null, e.getMessage(), "准备打印单据失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}finally{
			if(fout!=null){
				try {
					fout.close() ;
				} catch (IOException e) {
				}
			}
		}
		return true ;
	}//end of method print and printsumflag
	
	
	
	/**
	 * 按开票单ID打印小票，输出写入conf/displayinfo.txt
	 * rsaid:开票单的ID
	 * doctype: 该单据的类型(sale:正常销售，return:退货)
	 * */
	public boolean print(String rsaid,String doctype) {
		Configer conf = new Configer(new File("conf/ngpcs.properties")) ;
		String printdevice = (String)conf.get("printdevice") ;
		//打印机未定义未进行打印
		if(printdevice==null || printdevice.length()==0){
			return false ;
		}
		if(printdevice ==null || printdevice.length()==0){
			logger.error("提示：打印机未定义未进行打印!") ;
			return false ;
		}
		if(printdevice ==null || printdevice.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印机printdevice", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		
		String printstyle = null;
		//当是正常销售单据时
		if(doctype.equals("sale")){
			printstyle = (String)conf.get("printstyle") ;
			if(printstyle==null || printstyle.length()==0){
				JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印样式printstyle", "失败", JOptionPane.ERROR_MESSAGE);
				return false ;
			}
		}
		else{
			// Any other doctype leaves printstyle null, which concatenates to
			// conf/printstyle_null.vm, and the existence check decides the outcome.
			if(doctype.equals("return")){
				printstyle = "kpreturn";
			}
		}

		File vmfile = new File("conf/printstyle_"+printstyle+".vm") ;
		
		if(!vmfile.exists()){
			JOptionPane.showMessageDialog(null, "找不到样式文件"+vmfile.getAbsolutePath(), "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		String printport = (String)conf.get("printport") ;
		if(printport==null || printport.length()==0){
			JOptionPane.showMessageDialog(null, "conf/ngpcs.properties中没有定义打印端口printport", "失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		
		KpprintDataImpl printdata = new KpprintDataImpl() ;
		printdata.setDevicename(printdevice) ;
		
		try {
			// Data is loaded by the sale ID instead of from an open document.
			printdata.prepareData(rsaid);
		} catch (Exception e) {
			logger.error("ERROR", e) ;
			JOptionPane.showMessageDialog(null, e.getMessage(), "准备打印单据失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}
		PrintEngine engine = new PrintEngine() ;
		FileOutputStream fout = null ;
		try {
			// Output goes to conf/displayinfo.txt, overwritten on each call, not to the printport
			// path.
			fout = new FileOutputStream(new java.io.File("conf/displayinfo.txt")) ;
			engine.doPrint(vmfile, printdata, fout);
		} catch (Exception e) {
			logger.error("ERROR", e) ;
			JOptionPane.showMessageDialog(null, e.getMessage(), "准备打印单据失败", JOptionPane.ERROR_MESSAGE);
			return false ;
		}finally{
			if(fout!=null){
				try {
					fout.close() ;
				} catch (IOException e) {
				}
			}
		}
		return true ;
	}//end of method print and rsaid
	
	
	
	
	
	/**
	 * 打印小票抬头和会员卡号
	 * */
	@Override
	protected void printMaster(KpDocument kpdoc,DirectPrinter printer) throws Exception{
		// Prints a title line and then the member card number; a null card number prints as the
		// text "null" through string concatenation.
		String insiderid = kpdoc.getInsiderid() ;
		String insidername = kpdoc.getInsidername() ;
		String insidercardno = kpdoc.getInsidercardno() ;
		printer.println( "PM4 零售小票") ;
		printer.println( "会员卡号:"+insidercardno) ;
	}
	
	/**购物明细*/
	@Override
	protected void printDetail(KpDocument kpdoc,DirectPrinter printer) throws Exception{
		printer.println( "品  名   规  格   单价 数量 金额") ;
		printer.println( "===========================") ;
		KpDBModel dbmodel = kpdoc.getKpdbmodel() ;
		// Every row is printed, gift rows included: name and type on one line, then quantity with
		// 0 decimals and REALMONEY with 2 decimals on the next.
		for(int r=0; r<dbmodel.getRowCount(); r++){
			String goodsname = dbmodel.getItemValue(r, "goodsname") ;
			String goodstype = dbmodel.getItemValue(r, "goodstype") ;
			String goodsqty = dbmodel.getItemValue(r, "goodsqty") ;
			String realmoney = dbmodel.getItemValue(r, "REALMONEY") ;
			printer.print(goodsname) ;
			printer.print(" "+goodstype) ;
			printer.println() ;
			printer.print(" "+DecimalHelper.format(goodsqty, 0)) ;
			printer.print(" "+DecimalHelper.format(realmoney, 2)) ;
			printer.println() ;
		}
		printer.println( "===========================") ;
	}

	//打印汇总项目：应收、收款、找零
	@Override
	protected void printSummary(KpDocument kpdoc,DirectPrinter printer) throws Exception{
		// Both amounts are rounded half-up to 2 decimals before subtracting, so the change is
		// received minus receivable, e.g. 37.455 becomes 37.46, 50 becomes 50.00, giving 12.54; it
		// is negative when less was received.
		BigDecimal realmoney = kpdoc.getRealMoney() ;
		realmoney = realmoney.setScale(2, BigDecimal.ROUND_HALF_UP) ;
		BigDecimal realrecvmoney = kpdoc.getReceivalmoney() ;
		realrecvmoney = realrecvmoney.setScale(2, BigDecimal.ROUND_HALF_UP) ;
		BigDecimal changemoney = realrecvmoney.subtract(realmoney) ;
		changemoney = changemoney.setScale(2,BigDecimal.ROUND_HALF_UP) ;
		printer.println("应收:"+realmoney.toPlainString()) ;
		printer.println("收款:"+realrecvmoney.toPlainString()) ;
		printer.println("打零:"+changemoney.toPlainString()) ;
	}
	
	
}
