/*
 * Detaches the selected store days from their settlement voucher, one row at a time, inside the
 * work step of BackOffice_dbprocess. For each day it locks the day's voucher link and the voucher,
 * clears the links on the day and its sales, recomputes the voucher totals with
 * Settle_cert_dbprocess.money and deletes the voucher once no day points to it.
 */
package com.callebex.resale.certreturn;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.cert.Settle_cert_dbprocess;
import com.callebex.resale.sale.BackOffice_dbprocess;

import java.sql.Connection;

/**
 * "Cert_return_ste.回退日结传票": takes the selected logic days off their voucher, which may not be
 * posted nor passed to finance yet; a voucher left without days is removed. Replies "+OK" or
 * "-Error:"+reason.
 */
public class Cert_return_dbprocess extends BackOffice_dbprocess {

	public Cert_return_dbprocess() {
		super("Cert_return_ste.回退日结传票");
	}

	protected String errorPrefix() {
		return "-Error:";
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		DBTableModel rows = rows(req, 1);
		for (int i = 0; i < rows.getRowCount(); i++) {
			String pp = rows.getItemValue(i, "placepointid");
			String day = Settle_cert_dbprocess.day(rows, i);
			String certid = value(con, "select settlecertid from bms_settle_account where placepointid = ? and useday ="
					+ " to_date(?,'yyyy-mm-dd') and sasetcertflag = 1 for update", pp, day);
			// A day not flagged as on a voucher yields an empty id and stops the whole run.
			if (certid.length() == 0) {
				throw new Exception("逻辑日：" + day + " 没有传票~");
			}
			DBTableModel cert = select(con, "select usestatus, nvl(tozwflag,0) tozwflag from bms_cert_doc where certid = ?"
					+ " for update", certid);
			// If the voucher row is missing, both status checks are skipped and only the day's
			// links are cleared.
			if (cert.getRowCount() > 0 && "1".equals(cert.getItemValue(0, "tozwflag"))) {
				throw new Exception("传票" + certid + "已转财务，不能回退~");
			}
			if (cert.getRowCount() > 0 && !"0".equals(cert.getItemValue(0, "usestatus"))) {
				throw new Exception("传票" + certid + "已经记账，不能回退~");
			}
			exec(con, "update bms_settle_account set settlecertid = null, sasetcertflag = 0 where placepointid = ?"
					+ " and useday = to_date(?,'yyyy-mm-dd')", pp, day);
			exec(con, "update gresa_sa_doc set sasettlecertid = null where placepointid = ? and useday ="
					+ " to_date(?,'yyyy-mm-dd')", pp, day);
			// Totals are recomputed from the remaining days before the delete; when several
			// selected days share a voucher this runs once per day, and the delete removes the
			// voucher only when no row of bms_settle_account still refers to it.
			Settle_cert_dbprocess.money(con, certid);
			exec(con, "delete from bms_cert_doc where certid = ? and not exists (select 1 from bms_settle_account"
					+ " where settlecertid = ?)", certid, certid);
		}
		ok(r, "");
	}
}
