package com.callebex.resale.stio.tmpqtycut.dataimp;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SelectHelper;
import com.callebex.pubsrv.Chinesetoen;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class ImpHelper {

	/**
	 * Writes a one-row workbook in which sheet tips holds cols[i] in column i of row 0, saved as
	 * C:/DatabaseExcel/<tips>.xls; an existing file of that name is overwritten, and an empty cols
	 * gives an empty header row.
	 */
	public static void createExcel(String[] cols, String tips) throws Exception {
	int count = cols.length;
    boolean ibdircrate = false;
    // The folder is named as the file below is, so both are the same folder (on a system without
    // drive letters, C:/DatabaseExcel under the working folder); a failed create stops the export
    // before any workbook is built.
    File dir = new File("C:/DatabaseExcel");
    if (!dir.exists()) {
      ibdircrate = dir.mkdirs();
      if (!ibdircrate)
        throw new Exception("创建导入目录'C:\\DatabaseExcel'失败！");
    }
    HSSFWorkbook wk = new HSSFWorkbook();
    // tips names both the sheet and, below, the file, so it has to be valid as both.
    HSSFSheet sheet = wk.createSheet(tips);
    HSSFRow row = sheet.createRow(0);
    for (int i = 0; i < count; i++) {
    	HSSFCell cell = row.createCell((short) i);
      // Cell type 1 is POI's string type, so every header is stored as text.
      cell.setCellType(1);
      HSSFRichTextString text = new HSSFRichTextString(cols[i]);
      cell.setCellValue(text);
    }

    FileOutputStream fout = new FileOutputStream(
      "C:/DatabaseExcel/" + tips + ".xls");
    wk.write(fout);
    fout.flush();
    fout.close();
	}
	
	/**
	 * Writes C:\SuWorkPlan_DatabaseExcel\<tips>.xls with two sheets: sheet tips holds a title
	 * block, the column headers and every row of model, and sheet INFO holds the ids and names as
	 * label/value rows. mkdir creates only the last folder level.
	 */
	public static void createExcel(String[] cols, String tips,String toname,String header,String footer,String plandocid,String supplyid,String agentid,DBTableModel model,String supplyname,String agentname,String entryid,String entryname) throws Exception {
		int count = cols.length;
	    boolean ibdircrate = false;
	    File dir = new File("C:\\SuWorkPlan_DatabaseExcel");
	    if (!dir.exists()) {
	      ibdircrate = dir.mkdir();
	      if (!ibdircrate)
	        throw new Exception("创建导入目录'C:\\SuWorkPlan_DatabaseExcel'失败！");
	    }
	    HSSFWorkbook wk = new HSSFWorkbook();
	    HSSFSheet sheet = wk.createSheet(tips);
	    HSSFRow row = sheet.createRow(0);
	    // Row 0, column 1 gets toname. Rows 1 and 2, columns 1 to 5, are merged for header, so the
	    // header text placed in row 1 spans that block and row 2 stays free.
	    HSSFCell cell = row.createCell((short) 1);
	    cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(toname));
	    row = sheet.createRow(1);
	    cell = row.createCell((short) 1);
	    cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(header));
        sheet.addMergedRegion(new Region(1,(short) 1,2,(short) 5));
	    // Column titles go in row 3 and data starts at row 4, so model row k lands in sheet row
	    // k+4.
	    row = sheet.createRow(3);
	    for (int i = 0; i < count; i++) {
	    	cell = row.createCell((short) i);
	      cell.setCellType(1);
	      HSSFRichTextString text = new HSSFRichTextString(cols[i]);
	      cell.setCellValue(text);
	    }
	    for (int k = 0; k < model.getRowCount(); k++) {
	  	  row = sheet.createRow(k+4);
		      for (int i = 0; i < model.getColumnCount(); i++) {
		    	  cell = row.createCell((short) i);
		    	  // Columns 7, 8 and 9 are written as numbers and every other column stays text.
		    	  if (i==7 || i==8 || i==9){
		    		  cell.setCellType(0);//数值型	  
		    	  }else{
		    		  cell.setCellType(1);
		    	  }
		    	  
		          
		          HSSFRichTextString text = new HSSFRichTextString(model.getItemValue(k ,i));
		          if (i==7 || i==8 || i==9){
		        	  // A non-empty value in a numeric column is parsed with Double.valueOf, so
		        	  // "12.5" becomes the number 12.5. A value that does not parse throws
		        	  // NumberFormatException before anything is written, and an empty value is
		        	  // kept as text.
		        	  if((text.getString()!=null)&&(!(text.getString().equals("")))){
		        		  cell.setCellValue(Double.valueOf(text.getString()).doubleValue());
		        	  }else{
		        		  cell.setCellValue(text);
		        	  }
		          }else{
		        	  cell.setCellValue(text);
		          }
		      }
	  	  
	    }
	    // The footer leaves one row free after the data: with 3 model rows the data fills rows 4
	    // to 6, row 7 stays empty, and the footer goes in row 8, column 11.
	    row = sheet.createRow(4+model.getRowCount()+1);
	    cell = row.createCell((short) 11);
	    cell.setCellType(1);
        HSSFRichTextString text = new HSSFRichTextString(footer);
        cell.setCellValue(text);
        // INFO holds plandocid in row 0 and supplyid, agentid and entryid in rows 1 to 3, each
        // with its label in column 0 and its id in column 1; the last three also carry their
        // matching name in column 2.
        sheet = wk.createSheet("INFO");
        row = sheet.createRow(0);
        cell = row.createCell((short) 0);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString("plandocid"));
        cell = row.createCell((short) 1);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(plandocid));
        
        row = sheet.createRow(1);
        cell = row.createCell((short) 0);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString("supplyid"));
        cell = row.createCell((short) 1);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(supplyid));
        cell = row.createCell((short) 2);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(supplyname));
        row = sheet.createRow(2);
        cell = row.createCell((short) 0);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString("agentid"));
        cell = row.createCell((short) 1);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(agentid));
        cell = row.createCell((short) 2);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(agentname));
        row = sheet.createRow(3);
        cell = row.createCell((short) 0);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString("entryid"));
        cell = row.createCell((short) 1);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(entryid));
        cell = row.createCell((short) 2);
        cell.setCellType(1);
        cell.setCellValue(new HSSFRichTextString(entryname));
        FileOutputStream fout = new FileOutputStream(
	      "C:/SuWorkPlan_DatabaseExcel/" + tips + ".xls");
	    wk.write(fout);
	    fout.flush();
	    fout.close();
	}
	
    /**
     * 转换码取配置数据
     */
    public static DBTableModel getZXCol(String tablename,String flag) throws Exception{
    	DBTableModel configmodel = null;
    	// 单引号转义，防止SQL注入
    	String safeTablename = tablename == null ? null : tablename.replace("'", "''");
    	// Selects only columns with impflag = 1 that belong to the configuration whose tablename
    	// matches.
    	String sql = "select newcol,newcolcn,totable,tocolumn,isdoc,colnum from pub_impdata_config_dtl, pub_impdata_config_doc " 
                     +" where pub_impdata_config_dtl.seqid = pub_impdata_config_doc.seqid " 
                     +" and pub_impdata_config_doc.tablename='"+safeTablename+"' and pub_impdata_config_dtl.impflag = 1 ";
        // flag "1" keeps colnum = 1 and "2" keeps colnum up to 3; any other flag, null included,
        // keeps every colnum. All three cases sort by configid.
        if ("1".equals(flag)){
        	sql += " and pub_impdata_config_dtl.colnum = 1 order by configid ";
        }else if("2".equals(flag)){
        	sql += " and pub_impdata_config_dtl.colnum <=3 order by configid ";
        }else{
        	sql += "  order by configid ";
        }
        RemotesqlHelper sqlh = new RemotesqlHelper();
        configmodel = sqlh.doSelect(sql,0,100);
        return configmodel;
	}
    /**
     * 生成拼音首字母
     */
    public static String getOpcode(String value)  throws Exception{
    	Chinesetoen chinesetoen = new Chinesetoen();
        	// The letters returned by getAllFirstLetter are upper-cased before they are returned.
        	String opcode = chinesetoen.getAllFirstLetter(value).toUpperCase();
        return opcode;
    }
    
    //校验商品资料是否存在，存在时提示商品ID
    public static void checkGoods(Connection con,String goodsname,String goodstype,String goodsunit,String prodarea) throws Exception{
    	// Each non-empty optional field adds an "= ?" clause, and a null or empty one adds "is
    	// null" with no parameter. The binds below test the same conditions in the same order, so
    	// placeholders and values stay paired. For example, goodstype "10mg", goodsunit "" and
    	// prodarea null give "... and goodstype = ? and goodsunit is null and prodarea is null"
    	// with two binds.
    	String sql = "select goodsid from pub_goods where goodsname =  ?";
    	if (goodstype != null && !("".equals(goodstype))){
    		sql += " and goodstype = ?";
    	}else{
    		sql += " and goodstype is null ";
    	}
    	if (goodsunit != null && !("".equals(goodsunit))){
    		sql += " and goodsunit = ?";
    	}else{
    		sql += " and goodsunit is null ";
    	}
    	if (prodarea != null && !("".equals(prodarea))){
    		sql += " and prodarea = ?";
    	}else{
    		sql += " and prodarea is null ";
    	}
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(goodsname);
    	if (goodstype != null && !("".equals(goodstype))){
    		sh.bindParam(goodstype);
    	}
    	if (goodsunit != null && !("".equals(goodsunit))){
    		sh.bindParam(goodsunit);
    	}
    	if (prodarea != null && !("".equals(prodarea))){
    		sh.bindParam(prodarea);
    	}
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	// Any matching goods row is an error, and the first goodsid found goes into the message;
    	// the method returns normally only when no row matches.
    	if (model != null && model.getRowCount() > 0){
    		String goodsid = model.getItemValue(0 ,"goodsid");
    		throw new Exception("相同货品通用名、规格、单位、产地的货品已经存在，货品ID："+goodsid);
    	}
    }
    //校验生产厂家是否存在，不存在返回空串
    public static String checkFactory(Connection con,String factoryname) throws Exception{
    	// Unlike checkCity and checkAgent, a missing factory is not an error: the caller gets an
    	// empty string and has to test for it.
    	String factoryid = "";
    	String sql = "select factoryid  from pub_factory where factoryname = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(factoryname);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	if (model != null && model.getRowCount() > 0){
    		factoryid = model.getItemValue(0 ,"factoryid");
    	}
    	return factoryid;
    }
    //校验后台字典是否存在
    public static String checkTmpid(Connection con,String value,String keyword,String type) throws Exception{
    	String tmpid = "";
    	// Finds the dictionary by keyword in sys_ddl, then the detail row whose ddlname equals
    	// value, and returns that row's ddlid. type only names the field in the error raised when
    	// nothing matches.
    	String sql = "select sys_ddl_dtl.sysid,sys_ddl_dtl.ddlid from sys_ddl,sys_ddl_dtl " +
    			" where sys_ddl.keyword = ? and sys_ddl.sysid = sys_ddl_dtl.sysid  and sys_ddl_dtl.ddlname = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	// keyword is bound first and value second, matching the placeholder order.
    	sh.bindParam(keyword);
    	sh.bindParam(value);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	if (model != null && model.getRowCount() > 0){
    		tmpid = model.getItemValue(0 ,"ddlid");
    	}else{
    		throw new Exception("数据项："+type+"转换失败，请对照系统选项字典，关键字："+keyword);
    	}
    	return tmpid;
    }
    //校验客户名称是否存在，存在提示
    public static boolean checkCustom(Connection con,String customer) throws Exception{
    	String sql = "select customid from pub_customer where customname = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(customer);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	// This never returns false: a match throws with the first customid, and otherwise the
    	// method returns true.
    	if (model != null && model.getRowCount() > 0){
    		String customid = model.getItemValue(0 ,"customid");
    		throw new Exception("相同的客户名称："+customer+" 已经存在，客户ID:"+customid);
    	}
    	return true;
    }
    //校验供应商名称是否存在，存在提示
    public static boolean checkSupply(Connection con,String supplyname) throws Exception{
    	String sql = "select supplyid from pub_supplyer where supplyname = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(supplyname);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	// Like checkCustom, a match throws with the first supplyid, so true is the only value
    	// returned.
    	if (model != null && model.getRowCount() > 0){
    		String supplyid = model.getItemValue(0 ,"supplyid");
    		throw new Exception("相同的供应商名称："+supplyname+" 已经存在，供应商ID:"+supplyid);
    	}
    	return true;
    }
    //取模板分组属性参数集
    public static DBTableModel getImpColGroup(Connection con,String tablename) throws Exception{
    	// Returns each distinct totable/tocolumn pair among the active settings of tablename whose
    	// colnum is above 1 and whose isdoc is not 1.
    	String sql = "select pub_impdata_config_dtl.totable,pub_impdata_config_dtl.tocolumn from pub_impdata_config_doc, pub_impdata_config_dtl " +
    			" where pub_impdata_config_doc.seqid = pub_impdata_config_dtl.seqid " +
    			" and pub_impdata_config_doc.tablename = ? " +
    			" and pub_impdata_config_dtl.colnum > 1 " +
    			" and pub_impdata_config_dtl.isdoc <> 1 " +
    			" and pub_impdata_config_dtl.impflag = 1 " +
    			" group by pub_impdata_config_dtl.totable,pub_impdata_config_dtl.tocolumn";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(tablename);
    	DBTableModel model = sh.executeSelect(con, 0, 100);
    	return model;
    }
    //取汇总表一起的参数集
    public static DBTableModel getImpCol(Connection con,String table,String totable,String num) throws Exception{
    	// Lists each newcol with its tocolumn for one target table and one colnum. num is passed
    	// as text, so it must hold the colnum in that form, such as "2".
    	String sql = "   select pub_impdata_config_dtl.newcol,pub_impdata_config_dtl.tocolumn from pub_impdata_config_doc, pub_impdata_config_dtl " +
    			" where pub_impdata_config_doc.seqid = pub_impdata_config_dtl.seqid " +
    			" and pub_impdata_config_doc.tablename = ? " +
    			" and pub_impdata_config_dtl.totable = ? " +
    			" and pub_impdata_config_dtl.colnum = ? " +
    			" and pub_impdata_config_dtl.isdoc <> 1 " +
    			" and pub_impdata_config_dtl.impflag = 1";
    	
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(table);
    	sh.bindParam(totable);
    	sh.bindParam(num);
    	DBTableModel model = sh.executeSelect(con, 0, 100);
    	return model;
    }
    //检查供应商是否存在
    public static boolean checkSupplyer(Connection con,String supplyer) throws Exception{
    	String sql = "select supplyid from pub_supplyer where supplyname = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(supplyer);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	// Runs the same query, and throws the same message, as checkSupply.
    	if (model != null && model.getRowCount() > 0){
    		String supplyid = model.getItemValue(0 ,"supplyid");
    		throw new Exception("相同的供应商名称："+supplyer+" 已经存在，供应商ID:"+supplyid);
    	}
    	return true;
    }
    
  //检查市是否存在
    public static String checkCity(Connection con,String city) throws Exception{
    	String cityid = "";
    	String sql = "select cityid from pub_city where cityname = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(city);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	// Returns the first matching cityid; when no city matches, the method throws with the city
    	// name.
    	if (model != null && model.getRowCount() > 0){
    		cityid = model.getItemValue(0 ,"cityid");
    	}else{
    		throw new Exception("没有找到市名："+city+" 请查询PUB_CITY");
    	}
    	return cityid;
    }
    //检查县是否存在
    public static String[] checkCountry(Connection con,String country,String cityid) throws Exception{
    	String sql = "select cityid,countryid from pub_country_city_province_v where countryname = ?";
    	// cityid narrows the search only when it is non-empty, and the same test decides both the
    	// extra clause and its bind.
    	if (cityid != null && !("".equals(cityid))){
    		sql += " and cityid = ?";
    	}
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(country);
    	if (cityid != null && !("".equals(cityid))){
    		sh.bindParam(cityid);
    	}
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	if (model != null && model.getRowCount() > 0){
    		 // cityid is overwritten with the row's value, so without a filter the caller learns
    		 // the city of the matched countryname; the result is {cityid, countryid}.
    		 cityid = model.getItemValue(0 ,"cityid");
    		String countryid = model.getItemValue(0 ,"countryid");
    		return new String[]{cityid,countryid};
    	}else{
    		// The error names the city id only when that id was part of the search.
    		if (cityid != null && !("".equals(cityid))){
    			throw new Exception("没有找到县名："+country+" 市ID:"+cityid+" 的记录，请查询PUB_COUNTRY，PUB_CITY");
    		}else{
    			throw new Exception("没有找到县名："+country+" 请查询PUB_COUNTRY");
    		}
    	}
    }
    //检查代理人是否存在
    public static String checkAgent(Connection con,String agentname) throws Exception{
    	String agentid = "";
    	// Only agents with usestatus = 1 are matched, so an agent with any other status is
    	// reported as missing.
    	String sql = "select agentid from bms_agent_def where usestatus = 1 and agentname = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(agentname);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	if (model != null && model.getRowCount() > 0){
    		agentid = model.getItemValue(0 ,"agentid");
    	}else{
    		throw new Exception("没有找到代理人："+agentname+" 请查询BMS_AGENT_DEF");
    	}
    	return agentid;
    }
    //校验会员卡号是否存在，存在提示
    public static boolean checkInsider(Connection con,String insiderno) throws Exception{
    	String sql = "select insiderid from gpcs_insider where insidercardno = ?";
    	SelectHelper sh = new SelectHelper(sql);
    	sh.bindParam(insiderno);
    	DBTableModel model = sh.executeSelect(con, 0, 1);
    	// A match throws with the first insiderid, so the method returns only true.
    	if (model != null && model.getRowCount() > 0){
    		String insiderid = model.getItemValue(0 ,"insiderid");
    		throw new Exception("相同的会员卡号："+insiderno+" 已经存在，会员ID:"+insiderid);
    	}
    	return true;
    }
    /**
     * 
     * 是否有需要提示的导入成功的不一致的文件
     */
    public static boolean isShowConfirmDialog(String name){
    	boolean result = false;
    	File file = new File("C://DatabaseExcel");
		// listFiles returns null when the folder is absent or is not a directory, and that case
		// yields false, just as an empty folder does.
		File[]  fs= file.listFiles();
		if(fs!=null&&fs.length>0){
			for (int i = 0; i < fs.length; i++) {
				// The comparison is exact and case-sensitive against name plus ".xls", the name
				// the short createExcel writes when tips equals name.
				if(fs[i].getName().equals(name+".xls")){
					result =  true;
					break;
				}
			}
		}
    	return result;
    }
}
