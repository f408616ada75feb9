/*
 * Answers two read-only queries about one store's shifts and shelves. The SQL is chosen by the
 * text in command 0, and the placepointid from the ParamCommand at index 1 is its only bind. The
 * rows go back as +OK followed by a DataCommand. A failure is logged and answered with "-ERROR:"
 * and its message, and the method still returns 0. An unknown command returns -1 before any
 * connection is opened.
 */
package com.callebex.resale.retailshopsys.postoclerker;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.util.SelectHelper;

import java.sql.Connection;

/**
 * Server side of the shelf default clerk screen (PosToClerker_ste): the store's shift/shelf pairs
 * that have a default clerk ("gpcs:查询货架与营业员的对应关系") and those that have none yet
 * ("gpcs:查询尚未指定营业员的班次与货架"), each as +OK and the rows.
 */
public class PosToClerker_dbprocess extends RequestProcessorAdapter {

    /**
     * The pairs that already have a clerk, sorted by shift and shelf number; the view supplies the
     * clerk's names.
     */
    private static final String SQL_WITHCLERK = "select seqid,rsaclass,posno,posid,clerkeropcode,clerkername,clerkerid"
            + " from ngpcs_def_clerker_v where placepointid = ? order by rsaclass,posno";

    /**
     * Every shift of resa_class is paired with every shelf of the store, and pairs already in
     * ngpcs_def_clerker are dropped: with 2 shifts and 3 shelves, of which one pair is assigned, 5
     * rows come back.
     */
    private static final String SQL_WITHOUTCLERK = "select c.rsaclass,p.posno,p.posid"
            + " from resa_class c, bms_storer_pos_v p where p.placepointid = ?"
            + " and not exists (select 1 from ngpcs_def_clerker d where d.rsaclass = c.rsaclass and d.posid = p.posid)"
            + " order by c.rsaclass,p.posno";

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        String sql;
        if (command.equals("gpcs:查询货架与营业员的对应关系")) {
            sql = SQL_WITHCLERK;
        } else if (command.equals("gpcs:查询尚未指定营业员的班次与货架")) {
            sql = SQL_WITHOUTCLERK;
        } else {
            return -1;
        }
        // Both queries need the ParamCommand at index 1; nothing else in the request is read.
        ParamCommand param = (ParamCommand) req.commandAt(1);
        Connection con = null;
        try {
            con = getConnection();
            SelectHelper sh = new SelectHelper(sql);
            sh.bindParam(param.getValue("placepointid"));
            DataCommand dcmd = new DataCommand();
            // Only a select runs, so there is no commit before the reply.
            dcmd.setDbmodel(sh.executeSelect(con, 0, Integer.MAX_VALUE - 1));
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(dcmd);
        } catch (Exception e) {
            logger.error(command + "出错", e);
            // The error reply replaces the rows; no +OK is sent in this case.
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
        return 0;
    }
}
