/*
 * Dispatches the sale screen's queries on the text in command 0, using one connection per request.
 * Command 1 is read once, either as a ParamCommand (p) or as text (s1); a branch that expects the
 * other kind sees an empty ParamCommand or an empty string. Most branches only read and answer +OK
 * followed by their data, and a refusal is thrown as an exception. The catch rolls back and
 * rethrows, so the caller receives the exception rather than an error reply. Only the new logic
 * day and the Alipay cancel write and commit.
 */
package com.callebex.resale.sale.kp.server;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.stubs.scanpay.ScanPay;
import com.callebex.stubs.taikang.TaikangCards;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

/**
 * The POS sale's queries: shifts and logic days (and a new logic day), goods entry by id, bar code,
 * name or operation code with its saleable stock, shelf, counter and default clerk, stock and
 * saleable quantity, counter goods price, lot mode, loose sale units, tie-in goods, member card,
 * shopper information, the return permission, stored-value card balance, Taikang card balance,
 * the scan-pay parameters and the Alipay cancel, the store's print-by-plan flag.
 */
public class Kp_dbprocess extends RequestProcessorAdapter {

	/**
	 * A goods row of the sale: the saleable stock of one stock row (its lot and shelf), or of the
	 * goods (lot and shelf left to the stock-out); counter and default clerk of the shelf (the goods'
	 * default shelf) for the shift; the price and combination columns are the client's to fill.
	 */
	private static final String GOODS_SQL = "select gresa_sa_dtl_seq.nextval rsadtlid, y.* from (select sysdate, x.*, pc.counterid,"
			+ " r.countername, e.employeeid clerkerid, e.employeename clerkername, null priceid, null useprice, null"
			+ " unitprice, null resaprice, null lowprice, null goodsqty, null combinesourceid, null combinegoodsqty,"
			+ " null combprice, null combpremoney, null parentrsadtlid from (select"
			+ " q.goodsid, q.opcode goodsopcode, q.goodsname, q.goodstype, q.goodsunit, q.prodarea, q.dtlprodarea,"
			+ " q.factoryname, q.goodsdetailid goodsdtlid, q.packname, q.packsize, q.storageid, #LOT# q.goodsstatusid,"
			+ " q.goodsstatus, sum(q.cansaleqty) cansaleqty, q.otcflag, q.rxflag, q.ephedrine, q.ecodeflag, q.taxrate,"
			+ " 0 presendflag, #POS# defposid from resa_st_io_qty_hov_v q left join resa_goodstopos gp"
			+ " on gp.goodsid = q.goodsid and gp.placepointid = ? where q.storageid = ? and q.statususeflag = 1"
			+ " and q.goodsid in (#GOODS#) and (? is null or q.lotid = ?) and (? is null or q.batchid = ?)"
			+ " and (? is null or q.posid = ?) group by q.goodsid, q.opcode, q.goodsname, q.goodstype, q.goodsunit,"
			+ " q.prodarea, q.dtlprodarea, q.factoryname, q.goodsdetailid, q.packname, q.packsize, q.storageid, #LOTG#"
			+ " q.goodsstatusid, q.goodsstatus, q.otcflag, q.rxflag, q.ephedrine, q.ecodeflag, q.taxrate, #POS#) x left join resa_postocounter pc"
			+ " on pc.posid = x.defposid left join resa_counter r on"
			+ " r.counterid = pc.counterid left join ngpcs_def_clerker c on c.posid = x.defposid and c.rsaclass ="
			+ " (select max(rsaclass) from resa_class where classname = ?) left join pub_employee e on e.employeeid ="
			+ " c.clerkerid order by x.goodsid) y";

	/**
	 * The lot, batch and shelf columns of a stock row. When rows are kept per stock row, they go
	 * into both the select list and the GROUP BY. Otherwise they become null columns of the same
	 * names, so the result has the same columns either way.
	 */
	private static final String LOT_COLUMNS = "q.batchid, q.batchno, q.posid, q.posno, q.lotid, q.lotno,"
			+ " q.invaliddate, q.invaliddays,";

	public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		CommandBase cmd = req.commandAt(0);
		if (!(cmd instanceof StringCommand)) return -1;
		String command = ((StringCommand) cmd).getString();
		// Command 1 is optional; without it p is empty and s1 is "".
		CommandBase c1 = req.getCommandcount() > 1 ? req.commandAt(1) : null;
		ParamCommand p = c1 instanceof ParamCommand ? (ParamCommand) c1 : new ParamCommand();
		String s1 = c1 instanceof StringCommand ? ((StringCommand) c1).getString() : "";
		// The user's store serves most branches, though some below take the store from the client
		// instead.
		String pp = userinfo.getPlacepointid();
		Connection con = getConnection();
		try {
			// This branch reads the store from s1, not from the logged-in user.
			if (command.equals("查询班次和逻辑日")) {
				ok(resp);
				resp.addCommand(Kpsave_dbprocess.data(select(con, "select rsaclass, classname from resa_class order by rsaclass")));
				// The store's open logic days, earliest first.
				resp.addCommand(Kpsave_dbprocess.data(select(con, "select to_char(useday,'yyyy-mm-dd') useday from"
						+ " bms_settle_account where placepointid = ? and usestatus = 1 order by useday", s1)));
				// An aggregate, so one row comes back even for a user without an entry.
				resp.addCommand(new StringCommand(select(con, "select max(entryid) from pub_entry_employee where employeeid = ?",
						userinfo.getUserid()).getItemValue(0, 0)));
				resp.addCommand(new StringCommand(select(con, "select ctrllowprice from gpcs_placepoint where placepointid = ?",
						s1).getItemValue(0, 0)));
			} else if (command.equals("生成逻辑日")) {
				// The new day is s1 and the store is command 2.
				String pid = ((StringCommand) req.commandAt(2)).getString();
				// A day that is not later than every existing day of the store is refused, so a
				// store's logic days only grow.
				if (select(con, "select 1 from bms_settle_account where placepointid = ? and useday >= to_date(?,'yyyy-mm-dd')",
						pid, s1).getRowCount() > 0) {
					throw new Exception("逻辑日" + s1 + "不晚于已有的逻辑日");
				}
				exec(con, "insert into bms_settle_account(placepointid,useday,usestatus,sasetcertflag) values(?,"
						+ "to_date(?,'yyyy-mm-dd'),1,0)", pid, s1);
				// Commits here, one of the two branches that write.
				con.commit();
				ok(resp);
				resp.addCommand(new StringCommand(s1));
			} else if (command.equals("ngpcs:零售前台输入goodsid")) {
				queryGoods(con, userinfo, p, resp);
			} else if (command.equals("ngpcs:零售前台查询货品库存")) {
				ok(resp);
				// Every stock row of the goods in the user's storage, earliest expiry first;
				// outqty starts at 0 and goodsuseqty at the stock quantity.
				resp.addCommand(Kpsave_dbprocess.data(select(con, "select q.*, l.proddate, 0 outqty, q.goodsqty goodsuseqty"
						+ " from resa_st_io_qty_hov_v q left join bms_lot_def l on l.lotid = q.lotid where q.storageid = ?"
						+ " and q.goodsid = ? order by q.invaliddate", userinfo.getStorageid(), s1)));
			} else if (command.equals("ngpcs:零售前台查询可销库存")) {
				ParamCommand qty = new ParamCommand();
				// Each optional filter (goodsdtlid, goodsstatusid, lotid, batchid, posid) is bound
				// twice for its (? is null or col = ?) pair, so the list holds 12 values: storage,
				// goods, then five pairs. A null value leaves that column unfiltered.
				qty.addParam("cansaleqty", select(con, "select nvl(sum(goodsqty),0) from bms_stqty_sum_v where storageid = ?"
						+ " and goodsid = ? and (? is null or goodsdtlid = ?) and (? is null or goodsstatusid = ?)"
						+ " and (? is null or lotid = ?) and (? is null or batchid = ?) and (? is null or posid = ?)",
						userinfo.getStorageid(), p.getValue("goodsid"), p.getValue("goodsdtlid"), p.getValue("goodsdtlid"),
						p.getValue("goodsstatusid"), p.getValue("goodsstatusid"), p.getValue("lotid"), p.getValue("lotid"),
						p.getValue("batchid"), p.getValue("batchid"), p.getValue("posid"), p.getValue("posid")).getItemValue(0, 0));
				ok(resp);
				resp.addCommand(qty);
			} else if (command.equals("ngpcs:根据货品ID查询货品价格")) {
				// Only price types with wholeresaleflag 2; params keeps the first row returned, so
				// with several prices that row wins.
				DBTableModel m = select(con, "select a.priceid, a.price useprice, s.posid, b.posno, s.counterid, c.countername"
						+ " from ngpcs_p_shoppe_goods_v s join ngpcs_all_price a on a.goodsid = s.goodsid and a.placepointid"
						+ " = s.placepointid join pub_price_type t on t.priceid = a.priceid and t.wholeresaleflag = 2 left join"
						+ " bms_storer_pos b on b.posid = s.posid left join resa_counter c on c.counterid = s.counterid"
						+ " where s.placepointid = ? and s.goodsid = ?", pp, p.getValue("goodsid"));
				if (m.getRowCount() == 0) {
					throw new Exception("专柜货品" + p.getValue("goodsid") + "没有定义零售价");
				}
				ok(resp);
				resp.addCommand(params(m));
			} else if (command.equals("ngpcs:零售前台查询门店批号维护")) {
				ok(resp);
				resp.addCommand(new StringCommand(select(con, "select lot_manager_mode from gpcs_placepoint where"
						+ " placepointid = ?", pp).getItemValue(0, 0)));
			} else if (command.equals("ngpcs:拆零销售")) {
				// breakprice is price times baseunitqty, rounded to 4 places: a price of 12 and a
				// baseunitqty of 0.1 give 1.2.
				DBTableModel m = select(con, "select g.goodsid, g.goodsname, g.goodstype, a.priceid, t.pricename, a.price,"
						+ " g.goodsunit priceunit, g.goodsunit goodsbaseunit, b.breakunit, b.baseunitqty, round(a.price *"
						+ " b.baseunitqty, 4) breakprice from pub_goods_breakunit b join pub_goods g on g.goodsid = b.goodsid"
						+ " join ngpcs_all_price a on a.goodsid = b.goodsid and a.placepointid = ? join pub_price_type t on"
						+ " t.priceid = a.priceid and t.wholeresaleflag = 2 where b.goodsid = ?", pp, p.getValue("goodsid"));
				if (m.getRowCount() == 0) {
					throw new Exception("货品" + p.getValue("goodsid") + "不能拆零销售");
				}
				ok(resp);
				resp.addCommand(Kpsave_dbprocess.data(m));
			} else if (command.equals("零售前台查询货品搭配销售信息")) {
				ok(resp);
				resp.addCommand(Kpsave_dbprocess.data(select(con, "select t.tiegoodsid, g.goodsname tiegoodsname from"
						+ " resa_goods_tiein t join pub_goods g on g.goodsid = t.tiegoodsid where t.goodsid = ?"
						+ " and t.entryid = ?", p.getValue("goodsid"), p.getValue("entryid"))));
			} else if (command.equals("ngpcs:零售前台输入了会员卡号")) {
				// Only an active card (usestatus 1) with no expiry, or one later than now, is
				// found; the nvl defaults make the point figures 0 rather than empty.
				DBTableModel m = select(con, "select i.insiderid, i.insidername, c.cardtypename insidertype, nvl(i.integral,0)"
						+ " integral, nvl(i.addintegral,0) addintegral, nvl(i.addmoney,0) addmoney, i.inscardtypeid from"
						+ " gpcs_insider i left join gpcs_insider_cardtype c on c.inscardtypeid = i.inscardtypeid where"
						+ " i.insidercardno = ? and i.usestatus = 1 and (i.invaliddate is null or i.invaliddate > sysdate)",
						p.getValue("cardno"));
				if (m.getRowCount() == 0) {
					throw new Exception("没有该会员卡号！");
				}
				ok(resp);
				resp.addCommand(params(m));
			} else if (command.equals("ngpcs:零售前台验证客户信息")) {
				// Reads the store from p and never throws: +OK when customerlength is set and not
				// "0".
				String len = select(con, "select customerlength from gpcs_placepoint where placepointid = ?",
						p.getValue("placepointid")).getItemValue(0, 0);
				resp.addCommand(new StringCommand(len.length() > 0 && !len.equals("0") ? "+OK" : "-门店不要求购物者信息"));
			} else if (command.equals("ngpcs:零售前台验证客户信息是否与设置长度一致")) {
				String len = select(con, "select customerlength from gpcs_placepoint where placepointid = ?", pp).getItemValue(0, 0);
				String customer = p.getValue("customer");
				// The length of the typed text is compared as text with customerlength: with 11
				// stored, an 11-character entry gets +OK and a 10-character one gets the error.
				resp.addCommand(new StringCommand(String.valueOf(customer.length()).equals(len) ? "+OK"
						: "-ERROR:购物者信息应为" + len + "位"));
			} else if (command.equals("ngpcs:零售开票-验证零售退货权限")) {
				// The user needs a role that grants the operation named 零售退货.
				if (select(con, "select 1 from np_employee_role r join np_role_op o on o.roleid = r.roleid where"
						+ " r.employeeid = ? and o.opname = '零售退货'", userinfo.getUserid()).getRowCount() == 0) {
					throw new Exception("没有零售退货的权限");
				}
				ok(resp);
			} else if (command.equals("Retail_svcard_info_op.储值卡后台处理")) {
				DBTableModel m = select(con, "select svcardid, cardno, username, cardtypeid, actualmoney, virtualmoney from"
						+ " retail_svcard_info where cardno = ? and usestatus = 1", p.getValue("cardno"));
				if (m.getRowCount() == 0) {
					throw new Exception("没有储值卡" + p.getValue("cardno"));
				}
				ok(resp);
				resp.addCommand(Kpsave_dbprocess.data(m));
			} else if (command.equals("retailshop.TKRS.后台服务") && "查询余额".equals(p.getValue("action"))) {
				try {
					String balance = TaikangCards.getBalance(p.getValue("cardNO"), p.getValue("cardPWD"));
					ok(resp);
					resp.addCommand(new StringCommand(balance));
				} catch (Exception e) {
					resp.addCommand(new StringCommand("-ERROR"));
					resp.addCommand(new StringCommand(e.getMessage()));
				}
			} else if (command.equals("alipay:获取支付宝参数")) {
				ok(resp);
				// Every value comes from the alipay.* settings, since first is null.
				resp.addCommand(Kpsave_dbprocess.data(settings(null, "alipay.", "partner_id", "alipay_public_key",
						"app_id", "private_key", "public_key", "time_expire", "sys_partner_id")));
			} else if (command.equals("weixin.获取微信支付参数")) {
				// The store's wx_mch_id replaces the configured one in the first column; the other
				// three come from the weixin.* settings.
				String mch = select(con, "select wx_mch_id from gpcs_placepoint where placepointid = ?", pp).getItemValue(0, 0);
				ok(resp);
				resp.addCommand(Kpsave_dbprocess.data(settings(mch, "weixin.", "wx_mch_id", "wx_appid", "partnerKey",
						"wx_sub_mch_id")));
			} else if (command.equals("支付宝撤销")) {
				String rsaid = p.getValue("out_trade_no");
				// The log row is written only after the cancel returns without throwing, and it is
				// committed here.
				ScanPay.ALIPAY.cancel(rsaid);
				Kpsave_dbprocess.log(con, rsaid, "支付宝撤销", "撤销成功");
				con.commit();
				ok(resp);
			} else if (command.equals("retailshop.sale.kpprint.使用打印方案打印小票")) {
				ok(resp);
				resp.addCommand(new StringCommand(select(con, "select printflag from gpcs_placepoint where placepointid = ?",
						pp).getItemValue(0, 0)));
			} else {
				// An unknown command returns -1; finally still closes the connection.
				return -1;
			}
		} catch (Exception e) {
			// Undoes any uncommitted write of the branch before the exception goes on to the
			// caller.
			con.rollback();
			throw e;
		} finally {
			con.close();
		}
		return 0;
	}

	private static void ok(ServerResponse resp) {
		resp.addCommand(new StringCommand("+OK"));
	}

	/**
	 * Delegates to the Kpsave_dbprocess helper of the same name.
	 */
	private static DBTableModel select(Connection con, String sql, String... binds) throws Exception {
		return Kpsave_dbprocess.select(con, sql, binds);
	}

	/**
	 * Delegates to the Kpsave_dbprocess helper of the same name.
	 */
	private static void exec(Connection con, String sql, String... binds) throws Exception {
		Kpsave_dbprocess.exec(con, sql, binds);
	}

	/** row 0 of m as named parameters */
	private static ParamCommand params(DBTableModel m) {
		ParamCommand pc = new ParamCommand();
		for (int c = 0; c < m.getColumnCount(); c++) {
			// Keys are the columns' database names. m must hold a row, which every caller checks
			// before calling.
			pc.addParam(m.getColumnDBName(c), m.getItemValue(0, c));
		}
		return pc;
	}

	/** one row of the server's settings prefix+name (conf/np.properties); first, when given, fills the first */
	private static DBTableModel settings(String first, String prefix, String... names) {
		// Read from conf/np.properties on each call; a missing key gives an empty value.
		Configer conf = new Configer(new File("conf/np.properties"));
		Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
		for (String n : names) {
			cols.add(new DBColumnDisplayInfo(n, "varchar", n));
		}
		DBTableModel m = new DBTableModel(cols);
		m.appendRow();
		for (int i = 0; i < names.length; i++) {
			// With first set to the store's merchant id, names[0] takes it and the later names
			// take their prefix+name settings.
			m.setItemValue(0, names[i], i == 0 && first != null ? first : conf.getProperty(prefix + names[i], ""));
		}
		return m;
	}

	/**
	 * The goods typed at the sale: the goods id, else the bar code, else a name containing it, else an
	 * operation code containing it (upper case), goods kept for gifts aside. A store that manages lots
	 * (or a chosen lot, batch or shelf) gets a row per stock row, the others a row per goods.
	 */
	private void queryGoods(Connection con, Userruninfo userinfo, ParamCommand p, ServerResponse resp) throws Exception {
		// The typed text, trimmed; it is also the bind of the chosen search when the goods query
		// runs.
		String text = p.getValue("goodsid").trim();
		String[] finds = {"select goodsid from pub_goods where to_char(goodsid) = ?",
				"select goodsid from pub_goods where barcode = ?",
				"select goodsid from pub_goods where instr(goodsname, ?) > 0",
				"select goodsid from pub_goods where instr(opcode, upper(?)) > 0"};
		String goods = null;
		// The searches run in order and stop at the first that returns any goods: text that
		// matches a goods id never reaches the bar-code, name or code search.
		for (int i = 0; i < finds.length && goods == null; i++) {
			// Goods with accflag 5 are excluded in every search.
			if (select(con, finds[i] + " and nvl(accflag,0) <> 5", text).getRowCount() > 0) {
				// The SQL itself, not the ids it found, is kept and spliced into #GOODS#, so it
				// runs again as a subquery with text as its bind.
				goods = finds[i] + " and nvl(accflag,0) <> 5";
			}
		}
		if (goods == null) {
			throw new Exception("没有找到货品：" + text);
		}
		// Only the value "1" switches the store to per-stock-row output.
		String lotmode = select(con, "select lot_manager_mode from gpcs_placepoint where placepointid = ?",
				userinfo.getPlacepointid()).getItemValue(0, 0);
		String lotid = p.getValue("lotid");
		String batchid = p.getValue("batchid");
		String posid = p.getValue("posid");
		// A given lot, batch or shelf forces per-stock-row output even when the store does not
		// manage lots.
		boolean bylot = "1".equals(lotmode) || lotid.length() + batchid.length() + posid.length() > 0;
		// #POS# appears twice, in the select list and the GROUP BY, and replace fills both: the
		// stock row's shelf when working by lot, otherwise the goods' default shelf from
		// resa_goodstopos.
		String sql = GOODS_SQL.replace("#GOODS#", goods).replace("#LOTG#", bylot ? LOT_COLUMNS : "")
				.replace("#LOT#", bylot ? LOT_COLUMNS : LOT_COLUMNS.replaceAll("q\\.(\\w+)", "null $1"))
				.replace("#POS#", bylot ? "q.posid" : "gp.posid");
		// Binds follow the order of ? in the built SQL: the store for the default-shelf join, the
		// storage, the text of the search subquery, the lot, batch and shelf pairs, then the shift
		// name for the default clerk.
		DBTableModel m = select(con, sql, userinfo.getPlacepointid(), userinfo.getStorageid(), text, lotid, lotid, batchid,
				batchid, posid, posid, p.getValue("banci"));
		if (m.getRowCount() == 0) {
			// Goods found but with no saleable stock row in the user's storage is refused as well.
			throw new Exception("货品" + text + "没有可销库存");
		}
		ok(resp);
		resp.addCommand(Kpsave_dbprocess.data(m));
	}
}
