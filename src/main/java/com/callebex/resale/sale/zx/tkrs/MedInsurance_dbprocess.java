package com.callebex.resale.sale.zx.tkrs;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.resale.sale.BackOffice_dbprocess;
import com.callebex.stubs.taikang.TaikangCards;

import java.sql.Connection;

/**
 * The Taikang (泰康) service of 泰康人寿医保接口管理, "retailshop.TKRS.后台服务" by its action:
 * 下载泰康属性 the store's Taikang payment kind, 设置本机授权码 stores the store's authorisation
 * code, 修改密码 changes a card's password at the Taikang stand-in (查询余额 is the POS's).
 */
public class MedInsurance_dbprocess extends BackOffice_dbprocess {

	public MedInsurance_dbprocess() {
		super("retailshop.TKRS.后台服务");
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		ParamCommand p = param(req, 1);
		String action = p.getValue("action");
		// This action reads the logged-in user's store, while 设置本机授权码 takes the store from the
		// request.
		if ("下载泰康属性".equals(action)) {
			ok(r, "");
			r.addCommand(new StringCommand(value(con, "select tk_gathertype from gpcs_placepoint where placepointid = ?",
					userinfo.getPlacepointid())));
		} else if ("设置本机授权码".equals(action)) {
			exec(con, "update gpcs_placepoint set tk_authcode = ? where placepointid = ?", p.getValue("code"),
					p.getValue("placepointid"));
			ok(r, "");
		} else if ("修改密码".equals(action)) {
			// A failure of the card service leaves as an exception, so ok is sent only after the
			// call returns.
			TaikangCards.changePWD(p.getValue("cardNO"), p.getValue("cardPWD"), p.getValue("newPWD"));
			ok(r, "");
		} else {
			// A missing action also ends here.
			throw new Exception("不明的泰康服务操作" + action);
		}
	}
}
