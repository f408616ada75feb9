/*
 * Handles two commands. process catches the save command before the normal dispatch and passes
 * every other request to the superclass, which reaches work for the registered price lookup.
 * Saving fills defaults into the new formula rows and then hands the same request to the framework
 * save, so those defaults are stored with the rows.
 */
package com.callebex.resale.sale.prescription;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.MdeSaveProcessor;
import com.callebex.resale.sale.BackOffice_dbprocess;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Server side of 药方维护: "retailshop.药方录入后台类" (action 查询门店零售价) the store's sale price of a
 * goods; "保存药方" gives new formulas the user's store, the user as who entered them and today's
 * date when they have none, then stores formulas and lines with the framework save.
 */
public class Prescription_dbprocess extends BackOffice_dbprocess {

	public Prescription_dbprocess() {
		super("retailshop.药方录入后台类");
	}

	public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		CommandBase c = req.commandAt(0);
		if (!(c instanceof StringCommand) || !((StringCommand) c).getString().equals("保存药方")) {
			return super.process(userinfo, req, resp);
		}
		// Formulas are read from request position 2, and only rows with status 1 get defaults, so
		// edited rows keep their values.
		DBTableModel m = rows(req, 2);
		for (int r = 0; r < m.getRowCount(); r++) {
			if (m.getdbStatus(r) == 1) {
				fill(m, r, "placepointid", userinfo.getPlacepointid());
				fill(m, r, "inputmanid", userinfo.getUserid());
				// The date is the server's current day in yyyy-MM-dd.
				fill(m, r, "inputdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			}
		}
		return new MdeSaveProcessor().process(userinfo, req, resp);
	}

	/**
	 * A value is written only when the cell is null or empty, so a store, user or date the client
	 * already set is kept.
	 */
	private static void fill(DBTableModel m, int row, String col, String value) {
		String v = m.getItemValue(row, col);
		if (v == null || v.length() == 0) {
			m.setItemValue(row, col, value);
		}
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		ParamCommand p = param(req, 1);
		// Only the price action is accepted; any other action fails with its name in the message.
		if (!"查询门店零售价".equals(p.getValue("action"))) {
			throw new Exception("不明的药方操作" + p.getValue("action"));
		}
		// Uses the price type whose wholeresaleflag is 2, for the logged-in user's store rather
		// than a store sent by the client; no such price row gives an empty result and an error.
		String price = value(con, "select a.price from ngpcs_all_price a join pub_price_type t on t.priceid = a.priceid"
				+ " and t.wholeresaleflag = 2 where a.placepointid = ? and a.goodsid = ?", userinfo.getPlacepointid(),
				p.getValue("goodsid"));
		if (price.length() == 0) {
			throw new Exception("货品" + p.getValue("goodsid") + "没有门店零售价");
		}
		ok(r, "");
		r.addCommand(new StringCommand(price));
	}
}
