/*
 * work picks one of five commands by its exact text. The payment-kinds command sends back the
 * dictionary rows before any parameter is read. The other commands read parameters from command 1,
 * and saving also reads tables 2 to 5: cash lines, stored-value slots, the master row and the
 * goods lines. saveReturn checks everything (open day, each quantity against what is left of its
 * sale line, refund total) before writing anything. It then writes the document, its lines through
 * saveLine, and the payment lines with their card and scan-pay refunds. The eBao reversal comes
 * last.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.ebao.EBaoPlacePoint;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.NptrDBHelper;
import com.callebex.resale.sale.BackOffice_dbprocess;
import com.callebex.stubs.scanpay.ScanPay;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Server side of 零售退货 (KpReturn_mde, KpReturn_CashDialog): "ngpcs:零售退货验证勾兑原单权限" the
 * user's special authorities, the store's lot mode and the printer's control characters;
 * "npgcs:零售退货-查询原单据收款方式" how a sale was paid; "ngpcs:零售退货取货品价格" the member's or
 * the store's price of a goods; "retailshop.kpReturn.查询收款方式" the payment kinds;
 * "retailshop:零售退货-保存退款方式" saves a return: a document of rsatype 2 with negative quantities
 * and money in an open logic day, each line made against a sale line no more than is left to
 * return of it, the goods back into stock (comefrom 40, positive quantity), the refund by the
 * payment kinds given, which must come to the money due: back onto the stored-value card, the eBao
 * charge reversed, the scan-pay trade cancelled.
 */
public class KpReturn_dbprocess extends BackOffice_dbprocess {

	public KpReturn_dbprocess() {
		super("ngpcs:零售退货验证勾兑原单权限", "npgcs:零售退货-查询原单据收款方式", "ngpcs:零售退货取货品价格",
				"retailshop.kpReturn.查询收款方式", "retailshop:零售退货-保存退款方式");
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		// Every query in work and saveReturn is limited to the login's store.
		String pp = userinfo.getPlacepointid();
		if (command.equals("retailshop.kpReturn.查询收款方式")) {
			ok(r, "");
			r.addCommand(data(select(con, "select ddlid, ddlname from sys_ddl_all_v where keyword = 'GATHERTYPE'"
					+ " order by ddlid")));
			return;
		}
		ParamCommand p = param(req, 1);
		if (command.equals("ngpcs:零售退货验证勾兑原单权限")) {
			ok(r, "");
			r.addCommand(data(select(con, "select a.specialauthname from ngpcs_specialauth_emp e join"
					+ " ngpcs_special_authority a on a.specialauthid = e.specialauthid where e.employeeid = ?"
					+ " and nvl(e.usestatus,1) = 1", userinfo.getUserid())));
			ParamCommand lot = new ParamCommand();
			// The store's lot mode is sent in its own ParamCommand, between the authorities and
			// the printer control data.
			lot.addParam("lotmode", value(con, "select lot_manager_mode from gpcs_placepoint where placepointid = ?", pp));
			r.addCommand(lot);
			// The printer control rows are chosen by the devicename the client sends.
			r.addCommand(data(printControl(con, p.getValue("devicename"))));
		} else if (command.equals("npgcs:零售退货-查询原单据收款方式")) {
			ok(r, "");
			r.addCommand(data(select(con, "select y.ddlname gathertype, l.gathertype ddlid, sum(l.realmoney) money"
					+ " from gresa_sa_lst l left join sys_ddl_all_v y on y.keyword = 'GATHERTYPE' and y.ddlid = l.gathertype"
					+ " where l.rsaid = ? group by y.ddlname, l.gathertype order by l.gathertype", p.getValue("docid"))));
		} else if (command.equals("ngpcs:零售退货取货品价格")) {
			String sql = "select a.priceid, a.price useprice, t.pricename from ngpcs_all_price a join pub_price_type t"
					+ " on t.priceid = a.priceid where a.placepointid = ? and a.goodsid = ? and ";
			// The member's price is the one whose priceid belongs to the member's card type. If
			// insiderid matches no member, the subquery is empty and no row comes back.
			DBTableModel m = select(con, sql + "a.priceid = (select c.priceid from gpcs_insider i join"
					+ " gpcs_insider_cardtype c on c.inscardtypeid = i.inscardtypeid where i.insiderid = ?)", pp,
					p.getValue("goodsid"), p.getValue("insiderid"));
			if (m.getRowCount() == 0) {
				// The fallback is the store's price type flagged wholeresaleflag 2. Only row 0 of
				// whichever query found rows is sent.
				m = select(con, sql + "t.wholeresaleflag = 2", pp, p.getValue("goodsid"));
			}
			if (m.getRowCount() == 0) {
				throw new Exception("货品" + p.getValue("goodsid") + "没有零售价");
			}
			ParamCommand price = new ParamCommand();
			for (String c : new String[] {"priceid", "useprice", "pricename"}) {
				price.addParam(c, m.getItemValue(0, c));
			}
			ok(r, "");
			r.addCommand(price);
		} else {
			// The table order must match the client's: 2 cash, 3 slot, 4 master, 5 lines. The new
			// document id is the only data in the reply.
			String rsaid = saveReturn(con, userinfo, p, rows(req, 2), rows(req, 3), rows(req, 4), rows(req, 5));
			ok(r, "");
			r.addCommand(new StringCommand(rsaid));
		}
	}

	private String saveReturn(Connection con, Userruninfo userinfo, ParamCommand p, DBTableModel cash, DBTableModel slot,
			DBTableModel master, DBTableModel lines) throws Exception {
		// A return needs exactly one master row and at least one line.
		if (master.getRowCount() != 1 || lines.getRowCount() == 0) {
			throw new Exception("没有需要保存的退货单");
		}
		String pp = userinfo.getPlacepointid();
		String userid = userinfo.getUserid();
		// Only the digits are kept and cut to 8. A value shaped yyyy-mm-dd hh:mm:ss has 14 digits
		// and keeps its 8 date digits for to_date(...,'yyyymmdd').
		String useday = master.getItemValue(0, "useday").replaceAll("[^0-9]", "");
		useday = useday.length() > 8 ? useday.substring(0, 8) : useday;
		// The logic day must exist for the store with usestatus 1, which means it is not yet
		// closed.
		if (value(con, "select count(*) from bms_settle_account where placepointid = ? and useday ="
				+ " to_date(?,'yyyymmdd') and usestatus = 1", pp, useday).equals("0")) {
			throw new Exception("当前逻辑日已经日结或不存在，请重新选择!");
		}
		String total = "0";
		Map<String, String> asked = new HashMap<String, String>();
		for (int i = 0; i < lines.getRowCount(); i++) {
			String qty = lines.getItemValue(i, "goodsqty");
			if (DecimalHelper.comparaDecimal(qty, "0") <= 0) {
				throw new Exception("第" + (i + 1) + "行退货数量必须大于0");
			}
			String orig = lines.getItemValue(i, "rsabackdtlid");
			if (orig.length() > 0) {
				// What is left to return is the sold quantity minus every earlier return recorded
				// in gresa_backtosale. "for update" locks the sale line until the transaction
				// ends. An empty answer is refused below.
				String can = value(con, "select t.goodsqty - nvl((select sum(b.goodsqty) from gresa_backtosale b where"
						+ " b.rsadtlid = t.rsadtlid),0) from gresa_sa_dtl t where t.rsadtlid = ? for update", orig);
				// asked adds up the lines of this return that point at the same sale line. For
				// example, with 5 sold and 2 already returned, two lines of 2 each give want 4,
				// which is more than can 3, so the second line is refused.
				String want = DecimalHelper.add(asked.getOrDefault(orig, "0"), qty, 6);
				asked.put(orig, want);
				if (can.length() == 0 || DecimalHelper.comparaDecimal(want, can) > 0) {
					throw new Exception("第" + (i + 1) + "行退货数量大于可退数量" + can);
				}
			}
			// total is the positive sum of qty × useprice, each line rounded to 2 places.
			total = DecimalHelper.add(total, DecimalHelper.multi(qty, lines.getItemValue(i, "useprice"), 2), 2);
		}
		String refund = "0";
		for (int i = 0; i < cash.getRowCount(); i++) {
			// Each cash line refunds money minus remainmoney. For example, 50 and 0.50 give 49.50.
			refund = DecimalHelper.add(refund, DecimalHelper.sub(cash.getItemValue(i, "money"),
					cash.getItemValue(i, "remainmoney"), 2), 2);
		}
		// The refund must equal total exactly at 2 places, or nothing is written.
		if (DecimalHelper.comparaDecimal(refund, total) != 0) {
			throw new Exception("退款金额" + refund + "与应退金额" + total + "不符");
		}
		String rsaid = NpbusiDBHelper.getSeqValue(con, "gresa_sa_doc_seq");
		// Both money columns hold the negated total. rsaclass is taken from the shift name in
		// banci; the document also stores the line count and the logic day.
		exec(con, "insert into gresa_sa_doc(rsaid,credate,placepointid,cashierid,insiderid,cncardid,receivalmoney,realmoney,"
				+ "dtl_lines,usestatus,useday,rsatype,rsaclass,blendflag,lsthtxmanid,lsthgdydmanid) values(?,sysdate,?,?,?,?,"
				+ "?,?,?,1,to_date(?,'yyyymmdd'),2,(select max(rsaclass) from resa_class where classname = ?),?,?,?)",
				rsaid, pp, userid, master.getItemValue(0, "insiderid"), master.getItemValue(0, "cncardid"),
				DecimalHelper.toNego(total), DecimalHelper.toNego(total), String.valueOf(lines.getRowCount()), useday,
				p.getValue("banci"), master.getItemValue(0, "blendflag"), master.getItemValue(0, "lsthtxmanid"),
				master.getItemValue(0, "lsthgdydmanid"));
		for (int i = 0; i < lines.getRowCount(); i++) {
			saveLine(con, userinfo, rsaid, lines, i);
		}
		// Each cash line becomes a payment line with the negated amount given and the negated net
		// refund. remainmoney is stored unchanged as changemoney.
		for (int i = 0; i < cash.getRowCount(); i++) {
			String typeid = cash.getItemValue(i, "typeid");
			String money = cash.getItemValue(i, "money");
			String lstid = NpbusiDBHelper.getSeqValue(con, "gresa_sa_lst_seq");
			exec(con, "insert into gresa_sa_lst(rsalstid,rsaid,gathertype,recmoney,realmoney,changemoney) values(?,?,?,?,?,?)",
					lstid, rsaid, typeid, DecimalHelper.toNego(money),
					DecimalHelper.toNego(DecimalHelper.sub(money, cash.getItemValue(i, "remainmoney"), 2)),
					cash.getItemValue(i, "remainmoney"));
			// Stored-value slots go with a payment line by typeid. Each matching slot refunds its
			// own money to its card; a null slot table is passed over.
			for (int s = 0; slot != null && s < slot.getRowCount(); s++) {
				if (typeid.equals(slot.getItemValue(s, "typeid"))) {
					refundSvcard(con, lstid, slot.getItemValue(s, "slotcardno"), slot.getItemValue(s, "money"));
				}
			}
			// Type 14 is refunded through ScanPay.WEIXIN with trade rsaIdWxap, and type 13 through
			// ScanPay.ALIPAY with trade yrsaid, each for the net amount. A log row follows each
			// refund.
			if (typeid.equals("14") || typeid.equals("13")) {
				ScanPay pay = typeid.equals("14") ? ScanPay.WEIXIN : ScanPay.ALIPAY;
				String trade = p.getValue(typeid.equals("14") ? "rsaIdWxap" : "yrsaid");
				pay.refund(trade, DecimalHelper.sub(money, cash.getItemValue(i, "remainmoney"), 2));
				log(con, rsaid, pay.getName() + "退款", "退款成功:" + trade);
			}
		}
		String ebaoid = p.getValue("ebao_id");
		// The reversal is posted only when ebao_id is given, with jStr URL-encoded as detailJson.
		if (ebaoid != null && ebaoid.length() > 0) {
			EBaoPlacePoint.post("/reverse", "detailJson=" + URLEncoder.encode(p.getValue("jStr"), "UTF-8"));
			log(con, rsaid, "亿保冲正", "冲正成功:" + ebaoid);
		}
		return rsaid;
	}

	/** a return line: negative quantity and money, its sale line's returned quantity, the goods back in stock */
	private void saveLine(Connection con, Userruninfo userinfo, String rsaid, DBTableModel lines, int i) throws Exception {
		String qty = lines.getItemValue(i, "goodsqty");
		String money = DecimalHelper.multi(qty, lines.getItemValue(i, "useprice"), 2);
		String storageid = lines.getItemValue(i, "storageid");
		// An empty line storage falls back to the login's storage.
		storageid = storageid.length() > 0 ? storageid : userinfo.getStorageid();
		String lotid = lines.getItemValue(i, "lotid");
		// A line with a lot number but no lotid gets a new lot record, and its id is used from
		// here on.
		if (lotid.length() == 0 && lines.getItemValue(i, "lotno").length() > 0) {
			lotid = NpbusiDBHelper.getSeqValue(con, "bms_lot_def_seq");
			exec(con, "insert into bms_lot_def(lotid,goodsid,lotno,proddate,invaliddate) values(?,?,?,to_date(?,'yyyy-mm-dd'),"
					+ "to_date(?,'yyyy-mm-dd'))", lotid, lines.getItemValue(i, "goodsid"), lines.getItemValue(i, "lotno"),
					lines.getItemValue(i, "proddate"), lines.getItemValue(i, "invaliddate"));
		}
		String dtlid = NpbusiDBHelper.getSeqValue(con, "gresa_sa_dtl_seq");
		String[] cols = {"counterid", "clerkerid", "goodsid", "goodsunit", "priceid", "useprice", "unitprice", "resaprice",
				"batchid", "posid", "goodsdtlid", "goodsstatusid", "shoppeflag", "taxrate", "combinesourceid",
				"combinegoodsqty", "combprice"};
		// 17 copied columns plus 7 fixed values make 24 slots, and append adds total_line as the
		// 25th. That matches "?" plus 23 ",?" plus ",?"; presentflag is the literal 0.
		String[] values = new String[cols.length + 7];
		for (int c = 0; c < cols.length; c++) {
			values[c] = lines.getItemValue(i, cols[c]);
		}
		String[] more = {dtlid, rsaid, DecimalHelper.toNego(qty), DecimalHelper.toNego(money), storageid, lotid,
				userinfo.getPlacepointid()};
		System.arraycopy(more, 0, values, cols.length, more.length);
		exec(con, "insert into gresa_sa_dtl(" + String.join(",", cols) + ",rsadtlid,rsaid,goodsqty,realmoney,storageid,lotid,"
				+ "placepointid,total_line,presentflag) values(?" + ",?".repeat(cols.length + 6) + ",?,0)",
				append(values, DecimalHelper.toNego(money)));
		String orig = lines.getItemValue(i, "rsabackdtlid");
		if (orig.length() > 0) {
			// This link row is what later "可退数量" queries subtract.
			exec(con, "insert into gresa_backtosale(rsadtlid,backrsadtlid,goodsqty) values(?,?,?)", orig, dtlid, qty);
		}
		// Lines with shoppeflag 1 are saved without touching stock.
		if ("1".equals(lines.getItemValue(i, "shoppeflag"))) {
			return;
		}
		String[] keys = {storageid, lines.getItemValue(i, "goodsid"), lines.getItemValue(i, "goodsdtlid"), lotid,
				lines.getItemValue(i, "batchid"), lines.getItemValue(i, "posid"), lines.getItemValue(i, "goodsstatusid")};
		// The stock key is storage, goods, goods detail, lot, batch, position and status. The
		// quantity is the positive qty, so the goods go back in.
		NptrDBHelper.keepStock(con, "40", dtlid, keys, DecimalHelper.toDec(qty), userinfo.getUserid());
	}

	private static String[] append(String[] a, String v) {
		// Returns a new array one longer, with v at the end; a is not changed.
		String[] b = java.util.Arrays.copyOf(a, a.length + 1);
		b[a.length] = v;
		return b;
	}

	/** puts money back onto the stored-value card of the refund's payment line lstid */
	private void refundSvcard(Connection con, String lstid, String cardno, String money) throws Exception {
		// The card row is locked. An unknown card number stops the whole save.
		String svcardid = value(con, "select svcardid from retail_svcard_info where cardno = ? for update", cardno);
		if (svcardid.length() == 0) {
			throw new Exception("没有储值卡" + cardno);
		}
		// The balance rises by money, while the deal row records it negated and is tied to the
		// payment line through gresa_sa_lst_svcard.
		exec(con, "update retail_svcard_info set actualmoney = actualmoney + ? where svcardid = ?", money, svcardid);
		String dealid = NpbusiDBHelper.getSeqValue(con, "retail_svcard_info_deal_seq");
		exec(con, "insert into retail_svcard_info_deal(infodealid,svcardid,dealmoney,credate) values(?,?,?,sysdate)",
				dealid, svcardid, DecimalHelper.toNego(money));
		exec(con, "insert into gresa_sa_lst_svcard(rsalstid,infodealid) values(?,?)", lstid, dealid);
	}

	private static void log(Connection con, String rsaid, String tradtype, String memo) throws Exception {
		// The log id comes straight from the sequence in the SQL.
		exec(con, "insert into gresa_sa_payment_log(logid,rsaid,tradtype,memo,credate)"
				+ " values(gresa_sa_payment_log_seq.nextval,?,?,?,sysdate)", rsaid, tradtype, memo);
	}
}
