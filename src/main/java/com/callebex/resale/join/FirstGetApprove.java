/*
 * Fetches the four approval flags and four approval memos for one approval record. The op argument
 * selects the record's table: goods, supply or factory. The FirstFactory_master hooks call it to
 * decide whether a row may be edited or deleted.
 */
package com.callebex.resale.join;

import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;

public class FirstGetApprove {
    public FirstGetApprove() {
    }

    /**
     * The op string is compared ignoring case. For goods, the record has price-approval columns
     * where the other two kinds have view-approval columns.
     */
    public DBTableModel GetApprove(String op,String id) throws Exception{
        RemotesqlHelper sqlh = new RemotesqlHelper();
        DBTableModel dbtm = null;
        String sql = "";
        // An empty id is rejected before any SQL is built. A non-empty id is appended to the where
        // clause as is, without quotes.
        if (id.length()==0){
            throw new Exception("没有ID参数！");
        }
        if (op.equalsIgnoreCase("goods")){
            sql = "select suapproveflag,priceapproveflag,quapproveflag,mainapproveflag,\n"+
                    "suapprovememo,priceapprovememo,quapprovememo,mainapprovememo \n"+
                    " from gsp_goods_approve where approveid="+id;
        }else if(op.equalsIgnoreCase("supply")){
            sql = "select suapproveflag,viewapproveflag,quapproveflag,mainapproveflag,\n"+
                    "suapprovememo,viewapprovememo,quapprovememo,mainapprovememo \n"+
                    " from gsp_supply_approve_doc where approvedocid="+id;
        }else if(op.equalsIgnoreCase("factory")){
            sql = "select suapproveflag,viewapproveflag,quapproveflag,mainapproveflag,\n"+
                    "suapprovememo,viewapprovememo,quapprovememo,mainapprovememo \n"+
                    " from gsp_factory_approve_doc where approvedocid="+id;
        }else{
            // Any op other than goods, supply or factory (in any letter case) throws here, before
            // any query runs.
            throw new Exception("参数不对！");
        }
        
        // a failed query is reported and yields null
        try {
            try{
                // When this call fails, the stack trace is printed, the outer catch absorbs the
                // rethrow, and dbtm stays null.
                dbtm = sqlh.doSelect(sql,0,1);
            }catch(Exception e){
                e.printStackTrace();
                throw e;
            }
        } catch (Throwable e) {
        }
        return dbtm;
    }
}
