/*
 * Offers a second goods lookup on CHovBase that lists stock summed per goods, detail, storage,
 * entry and price instead of one row per batch or lot. getDefaultsql builds the grouped query for
 * the current user's storage, createTablemodel reuses KpColumnInfos with a sysdate column added,
 * and getQuerycond supplies the same four search fields as KpGoodsHov. It overrides neither
 * getCellColor nor on_retrieved, so base class behaviour applies there and rows keep the order the
 * SQL gives them.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

public class KpGoodsNoLotHov extends CHovBase {
	  /**
	   * All KpColumnInfos columns are kept as they come, unlike KpGoodsHov, and only the read-only
	   * date-time sysdate column is appended.
	   */
	  protected TableModel createTablemodel() {
	        Vector<DBColumnDisplayInfo> c = new KpColumnInfos();
	        
	        
	        DBColumnDisplayInfo dc2 = new DBColumnDisplayInfo("sysdate", "date", "\u65f6\u95f4", false);
	        dc2.setReadonly(true);
	        dc2.setWithtime(true);
	        c.add(dc2);

	        return new DBTableModel(c);
	    }

	    /**
	     * The storage id is read from the current user when the SQL is built, so a user must be
	     * set first. xx.* passes every inner column through, and each row takes a fresh
	     * gresa_sa_dtl_seq value as rsadtlid. Example: a goods detail with rows of goodsqty 3 and
	     * -1 sums to CANSALEQTY 2 and is kept, while one summing to 0 is dropped. Because x is
	     * outer-joined, a goods with no price of that type still appears, with a null useprice.
	     */
	    public String getDefaultsql() {

	        String storageid = ClientUserManager.getCurrentUser().getStorageid();
	        ClientUserManager.getCurrentUser().getPlacepointid();
	        String sql = "";
	        
	        // Sums goodsqty over rows with accflag<>5 and keeps only groups whose sum is above 0.
	        // The outer query has opcode and goodspinyin, which the search lines name.
	        // The price comes from price types with wholeresaleflag = 2. Many columns are selected
	        // as '' so that the row shape still matches KpColumnInfos. The storage id is joined
	        // into the SQL text as it stands. The order by stays inside the inline view so that
	        // conditions can follow "where 1=1".
	        sql += "select gresa_sa_dtl_seq.nextval rsadtlid,sysdate,xx.* from  " + 
	        "(select orderid,\n" + 
	        "goodsid,opcode,opcode goodsopcode,goodspinyin,BARCODE,goodsname,goodstype,goodsunit,prodarea,dtlprodarea,factoryname,otcflag,goodsdtlid,packname,packsize,'' counterid,'' countername,storageid,'' CLERKERID,'' CLERKERNAME,'' posid,'' posno,'' priceid,gd.price useprice,'' PRESENDFLAG,'' parentrsadtlid,'' UNITPRICE,'' resaprice,'' reduceprice,'' GOODSQTY,CANSALEQTY,'' COMBINEGOODSQTY,'' combprice,'' combpremoney,'' COMBINESOURCEID" + 
	        "    , "+
	        "  gc.descr,ecodeflag,ephedrine " + 
	        "\n  from (select bms_stqty_union_v.goodsid,opcode,goodspinyin,BARCODE,goodsname,goodstype,goodsunit,otcflag,"+
	        "orderid,prodarea,"+
	        "dtlprodarea,factoryname,"+
	        "goodsdtlid,packname,packsize,sum(goodsqty)  CANSALEQTY,storageid,entryid,x.price,ecodeflag ,ephedrine " +
	        " from bms_stqty_union_v,(select goodsid, price " + 
			" from pub_goods_price, pub_price_type " + 
			" where pub_goods_price.priceid = pub_price_type.priceid " + 
			" and pub_price_type.wholeresaleflag = 2) x" +
			" where accflag<>5 and bms_stqty_union_v.goodsid = x.goodsid(+) " + 
	        " group by bms_stqty_union_v.goodsid,opcode,goodspinyin,BARCODE,goodsname,goodstype,goodsunit,otcflag,orderid,prodarea,"+
	        "dtlprodarea,factoryname,"+
	        "goodsdtlid,packname,packsize,storageid,entryid,x.price,ecodeflag,ephedrine "+
	        "having sum(goodsqty)>0) gd,pub_goods_class_info_stqty_v gc where gd.storageid="+storageid+"  and gd.goodsid = gc.classinfogoodsid(+) and"+
	        " gd.entryid= gc.classinfoentryid(+) "+
	        " order by gd.goodsname,gd.orderid,gd.goodstype,gd.prodarea,gd.cansaleqty desc) xx where 1=1";
	        
	        return sql;
	    }

	    /**
	     * Built fresh on each call. opcode and goodspinyin input is upper-cased, goodsname is
	     * text, and goodsid is compared as a number.
	     */
	    public Querycond getQuerycond() {

	        Querycond querycond = new Querycond();
	        DBColumnDisplayInfo colinfo = null;

	        colinfo = new DBColumnDisplayInfo("opcode", "varchar", "\u8d27\u54c1\u64cd\u4f5c\u7801", false);
	        colinfo.setUppercase(true);
	        querycond.add(new Querycondline(querycond, colinfo));

	        colinfo = new DBColumnDisplayInfo("goodspinyin", "varchar", "\u62fc\u97f3\u7801", false);
	        colinfo.setUppercase(true);
	        querycond.add(new Querycondline(querycond, colinfo));

	        colinfo = new DBColumnDisplayInfo("goodsname", "varchar", "\u540d\u79f0", false);

	        querycond.add(new Querycondline(querycond, colinfo));        

	        colinfo = new DBColumnDisplayInfo("goodsid", "number", "\u8d27\u54c1ID", false);

	        querycond.add(new Querycondline(querycond, colinfo));
	        
	        return querycond;
	    }

	    /**
	     * Same list as KpGoodsHov except lowprice, the colour names, descr and varietydescid.
	     */
	    public String[] getColumns() {
	        String[] columns = {"rsadtlid", "goodsid", "opcode", "goodsname",
			                  "goodstype", "goodsunit", "prodarea", "dtlprodarea", "factoryname",
			                  "goodsdtlid", "packname", "packsize", "counterid", "countername",
			                  "storageid", "CLERKERID", "CLERKERNAME", "batchid", "batchno", "posid",
			                  "posno", "lotid", "lotno",
			                  "goodsstatusid", "goodsstatus", "priceid", "useprice",
			                  "PRESENDFLAG", "parentrsadtlid", "cansaleqty"};
	        return columns;
	    }

	    /**
	     * Same description text as KpGoodsHov.
	     */
	    public String getDesc() {
	        return "\u96f6\u552e\u524d\u53f0\u6309\u64cd\u4f5c\u7801\u67e5\u8be2\u8d27\u54c1";
	    }
}
