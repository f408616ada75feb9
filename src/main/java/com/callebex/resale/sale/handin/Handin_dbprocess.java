/*
 * Handles the four commands through BackOffice_dbprocess, so each runs in one transaction. That
 * transaction is committed only when work returns, and it is rolled back with the error pair when
 * work throws. The amount check and the hand-in share one step: they group the store's open
 * payment lines for the logic day, cashier and shift named in the ParamCommand at index 1, by
 * payment kind. The check then compares these sums with the screen rows at index 2. The hand-in
 * writes a document, one detail row per kind and the handinflag on the lines, then replies with
 * the receipt data.
 */
package com.callebex.resale.sale.handin;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.BackOffice_dbprocess;

import java.sql.Connection;

/**
 * Server side of 零售缴款 (Handin_ste): "ngpcs:初始化班次" the shifts; "npgcs:日结-获取最小未日结逻辑日"
 * the store's earliest open logic day (also asked by the day-end); "npgcs:日结-检查实收金额" answers
 * "+OK-diff" when the cashier's payments not yet handed in differ from the rows the screen shows;
 * "零售首款-零售缴款" records the hand-in of a cashier's logic day and shift: per payment kind the
 * money taken and the money handed in, and marks those payment lines handed in.
 */
public class Handin_dbprocess extends BackOffice_dbprocess {
	/**
	 * Takes four binds in this order: store, logic day as yyyy-mm-dd, cashier and shift name. The
	 * shift name becomes the largest rsaclass with that name. Lines already flagged 1 are left
	 * out, so the final update reaches only lines still open.
	 */
	private static final String UNHANDED = " from gresa_sa_lst_v where nvl(handinflag,0) <> 1 and placepointid = ?"
			+ " and useday = to_date(?,'yyyy-mm-dd') and cashierid = ?"
			+ " and rsaclass = (select max(rsaclass) from resa_class where classname = ?)";

	public Handin_dbprocess() {
		super("ngpcs:初始化班次", "npgcs:日结-获取最小未日结逻辑日", "npgcs:日结-检查实收金额", "零售首款-零售缴款");
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		// Every command works on the logged-in user's store rather than on a store sent by the
		// client.
		String pp = userinfo.getPlacepointid();
		if (command.equals("ngpcs:初始化班次")) {
			ok(r, "");
			r.addCommand(data(select(con, "select rsaclass, classname from resa_class order by rsaclass")));
		} else if (command.equals("npgcs:日结-获取最小未日结逻辑日")) {
			String day = value(con, "select to_char(min(useday),'yyyy-mm-dd') from bms_settle_account"
					+ " where placepointid = ? and usestatus = 1", pp);
			// An empty result means the store has no open logic day; the throw rolls back and
			// answers the error pair.
			if (day.length() == 0) {
				throw new Exception("门店没有未日结的逻辑日");
			}
			ParamCommand p = new ParamCommand();
			p.addParam("minuseday", day);
			ok(r, "");
			r.addCommand(p);
		} else {
			ParamCommand p = param(req, 1);
			// The group query appends its binds after the fragment's in the fragment's order; the
			// hand-in and the check both use its sums.
			DBTableModel groups = select(con, "select gathertype, sum(realmoney) realmoney" + UNHANDED
					+ " group by gathertype order by gathertype", pp, p.getValue("useday"), p.getValue("cashierid"),
					p.getValue("banci"));
			DBTableModel rows = rows(req, 2);
			if (command.equals("npgcs:日结-检查实收金额")) {
				// The check replies "+OK" or "+OK-diff" and writes nothing.
				ok(r, differ(groups, rows) ? "-diff" : "");
			} else {
				handin(con, userinfo, p, groups, rows, r);
			}
		}
	}

	/** true when a payment kind or, where the screen shows it, an amount is not what the rows show */
	private static boolean differ(DBTableModel groups, DBTableModel rows) {
		// A kind present on one side only is usually caught by the count: 3 screen rows against 2
		// grouped kinds is a difference.
		if (groups.getRowCount() != rows.getRowCount()) {
			return true;
		}
		for (int g = 0; g < groups.getRowCount(); g++) {
			int row = find(rows, groups.getItemValue(g, "gathertype"));
			if (row < 0) {
				return true;
			}
			String shown = rows.getItemValue(row, "realmoney");
			// An amount is compared only when the screen text is a plain decimal such as 12 or
			// -3.50; a blank or any other text is skipped, and then only the kind has to match.
			if (shown.matches("-?\\d+(\\.\\d+)?")
					&& DecimalHelper.comparaDecimal(shown, groups.getItemValue(g, "realmoney")) != 0) {
				return true;
			}
		}
		return false;
	}

	private static int find(DBTableModel rows, String gathertype) {
		for (int r = 0; r < rows.getRowCount(); r++) {
			// The first row with that kind wins; a later duplicate row is never looked at.
			if (rows.getItemValue(r, "gathertype").equals(gathertype)) {
				return r;
			}
		}
		return -1;
	}

	private void handin(Connection con, Userruninfo userinfo, ParamCommand p, DBTableModel groups, DBTableModel rows,
			ServerResponse r) throws Exception {
		// With no open lines there is nothing to hand in, and the whole transaction is refused.
		if (groups.getRowCount() == 0) {
			throw new Exception("没有需要缴款的收款记录");
		}
		String pp = userinfo.getPlacepointid();
		// The document id is drawn first because the details, the document and the update of the
		// lines all carry it.
		String docid = value(con, "select gresa_handin_doc_seq.nextval from dual");
		String sum = "0";
		for (int g = 0; g < groups.getRowCount(); g++) {
			String gathertype = groups.getItemValue(g, "gathertype");
			int row = find(rows, gathertype);
			// The handed-in money is the screen's contributes value for that kind; a kind the
			// screen lacks is recorded as 0.
			String money = row < 0 ? "0" : DecimalHelper.add("0", rows.getItemValue(row, "contributes"), 2);
			sum = DecimalHelper.add(sum, money, 2);
			// realmoney keeps the amount taken, from the database, and contributes the amount
			// handed in, so each kind stores both.
			exec(con, "insert into gresa_handin_dtl(handindtlid,handindocid,gathertype,realmoney,contributes)"
					+ " values(gresa_handin_dtl_seq.nextval,?,?,?,?)", docid, gathertype,
					groups.getItemValue(g, "realmoney"), money);
		}
		// summoney is the sum of the handed-in amounts, not of the amounts taken.
		exec(con, "insert into gresa_handin_doc(handindocid,placepointid,useday,rsaclass,cashierid,summoney,inputmanid,"
				+ "credate) values(?,?,to_date(?,'yyyy-mm-dd'),(select max(rsaclass) from resa_class where classname = ?),"
				+ "?,?,?,sysdate)", docid, pp, p.getValue("useday"), p.getValue("banci"), p.getValue("cashierid"), sum,
				userinfo.getUserid());
		// Runs after the grouping, so the lines were still open when they were summed above.
		exec(con, "update gresa_sa_lst set handinflag = 1, handindocid = ? where rsalstid in (select rsalstid"
				+ UNHANDED + ")", docid, pp, p.getValue("useday"), p.getValue("cashierid"), p.getValue("banci"));
		ok(r, "缴款完成，缴款单号：" + docid);
		// The receipt details: the left join keeps a kind that has no name in the dictionary view,
		// with an empty name.
		r.addCommand(data(select(con, "select t.gathertype typeid, y.ddlname type, t.realmoney, t.contributes money"
				+ " from gresa_handin_dtl t left join sys_ddl_all_v y on y.keyword = 'GATHERTYPE' and y.ddlid ="
				+ " t.gathertype where t.handindocid = ? order by t.gathertype", docid)));
		r.addCommand(data(select(con, "select placepointname, tel, address from gpcs_placepoint where placepointid = ?",
				pp)));
		// The print control characters of the device named in the parameters, for the receipt
		// printout.
		r.addCommand(data(printControl(con, p.getValue("devicename"))));
		ParamCommand out = new ParamCommand();
		out.addParam("handindocid", docid);
		// The cashier's name, looked up from the id sent in the parameters.
		out.addParam("cashiername", value(con, "select employeename from pub_employee where employeeid = ?",
				p.getValue("cashierid")));
		out.addParam("summoney", sum);
		r.addCommand(out);
	}
}
