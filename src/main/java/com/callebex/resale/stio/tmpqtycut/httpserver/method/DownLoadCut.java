/*
 * Serves one page of a stock-count sheet to a handheld client. The JSON request carries userId,
 * cutId and a 1-based currentPage. The sheet header is read and row-locked, and must be of type
 * "1", not posted, and on the same storage account as the user's store. All detail rows are then
 * read at once and cut into pages of PDAHelper.getPageNum rows, and the chosen slice goes to
 * PDAHelper.genJSList with the lot and position flags and the page counts.
 */
package com.callebex.resale.stio.tmpqtycut.httpserver.method;

import com.alibaba.fastjson.JSONObject;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SelectHelper;
import com.callebex.resale.stio.tmpqtycut.httpserver.PDAHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

public class DownLoadCut {
	
	static Category logger = Category.getInstance(DownLoadCut.class);
	
	public static  List<String> downLoad(Connection con,String name) throws Exception{
		JSONObject ob = JSONObject.parseObject(name);
		String userid = ob.get("userId").toString();
		String cutid=ob.get("cutId").toString();
		String currentPage=ob.get("currentPage").toString();
        if(userid==null || "".equals(userid)){
        	throw new Exception("用户ID不可为空！");
        }
        if(cutid==null || "".equals(cutid)){
        	throw new Exception("盘点表ID不可为空！");
        }
        if(currentPage==null || "".equals(currentPage)){
        	throw new Exception("需要下载的当前页数不可为空！");
        }
        // Pages count from 1. A page of 0 or below is refused here, and a page past the last one
        // is refused once the total is known.
        if(DecimalHelper.comparaDecimal(currentPage, "0")<=0){
        	throw new Exception("下载的当前页数不能小于等于0！");
        }
        // "for update" locks the header row until the connection's transaction ends, so other
        // transactions cannot update the sheet while the page is built.
        String sql="select a.cutid,a.cuttypeid,a.lotflag,a.posflag,a.storageid,a.oflsflag,a.judgeflag from BMS_ST_QTY_CUT a where a.cutid=? for update" ;
        SelectHelper sh=new SelectHelper(sql);
        sh.bindParam(cutid);
        DBTableModel docmodel=sh.executeSelect(con, 0, 1);//0-1
        if(docmodel.getRowCount()<=0){
        	throw new Exception("未查到盘点表ID="+cutid+"的盘点信息！");
        }
        String cuttypeid=docmodel.getItemValue(0, "cuttypeid");
        String lotflag=docmodel.getItemValue(0, "lotflag");
        String posflag=docmodel.getItemValue(0, "posflag");
        String storageid=docmodel.getItemValue(0, "storageid");
        String judgeflag=docmodel.getItemValue(0, "judgeflag");
        // Only type "1" sheets may be downloaded, which the message calls PDA counts; a judgeflag
        // of "1" means the sheet is already posted.
        if(!cuttypeid.equals("1")){
        	throw new Exception("要下载的盘点表为非PDA实盘表！");
        }
        if(judgeflag.equals("1")){
        	throw new Exception("要下载的盘点表已过账！");
        }
        //查询人员所在的门店
        String sql2="select a.placepointid,a.storageid from gpcs_placepoint a,pub_employee b  where a.placepointid=b.deptid and b.employeeid=? ";
        SelectHelper sh2=new SelectHelper(sql2);
        sh2.bindParam(userid);
        DBTableModel model2=sh2.executeSelect(con, 0, 1);
        if(model2.getRowCount()<=0){
        	throw new Exception("下载盘点表的门店与当前人员不符！未匹配到信息！");
        }
        String pstorageid=model2.getItemValue(0, "storageid");
        // The user's store is found through the employee's deptid. Its storageid must equal the
        // sheet's, so staff only get sheets of their own store's storage account.
        if(!pstorageid.equals(storageid)){
        	throw new Exception("下载盘点表的门店与当前人员不符！盘点表保管帐ID="+storageid+";人员所在门店保管帐ID="+pstorageid);
        }
        //以下查出来的数据等着 根据当前页数 拼成json
        sql="select a.cutdtlid,a.goodsid,a.goodsname,a.goodsunit,a.goodstype,"
        		+" a.barcode,a.prodarea,a.lotid,a.lotno,a.proddate,"
        		+" a.invaliddate,a.posid,a.posno,a.goodsqty from bms_st_qty_dtl_v a "
        		+" where a.cutid=? order by a.cutdtlid ";
        sh=new SelectHelper(sql);
        sh.bindParam(cutid);
        // The whole detail list, ordered by cutdtlid, is fetched in one query so that every page
        // is sliced from the same dtlmodel in a stable order.
        DBTableModel dtlmodel=sh.executeSelect(con, 0, Integer.MAX_VALUE-1);
        if(dtlmodel.getRowCount()<=0){
        	throw new Exception("未查到盘点表ID="+cutid+"的盘点细单信息！");
        }
       
        int row=dtlmodel.getRowCount();
        int pagenum=PDAHelper.getPageNum(con);
        // Total pages is the ceiling of row/pagenum: with 45 rows and 20 per page, x=2 and y=5, so
        // totalpage=3.
        int x=row/pagenum;
        int y=row%pagenum;
        int totalpage=x;
        if(y>0){
        	totalpage=totalpage+1;
        }
        if(DecimalHelper.comparaDecimal(currentPage, totalpage+"")>0){
        	throw new Exception("下载当前页数="+currentPage+"超出最大页数="+totalpage+"！");
        }
        List<String> list = new ArrayList<String>();
        if(DecimalHelper.comparaDecimal(currentPage, "1") == 0){//下载第一页
        	int tmprow=0;
        	// With fewer rows than a page, page 1 stops at row; otherwise it takes a full page,
        	// for example bounds 0 and 20 of 45.
        	if(row<pagenum){
        		tmprow=row;
        	}else{
        		tmprow=pagenum;
        	}
        	list=PDAHelper.genJSList(con,0, tmprow, dtlmodel,lotflag,posflag,currentPage,totalpage+"");
        }else if(DecimalHelper.comparaDecimal(currentPage, totalpage+"")< 0){//下载当前页数小于总页数，即下载中间页
        	
        	// Middle page n spans (n-1)*pagenum to n*pagenum, so page 2 of the 45-row example
        	// passes 20 and 40.
        	int start=(Integer.parseInt(currentPage)-1)*pagenum;
        	int end=Integer.parseInt(currentPage)*pagenum;
        	list=PDAHelper.genJSList(con,start,end,dtlmodel,lotflag,posflag,currentPage,totalpage+"");
        	
        }else{//下载最后一页 可能满页或不满页
        	// A partial last page ends at row, for example 40 to 45 for page 3. When row divides
        	// evenly, the last page is a full page computed like a middle one.
        	if(y>0){//不满页(从x*pagenum至row)
        		list=PDAHelper.genJSList(con,x*pagenum,row,dtlmodel,lotflag,posflag,currentPage,totalpage+"");
        	}else{		//满页
        		int start=(Integer.parseInt(currentPage)-1)*pagenum;
        		int end=Integer.parseInt(currentPage)*pagenum;
        		list=PDAHelper.genJSList(con,start,end,dtlmodel,lotflag,posflag,currentPage,totalpage+"");
        	}
        	
        }
        
		return list;

	}
	

	
}
