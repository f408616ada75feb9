package com.callebex.resale.retailshopsys.counterpos;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.server.SteSaveProcessor;

/**
 * Server side of the counter-shelf screen (CounterPos_ste). "保存柜组货架关系" gives new relation
 * rows the user's store when they have none (the rows 生成数据 appends carry only the shelf), so
 * 生成数据 does not offer the shelf again, then stores the rows with the framework save.
 */
public class CounterPos_dbprocess extends RequestProcessorAdapter {

    @Override
    public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
        CommandBase cmd = req.commandAt(0);
        // Handles only 保存柜组货架关系; everything else returns -1.
        if (!(cmd instanceof StringCommand) || !"保存柜组货架关系".equals(((StringCommand) cmd).getString())) {
            return -1;
        }
        // commandAt(2) must be a DataCommand; any other type throws ClassCastException.
        DBTableModel model = ((DataCommand) req.commandAt(2)).getDbmodel();
        for (int i = 0; i < model.getRowCount(); i++) {
            String v = model.getItemValue(i, "placepointid");
            // Filled only for new rows whose store is an empty string and only when the user is
            // known; null and already-filled stores stay as sent.
            if (model.getdbStatus(i) == 1 && v != null && v.length() == 0 && userinfo != null) {
                model.setItemValue(i, "placepointid", userinfo.getPlacepointid());
            }
        }
        // The save and the reply are left to SteSaveProcessor.
        return new SteSaveProcessor().process(userinfo, req, resp);
    }
}
