/*
 * Builds the paged JSON responses for the PDA download service. getPageNum reads the configured
 * page size. genJSList turns one slice of detail rows into a single JSON response string, building
 * each row's object through genJS. The caller works out startrow, endrow and the page numbers from
 * the page size; genJSList only reads the range it is given.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SelectHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class PDAHelper {
	
	//获取分页参数
	public static Integer getPageNum(Connection con) throws Exception{
		String sql0 = "select a.pagenum from zx_pda_download_page a ";
		SelectHelper sh0 = new SelectHelper(sql0);
		
		String pagenum = "";
		// Only the first row of the query result is looked at.
		DBTableModel model0 = sh0.executeSelect(con, 0, 1);
		if(model0.getRowCount()>0){
			pagenum = model0.getItemValue(0, "pagenum");
		}
		// Falls back to 500 when there is no row or the value is null or empty; any other
		// non-numeric text makes parseInt throw.
		if(pagenum==null || pagenum.equals("")){
			pagenum = "500";
		}
		int page = Integer.parseInt(pagenum);
		return page;
	}
	
	//组装成json数据
	public static JSONObject genJS(String cutdtlid,
			                       String goodsid,
			                       String goodsname,
			                       String goodsunit,
			                       String goodstype,
			                       String barcode,
			                       String prodarea,
			                       String lotid,
			                       String lotno,
			                       String proddate,
			                       String invaliddate,
			                       String posid,
			                       String posno,
			                       String goodsqty) throws Exception{
		
		JSONObject js = new JSONObject();	
		js.put("cutdtlid",cutdtlid);
		js.put("goodsid",goodsid);
		js.put("goodsname",goodsname);
		js.put("goodsunit",goodsunit);
		js.put("goodstype",goodstype);
		js.put("barcode",barcode);
		js.put("prodarea",prodarea);
		js.put("lotid",lotid);
		js.put("lotno",lotno);
		js.put("proddate",proddate);
		js.put("invaliddate",invaliddate);
		js.put("posid",posid);
		js.put("posno",posno);
		js.put("goodsqty",goodsqty);
		//默认盘点数量和账本数量一样
		js.put("realqty",goodsqty);		
		return js;
	}
	
	
	//根据分页组装成json数据列表
	public static List<String> genJSList(Connection con,int startrow,int endrow,
			                             DBTableModel dtlmodel,String lotflag,String posflag,
			                             String currentpage,String totalpage) throws Exception{
		List<String> list = new ArrayList<String>();
		JSONArray a = new JSONArray();	
		// Reads rows from startrow up to, but not including, endrow, so pages of 500 read 0 to
		// 500, then 500 to 1000.
		for (int i=startrow;i<endrow;i++){
			String cutdtlid = dtlmodel.getItemValue(i, "cutdtlid");
			String goodsid = dtlmodel.getItemValue(i, "goodsid");
			String goodsname = dtlmodel.getItemValue(i, "goodsname");
			String goodsunit = dtlmodel.getItemValue(i, "goodsunit");
			String goodstype = dtlmodel.getItemValue(i, "goodstype");
			String barcode = dtlmodel.getItemValue(i, "barcode");
			String prodarea = dtlmodel.getItemValue(i, "prodarea");
			String lotid = "";
			String lotno = "";
			String proddate = "";
			String invaliddate = "";
			String posid = "";
			String posno = "";
			String goodsqty = dtlmodel.getItemValue(i, "goodsqty");
			// Lot fields are filled only when lotflag is exactly "1"; otherwise they stay empty
			// strings. lotflag and posflag must not be null.
			if(lotflag.equals("1")){				
				 lotid = dtlmodel.getItemValue(i, "lotid");  
				 lotno = dtlmodel.getItemValue(i, "lotno");
				 proddate = dtlmodel.getItemValue(i, "proddate"); 
				 // Keeps only the first 10 characters, so a "yyyy-MM-dd HH:mm:ss" value becomes
				 // "yyyy-MM-dd".
				 if(proddate.length()>10){
					 proddate = proddate.substring(0, 10);
				 }
				 invaliddate = dtlmodel.getItemValue(i, "invaliddate");
				 if(invaliddate.length()>10){
					 invaliddate = invaliddate.substring(0, 10);
				 }
			}	
			
			if(posflag.equals("1")){
				posid = dtlmodel.getItemValue(i, "posid");
				posno = dtlmodel.getItemValue(i, "posno");
			}			
			
			JSONObject js = genJS(cutdtlid,goodsid,goodsname,goodsunit,goodstype,barcode,prodarea,lotid,lotno,proddate,invaliddate,
		             posid,posno,goodsqty);
			a.add(js);
		}		
		JSONObject js1 = new JSONObject();	
		js1.put("result",a);
		// errMsg and errCode carry the four-letter string "null", not a JSON null.
		js1.put("errMsg","null");
		js1.put("errCode","null");
		js1.put("currentPage",currentpage);
		js1.put("totalPage",totalpage);
		js1.put("isSuccess","true");
		String s = js1.toString();
		// The list always holds exactly one element: the whole page as one JSON string.
		list.add(s);	
		return list;	
	}

}
