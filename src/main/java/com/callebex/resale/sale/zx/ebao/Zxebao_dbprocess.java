package com.callebex.resale.sale.zx.ebao;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.sale.BackOffice_dbprocess;

import java.io.File;
import java.sql.Connection;

/**
 * "查询亿保" [P{placepointid}]: the store's eBao settings: the service account of the server's
 * settings (un, and its password as pw and pwd), the store's eBao payment kind and name prefix.
 */
public class Zxebao_dbprocess extends BackOffice_dbprocess {

	public Zxebao_dbprocess() {
		super("查询亿保");
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		// The store comes from the request parameter, not from the logged-in user.
		DBTableModel pp = select(con, "select ebao_gathertype, ebao_prefix from gpcs_placepoint where placepointid = ?",
				param(req, 1).getValue("placepointid"));
		if (pp.getRowCount() == 0) {
			throw new Exception("没有门店" + param(req, 1).getValue("placepointid"));
		}
		// The relative path resolves against the server's working directory.
		Configer conf = new Configer(new File("conf/np.properties"));
		ParamCommand p = new ParamCommand();
		// A missing setting is sent as an empty string rather than failing the request.
		p.addParam("un", conf.getProperty("ebao.un", ""));
		p.addParam("pw", conf.getProperty("ebao.pwd", ""));
		p.addParam("pwd", conf.getProperty("ebao.pwd", ""));
		// Only the first matching row is read.
		p.addParam("gather_type", pp.getItemValue(0, "ebao_gathertype"));
		p.addParam("prefix", pp.getItemValue(0, "ebao_prefix"));
		ok(r, "");
		r.addCommand(p);
	}
}
