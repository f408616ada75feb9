/*
 * Stores one user's counted quantities for a stock-count sheet. It first checks that the sheet
 * exists, is not posted (judgeflag "1") and shares its storage account with the user's store. It
 * then writes one header row in ngpcs_st_cut_tmp_real, plus one row in ngpcs_st_cut_tmp_real_dtl
 * for each element of the request's data array, all linked by the header's sequence id. On success
 * it returns JSON whose isSuccess is "true" and whose errMsg and errCode are the text "null"; any
 * failure is thrown as an exception.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver.method;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.InsertHelper;
import com.callebex.np.util.SelectHelper;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.sql.Connection;

import org.apache.log4j.Category;

public class UpLoadCut {
	
	static Category logger = Category.getInstance(UpLoadCut.class);

	
	public static String upLoad(Connection con,String name) throws Exception{
		JSONObject ob = JSONObject.parseObject(name);
		String data = ob.getString("data").toString();
		String userid = ob.get("userId").toString();
		String cutid=ob.get("cutId").toString();
        if(userid==null || "".equals(userid)){
        	throw new Exception("用户ID不可为空！");
        }
        if(cutid==null || "".equals(cutid)){
        	throw new Exception("盘点表ID不可为空！");
        }
        String sql="select a.cutid,a.cuttypeid,a.lotflag,a.posflag,a.storageid,a.oflsflag,a.judgeflag from BMS_ST_QTY_CUT a where a.cutid=? " ;
        SelectHelper sh=new SelectHelper(sql);
        sh.bindParam(cutid);
        DBTableModel docmodel=sh.executeSelect(con, 0, 1);//0-1
        if(docmodel.getRowCount()<=0){
        	throw new Exception("未查到盘点表ID="+cutid+"的盘点信息！");
        }
        String judgeflag=docmodel.getItemValue(0, "judgeflag");
        if(judgeflag.equals("1")){
        	throw new Exception("要上传的盘点表已过账！");
        }
        String storageid=docmodel.getItemValue(0, "storageid");
        //查询人员所在的门店
        String sql2="select a.placepointid,a.storageid from gpcs_placepoint a,pub_employee b  where a.placepointid=b.deptid and b.employeeid=? ";
        SelectHelper sh2=new SelectHelper(sql2);
        sh2.bindParam(userid);
        DBTableModel model2=sh2.executeSelect(con, 0, 1);
        if(model2.getRowCount()<=0){
        	throw new Exception("盘点表的门店与当前人员不符！未匹配到信息！");
        }
        String pstorageid=model2.getItemValue(0, "storageid");
        if(!pstorageid.equals(storageid)){
        	throw new Exception("盘点表的门店与当前人员不符！盘点表保管帐ID="+storageid+";人员所在门店保管帐ID="+pstorageid);
        }
		// data is parsed only after the checks. When it yields null, nothing is inserted and an
		// empty string is returned instead of the success JSON.
		JSONArray ob_rs = JSONObject.parseArray(data);
		if(ob_rs == null){
			return "";
		}
        
        //将用户提交的实盘明细插入ngpcs_st_cut_tmp_real_dtl
        String tmpcutid  = insertTmpCutDoc(con,userid,cutid);
		for (int b = 0; b < ob_rs.size(); b++) {
			JSONObject jo = (JSONObject) ob_rs.get(b);
			insertTmpCutDtl(con,tmpcutid,cutid,jo);
		}
		JSONObject js = new JSONObject();
		js.put("errMsg", "null");
		js.put("errCode", "null");
		js.put("isSuccess", "true");
 		return  js.toString();
	}

	/**
	 * Creates the header for one upload and returns its new realcutid. Each user may upload a
	 * given sheet only once: an existing row with the same cutid and inputmanid stops the whole
	 * upload before any insert.
	 */
	private static String insertTmpCutDoc(Connection con ,String userid, String cutid) throws Exception {
		SelectHelper sh1=new SelectHelper("select a.realcutid from ngpcs_st_cut_tmp_real a where a.cutid=? and a.inputmanid=? ");
		sh1.bindParam(cutid);
		sh1.bindParam(userid);
		DBTableModel model1=sh1.executeSelect(con, 0, 1);
		if(model1.getRowCount()>0){
			throw new Exception("该操作人ID="+userid+"，已上传过一次盘点表(ID="+cutid+")实盘信息！");
		}
		
		// The store is found by joining the sheet's storageid to gpcs_placepoint. When nothing
		// matches, placepointid is stored as an empty string.
		SelectHelper sh=new SelectHelper("select b.placepointid from bms_st_qty_cut a,gpcs_placepoint b where a.storageid=b.storageid and a.cutid=? ");
		sh.bindParam(cutid);
		DBTableModel model=sh.executeSelect(con, 0, 1);
		String placepointid="";
		if(model.getRowCount()>0){
		 placepointid = model.getItemValue(0, "placepointid");
		 }
		
		String tmpcutid = NpbusiDBHelper.getSeqValue(con, "ngpcs_st_cut_tmp_real_seq");
        InsertHelper ih = new InsertHelper("ngpcs_st_cut_tmp_real");
        ih.bindParam("realcutid", tmpcutid);
        ih.bindParam("cutid",cutid);
        ih.bindParam("inputmanid",userid);
        ih.bindSysdate("realcutdate");
        ih.bindParam("placepointid", placepointid);
        ih.bindParam("typeid", "2");
        ih.bindParam("usestatus", "1");
        ih.executeInsert(con);
        
		return tmpcutid;
	}
	
	/**
	 * Copies one uploaded element into ngpcs_st_cut_tmp_real_dtl under a new id from
	 * ngpcs_st_cut_tmp_real_dtl_seq. The element must carry cutdtlid, goodsid, lotid, posid,
	 * goodsqty and realqty; a missing key yields null and the toString call throws.
	 */
	private static void insertTmpCutDtl(Connection con,String tmpcutid,String cutid,JSONObject js ) throws Exception {
	   
		String cutdtlid=js.get("cutdtlid").toString();
		String goodsid=js.get("goodsid").toString();
		String lotid=js.get("lotid").toString();
		String posid=js.get("posid").toString();
		String goodsqty=js.get("goodsqty").toString();
		String realqty=js.getString("realqty").toString();
		
		InsertHelper ih=new InsertHelper("ngpcs_st_cut_tmp_real_dtl");
		ih.bindSequence("realcutdtlid", "ngpcs_st_cut_tmp_real_dtl_seq");
		ih.bindParam("realcutid", tmpcutid);
		ih.bindParam("cutid",cutid);
		ih.bindParam("cutdtlid", cutdtlid);
		ih.bindParam("goodsid", goodsid);
		ih.bindParam("lotid", lotid);
		ih.bindParam("posid", posid);
		ih.bindParam("goodsqty", goodsqty);
		ih.bindParam("realqty", realqty);
		ih.executeInsert(con);

	}
	

}
