/*
 * Serves one command; the action in command 1 picks which result sets to read. Each result is
 * appended as a DataCommand or a StringCommand after a leading +OK, so the client reads them by
 * position. The binds come from the retail centre in command 2, or the store's own from query 0
 * when that is empty, and from the goods or parameters in command 3. The reply is built in a
 * separate response and copied to resp only after every query succeeds. There is no catch, so a
 * failure propagates once the connection is closed, and resp gets nothing from here. Nothing is
 * written or committed.
 */
package com.callebex.resale.sale.kp.prom;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.server.RequestProcessorAdapter;
import com.callebex.np.util.SelectHelper;
import com.callebex.pubsrv.enumDDL.dpcx.DPCX_EnumType;
import com.callebex.resale.sale.kp.dpcx.beans.DPCX_Doc;
import com.callebex.resale.sale.kp.dpcx.beans.DPCX_Rule;
import com.callebex.util.GsonHelper;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * "retailshop.sale.kp.prom.促销服务后台处理": the promotion data of the POS, by the action in [1],
 * read with the SQL of DownLoadData_SQL for the user's store and its retail centre ([2], or the
 * store's own when empty): 下载公共信息 (price kinds, member card types, goods outside promotions,
 * the store, member-type promotions, special authorities, customer display commands, the eBao and
 * Taikang settings, the multi-buy promotions as JSON), 下载总单促销信息, 下载单品促销信息 and
 * 下载单品价格信息 of the goods [3], 查询货品库存 of the goods [3], 查询会员消费数量 of [3]; 下载脱机数据
 * the same data of all goods for the offline POS (KpbasedataDownloader).
 */
public class PromSrv_dbprocess extends RequestProcessorAdapter {

	public int process(Userruninfo userinfo, ClientRequest req, ServerResponse resp) throws Exception {
		CommandBase cmd = req.commandAt(0);
		if (!(cmd instanceof StringCommand)
				|| !((StringCommand) cmd).getString().equals("retailshop.sale.kp.prom.促销服务后台处理")) {
			return -1;
		}
		String action = ((StringCommand) req.commandAt(1)).getString();
		String pp = userinfo.getPlacepointid();
		Connection con = getConnection();
		try {
			// Command 2 must be text; an empty string means the store's own centre.
			String center = ((StringCommand) req.commandAt(2)).getString();
			if (center.length() == 0) {
				// Query 0 must return a row for the store; only its retailcenterid column is used
				// here.
				center = select(con, DownLoadData_SQL.getSql(0), pp).getItemValue(0, "retailcenterid");
			}
			CommandBase c3 = req.getCommandcount() > 3 ? req.commandAt(3) : null;
			// Command 3 is optional: when it is absent or not text, s3 is empty.
			String s3 = c3 instanceof StringCommand ? ((StringCommand) c3).getString() : "";
			ServerResponse r = new ServerResponse();
			r.addCommand(new StringCommand("+OK"));
			if (action.equals("下载公共信息")) {
				data(r, select(con, DownLoadData_SQL.getSql(9)));
				data(r, select(con, DownLoadData_SQL.getSql(1)));
				// The positions that follow are fixed: price kinds, card types, the centre's
				// goods, the store row, member-type promotions, the user's special authorities,
				// and the display commands for s3.
				data(r, select(con, DownLoadData_SQL.getSql(2), center));
				DBTableModel shop = select(con, DownLoadData_SQL.getSql(0), pp);
				data(r, shop);
				data(r, select(con, DownLoadData_SQL.getSql(12), pp));
				data(r, select(con, DownLoadData_SQL.getSql(10), userinfo.getUserid()));
				data(r, select(con, DownLoadData_SQL.getSql(11), s3));
				DBTableModel pay = select(con, "select ebao_gathertype, ebao_prefix, tk_gathertype from gpcs_placepoint"
						+ " where placepointid = ?", pp);
				// The eBao user and password are read from conf/np.properties on each call, and
				// are empty when unset; the payment kind and prefix come from the store row.
				Configer conf = new Configer(new File("conf/np.properties"));
				ParamCommand ebao = new ParamCommand();
				ebao.addParam("gather_type", pay.getItemValue(0, "ebao_gathertype"));
				ebao.addParam("prefix", pay.getItemValue(0, "ebao_prefix"));
				ebao.addParam("un", conf.getProperty("ebao.un", ""));
				ebao.addParam("pwd", conf.getProperty("ebao.pwd", ""));
				r.addCommand(ebao);
				// The Taikang payment kind follows as plain text, then the multi-buy documents as
				// one JSON string.
				r.addCommand(new StringCommand(pay.getItemValue(0, "tk_gathertype")));
				r.addCommand(new StringCommand(GsonHelper.parseJson(dpcxDocs(con, pp))));
			} else if (action.equals("下载总单促销信息")) {
				// The whole-sale promotions: queries 3 to 8 and 13, each bound only to the store.
				for (int sql : new int[] {3, 4, 5, 6, 7, 8, 13}) {
					data(r, select(con, DownLoadData_SQL.getSql(sql), pp));
				}
			} else if (action.equals("下载单品促销信息")) {
				for (int sql = 0; sql <= 4; sql++) {
					// The per-goods forms, with true as the second argument, take the centre, the
					// store and the goods in s3.
					data(r, select(con, DownLoadData_SQL.getSql(sql, true), center, pp, s3));
				}
			} else if (action.equals("下载单品价格信息")) {
				// Price query 6 comes before query 5 here, and the offline set keeps the same
				// order.
				data(r, select(con, DownLoadData_SQL.getSql(6, true), pp, s3));
				data(r, select(con, DownLoadData_SQL.getSql(5, true), center, pp, s3));
			} else if (action.equals("下载脱机数据")) {
				// the files of KpbasedataDownloader.downPromdata, in its order: the public data, the
				// whole-sale promotions, the goods promotions and prices of all goods in stock
				data(r, select(con, DownLoadData_SQL.getSql(9)));
				// The same public data as above, without the member promotions, the authorities or
				// the display commands.
				data(r, select(con, DownLoadData_SQL.getSql(1)));
				data(r, select(con, DownLoadData_SQL.getSql(2), center));
				data(r, select(con, DownLoadData_SQL.getSql(0), pp));
				for (int sql = 3; sql <= 8; sql++) {
					data(r, select(con, DownLoadData_SQL.getSql(sql), pp));
				}
				for (int sql = 0; sql <= 4; sql++) {
					// The all-goods forms, with false, take only the centre and the store.
					data(r, select(con, DownLoadData_SQL.getSql(sql, false), center, pp));
				}
				// Offline, query 6 binds the user's storage in the place where the goods goes
				// otherwise.
				data(r, select(con, DownLoadData_SQL.getSql(6, false), pp, userinfo.getStorageid()));
				data(r, select(con, DownLoadData_SQL.getSql(5, false), center, pp));
				// Queries 13 and 12 close the offline set, in that order.
				data(r, select(con, DownLoadData_SQL.getSql(13), pp));
				data(r, select(con, DownLoadData_SQL.getSql(12), pp));
			} else if (action.equals("查询货品库存")) {
				// nvl keeps the reply a number: a goods with no stock answers 0.
				r.addCommand(new StringCommand(select(con, "select nvl(sum(goodsqty),0) from bms_stqty_sum_v"
						+ " where storageid = ? and goodsid = ?", userinfo.getStorageid(), s3).getItemValue(0, 0)));
			} else if (action.equals("查询会员消费数量")) {
				// This action needs a ParamCommand as command 3. Both sums count only sale
				// documents with usestatus 1 for the promotion docid and the goods.
				ParamCommand p = (ParamCommand) c3;
				String sql = "select nvl(sum(t.goodsqty),0) from zx_gresa_sa_dtl_limited l join gresa_sa_dtl t on"
						+ " t.rsadtlid = l.rsa_dtl_id join gresa_sa_doc d on d.rsaid = t.rsaid where d.usestatus = 1"
						+ " and l.promsalesid = ? and l.goodsid = ?";
				// The member's quantity comes first and the store's second, as two text commands.
				r.addCommand(new StringCommand(select(con, sql + " and l.insiderid = ?", p.getValue("docid"),
						p.getValue("goodsid"), p.getValue("insiderid")).getItemValue(0, 0)));
				r.addCommand(new StringCommand(select(con, sql + " and l.placepointid = ?", p.getValue("docid"),
						p.getValue("goodsid"), p.getValue("placepointid")).getItemValue(0, 0)));
			} else {
				// An unknown action throws and reaches the caller as an exception.
				throw new Exception("不明的促销服务操作" + action);
			}
			for (int i = 0; i < r.getCommandcount(); i++) {
				resp.addCommand(r.commandAt(i));
			}
		} finally {
			con.close();
		}
		return 0;
	}

	/**
	 * Reads all rows; each value in binds fills the next ? in order.
	 */
	private static DBTableModel select(Connection con, String sql, String... binds) throws Exception {
		SelectHelper sh = new SelectHelper(sql);
		for (String b : binds) {
			sh.bindParam(b);
		}
		return sh.executeSelect(con, 0, Integer.MAX_VALUE - 1);
	}

	/**
	 * Appends the model as one DataCommand to the reply being built.
	 */
	private static void data(ServerResponse r, DBTableModel m) {
		DataCommand dc = new DataCommand();
		dc.setDbmodel(m);
		r.addCommand(dc);
	}

	/** the store's multi-buy promotions in force, with their goods and rules */
	private static List<DPCX_Doc> dpcxDocs(Connection con, String pp) throws Exception {
		List<DPCX_Doc> docs = new ArrayList<DPCX_Doc>();
		// Only documents in force now: begindate at or before the current time and enddate after
		// it.
		DBTableModel m = select(con, "select docid, type, to_char(begindate,'yyyy-mm-dd hh24:mi:ss') begindate,"
				+ " to_char(enddate,'yyyy-mm-dd hh24:mi:ss') enddate, allowwpresent, allowspresent from resa_dpcx_doc"
				+ " where placepointid = ? and begindate <= sysdate and enddate > sysdate", pp);
		for (int r = 0; r < m.getRowCount(); r++) {
			DPCX_Doc doc = new DPCX_Doc();
			String docid = m.getItemValue(r, "docid");
			// docid must be integer text and type the exact name of a DPCX_EnumType constant, or
			// the parse throws and the whole action fails.
			doc.setDocid(Integer.parseInt(docid));
			doc.setType(DPCX_EnumType.valueOf(m.getItemValue(r, "type")));
			doc.setBeginDate(m.getItemValue(r, "begindate"));
			doc.setEndDate(m.getItemValue(r, "enddate"));
			// Only "1" turns a flag on; any other value gives false.
			doc.setAllowWpresent("1".equals(m.getItemValue(r, "allowwpresent")));
			doc.setAllowSpresent("1".equals(m.getItemValue(r, "allowspresent")));
			// Goods and rules are read per document, which costs two more queries for each
			// document.
			DBTableModel goods = select(con, "select goodsid from resa_dpcx_goods where docid = ?", docid);
			for (int g = 0; g < goods.getRowCount(); g++) {
				doc.addGoods(goods.getItemValue(g, 0));
			}
			DBTableModel rules = select(con, "select buyqty, rulevalue from resa_dpcx_rule where docid = ?", docid);
			for (int k = 0; k < rules.getRowCount(); k++) {
				DPCX_Rule rule = new DPCX_Rule();
				// Both rule columns must be decimal text for BigDecimal.
				rule.setBuyQty(new BigDecimal(rules.getItemValue(k, 0)));
				rule.setValue(new BigDecimal(rules.getItemValue(k, 1)));
				doc.addDPCX_Rule(rule);
			}
			docs.add(doc);
		}
		return docs;
	}
}
