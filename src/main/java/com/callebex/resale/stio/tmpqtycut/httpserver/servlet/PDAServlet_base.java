/*
 * Serves POST requests from PDA devices. The whole body is read as UTF-8 text and a pooled
 * database connection is opened. The busitype value set in a subclass's init then picks the
 * branch: user check ("1"), download ("2") or upload ("3"). Each branch commits and writes the
 * handler's reply as UTF-8, while any exception rolls back and replies with a JSON error object.
 * The connection is closed in finally on every path.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver.servlet;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;
import com.callebex.resale.stio.tmpqtycut.httpserver.method.DownLoadCut;
import com.callebex.resale.stio.tmpqtycut.httpserver.method.UpLoadCut;
import com.callebex.resale.stio.tmpqtycut.httpserver.method.Usercheck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * 药店PDA设备请求入口
 */
public class PDAServlet_base extends HttpServlet {

	private static final long serialVersionUID = 5027307473171896467L;
	
	Category logger = Category.getInstance(this.getClass());
	
	/**
	 * Set once by each subclass in init, before any request arrives. Any value other than "1", "2"
	 * or "3" makes doPost log it and send an empty body.
	 */
	protected String busitype = "";
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
	}
	
	@Override
	// 处理HTTP Post请求
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		String contenttype = req.getContentType();
		if(contenttype.startsWith("text/html")){
			
		}
		ServletInputStream in = req.getInputStream();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Reads in 8 KB chunks (8 << 10 = 8192 bytes) until read returns -1 at end of stream, so
		// the whole body is gathered before it is decoded.
		int c = 0, buflen = 8 << 10;
		byte bb[] = new byte[buflen];
		while ((c = in.read(bb)) > 0) {
			bout.write(bb, 0, c);
		}
		String s = new String(bout.toByteArray(), "utf-8");
	    
		Connection con = null;
		String respstring = "";
		try {

			con = DBConnectPoolFactory.getInstance().getConnection();
			
			// The request body is logged for every type except the user check, and the error logs
			// below also leave it out for that type.
			if(!busitype.equals("1")){
				logger.error("PDA请求参数："+s);
			}
			if(busitype.equals("1")){
				// 1) 验证用户信息
				respstring = Usercheck.check(con, s);
				con.commit();
				logger.error("返回PDA验证用户信息="+respstring);
				resp.setContentType("text/html;charset=utf-8");
				resp.getOutputStream().write(respstring.getBytes("utf-8"));
				return;
			}else if(busitype.equals("2")){
				// 2) 下载基础数据
				List<String> list = DownLoadCut.downLoad(con, s);
				con.commit();
				// Each string is written straight after the previous one on the same stream with
				// no separator, so the device receives them joined in list order.
				for(int k=0;k<list.size();k++){
					String tmprespstring = list.get(k);
					logger.error("返回PDA盘点表信息="+tmprespstring+",对应的请求参数为："+s);
					resp.setContentType("text/html;charset=utf-8");
					resp.getOutputStream().write(tmprespstring.getBytes("utf-8"));
				}
				return;
			}else if(busitype.equals("3")){
				// 3) 上传药品数数量
				respstring = UpLoadCut.upLoad(con, s);
				con.commit();
				logger.error("返回PDA上传信息="+respstring+",对应的请求参数为："+s);
				resp.setContentType("text/html;charset=utf-8");
				resp.getOutputStream().write(respstring.getBytes("utf-8"));
				return;
			}
			logger.error("返回PDA不识别参数类型busitype："+busitype);
		} catch (Exception e) {
			logger.error("PDAerror",e);
			respstring = e.getMessage();
			logger.error("PDA1error:"+e+(busitype.equals("1") ? "" : ",对应的请求参数为："+s));
			// Rollback runs before the reply is built. If the rollback or the write fails, the
			// inner handler appends that message after a semicolon and tries the same JSON reply
			// once more.
			try {
				con.rollback();
				JSONObject js = new JSONObject();
				js.put("errMsg", respstring);
				js.put("errCode", "-1");
				js.put("isSuccess", "false");
				String code = js.toString();
				resp.setContentType("text/html;charset=utf-8");
				resp.getOutputStream().write(code.getBytes("utf-8"));
				return;
			}catch(Exception e1){
				e1.printStackTrace();
				respstring = respstring+";"+e1.getMessage();
				logger.error("PDA平台2error:"+respstring+(busitype.equals("1") ? "" : ",对应的请求参数为："+s));
				JSONObject js = new JSONObject();
				try {
					js.put("errMsg", respstring);
					js.put("errCode", "-1");
					js.put("isSuccess", "false");
					String code = js.toString();
					resp.setContentType("text/html;charset=utf-8");
					resp.getOutputStream().write(code.getBytes("utf-8"));
					return;
				} catch (JSONException e2) {
					e2.printStackTrace();
					return;
				}
			}
		} finally {
			try {
				if (con != null)
					con.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
}
