/*
 * Rebuilds one storage's stock list from scratch. It deletes every stock row of the storage, then
 * inserts one row per group of posted document lines whose signed quantities do not cancel out.
 * Both statements and the commit run on one connection, so a failure rolls back to the old stock
 * list and the client gets -ERROR with the message.
 */
package com.callebex.resale.stio.calcqty;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.resale.stio.Stio_dbhelper;

import java.sql.Connection;

/**
 * "ngpcs:重算库存" [S storageid, S placepointid]: rebuilds the storage's stock (bms_st_qty_lst) from
 * its posted stock documents (bms_st_io_doc usestatus 2 with their lines), one row per goods,
 * package, lot, batch, shelf and goods status whose movements do not add up to zero.
 */
public class CalcQty_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        // Any other first command returns -1 and leaves the request unhandled here.
        if (!(cmd instanceof StringCommand) || !"ngpcs:重算库存".equals(((StringCommand) cmd).getString())) return -1;
        String storageid = ((StringCommand) req.commandAt(1)).getString();
        Connection con = null;
        try {
            con = getConnection();
            // This is checked before the delete, so an empty storage id leaves the stock list
            // untouched and replies -ERROR.
            if (Stio_dbhelper.empty(storageid)) {
                throw new Exception("没有保管帐");
            }
            Stio_dbhelper.exec(con, "delete from bms_st_qty_lst where storageid = ?", storageid);
            // Lines of inbound documents (inoutflag 1) count plus and all others count minus. For
            // example, in 10 and out 4 of one lot and shelf gives a row of 6, while in 5 and out 5
            // gives no row. n is the number of rows inserted and is reported in the reply.
            int n = Stio_dbhelper.exec(con, "insert into bms_st_qty_lst(storageid,goodsid,goodsdtlid,lotid,batchid,posid,"
                    + "goodsstatusid,goodsqty) select d.storageid,d.goodsid,t.goodsdtlid,t.lotid,t.batchid,t.posid,"
                    + "t.goodsstatusid,sum(case when d.inoutflag = 1 then t.goodsqty else -t.goodsqty end)"
                    + " from bms_st_io_doc d join bms_st_io_dtl t on t.inoutid = d.inoutid"
                    + " where d.storageid = ? and d.usestatus = 2"
                    + " group by d.storageid,d.goodsid,t.goodsdtlid,t.lotid,t.batchid,t.posid,t.goodsstatusid"
                    + " having sum(case when d.inoutflag = 1 then t.goodsqty else -t.goodsqty end) <> 0", storageid);
            con.commit();
            resp.addCommand(new StringCommand("+OK 重算库存完成，共" + n + "条库存记录"));
        } catch (Exception e) {
            logger.error("重算库存出错", e);
            if (con != null) con.rollback();
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
        // 0 is returned on failure too; the error travels in the response.
        return 0;
    }
}
