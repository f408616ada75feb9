/*
 * Builds a goods lookup dialog on CHovBase that lists sellable stock from the current user's
 * storage, with batch, position and lot columns, and a price from price id 2 joined per storage.
 * createTablemodel shapes the grid columns from KpColumnInfos, getDefaultsql supplies the query,
 * getQuerycond adds the search fields, and on_retrieved re-sorts the fetched rows before the base
 * class goes on. Only rows with statususeflag 1, cansaleqty above zero and an invaliddate after
 * the database's sysdate are selected. getCellColor tints each row from three colour values read
 * out of the model.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.Color;
import java.util.Vector;

import javax.swing.table.TableModel;

public class KpGoodsHov extends CHovBase  {

    /**
     * The column list built here decides what the grid shows. The sysdate column appended at the
     * end matches the sysdate that getDefaultsql selects.
     */
    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> c = new KpColumnInfos();

        //去掉lowprice和UNITPRICE列, 并用CANSALEQTY列替换GOODSQTY列
        int d1=-1,d2=-1;
        DBColumnDisplayInfo dc2=null;
        for (int i=0;i<c.size();i++){
        	if (c.get(i).getColname().equalsIgnoreCase("GOODSQTY"))
        		d1=i;
        	if (c.get(i).getColname().equalsIgnoreCase("CANSALEQTY")){
        		d2=i;
        		dc2=c.get(i);
        	}
        	if (c.get(i).getColname().equalsIgnoreCase("lowprice"))
        		c.remove(i);
        	if (c.get(i).getColname().equalsIgnoreCase("UNITPRICE"))
        		c.remove(i);
        }
        // Example: with GOODSQTY at 5 and CANSALEQTY at 9, removing index 5 moves CANSALEQTY to 8.
        // Inserting it at 5 pushes the original back to 9, and removing 9 leaves CANSALEQTY once,
        // in the slot GOODSQTY held.
        if (d1>0 && d2>0){
        	c.remove(d1);
        	c.insertElementAt(dc2, d1);
        	c.remove(d2);
        }
        // Read-only, shown with its time part, and bound by name to the sysdate the query returns.
        dc2 = new DBColumnDisplayInfo("sysdate", "date", "\u65f6\u95f4", false);
        dc2.setReadonly(true);
        dc2.setWithtime(true);
        c.add(dc2);

        return new DBTableModel(c);
    }

    /**
     * The storage id comes from the current user, so a user with a storage id must be set before
     * the query is built, as main does. Each returned row takes a fresh gresa_sa_dtl_seq value as
     * rsadtlid. The inner query outer-joins counter data through resa_postocounter, class info,
     * and price table x on goodsid and storageid. The outer select renames opcode to GOODSOPCODE
     * and salerid/salername to CLERKERID/CLERKERNAME, and fixes lowprice at 0.
     */
    public String getDefaultsql() {

        String storageid = ClientUserManager.getCurrentUser().getStorageid();
        ClientUserManager.getCurrentUser().getPlacepointid();
        String sql = "";
        
        sql += "select gresa_sa_dtl_seq.nextval rsadtlid,orderid,sysdate, "
			 + "goodsid,opcode GOODSOPCODE,goodsname,goodspinyin,goodstype,goodsunit,prodarea,"
			 + "dtlprodarea,factoryname, goodsdtlid,packname,packsize,"
			 + "counterid,countername,storageid,salerid CLERKERID,salername CLERKERNAME, "
			 + "batchid,batchno,posid,posno,lotid,lotno,INVALIDDATE,goodsstatusid,invaliddays, "
			 + "goodsstatus,priceid,useprice,0 lowprice,PRESENDFLAG,parentrsadtlid,cansaleqty, "
			 + "goodsqty,otcflag,varietydescid,descr,ecodeflag,ephedrine  from  "
		     + "(select lst.goodsid,lst.opcode,lst.orderid, "
		     + "lst.goodsname,lst.goodspinyin,lst.goodstype,lst.goodsunit,lst.prodarea,lst.dtlprodarea,lst.factoryname,lst.invaliddays, "
		     + "goodsdetailid goodsdtlid,packname,packsize,lst.storageid, "
		     + "counter.counterid,counter.countername,counter.masterid salerid,counter.mastername salername, "
		     + "lst.batchid,batchno,lst.posid,posno,lotid,lotno,INVALIDDATE,cansaleqty,goodsqty, "
		     + "goodsstatusid,goodsstatus,0 priceid,x.price useprice,0 PRESENDFLAG,0 parentrsadtlid,lst.otcflag,lst.varietydescid,gc.descr,lst.ecodeflag,lst.ephedrine "
		     + "  from RESA_ST_IO_QTY_HOV_V lst, pub_goods_class_info_stqty_v gc, resa_counter_v counter,resa_postocounter, "
		     	+   "(select goodsid, price,gpcs_placepoint.storageid "
				+	" from ngpcs_all_price, gpcs_placepoint "
				+	" where ngpcs_all_price.placepointid = gpcs_placepoint.placepointid and ngpcs_all_price.priceid=2 ) x "
		     + "where  lst.posid = resa_postocounter.posid(+) and resa_postocounter.counterid = counter.counterid(+) "
		     + "and lst.storageid =" + storageid + " and lst.statususeflag = 1 and lst.cansaleqty > 0 "
		     + "and lst.goodsid = gc.classinfogoodsid(+) and lst.entryid = gc.classinfoentryid (+)"
            + " and lst.goodsid=x.goodsid(+)  and  lst.storageid=x.storageid(+) " 
			 + "and lst.invaliddate>sysdate ";
        
        // The order by sits inside the inline view, before the closing parenthesis, so the text
        // ends with "where 1=1" and further conditions starting with "and" can be appended.
        sql += " order by goodsname,orderid,goodstype,prodarea,cansaleqty desc,invaliddate,invaliddays";
        
        sql += ") where 1=1 ";
        
        return sql;
    }

    /**
     * A new Querycond is built on each call with four fields. opcode and goodspinyin input is
     * upper-cased, goodsname is plain text, and goodsid is typed as a number.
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
     * A new array is returned on each call. One entry holds cansaleqty and the three colour column
     * names together in a single comma-separated string.
     */
    public String[] getColumns() {
        String[] columns = {"rsadtlid", "goodsid", "opcode", "goodsname",
		                  "goodstype", "goodsunit", "prodarea", "dtlprodarea", "factoryname",
		                  "goodsdtlid", "packname", "packsize", "counterid", "countername",
		                  "storageid", "CLERKERID", "CLERKERNAME", "batchid", "batchno", "posid",
		                  "posno", "lotid", "lotno",
		                  "goodsstatusid", "goodsstatus", "priceid", "useprice", "lowprice",
		                  "PRESENDFLAG", "parentrsadtlid", "cansaleqty,COLORRVALUE,COLORGVALUE,COLORBVALUE",
		                  "descr", "varietydescid"};
        return columns;
    }

    /**
     * Same description text that KpGoodsNoLotHov returns.
     */
    public String getDesc() {
        return "\u96f6\u552e\u524d\u53f0\u6309\u64cd\u4f5c\u7801\u67e5\u8be2\u8d27\u54c1";
    }

    /**
     * Reads colorrvalue, colorgvalue and colorbvalue of the row as integers. Values outside 0 to
     * 255 make the java.awt.Color constructor throw IllegalArgumentException.
     */
    protected Color getCellColor(int row, DBColumnDisplayInfo colinfo) {
        DBTableModel dbmodel = (DBTableModel) this.tablemodel;
        int r,g,b;
        // A missing or non-numeric value sets only that channel to 0, so one bad column does not
        // drop the others.
        try{
            r = Integer.parseInt(dbmodel.getItemValue(row,"colorrvalue"));
        }catch(Exception e){
            r = 0;
        }
        try{
        	g = Integer.parseInt(dbmodel.getItemValue(row,"colorgvalue"));
        }catch(Exception e){
            g = 0;
        }
        try{
        	b = Integer.parseInt(dbmodel.getItemValue(row,"colorbvalue"));
        }catch(Exception e){
            b = 0;
        }
        
        // All three zero yields Color.BLACK. Otherwise the mix is used as given, e.g. 0,128,0
        // gives a dark green.
        if( r ==0 && g ==0 && b ==0){
            return Color.BLACK;
        }else{
        	return new Color(r,g,b);
        }
    }
    
    /**
     * Puts placepoint 307 and storage 21 on the current user before opening the dialog, because
     * getDefaultsql reads the storage id from that user.
     */
    public  static void main(String[] argv){
    	Userruninfo u =  ClientUserManager.getCurrentUser();
    	u.setPlacepointid("307");
    	u.setStorageid("21");
    	KpGoodsHov dlg = new KpGoodsHov();
    	dlg.showDialog(null,"test");
    }
    
    @Override
    protected void on_retrieved() {

    	DBTableModel dbmodel = (DBTableModel) this.tablemodel;
    	try{
    		// Reorders the fetched rows by goodsid, then invaliddate, both ascending, replacing
    		// the SQL order. A sort failure is only printed, and the base handling still runs.
    		dbmodel.sort("goodsid:asc:invaliddate:asc");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	super.on_retrieved();
    }
}
