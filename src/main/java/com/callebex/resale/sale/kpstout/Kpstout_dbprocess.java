package com.callebex.resale.sale.kpstout;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.MdeSaveProcessor;
import com.callebex.np.server.RequestProcessorAdapter;

/**
 * "保存零售出库复核": the framework save of the reviewed sales (recstflag) and of their lines' pickers,
 * which the review's line view shows but the sale's lines (gresa_sa_dtl) keep.
 */
public class Kpstout_dbprocess extends RequestProcessorAdapter {

	public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		CommandBase c = req.commandAt(0);
		// Every other command gets -1; only 保存零售出库复核 is saved here.
		if (!(c instanceof StringCommand) || !((StringCommand) c).getString().equals("保存零售出库复核")) {
			return -1;
		}
		((ParamCommand) req.commandAt(1)).addParam("np.detailtable", "gresa_sa_dtl");
		return new MdeSaveProcessor().process(userinfo, req, resp);
	}
}
