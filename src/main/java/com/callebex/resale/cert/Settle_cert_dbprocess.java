/*
 * Attaches settled store days to one settlement voucher inside the work step of
 * BackOffice_dbprocess. A first pass works out each selected day's logical month and entry and
 * requires exactly one of each; the command then chooses a new voucher or a locked open one that
 * must match them. A second pass locks each day, requires it settled, skips days already on a
 * voucher and points the day and its sales at the voucher; money then recomputes the totals from
 * the sales that now carry the id. day and money are public static and are also called by
 * Cert_return_dbprocess.
 */
package com.callebex.resale.cert;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.sale.BackOffice_dbprocess;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Set;

/**
 * Server side of 门店日结生成传票 (Settle_cert_ste): the selected settled logic days of one logical
 * month and one entry go onto one voucher (门店日结, not posted), a new one ("Settle_cert_ste.日结生产传票")
 * or an open one of the same month and entry ("Settle_cert_ste.根据已有传票生成", which
 * Choose_cert_dbpocess once did); the voucher's debit and credit are the days' sales, and the days
 * and their sales carry its id. Replies "+OK" or "-Error:"+reason.
 */
public class Settle_cert_dbprocess extends BackOffice_dbprocess {

	public Settle_cert_dbprocess() {
		super("Settle_cert_ste.日结生产传票", "Settle_cert_ste.根据已有传票生成");
	}

	protected String errorPrefix() {
		return "-Error:";
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		DBTableModel rows = rows(req, 1);
		Set<String> months = new HashSet<String>();
		Set<String> entries = new HashSet<String>();
		for (int i = 0; i < rows.getRowCount(); i++) {
			// A day that falls in no period of its entry gives an empty result and stops the run;
			// several rows of one month and entry only repeat the same set entries.
			String usemm = value(con, "select usemm from pub_settle_account_v where to_date(?,'yyyy-mm-dd') between"
					+ " startdate and enddate and entryid = ?", day(rows, i), rows.getItemValue(i, "entryid"));
			if (usemm.length() == 0) {
				throw new Exception("获取对应逻辑月失败~");
			}
			months.add(usemm);
			entries.add(rows.getItemValue(i, "entryid"));
		}
		// With no rows selected both sets stay empty, and this check rejects the request too.
		if (months.size() != 1) {
			throw new Exception("所选记录属于不同的逻辑月，请重新选择~~");
		}
		if (entries.size() != 1) {
			throw new Exception("所选记录属于不同的独立单元，请重新选择~~");
		}
		String usemm = months.iterator().next();
		String entryid = entries.iterator().next();
		String certid;
		if (command.equals("Settle_cert_ste.根据已有传票生成")) {
			certid = text(req, 2);
			// for update locks the voucher so its status cannot change between these checks and
			// the updates below.
			DBTableModel cert = select(con, "select usemm, entryid, usestatus, nvl(tozwflag,0) tozwflag from bms_cert_doc"
					+ " where certid = ? for update", certid);
			if (cert.getRowCount() == 0) {
				throw new Exception("获取传票信息失败，或锁库失败~");
			}
			if ("1".equals(cert.getItemValue(0, "tozwflag"))) {
				throw new Exception("所选传票已转财务，请重新选择~");
			}
			if (!"0".equals(cert.getItemValue(0, "usestatus"))) {
				throw new Exception("所选传票已经记账，请重新选择~");
			}
			if (!usemm.equals(cert.getItemValue(0, "usemm")) || !entryid.equals(cert.getItemValue(0, "entryid"))) {
				throw new Exception("所选记录的逻辑月(" + usemm + ")或独立单元(" + entryid + ")与所选传票不符，请重新选择~");
			}
		} else {
			// A new voucher is numbered MDRJ plus its id, dated today, unposted, and starts at
			// zero debit and credit until money fills them in.
			certid = value(con, "select bms_cert_doc_seq.nextval from dual");
			exec(con, "insert into bms_cert_doc(certid,certtypeid,certno,certdate,certmanid,debitmoney,creditmoney,credate,"
					+ "usestatus,usemm,entryid,tozwflag,inputmanid) values(?,1,?,trunc(sysdate),?,0,0,sysdate,0,?,?,0,?)",
					certid, "MDRJ" + certid, userinfo.getUserid(), usemm, entryid, userinfo.getUserid());
		}
		int attached = 0;
		for (int i = 0; i < rows.getRowCount(); i++) {
			String pp = rows.getItemValue(i, "placepointid");
			DBTableModel d = select(con, "select nvl(sasetcertflag,0) sasetcertflag, usestatus from bms_settle_account"
					+ " where placepointid = ? and useday = to_date(?,'yyyy-mm-dd') for update", pp, day(rows, i));
			if (d.getRowCount() == 0) {
				throw new Exception("获取逻辑日失败，或锁库操作失败~");
			}
			if (!"2".equals(d.getItemValue(0, "usestatus"))) {
				throw new Exception("逻辑日：" + day(rows, i) + " 未日结，请先日结~");
			}
			// A day already flagged keeps the voucher it has, even if that is another one, and is
			// not counted.
			if ("1".equals(d.getItemValue(0, "sasetcertflag"))) {
				continue;
			}
			exec(con, "update bms_settle_account set settlecertid = ?, sasetcertflag = 1 where placepointid = ?"
					+ " and useday = to_date(?,'yyyy-mm-dd')", certid, pp, day(rows, i));
			exec(con, "update gresa_sa_doc set sasettlecertid = ? where useday = to_date(?,'yyyy-mm-dd')"
					+ " and placepointid = ?", certid, day(rows, i), pp);
			attached++;
		}
		// Adding to an existing voucher may attach nothing, and then its totals are only
		// recomputed; a new voucher that got no days is refused.
		if (attached == 0 && !command.equals("Settle_cert_ste.根据已有传票生成")) {
			throw new Exception("所选逻辑日均已生成传票，请重新选择~");
		}
		money(con, certid);
		ok(r, "");
	}

	/** the yyyy-mm-dd of the row's logic day */
	public static String day(DBTableModel rows, int i) {
		String s = rows.getItemValue(i, "useday");
		// Values longer than 10 characters, such as a date with a time part, are cut to their
		// first 10.
		return s.length() > 10 ? s.substring(0, 10) : s;
	}

	/** debit and credit of the voucher: the sales of its days */
	public static void money(Connection con, String certid) throws Exception {
		// Debit and credit get the same sum, the realmoney of sales with usestatus 1 that carry
		// the voucher id; nvl makes a voucher with no such sales 0, not null.
		exec(con, "update bms_cert_doc set debitmoney = (select nvl(sum(realmoney),0) from gresa_sa_doc where"
				+ " sasettlecertid = ? and usestatus = 1), creditmoney = (select nvl(sum(realmoney),0) from gresa_sa_doc"
				+ " where sasettlecertid = ? and usestatus = 1) where certid = ?", certid, certid, certid);
	}
}
