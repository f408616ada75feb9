/*
 * Renders a receipt template file into raw printer bytes. doPrint scans the template and hands
 * each tagged block (总单, 细单, 收款单, 储值卡) to printDetail, which repeats the block's lines once per
 * data row. As it does so, printDetail replaces `<name>` with printer control bytes and
 * `${col,width,decimals}` with field values taken from KpPrintdataIF. formatWidth pads or aligns
 * fields to a byte width in GBK. Template lines outside the tagged blocks are skipped.
 */
package com.callebex.resale.sale.kp.print;

import com.callebex.np.util.DecimalHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

public class PrintEngine {
	Category logger = Category.getInstance(PrintEngine.class);


	/**
	 * 执行打印方法，向out输出要打印的东西
	 * @param vmfile
	 * @param dataif
	 * @param out
	 */
	public void doPrint(File vmfile, KpPrintdataIF dataif,OutputStream out){
		BufferedReader rd=null;
		try {
			rd=new BufferedReader(new FileReader(vmfile));
			//提取出4大块
			String line;
			// Each printDetail call consumes the lines up to its closing tag, so this loop resumes
			// after the block just printed.
			while((line=rd.readLine())!=null){
				if(line.indexOf("<总单>")>=0){
					printDetail(rd, dataif, out,"总单");
				}else if(line.indexOf("<细单>")>=0){
					printDetail(rd, dataif, out,"细单");
				}else if(line.indexOf("<收款单>")>=0){
					printDetail(rd, dataif, out,"收款单");
				}else if(line.indexOf("<储值卡>")>=0){
					printDetail(rd, dataif, out,"储值卡");
				}				
			}
		}catch(Exception e){
			// Errors are only logged, so the output stream may already hold part of the receipt.
			logger.error("ERROR",e);
		}
		finally{
			if(rd!=null){
				try{
					rd.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 分析22,,2,1，如果能解释成整数，就写入int,否则，就是字符串
	 * @param controlchar
	 * @param out
	 * @throws Exception
	 */
	protected void writeControlchar(String controlchar,OutputStream out) throws Exception{
		// Each comma-separated token that parses as an int is written as one byte, its low 8 bits;
		// for example, "27,3,1" yields bytes 27, 3, 1. An empty token, as between the two commas
		// of "22,,2,1", fails to parse and writes zero bytes.
		String[] ss=controlchar.split(",");
		for(int i=0;i<ss.length;i++){
			String s=ss[i];
			int iv=0;
			try{
				iv=Integer.parseInt(s);
				out.write(iv);
			}catch(Exception e){
				//认为是普通字符串
				out.write(s.getBytes());
			}
		}
	}
	
	/**
	 * 本方法循环打印一个明细
	 * @param rd
	 * @param dataif
	 * @param out
	 * @param tag 可以是总单、细单、收款单或储值卡
	 * @throws Exception
	 */
	protected void printDetail(BufferedReader rd, KpPrintdataIF dataif,OutputStream out,String tag) throws Exception{
		Vector<String> detailvms=new Vector<String>();
		String line;
		// If the closing tag is never found, the block runs to end of file.
		while((line=rd.readLine())!=null){
			if(line.indexOf("</"+tag+">")>=0){
				break;
			}else{
				detailvms.add(line);
			}
		}
		
		//检查循环次数
		//如果是总单tag=1
		//如果是细单，tag=明细的记录行数
		int maxrowcount=0;
		if(tag.equals("总单")){
			maxrowcount=1;
		}else if(tag.equals("细单")){
			maxrowcount=dataif.getDetailCount();
		}else if(tag.equals("收款单")){
			maxrowcount=dataif.getCashlistCount();
		}else if(tag.equals("储值卡")){
			maxrowcount=dataif.getSVCardCount();
		}else{
			throw new Exception("不明tag"+tag);
		}
		
		// The buffered block is replayed once per row, so 细单 with 3 detail rows prints its lines
		// three times, each time using the row index r.
		for(int r=0;r<maxrowcount;r++){
			//逐行，格式getItemValue(r,"itemcode")
			Enumeration<String> en=detailvms.elements();
			while(en.hasMoreElements()){
				line=en.nextElement();
				//逐字符处理
				for(int i=0;i<line.length();i++){
					char c=line.charAt(i);
					if(c=='<'){
						//是控制字符
						//从这个位置向后查找到'>'，这两个之间的就是
						int p=line.indexOf(">",i);
						// The '>' is searched for from the '<' itself, so any match is past index
						// 0. A '<' with no '>' after it falls through and is printed literally.
						if(p>0){
							String command=line.substring(i+1,p);
							String controlchar=dataif.getPrintcontrol(command);						
							writeControlchar(controlchar, out);
							
							i=p;//这次没有输出字符
							continue;
						}
 	    			}else if(c=='$'&&i<line.length()-1){
	    				char nextc=line.charAt(i+1);
	    				if(nextc=='{'){
		    				//是字段打印模式
	    					int p=line.indexOf("}",i);
	    					int colwidth=-1;
	    					int zozewidth=-1;
		    				if(p>0){
		    					String colname=line.substring(i+2,p);
		    					//检查colname中间是否有逗号
		    					int p1=colname.indexOf(",");
		    					if(p1>0){
		    						//分解宽度
		    						String sw=colname.substring(p1+1);
		    						String zw="";
		    						int p2=sw.indexOf(",");
		    						if(p2>0){
		    							zw=sw.substring(p2+1);
		    							sw=sw.substring(0,p2);
		    						}
		    						colname=colname.substring(0,p1);
		    						try{
		    							colwidth=Integer.parseInt(sw);
		    						}catch(Exception e){
		    						}
		    						try{
		    							zozewidth=Integer.parseInt(zw);
		    						}catch(Exception e){
		    						}
		    					}
		    					
		    					String value="";
		    					if(tag.equals("总单")){
		    						value=dataif.getMasterItemValue(colname);
		    					}else if(tag.equals("细单")){
			    					value=dataif.getDetailItemValue(r, colname);
		    					}else if(tag.equals("收款单")){
			    					value=dataif.getCashlistItemValue(r, colname);
		    					}else if(tag.equals("储值卡")){
			    					value=dataif.getSVCardItemValue(r, colname);
		    					}
		    					
		    					
		    					if(zozewidth>=0){
		    						//规定了小数位数
		    						boolean isnumber=false;
		    						try{
		    							// A null value throws here and counts as not a number, so
		    							// it reaches the null check below unchanged.
		    							Double.parseDouble(value);
		    							isnumber=true;
		    						}catch(Exception e){
		    						}
		    						if(isnumber){
		    							value=DecimalHelper.multi(value, "1", zozewidth);
		    						}
		    					}
		    					if(value==null){
		    						logger.error("dataif的返回值不应该是null,tag="+tag+",colname="+colname);
		    						// The column name is printed in place of a missing value.
		    						value=colname;
		    					}
		    					if(colwidth<=0){
		    						out.write(value.getBytes("gbk"));
		    					}else{
		    						out.write(formatWidth(value, colwidth));
		    						
		    					}
		    					i=p;//这次没有输出字符
		    					continue;
		    				}
		    			}
		    		}
		    		// Any character that is not a recognised placeholder is encoded and written on
		    		// its own, in GBK.
		    		StringBuffer sb=new StringBuffer();
		    		sb.append(c);
		    		out.write(sb.toString().getBytes("gbk"));
				}
				//输出回车换行符号
				out.write("\r\n".getBytes());
			}
		}
		
		
	}
	
	/**
	 * 将value按照colwidth的宽度格式化
	 * 规则：
	 * 如果value的值为date类型，则直接截取值
	 * 如果value的值大于colwidth,则直接打印，并且结束
	 * 将数字加在后面，即右对齐
	 * @param value
	 * @param colwidth
	 * @return
	 */
	byte[] formatWidth(String value,int colwidth){
		byte[] valueBytes=null;
		try{
			valueBytes=value.getBytes("gbk");
		}catch(Exception e){
		}
		// Widths are counted in GBK bytes, so a Chinese character takes two columns.
		byte[] paddedBytes=new byte[colwidth];
		
		boolean isdate=isDate(value);
		
		// A value accepted as a date is left-aligned and cut to colwidth, which differs from other
		// values.
		if(isdate){
			for(int i=0;i<paddedBytes.length;i++){
				paddedBytes[i]=' '; 
			}
			System.arraycopy(valueBytes, 0, paddedBytes, 0, Math.min(valueBytes.length, colwidth));
			return paddedBytes;
		}
		
		if(valueBytes.length>colwidth){
			// An over-long value is returned whole, so the printed line grows wider than the
			// column.
			return valueBytes;
		}
		for(int i=0;i<paddedBytes.length;i++){
			paddedBytes[i]=' ';
		}
		//value写入到paddedBytes
		//如果value是数字要靠后放进去
		
		boolean isnumber=false;
		try{
			Double.parseDouble(value);
			isnumber=true;
		}catch(Exception e){
		}
		
		int pos=0;
		if(isnumber){
			// A numeric value is right-aligned. For example, "12.50" in width 8 gives three spaces
			// and then "12.50".
			pos=paddedBytes.length-valueBytes.length;
		}else{
			pos=0;
		}
		System.arraycopy(valueBytes, 0, paddedBytes, pos,valueBytes.length);
		return paddedBytes;
	}
	
	/**
	 * 将字符串转换成对应的日期来判断是否是日期,采用的是用当前字符格式转换为日期格式,
	 * 如果能转换，就是日期，否则就不是日期
	 * @param date
	 * @return
	 */
	public boolean isDate(String date) {
	    try {

	        // Uses the default locale's medium date format; a string is treated as a date only
	        // when parsing succeeds.
	        Date date1 = DateFormat.getDateInstance().parse(date);
	        if (date1 == null) {
	            return false;
	        }
	        else {
	            return true;
	        }
	    }
	    catch (ParseException e) {
	        return false;
	    }
	}	
	
	
	/**
	 * 一个调试数据用的实现
	 *
	 */
	static class DebugDataimpl implements KpPrintdataIF{

		@Override
		public String getSVCardItemValue(int row, String colname) {
			return null;
		}

		@Override
		public int getSVCardCount() {
			return 0;
		}

		@Override
		public int getCashlistCount() {
			return 0;
		}

		@Override
		public String getCashlistItemValue(int row, String colname) {
			return null;
		}

		@Override
		public int getDetailCount() {
			return 3;
		}

		@Override
		public String getDetailItemValue(int row, String colname) {
			return "第"+row+"行,"+colname+"的值";
		}

		@Override
		public String getMasterItemValue(String colname) {
			return colname+"的值";
		}

		@Override
		public String getPrintcontrol(String command) {
			return "27,3,1";
		}
		
	}
}
