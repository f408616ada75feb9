/*
 * Spreads a requested quantity of one goods item in one storage across stock rows of the
 * bms_stqty_sum_v view, taking rows in lot and then batch sort order until the quantity is
 * covered. fix builds the query with optional filters, binds parameters in the same order and
 * returns one FixgoodsInfo per row it used. When stock runs short, fix reads the item's opcode and
 * name through getGoodsinfo and throws. getTestCon and main run one sample allocation against the
 * configured database.
 */
package com.callebex.resale.sale.kp.server;

import com.callebex.np.communicate.DBModel2Jdbc;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.JdbcConnectWraper;
import com.callebex.np.server.ServerContext;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

/** 检查配货 */
public class KpfixHelper {

    /**
     * A filter passed as null or an empty string is left out of the query, and its value is then
     * copied from each stock row instead. The caller owns con, and this method does not close it.
     * With no matching rows, a positive quantity throws the shortage exception, while zero returns
     * an empty vector.
     */
    public static Vector<FixgoodsInfo> fix(Connection con, String goodsid, String storageid, String goodsdtlid,
            String batchid, String lotid, String posid, String goodsstatusid,String goodsqty)
        throws Exception{
        BigDecimal wantqty = DecimalHelper.toDec(goodsqty);
        
        Vector<FixgoodsInfo> infos =  new Vector<FixgoodsInfo>();
        boolean goodsdtlidflag = goodsdtlid != null && goodsdtlid.length()>0;
        boolean batchidflag = batchid != null && batchid.length()>0;
        boolean lotidflag = lotid != null && lotid.length()>0;
        boolean posidflag = posid != null && posid.length()>0;
        boolean goodsstatusidflag = goodsstatusid != null && goodsstatusid.length()>0;
        BigDecimal zero = new BigDecimal(0);
        System.out.println("货品信息为：goodsid="+ goodsid +"  batchid="+batchid+" lotid="+lotid+" posid="+posid +"============");
    
        // The two mandatory placeholders come first. Each optional clause below adds one more, and
        // the binding block must bind them in exactly this order or values land on the wrong
        // columns.
        String sql = "select * from bms_stqty_sum_v where goodsid=?  and storageid=? ";
        
        
        if (goodsdtlidflag){
            sql += " and goodsdtlid=?";
        }
        if (batchidflag){
            sql += " and batchid=?";
        }
        if (lotidflag){
            sql += " and lotid=?";
        }
        if (posidflag){
            sql += " and posid=?";
        }
        if (goodsstatusidflag){
            sql += " and goodsstatusid=?";
        }
        // Only rows with positive stock are candidates, and the sort decides which lots and
        // batches are drawn down first.
        sql += " and goodsqty>0";
        sql += " order by lotsortno,batchsortno";
       
        System.out.println("sql语句为："+ sql +"=============");
        
        PreparedStatement c1 = null;
        try{
            c1 = con.prepareStatement(sql);
            // c is the 1-based parameter index. It advances once per bound value, so it matches
            // however many optional clauses were appended.
            int c=1;
            c1.setString(c++, goodsid);
            c1.setString(c++, storageid);
            if (goodsdtlidflag){
                c1.setString(c++, goodsdtlid);
            }
            if (batchidflag){
                c1.setString(c++, batchid);
            }
            if (lotidflag){
                c1.setString(c++, lotid);
            }
            if (posidflag){
                c1.setString(c++, posid);
            }
            if (goodsstatusidflag){
                c1.setString(c++, goodsstatusid);
            }
            // stqty sums the stock of every row read. It reaches the shortage message only when
            // the loop ran out of rows, so there it is the total available stock.
            BigDecimal stqty = new BigDecimal(0);
            ResultSet rs = c1.executeQuery();
            while (rs.next()){
                BigDecimal thisqty = rs.getBigDecimal("goodsqty");
                stqty = stqty.add(thisqty);
                
                FixgoodsInfo fixinfo = new FixgoodsInfo();
                infos.add(fixinfo);
                
                fixinfo.goodsid = goodsid;
                fixinfo.storageid = storageid;
                if (goodsdtlidflag){
                    fixinfo.goodsdtlid = goodsdtlid;
                }else{
                    fixinfo.goodsdtlid = rs.getString("goodsdtlid");
                }
                if (batchidflag){
                    fixinfo.batchid = batchid;
                }else{
                    fixinfo.batchid = rs.getString("batchid");
                }
                if (lotidflag){
                    fixinfo.lotid = lotid;
                }else{
                    fixinfo.lotid = rs.getString("lotid");
                }
                if (posidflag){
                    fixinfo.posid = posid;
                }else{
                    fixinfo.posid = rs.getString("posid");
                }
                if (goodsstatusidflag){
                    fixinfo.goodsstatusid = goodsstatusid;
                }else{
                    fixinfo.goodsstatusid = rs.getString("goodsstatusid");
                }
                
                // Each row gives either all its stock or just the remainder. Example: wanting 200
                // from rows of 120 and then 150, the first line gets 120 and leaves 80. The second
                // line gets 80 and leaves -70, and the loop stops, so the lines sum to 200.
                if (thisqty.compareTo(wantqty)<=0){
                    fixinfo.dtlqty = thisqty.toPlainString();
                } else{
                    fixinfo.dtlqty = wantqty.toPlainString();
                }
                
                wantqty=wantqty.subtract(thisqty);
                if (wantqty.compareTo(zero)<=0){
                    break;
                }
            }
            
            // A positive remainder means every matching row was used and still fell short. For
            // example, wanting 200 against 150 in stock leaves 50, and the throw discards the
            // partly built vector.
            if (wantqty.compareTo(zero)>0){
                DBTableModel goodsinfo = getGoodsinfo(con, goodsid);
                
                StringBuffer sb = new StringBuffer();
                sb.append("配货失败:货品ID="+goodsid+",操作码="+goodsinfo.getItemValue(0, "opcode"));
                sb.append(",品名="+goodsinfo.getItemValue(0, "goodsname"));
                sb.append(" 库存不足,详细信息:\r\n");
                sb.append(".goodsid=").append(goodsid).append(",storageid=").append(storageid).append(",goodsdtlid=").append(goodsdtlid).append(",batchid=")
                .append(batchid).append(",lotid=").append(lotid).append(",posid=").append(posid).append(",goodsstatusid=").append(goodsstatusid).append(",goodsqty=").append(goodsqty)
                .append(",现有可销库存").append(stqty.toPlainString());
                throw  new Exception(sb.toString());
            }
            
        }finally{
            if (c1!=null){
                c1.close();
            }
        }
        return infos;
    }
    
  /**
   * Reads opcode and goodsname for one goods id into a table model. fix uses row 0 of that model
   * only to describe a shortage.
   */
  static  DBTableModel getGoodsinfo(Connection con, String goodsid) throws Exception{
      PreparedStatement c1 = null;
      String sql = "select opcode,goodsname from pub_goods where goodsid=?";
      try{
          c1 = con.prepareCall(sql);
          c1.setString(1, goodsid);
          ResultSet rs = c1.executeQuery();
          return DBModel2Jdbc.createFromRS(rs);
          
      }finally{
          if (c1!=null){
              c1.close();
          }
      }
    }
    static String dbip = DefaultNPParam.debugdbip;
    static String dbname = DefaultNPParam.debugdbsid;
    static String dbuser = DefaultNPParam.debugdbusrname;
    static String dbpass = DefaultNPParam.debugdbpasswd;    
    
    /**
     * Builds a connection for running main outside the server. Auto-commit is switched off, and
     * the pooled connection is wrapped in a JdbcConnectWraper with a ServerContext named test.
     */
    static Connection getTestCon() throws Exception{
        
        // the database of the settings (conf/np.properties), not the address of the debug fields
        DefaultNPParam.loadSettings();
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        con.setAutoCommit(false);
        ServerContext svrcontext = new ServerContext("test");
        JdbcConnectWraper conwrap = new JdbcConnectWraper(svrcontext, con);
        return conwrap;
        
    }
    
    
    /**
     * Allocates 200 units of one item in one storage with every optional filter empty, so all
     * stock rows of that item are candidates. It then dumps each allocation line, and any failure,
     * including a shortage, is printed as a stack trace.
     */
    public static void main(String[] argv){
        String goodsid = "10028";
        String storageid = "11";
        String goodsdtlid = "";
        String batchid = "";
        String lotid = "";
        String posid = "";
        String goodsstatusid = "";
        String goodsqty ="200";
        
        
        try {
            Connection con = getTestCon();
            Vector<FixgoodsInfo> infos = fix(con, goodsid, storageid, goodsdtlid, batchid, lotid, posid, goodsstatusid, goodsqty);
            
            Enumeration<FixgoodsInfo> en = infos.elements();
            while (en.hasMoreElements()){
                FixgoodsInfo info = en.nextElement();
                info.dump();
            }
            
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
}
