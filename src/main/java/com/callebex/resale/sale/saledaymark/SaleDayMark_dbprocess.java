package com.callebex.resale.sale.saledaymark;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.resale.sale.BackOffice_dbprocess;

import java.sql.Connection;

/**
 * Server side of 零售日结 and 零售日结回退. "ngpcs:零售日结" settles (usestatus 2) the logic day
 * minuseday, which must be the store's earliest open one; "npgcs:日结-获取最大已日结逻辑日" names the
 * latest settled day; "ngpcs:零售日结回退" opens maxuseday again, which must be that latest settled
 * day and have no voucher yet.
 */
public class SaleDayMark_dbprocess extends BackOffice_dbprocess {
	/**
	 * %s takes min or max. The day comes back as yyyy-mm-dd text, so it can be compared as a
	 * string with the client's day.
	 */
	private static final String DAY = "select to_char(%s(useday),'yyyy-mm-dd') from bms_settle_account"
			+ " where placepointid = ? and usestatus = ?";

	public SaleDayMark_dbprocess() {
		super("ngpcs:零售日结", "npgcs:日结-获取最大已日结逻辑日", "ngpcs:零售日结回退");
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		String pp = userinfo.getPlacepointid();
		if (command.equals("ngpcs:零售日结")) {
			// usestatus 1 is an open day and 2 a settled one.
			String min = value(con, String.format(DAY, "min"), pp, "1");
			String day = day(param(req, 1).getValue("minuseday"));
			if (min.length() == 0) {
				throw new Exception("门店没有未日结的逻辑日");
			}
			// Days are settled strictly in order: only the earliest open day may be settled.
			if (!min.equals(day)) {
				throw new Exception("只能日结最小未日结逻辑日" + min);
			}
			setStatus(con, pp, day, "2");
			ok(r, "逻辑日" + day + "日结完成");
			return;
		}
		// Both remaining commands need the latest settled day, so it is read once, and a store
		// with none fails both.
		String max = value(con, String.format(DAY, "max"), pp, "2");
		if (max.length() == 0) {
			throw new Exception("门店没有已日结的逻辑日");
		}
		if (command.equals("npgcs:日结-获取最大已日结逻辑日")) {
			ParamCommand p = new ParamCommand();
			p.addParam("maxuseday", max);
			ok(r, "");
			r.addCommand(p);
			return;
		}
		String day = day(param(req, 1).getValue("maxuseday"));
		// Reopening goes backwards from the latest settled day, the reverse of the settling order.
		if (!max.equals(day)) {
			throw new Exception("只能回退最大已日结逻辑日" + max);
		}
		// nvl makes a missing flag 0; only "1" blocks the reopening.
		if ("1".equals(value(con, "select nvl(sasetcertflag,0) from bms_settle_account where placepointid = ?"
				+ " and useday = to_date(?,'yyyy-mm-dd')", pp, day))) {
			throw new Exception("逻辑日" + day + "已生成传票，请先回退传票");
		}
		setStatus(con, pp, day, "1");
		ok(r, "逻辑日" + day + "日结已回退");
	}

	/** the yyyy-mm-dd of a day the client sends */
	private static String day(String s) {
		// A longer value keeps its first ten characters, so "yyyy-mm-dd hh:mm:ss" gives
		// "yyyy-mm-dd". Null gives "", which never equals a day that was found.
		return s == null ? "" : s.length() > 10 ? s.substring(0, 10) : s;
	}

	private static void setStatus(Connection con, String pp, String day, String usestatus) throws Exception {
		exec(con, "update bms_settle_account set usestatus = ? where placepointid = ? and useday = to_date(?,'yyyy-mm-dd')",
				usestatus, pp, day);
	}
}
