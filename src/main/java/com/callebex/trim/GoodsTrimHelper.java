/*
 * Sends pending goods status rows, joined with goods names and category names, to the service at
 * the URL from getURL2("ebaoip"). The rows go out in form POSTs of up to 50 goods each, along with
 * the group settings from getEBaoPlacePoint. A reply whose parsed code is 0 deletes that batch's
 * status rows, and any other code only logs the list text. run opens a connection with auto-commit
 * off and calls ebaogoods, which commits in finally; run then closes the connection.
 */
package com.callebex.trim;

import com.alibaba.fastjson.JSON;
import com.callebex.ebao.EBaoConnection_dbprocess;
import com.callebex.ebao.EBao_dbprocess;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.DeleteHelper;
import com.callebex.np.util.SelectHelper;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JFrame;

import org.apache.log4j.Category;

/**
 * Although it extends Thread, run is called directly by the timer and by main, so the upload runs
 * on the caller's thread.
 */
public class GoodsTrimHelper extends Thread {
	Category logger = Category.getInstance(GoodsTrimHelper.class);
	
	public Connection getConnection() throws Exception{
		Connection con = DBConnectPoolFactory.getInstance().getConnection();
		// Auto-commit is off so the batch deletes stay pending until ebaogoods' commit or rollback
		// decides them.
		con.setAutoCommit(false);
		return con;
	}
	
	Connection con = null;
	
	public void run(){
		try {
			logger.debug("服务器定时任务");
			con = getConnection();
			ebaogoods(con);
		} catch (Exception e) {
			try {
				if (con != null) {
					con.rollback();
					con.close();
				}
			} catch (Exception ex) {
			}
			logger.debug(e.getMessage());
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception ex) {
				logger.error(ex);
			}
		}
	}
	
	private static GoodsTrimHelper instance = null;
	
	/**
	 * Lazily creates the one instance the timer uses; main builds its own through the private
	 * constructor instead.
	 */
	public static GoodsTrimHelper getInstance(){
		if(instance == null){
			instance = new GoodsTrimHelper();
		}
		return instance;
	}
	
	private GoodsTrimHelper(){
		
	}
	
	/** 
	* @Description:保险上传信息
	*/      			 				
	public void ebaogoods(Connection con) throws SQLException {
		try {
			//是否有产品需要修改
			SelectHelper sh = new SelectHelper("select a.goodsid,b.goodsname,b.approvedocno,a.usestatus,c.ddlname from zx_pubgoods_status a,pub_goods b,sys_ddl_all_v c where a.goodsid = b.goodsid and b.ebao_category = c.ddlid and c.keyword='EBAO_CATEGORY'");
			DBTableModel goodsmodel = sh.executeSelect(con,0,999999999);
			if(goodsmodel!=null&&goodsmodel.getRowCount()>0){
				ParamCommand pc = EBao_dbprocess.getInstance().getEBaoPlacePoint();
				String tradeGroupId = pc.getValue("tradeGroupId");
				String unGroup = pc.getValue("unGroup");
				String pwGroup = pc.getValue("pwGroup");
				
				logger.error("******************************");
				logger.error("unGroup:"+unGroup+"====tradeGroupId:"+tradeGroupId);
				String products ="[";
				String goodsids = "";
				for(int i = 0;i < goodsmodel.getRowCount();i++){
					String goodsid = goodsmodel.getItemValue(i, "goodsid");
					goodsids = goodsids+goodsid+",";
					String goodsname = goodsmodel.getItemValue(i, "goodsname");
					String approve = goodsmodel.getItemValue(i, "approvedocno");
					String usestatus = goodsmodel.getItemValue(i, "usestatus");
					String catename = goodsmodel.getItemValue(i, "ddlname");
					// usestatus must parse as an integer. A non-numeric value throws, and the
					// catch below then rolls back this run.
					int a = Integer.parseInt(usestatus);
					// Values are written as JSON strings, escaped, by fastjson.
					products = products+"{\"mname\":"+JSON.toJSONString(goodsname)+",\"approval\":"+JSON.toJSONString(approve)+",\"mcode\":"+JSON.toJSONString(goodsid)+",\"category\":"+JSON.toJSONString(catename) +
							",\"operate\":"+a+"},";
					// A batch is sent once it holds 50 goods or the last row is reached.
					if((i+1)%50==0||i+1==goodsmodel.getRowCount()){
						// Drops the comma after the last object; at least one object is appended
						// before each send, so the opening bracket is never cut. With 120 rows,
						// sends happen after rows 50, 100 and 120, carrying 50, 50 and 20 goods.
						products = products.substring(0, (products.length()-1));
						products = products+"]";
						EBaoConnection_dbprocess consrv = new EBaoConnection_dbprocess();
						URL lURLReader = consrv.getURL2("ebaoip");
						URLConnection lConnection = lURLReader.openConnection();
						lConnection.setDoOutput(true);
						lConnection.setDoInput(true);
						lConnection.setUseCaches(false);
						lConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						//获取输出流
						lConnection.setDoOutput(true);
						lConnection.setDoInput(true);
						OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(lConnection.getOutputStream(), "UTF-8");
						StringBuilder lParams = new StringBuilder();
						lParams.append("unGroup=").append(unGroup);
						lParams.append("&pwGroup=").append(pwGroup);
						lParams.append("&tradeGroupId=").append(tradeGroupId);
						// products is written last and as it is: the service reads all that follows
						// "products=" as the JSON, so no encoding is needed.
						lParams.append("&products=").append(products);
						
						lOutputStreamWriter.write(lParams.toString());
						lOutputStreamWriter.flush();
						//获取输入流
						BufferedReader lBufferedReader = new BufferedReader(new InputStreamReader(lConnection.getInputStream(), "utf-8"));
						String line = "";
						StringBuilder lResult = new StringBuilder();
						while ((line = lBufferedReader.readLine()) != null) {
							lResult.append(line);
						}
						logger.error("result:==="+lResult.toString());
						// Braces and quotes are stripped first, so a reply such as
						// {"code":0,"list":[]} reaches getcode as code:0,list:[] and yields 0.
						String result = lResult.toString().replace("{", "").replace("}", "").replace("\"", "");
						System.out.println(result);
						// If no piece contains "code", getcode returns an empty string, parseInt
						// throws, and the run goes to the rollback below.
						int code = Integer.parseInt(getcode(result));
						logger.error("==============code:"+code);
						if(code==0){
							logger.error("上传成功！");
							// Only this batch's ids are deleted; the trailing comma of goodsids is
							// cut off first.
							DeleteHelper dt = new DeleteHelper("delete from zx_pubgoods_status where goodsid in ("+goodsids.substring(0, (goodsids.length()-1))+")");
							dt.executeDelete(con);
						}else{
							logger.error("上传失败！");
							String list = getlist(result);
							logger.error("失败信息："+list);
						}
						products = "[";
						goodsids = "";
					}
				}
				
			}
		} catch (Exception ex) {
			// On any exception the pending deletes of earlier successful batches are rolled back
			// too, so those goods are sent again on the next run; the commit in finally then has
			// nothing left to write.
			con.rollback();
			logger.error(ex);
		} finally {
			con.commit();
		}
	}

	/**
	 * Splits the stripped reply on commas and returns the text after the first colon of the last
	 * piece containing "code", or an empty string when no piece does.
	 */
	public String getcode(String s){
		String code = "";
		String list = s.replace("[", "").replace("]", "").replace("\"", "").replace("{", "").replace("}", "");
		String[] lists = list.split(",");
		for (int i=0;i<lists.length;i++){
			String tmp = lists[i];
			if(tmp.contains("code")){
				code = tmp.split(":")[1];
			}
		}
		return code;
	}
	
	/**
	 * Parses "list" the same way getcode parses "code". Because it splits on commas, only the
	 * first list element survives: code:1,list:[a,b] becomes pieces code:1, list:a and b, giving
	 * a.
	 */
	public String getlist(String s){
		String code = "";
		String list = s.replace("[", "").replace("]", "").replace("\"", "").replace("{", "").replace("}", "");
		String[] lists = list.split(",");
		for (int i=0;i<lists.length;i++){
			String tmp = lists[i];
			if(tmp.contains("list")){
				code = tmp.split(":")[1];
			}
		}
		return code;
	}
	
	/**
	 * Used only by main: it loads settings, creates the bin and logs directories, and sets
	 * debug-mode database settings on DefaultNPParam's static fields before the upload runs.
	 */
	public static class StartNpbusi extends JFrame {

		public StartNpbusi() {
			DefaultNPParam.loadSettings();
			File f = new File("bin");
			f.mkdirs(); // 确保存在该目录
			File logdirect = new File("logs");
			logdirect.mkdirs(); // 确保存在该目录
			DefaultNPParam.debug = 1;
			DefaultNPParam.develop = 1;

			DefaultNPParam.debugdbip = "203.0.113.10";
			DefaultNPParam.debugdbsid = "orcl";
			DefaultNPParam.debugdbpasswd = "<db-password>";
			DefaultNPParam.debugdbusrname = "dbuser";
			DefaultNPParam.prodcontext = "npserver";// 单个码包时，需要配置该属性；
		}
	}

	/**
	 * Runs one upload on the main thread with a new instance, after StartNpbusi has set the static
	 * configuration.
	 */
	public static void main(String args[]) {
		StartNpbusi sb = new StartNpbusi();
		GoodsTrimHelper ti = new GoodsTrimHelper();
		ti.run();
	}
	
}
