package com.callebex.resale.retailshopsys.system;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.server.SteSaveProcessor;
import com.callebex.np.util.SelectHelper;

import java.sql.Connection;

/**
 * Server side of the store parameter screen (System_ste): "selectcurrent" returns the store's
 * gpcs_placepoint_v row; "保存系统环境" stores the changed parameters of the user's own store in
 * gpcs_placepoint (only changes: the store row is not created or deleted here).
 */
public class System_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        if (!(cmd instanceof StringCommand)) return -1;
        String command = ((StringCommand) cmd).getString();
        if (command.equals("selectcurrent")) {
            selectCurrent((ParamCommand) req.commandAt(1), resp);
            return 0;
        }
        if (command.equals("保存系统环境")) {
            return saveSystem(userinfo, req, resp);
        }
        return -1;
    }

    /**
     * Replies +OK and the store's row; on error the reply carries the message again in command 1,
     * where System_ste reads it.
     */
    private void selectCurrent(ParamCommand param, ServerResponse resp) throws Exception {
        String placepointid = param.getValue("placepointid");
        Connection con = null;
        try {
            // The store id is tested before a connection is opened. A user without a store gets
            // this message, and no connection is taken.
            if (placepointid == null || placepointid.length() == 0) {
                throw new Exception("当前用户没有隶属门店");
            }
            con = getConnection();
            SelectHelper sh = new SelectHelper("select * from gpcs_placepoint_v where placepointid = ?");
            sh.bindParam(placepointid);
            DBTableModel model = sh.executeSelect(con, 0, 1);
            if (model.getRowCount() == 0) {
                throw new Exception("没有找到门店" + placepointid + "的参数");
            }
            DataCommand dcmd = new DataCommand();
            dcmd.setDbmodel(model);
            resp.addCommand(new StringCommand("+OK"));
            resp.addCommand(dcmd);
        } catch (Exception e) {
            logger.error("查询门店参数出错", e);
            resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
            // The message is sent twice: once after the prefix, and once bare in command 1.
            resp.addCommand(new StringCommand(e.getMessage()));
        } finally {
            if (con != null) con.close();
        }
    }

    /**
     * Only changed rows of the user's own store are accepted; the framework save then writes them
     * to gpcs_placepoint.
     */
    private int saveSystem(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        DBTableModel model = ((DataCommand) req.commandAt(2)).getDbmodel();
        // With no user info or an empty store id, the store check is skipped and only the status
        // check applies.
        String placepointid = userinfo == null ? null : userinfo.getPlacepointid();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Every row must have status 2. One row with any other status refuses the whole save
            // before anything is written.
            if (model.getdbStatus(i) != 2) {
                resp.addCommand(new StringCommand("-ERROR:门店参数只能修改，不能新增或删除"));
                return 0;
            }
            if (placepointid != null && placepointid.length() > 0
                    && !placepointid.equals(model.getItemValue(i, "placepointid"))) {
                resp.addCommand(new StringCommand("-ERROR:只能修改本门店的参数"));
                return 0;
            }
        }
        return new SteSaveProcessor().process(userinfo, req, resp);
    }
}
