package com.callebex.resale.sale.kp.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;

import java.sql.Connection;

/**
 * "零售前台保存脱机": a sale made by the offline POS (OflKpDocument), sent by the upload
 * (Kpupload_ste). Request [1] P the sale's header with the logic day (useday) and store
 * (placepointid) of the upload, [2] D its lines, [3] P{banci}, [4] D its payments, [5] D the
 * promotions it used. Stored in one transaction with the steps of the online save and payment
 * (Kpsave_dbprocess): the sale by its cashier, its lines and sums, its payments and promotions,
 * the stock-out of its lines (status 1) and the member's points. Replies "+OK" or "-ERROR:"+message.
 */
public class Kpsaveofl_dbprocess extends Kpsavebase {

	/**
	 * Returns 0 even when the save fails. The failure travels in the reply.
	 */
	public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		CommandBase cmd = req.commandAt(0);
		if (!(cmd instanceof StringCommand) || !((StringCommand) cmd).getString().equals("零售前台保存脱机")) {
			return -1;
		}
		ParamCommand p = (ParamCommand) req.commandAt(1);
		DBTableModel lines = ((DataCommand) req.commandAt(2)).getDbmodel();
		DBTableModel cash = ((DataCommand) req.commandAt(4)).getDbmodel();
		DBTableModel prom = ((DataCommand) req.commandAt(5)).getDbmodel();
		String placepointid = p.getValue("placepointid");
		Connection con = getConnection();
		try {
			// The sale is saved under the uploaded cashier and store and always as normal. Its
			// stock comes from the uploading user's storage.
			String rsaid = saveSadoc(con, p.getValue("cashierid"), placepointid, p.getValue("useday"),
					((ParamCommand) req.commandAt(3)).getValue("banci"), p, true);
			Kpsave_dbprocess.exec(con, "update gresa_sa_doc set idcard = ?, cardname = ? where rsaid = ?",
					p.getValue("idcard"), p.getValue("cardname"), rsaid);
			saveDtl(con, rsaid, userinfo.getStorageid(), placepointid, lines, true);
			calcMainSum(con, rsaid);
			// Payments are only recorded: no scan-pay, stored-value, eBao or Taikang charge is
			// made for an offline sale.
			insertSalst(con, userinfo, rsaid, cash);
			String against = "0";
			for (int r = 0; r < cash.getRowCount(); r++) {
				if ("99".equals(cash.getItemValue(r, "typeid"))) {
					against = DecimalHelper.add(against, cash.getItemValue(r, "money"), 2);
				}
			}
			Kpsave_dbprocess.exec(con, "update gresa_sa_doc set against_money = ? where rsaid = ?", against, rsaid);
			for (int r = 0; r < prom.getRowCount(); r++) {
				Kpsave_dbprocess.exec(con, "insert into gresa_sa_prom(rsaid,comefrom,sourceid,prommoney,presentid,"
						+ "presentqty,addmoney) values(?,?,?,?,?,?,?)", rsaid, prom.getItemValue(r, "comefrom"),
						prom.getItemValue(r, "sourceid"), prom.getItemValue(r, "Prommoney"),
						prom.getItemValue(r, "Presentid"), prom.getItemValue(r, "Presentqty"),
						prom.getItemValue(r, "Addmoney"));
			}
			saveInOut(con, rsaid, userinfo, new ParamCommand(), true);
			// Member points are counted only when the saved header has an insiderid.
			if (Kpsave_dbprocess.select(con, "select insiderid from gresa_sa_doc where rsaid = ?", rsaid)
					.getItemValue(0, 0).length() > 0) {
				saveInsiderInteger(con, rsaid);
			}
			con.commit();
			resp.addCommand(new StringCommand("+OK"));
		} catch (Exception e) {
			logger.error("零售前台保存脱机出错", e);
			con.rollback();
			resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
		} finally {
			con.close();
		}
		return 0;
	}
}
