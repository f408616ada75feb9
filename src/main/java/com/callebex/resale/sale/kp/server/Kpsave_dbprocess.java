/*
 * Serves the POS sale commands: process reads the command name from the first request command and
 * hands the rest to checkCustomer, saveSa, saveCash or change. Each of these opens its own
 * connection, commits or rolls back, and closes it. They share the select, exec and data helpers
 * and the save steps of Kpsavebase. saveCash only accepts a sale whose usestatus is "0", so a sale
 * has to be saved normally by saveSa before it can be paid. The change paths refuse a sale that is
 * already paid.
 */
package com.callebex.resale.sale.kp.server;

import com.callebex.ebao.EBaoPlacePoint;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SelectHelper;
import com.callebex.np.util.UpdateHelper;
import com.callebex.stubs.scanpay.ScanPay;
import com.callebex.stubs.taikang.TaikangCards;

import java.net.URLEncoder;
import java.sql.Connection;

/**
 * The POS sale's save, on the steps of Kpsavebase. "零售前台保存单据" stores the sale (normalflag
 * savenormal: status 0 with its stock-outs generated, answering the cash header, lines and payment
 * kinds; savehang: hung, status 2, without stock-outs). "零售前台保存后收款" (and its eBao and
 * Taikang forms) takes the payments, charges the scan-pay, stored-value, eBao or Taikang card, takes
 * the goods out of the stock and counts the member points (status 1). "零售前台检查购物者信息"
 * tells whether the store still wants shopper information. "ngpcs:零售前台整单清除" /
 * "ngpcs:零售前台清除整单" remove an unpaid sale, "retailshop.前台零售开票.清除未记账单据" its
 * stock-outs, "retail零售开票删除细单" one of its lines.
 */
public class Kpsave_dbprocess extends Kpsavebase {

	/**
	 * Returns -1 when the first command is not a string or names no known operation, and 0
	 * otherwise; most failures inside an operation are reported in resp rather than by the return
	 * value.
	 */
	public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		CommandBase cmd = req.commandAt(0);
		if (!(cmd instanceof StringCommand)) return -1;
		String command = ((StringCommand) cmd).getString();
		if (command.equals("零售前台检查购物者信息")) {
			checkCustomer(userinfo, (ParamCommand) req.commandAt(1), resp);
		} else if (command.equals("零售前台保存单据")) {
			saveSa(userinfo, req, resp);
		} else if (command.equals("零售前台保存后收款") || command.equals("零售前台保存单据_亿保扣款")
				|| command.equals("零售前台保存单据_泰康扣款")) {
			saveCash(userinfo, command, req, resp);
		} else if (command.equals("ngpcs:零售前台整单清除") || command.equals("ngpcs:零售前台清除整单")) {
			CommandBase c1 = req.commandAt(1);
			// The whole-sale clear takes the sale id either as the "rsaid" value of a ParamCommand
			// or as a plain string.
			String rsaid = c1 instanceof ParamCommand ? ((ParamCommand) c1).getValue("rsaid") : ((StringCommand) c1).getString();
			// A null line id makes change remove the whole sale.
			change(rsaid, null, resp);
		} else if (command.equals("retailshop.前台零售开票.清除未记账单据")) {
			// An empty line id makes change remove only the sale's stock-outs.
			change(((StringCommand) req.commandAt(1)).getString(), "", resp);
		} else if (command.equals("retail零售开票删除细单")) {
			// The sale id is in command 2 and the line id is in command 1, the reverse of their
			// order in the request.
			change(((StringCommand) req.commandAt(2)).getString(), ((StringCommand) req.commandAt(1)).getString(), resp);
		} else {
			return -1;
		}
		return 0;
	}

	/**
	 * Binds each value, in the order given, to the placeholders of the query.
	 */
	static DBTableModel select(Connection con, String sql, String... binds) throws Exception {
		SelectHelper sh = new SelectHelper(sql);
		for (String b : binds) {
			sh.bindParam(b);
		}
		return sh.executeSelect(con, 0, Integer.MAX_VALUE - 1);
	}

	/**
	 * Returns the update count from executeUpdate.
	 */
	static int exec(Connection con, String sql, String... binds) throws Exception {
		UpdateHelper uh = new UpdateHelper(sql);
		for (String b : binds) {
			uh.bindParam(b);
		}
		return uh.executeUpdate(con);
	}

	static DataCommand data(DBTableModel m) {
		DataCommand dc = new DataCommand();
		dc.setDbmodel(m);
		return dc;
	}

	private void checkCustomer(Userruninfo userinfo, ParamCommand p, ServerResponse resp) throws Exception {
		Connection con = getConnection();
		try {
			String len = select(con, "select customerlength from gpcs_placepoint where placepointid = ?",
					userinfo.getPlacepointid()).getItemValue(0, 0);
			String customer = p.getValue("customer");
			// The prompt is sent only when the store's customerlength is above zero and no
			// customer was given; for example "8" with an empty customer asks for shopper
			// information, while "0" answers the string "null".
			boolean want = DecimalHelper.comparaDecimal(len, "0") > 0 && (customer == null || customer.length() == 0);
			resp.addCommand(new StringCommand(want ? "请输入购物者信息" : "null"));
		} finally {
			con.close();
		}
	}

	private void saveSa(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		ParamCommand p = (ParamCommand) req.commandAt(1);
		DBTableModel lines = ((DataCommand) req.commandAt(2)).getDbmodel();
		// Only the exact value "savenormal" counts as a normal save; any other value, null
		// included, stores the sale as hung.
		boolean normal = "savenormal".equals(p.getValue("normalflag"));
		ParamCommand err = new ParamCommand();
		Connection con = getConnection();
		try {
			String rsaid = saveSadoc(con, userinfo.getUserid(), userinfo.getPlacepointid(), p.getValue("useday"),
					p.getValue("banci"), p, normal);
			exec(con, "update gresa_sa_doc set idcard = ?, cardname = ? where rsaid = ?", p.getValue("idcard"),
					p.getValue("cardname"), rsaid);
			// The lines have to be stored and the header sums recomputed before saveInOut, which
			// builds the stock-outs from them.
			saveDtl(con, rsaid, userinfo.getStorageid(), userinfo.getPlacepointid(), lines, normal);
			calcMainSum(con, rsaid);
			if (normal) {
				saveInOut(con, rsaid, userinfo, err, false);
			}
			// The commit happens before the reply queries, so the answered header and lines are
			// the committed ones.
			con.commit();
			resp.addCommand(new StringCommand("+OK"));
			if (normal) {
				// The reply order is the header sums, then the lines, then the payment kinds from
				// the GATHERTYPE list.
				resp.addCommand(data(select(con, "select rsaid, receivalmoney, realmoney, manualrate, manualmoney,"
						+ " manualpremoney, dtlmarketmoney marketmoney, dtlmarketpremoney marketpremoney from gresa_sa_doc"
						+ " where rsaid = ?", rsaid)));
				resp.addCommand(data(select(con, "select * from gresa_sa_dtl_v where rsaid = ? order by rsadtlid", rsaid)));
				resp.addCommand(data(select(con, "select ddlid, ddlname from sys_ddl_all_v where keyword = 'GATHERTYPE'"
						+ " order by ddlid")));
			}
		} catch (Exception e) {
			logger.error("零售前台保存单据出错", e);
			con.rollback();
			resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
			// err carries an errorlineno only when saveInOut filled it, and it is sent back only
			// in that case.
			if (err.getValue("errorlineno") != null) {
				resp.addCommand(err);
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Request layout: [1] sale id, [2] payment rows, [3] stored-value card rows, [4] promotions,
	 * [6] scan-pay params, [7] barcode, and the last command holding the eBao or Taikang card
	 * data.
	 */
	private void saveCash(Userruninfo userinfo, String command, ClientRequest req, ServerResponse resp) throws Exception {
		String rsaid = ((StringCommand) req.commandAt(1)).getString();
		DBTableModel cash = ((DataCommand) req.commandAt(2)).getDbmodel();
		DBTableModel slot = ((DataCommand) req.commandAt(3)).getDbmodel();
		DBTableModel prom = ((DataCommand) req.commandAt(4)).getDbmodel();
		ParamCommand pay = (ParamCommand) req.commandAt(6);
		String codebar = ((StringCommand) req.commandAt(7)).getString();
		CommandBase last = req.commandAt(req.getCommandcount() - 1);
		String first = cash.getRowCount() > 0 ? cash.getItemValue(0, "typeid") : "";
		// The scan kind depends only on the first payment row: typeid 13 selects Alipay, 14
		// selects WeChat, and any other value means no scan charge.
		ScanPay scan = "13".equals(first) ? ScanPay.ALIPAY : "14".equals(first) ? ScanPay.WEIXIN : null;
		Connection con = getConnection();
		try {
			// "for update" locks the header row, so two payments of the same sale cannot both pass
			// the status check.
			DBTableModel doc = select(con, "select usestatus, insiderid from gresa_sa_doc where rsaid = ? for update", rsaid);
			// Only usestatus "0" passes; a hung sale (2) and a paid sale (1) are both rejected.
			if (doc.getRowCount() == 0 || !"0".equals(doc.getItemValue(0, "usestatus"))) {
				throw new Exception("零售单" + rsaid + "不是待收款的单据");
			}
			insertSalst(con, userinfo, rsaid, cash);
			String against = "0";
			// Adds up the money of the typeid 99 rows at scale 2, so rows of 10 and 5.5 store an
			// against_money of 15.50.
			for (int r = 0; r < cash.getRowCount(); r++) {
				if ("99".equals(cash.getItemValue(r, "typeid"))) {
					against = DecimalHelper.add(against, cash.getItemValue(r, "money"), 2);
				}
			}
			// Alipay takes its auth code from the barcode in command 7, WeChat from the "authcode"
			// value, and other payments store "".
			String authcode = scan == null ? "" : "13".equals(first) ? codebar : pay.getValue("authcode");
			exec(con, "update gresa_sa_doc set against_money = ?, authcode = ? where rsaid = ?", against, authcode, rsaid);
			for (int r = 0; slot != null && r < slot.getRowCount(); r++) {
				payBySvcard(con, rsaid, slot.getItemValue(r, "slotcardno"), slot.getItemValue(r, "money"));
			}
			for (int r = 0; r < prom.getRowCount(); r++) {
				exec(con, "insert into gresa_sa_prom(rsaid,comefrom,sourceid,prommoney,presentid,presentqty,addmoney)"
						+ " values(?,?,?,?,?,?,?)", rsaid, prom.getItemValue(r, "comefrom"), prom.getItemValue(r, "sourceid"),
						prom.getItemValue(r, "Prommoney"), prom.getItemValue(r, "Presentid"),
						prom.getItemValue(r, "Presentqty"), prom.getItemValue(r, "Addmoney"));
			}
			// Removes the temporary stock-outs left by the save before saveInOut runs again for
			// the payment.
			cleanStIoTmp(con, rsaid, "");
			saveInOut(con, rsaid, userinfo, new ParamCommand(), true);
			// Member points are counted only when the sale has an insiderid.
			if (doc.getItemValue(0, "insiderid").length() > 0) {
				saveInsiderInteger(con, rsaid);
			}
			String serial = null;
			// The external charge runs after every database write but before the commit, so a
			// refused charge rolls all of them back. The charged amount is the net money of that
			// payment kind.
			if (scan != null && !scan.pay(rsaid, authcode, sum(cash, first))) {
				throw new PaymentException(scan.getName() + "扣款", scan.getName() + "没有收到顾客的付款，请确认后重新收款");
			} else if (scan != null) {
				log(con, rsaid, scan.getName() + "扣款", "扣款成功");
			} else if (command.equals("零售前台保存单据_亿保扣款")) {
				String json = ((ParamCommand) last).getValue("detailJson");
				// The eBao charge posts detailJson form-encoded; its tradeNo is logged and stored
				// on the sale.
				org.json.JSONObject answer = EBaoPlacePoint.post("/charge", "detailJson=" + URLEncoder.encode(json, "UTF-8"));
				log(con, rsaid, "亿保扣款", "扣款成功:" + answer.opt("tradeNo"));
				// the sale keeps its eBao trade and card (the back office's eBao sales and repair)
				exec(con, "update gresa_sa_doc set ebao_id = ?, ebao_cardno = ? where rsaid = ?", answer.optString("tradeNo"),
						new org.json.JSONObject(json).optString("cardNo"), rsaid);
			} else if (command.equals("零售前台保存单据_泰康扣款")) {
				ParamCommand card = (ParamCommand) last;
				String tktype = select(con, "select tk_gathertype from gpcs_placepoint where placepointid = ?",
						userinfo.getPlacepointid()).getItemValue(0, 0);
				// Taikang is charged the net money of the payment kind configured in the store's
				// tk_gathertype; the returned serial goes back to the client after "+OK".
				serial = TaikangCards.charge(card.getValue("cardNO"), card.getValue("cardPWD"), sum(cash, tktype));
				log(con, rsaid, "泰康扣款", "扣款成功:" + serial);
			}
			con.commit();
			resp.addCommand(new StringCommand("+OK"));
			if (serial != null) {
				resp.addCommand(new StringCommand(serial));
			}
		} catch (Exception e) {
			logger.error("零售前台收款出错", e);
			// The rollback comes first; the failure log is then written and committed on its own,
			// so the record of a refused payment survives the rollback.
			con.rollback();
			if (e instanceof PaymentException) {
				log(con, rsaid, ((PaymentException) e).tradtype, "扣款失败:" + e.getMessage());
				con.commit();
			}
			// The message is sent twice, once with the "-ERROR:" prefix and once plain.
			resp.addCommand(new StringCommand("-ERROR:" + e.getMessage()));
			resp.addCommand(new StringCommand(e.getMessage()));
		} finally {
			con.close();
		}
	}

	/** a scan payment that was asked for and not made */
	static class PaymentException extends Exception {
		private static final long serialVersionUID = 1L;
		/**
		 * Names the kind of charge, written to the payment log when the charge fails.
		 */
		final String tradtype;

		PaymentException(String tradtype, String msg) {
			super(msg);
			this.tradtype = tradtype;
		}
	}

	/** the money of the payment rows of one payment kind */
	private static String sum(DBTableModel cash, String typeid) {
		String s = "0";
		for (int r = 0; r < cash.getRowCount(); r++) {
			if (cash.getItemValue(r, "typeid").equals(typeid)) {
				// Each matching row counts money minus remainmoney; for example money 100 with
				// remainmoney 2.5 adds 97.50.
				s = DecimalHelper.add(s, DecimalHelper.sub(cash.getItemValue(r, "money"), cash.getItemValue(r, "remainmoney"), 2), 2);
			}
		}
		return s;
	}

	static void log(Connection con, String rsaid, String tradtype, String memo) throws Exception {
		// The log row is written on the caller's connection, so it is committed or rolled back
		// together with the caller's work.
		exec(con, "insert into gresa_sa_payment_log(logid,rsaid,tradtype,memo,credate)"
				+ " values(gresa_sa_payment_log_seq.nextval,?,?,?,sysdate)", rsaid, tradtype, memo);
	}

	/** takes money from the stored-value card (its actual money first) for the sale's card payment */
	private void payBySvcard(Connection con, String rsaid, String cardno, String money) throws Exception {
		DBTableModel card = select(con, "select svcardid, actualmoney, virtualmoney from retail_svcard_info"
				+ " where cardno = ? and usestatus = 1 for update", cardno);
		if (card.getRowCount() == 0) {
			throw new Exception("没有储值卡" + cardno);
		}
		String actual = card.getItemValue(0, "actualmoney");
		String total = DecimalHelper.add(actual, card.getItemValue(0, "virtualmoney"), 2);
		if (DecimalHelper.comparaDecimal(total, money) < 0) {
			throw new Exception("储值卡" + cardno + "余额" + total + "不足");
		}
		// With actual 30, virtual 50 and money 45, the total of 80 is enough; 30 comes from the
		// actual money and 15 from the virtual money.
		String fromactual = DecimalHelper.comparaDecimal(actual, money) < 0 ? actual : money;
		exec(con, "update retail_svcard_info set actualmoney = actualmoney - ?, virtualmoney = virtualmoney - ?"
				+ " where svcardid = ?", fromactual, DecimalHelper.sub(money, fromactual, 2), card.getItemValue(0, "svcardid"));
		String dealid = select(con, "select retail_svcard_info_deal_seq.nextval from dual").getItemValue(0, 0);
		exec(con, "insert into retail_svcard_info_deal(infodealid,svcardid,dealmoney,credate) values(?,?,?,sysdate)",
				dealid, card.getItemValue(0, "svcardid"), money);
		// Each card deal is linked to the lowest rsalstid among the sale's gathertype 6 payment
		// rows, so several cards all link to that same row.
		exec(con, "insert into gresa_sa_lst_svcard(rsalstid,infodealid) select min(rsalstid), ? from gresa_sa_lst"
				+ " where rsaid = ? and gathertype = 6", dealid, rsaid);
	}

	/** the not yet carried out stock-outs of the sale's lines (of one line when rsadtlid is given) */
	private static void cleanStIoTmp(Connection con, String rsaid, String rsadtlid) throws Exception {
		// "? is null or rsadtlid = ?" selects every line when no line id is bound and one line
		// otherwise, which is why the line id is bound twice after rsaid.
		String lines = "select rsadtlid from gresa_sa_dtl where rsaid = ? and (? is null or rsadtlid = ?)";
		// The detail rows are deleted before their headers, whose inoutid they reference.
		exec(con, "delete from bms_st_io_dtl_tmp where inoutid in (select inoutid from bms_st_io_doc_tmp"
				+ " where sourcetable = 40 and sourceid in (" + lines + "))", rsaid, rsadtlid, rsadtlid);
		exec(con, "delete from bms_st_io_doc_tmp where sourcetable = 40 and sourceid in (" + lines + ")", rsaid,
				rsadtlid, rsadtlid);
	}

	/**
	 * Changes an unpaid sale: rsadtlid null removes the sale, "" its stock-outs, an id that line.
	 * A sale not saved yet has nothing to change.
	 */
	private void change(String rsaid, String rsadtlid, ServerResponse resp) throws Exception {
		Connection con = getConnection();
		try {
			DBTableModel doc = select(con, "select usestatus from gresa_sa_doc where rsaid = ?", rsaid);
			if (doc.getRowCount() > 0) {
				// Only a paid sale is refused; unpaid (0) and hung (2) sales can be changed.
				if ("1".equals(doc.getItemValue(0, "usestatus"))) {
					throw new Exception("零售单" + rsaid + "已经收款，不能修改");
				}
				if (rsadtlid == null) {
					deleteInoutAndSa(con, rsaid);
				} else {
					cleanStIoTmp(con, rsaid, rsadtlid);
				}
				// Only a real line id deletes the line and recomputes the header sums; null and ""
				// skip this.
				if (rsadtlid != null && rsadtlid.length() > 0) {
					exec(con, "delete from gresa_sa_dtl where rsadtlid = ?", rsadtlid);
					calcMainSum(con, rsaid);
				}
			}
			// Commits and answers "+OK" even when the sale does not exist.
			con.commit();
			resp.addCommand(new StringCommand("+OK"));
		} catch (Exception e) {
			con.rollback();
			// Unlike the save paths, errors here are rethrown to the caller instead of being
			// answered with "-ERROR:".
			throw e;
		} finally {
			con.close();
		}
	}
}
