/*
 * Manual client for the PDA HTTP services. usercheck, download and upload each build a JSON
 * request, resolve the service URL from the loaded settings and post it through doclient, which
 * prints and returns the response body. main runs only download. pagenum prints the page
 * arithmetic for a fixed row count and page size.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.np.util.DefaultNPParam;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Test {

	public static void main(String[] args) {

		download();

	}
	
	public static void pagenum() {
		int row = 2000;
		int pagenum = 500;
		int tmprow = 0;
		// With 2000 rows and pages of 500, x=4 and y=0, giving 4 pages; with 2100 rows, y=100 adds
		// a fifth page covering 2000 to 2100.
		int x=row/pagenum;
		System.out.println("===大于===");
		System.out.println("x="+x);
		int y = row%pagenum;
		System.out.println("余数="+y);
		int totalpage = x;
		if(y>0){
			totalpage = totalpage+1;
		}
		System.out.println("总页数="+totalpage);
		// Full pages run from m*pagenum to (m+1)*pagenum, and the remainder page starts at
		// x*pagenum; fewer rows than one page means a single page.
		if(row>=pagenum){
			for(int m=0;m<x;m++){
				int start = m*pagenum;
				int end = (m+1)*pagenum;
				System.out.println("===="+"start=="+start+"===end="+end);
			}
			if(y>0){
			     int start1= x*pagenum;
			     int end1 = row;
				 System.out.println("===="+"start1=="+start1+"===end1="+end1);				
			}
		}else{
			tmprow = row;
			System.out.println("====小于===" + tmprow);
		}
	}
	
	public static void usercheck(){
		JSONObject params = new JSONObject();
		params.put("userId","5535");
		params.put("password","123");
		String name = params.toString();
		String methodname = "pda_usercheck";
		String url = getUrl(methodname);
		try {
			doclient(name,url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void download(){
		JSONObject params = new JSONObject();
		params.put("userId","6");
		params.put("cutId","222");   
		params.put("currentPage","3");
		String name = params.toString();
		String methodname = "pda_download";
		String url = getUrl(methodname);
		try {
			doclient(name,url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void upload(){
		JSONObject params = new JSONObject();
		params.put("userId","5535");
		params.put("cutId","26560");  
		// Each uploaded entry carries the same fields genJS produces, with realqty holding the
		// counted quantity.
		JSONArray params5 = new JSONArray();	
		JSONObject js = new JSONObject();	
		js.put("cutdtlid","8172113");
		js.put("goodsid","24");
		js.put("goodsname","太太静心助眠口服液");
		js.put("goodsunit","盒");
		js.put("goodstype","15mlx30支");
		js.put("barcode","6904690199720");
		js.put("prodarea","深圳太太");
		js.put("lotid","");
		js.put("lotno","");
		js.put("proddate","");
		js.put("invaliddate","");
		js.put("posid","8648");
		js.put("posno","F保健品G01");
		js.put("goodsqty","2");
		js.put("realqty","2");		
		params5.add(js);
		
		js = new JSONObject();	
		js.put("cutdtlid","8172145");
		js.put("goodsid","84294");
		js.put("goodsname","钙铁片(汤臣倍健)");
		js.put("goodsunit","瓶");
		js.put("goodstype","115.2g(1.28gx90片)");
		js.put("barcode","6940863603199");
		js.put("prodarea","汤臣倍健");
		js.put("lotid","");
		js.put("lotno","");
		js.put("proddate","");
		js.put("invaliddate","");
		js.put("posid","8648");
		js.put("posno","F保健品G01");
		js.put("goodsqty","1");
		js.put("realqty","1");
		params5.add(js);
		
		params.put("data",params5);
		String name = params.toString();
		String methodname = "pda_upload";
		String url = getUrl(methodname);
		try {
			doclient(name,url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String getUrl(String methodname){
		// the PDA servlets sit beside the request servlet of the settings' appsvrurl
		DefaultNPParam.loadSettings();
		// Keeps everything up to and including the last '/', so "a/b/request" becomes "a/b/" and
		// the method name is appended.
		String url1 = DefaultNPParam.defaultappsvrurl.substring(0, DefaultNPParam.defaultappsvrurl.lastIndexOf('/') + 1);
		String url = url1+methodname;
		return url;
	}

	public static String doclient(String paramstring, String strurl)
			throws Exception {
		URL u = new URL(strurl);
		HttpURLConnection con = (HttpURLConnection) u.openConnection();

		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setDoInput(true);
		OutputStream out = con.getOutputStream();
		// The request body is the JSON text encoded as UTF-8; the response is decoded as UTF-8 as
		// well.
		out.write(paramstring.getBytes("utf-8"));
		out.flush();
		// Opening the input stream completes the POST; HttpURLConnection throws an IOException
		// here for HTTP error status codes.
		InputStream in = con.getInputStream();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int buflen = 8192;
		byte[] buf = new byte[buflen];
		int c = 0;
		// Reads 8192-byte chunks until read returns -1 at the end of the stream.
		while ((c = in.read(buf)) > 0)
			bout.write(buf, 0, c);
		String respstr = new String(bout.toByteArray(), "utf-8");
		System.out.println(respstr);
		return respstr;
	}

}
