/*
 * Answers the six commands registered in the constructor from one work method, which picks the
 * branch by the command string and writes its result after an ok status. The export command is
 * checked first because its request carries a row model at position 1, while every other branch
 * reads parameters there. Print data goes back as consecutive data commands in a fixed order, and
 * export builds one text block, marking each sale as exported as it goes.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.sale.BackOffice_dbprocess;
import com.callebex.resale.sale.kpreturn.QueryPrintDataDBProcessor;

import java.sql.Connection;

/**
 * Server side of 零售流水 (SalePrint_mde) and of the return receipt: "ngpcs:退货打印查询会员积分"
 * the print data of a sale or return (header, lines, member, store, payments, stored-value cards);
 * "retailshop.sale.kpprint.查询外设控制命令" a printer's control characters; "SalePrint_mde.导出金穗"
 * the invoice text of sales not yet exported, which then count as exported (taxflag 1);
 * "SalePrint_mde.清除导出标志" clears that flag; "SalePrint_mde.填写抓药人医生信息" stores the
 * dispenser and doctor of herbal sales; "retailshop.resale.sale.kpprint.修复亿保数据" gives an eBao
 * sale the trade number its charge logged.
 */
public class SalePrint_dbprocess extends BackOffice_dbprocess {

	public SalePrint_dbprocess() {
		// The last command listed here is the one the final else branch in work handles, so a new
		// command needs its own branch before that else.
		super("ngpcs:退货打印查询会员积分", "retailshop.sale.kpprint.查询外设控制命令", "SalePrint_mde.导出金穗",
				"SalePrint_mde.清除导出标志", "SalePrint_mde.填写抓药人医生信息", "retailshop.resale.sale.kpprint.修复亿保数据");
	}

	protected void work(String command, Userruninfo userinfo, ClientRequest req, ServerResponse r, Connection con)
			throws Exception {
		if (command.equals("SalePrint_mde.导出金穗")) {
			export(con, rows(req, 1), r);
			return;
		}
		ParamCommand p = param(req, 1);
		if (command.equals("ngpcs:退货打印查询会员积分")) {
			String rsaid = p.getValue("pkid");
			// The header row supplies the insiderid and placepointid that the member and store
			// queries use, so an unknown sale is refused before any data command is added.
			DBTableModel doc = select(con, "select * from gresa_sa_doc_v where rsaid = ?", rsaid);
			if (doc.getRowCount() == 0) {
				throw new Exception("没有零售单" + rsaid);
			}
			ok(r, "");
			// The data commands follow in this order: header, lines, member, store, payments,
			// stored-value cards.
			r.addCommand(data(doc));
			r.addCommand(data(select(con, "select * from gresa_sa_dtl_print_v where rsaid = ? order by rsadtlid", rsaid)));
			r.addCommand(data(select(con, "select insidercardno, insidername, integral, addintegral from gpcs_insider"
					+ " where insiderid = ?", doc.getItemValue(0, "insiderid"))));
			r.addCommand(data(select(con, "select placepointname, tel, address from gpcs_placepoint where placepointid = ?",
					doc.getItemValue(0, "placepointid"))));
			// Payment kinds get their names by joining the GATHERTYPE dictionary; the left join
			// keeps a payment whose kind has no dictionary entry, just without a type name.
			r.addCommand(data(select(con, "select l.gathertype typeid, y.ddlname type, l.recmoney money, l.changemoney"
					+ " remainmoney from gresa_sa_lst l left join sys_ddl_all_v y on y.keyword = 'GATHERTYPE' and y.ddlid"
					+ " = l.gathertype where l.rsaid = ? order by l.rsalstid", rsaid)));
			r.addCommand(data(new QueryPrintDataDBProcessor().getSVcard(con, rsaid)));
		} else if (command.equals("retailshop.sale.kpprint.查询外设控制命令")) {
			ok(r, "");
			r.addCommand(data(printControl(con, p.getValue("devicename"))));
		} else if (command.equals("SalePrint_mde.清除导出标志")) {
			// rsaid is a comma-separated list, so "101,102" clears both sales; each id is updated
			// on its own.
			for (String rsaid : p.getValue("rsaid").split(",")) {
				exec(con, "update gresa_sa_doc set taxflag = null where rsaid = ?", rsaid);
			}
			ok(r, "");
		} else if (command.equals("SalePrint_mde.填写抓药人医生信息")) {
			for (String rsaid : p.getValue("rsaids").split(",")) {
				// The same five values are written to every listed sale, so one dialog entry
				// covers the whole selection.
				exec(con, "update gresa_sa_doc set zhuayaoempid = ?, isnotc = ?, doctorid = ?, notchospital = ?,"
						+ " isaoyao = ? where rsaid = ?", p.getValue("zhuayaoempid"), p.getValue("isnotc"),
						p.getValue("doctorid"), p.getValue("notchospital"), p.getValue("isAoyao"), rsaid);
			}
			ok(r, "");
		} else {
			String rsaid = p.getValue("rsaid");
			// max picks a single success memo when there are several; the trade number is the text
			// after the first colon, so a memo "扣款成功:T1" stores T1 as ebao_id.
			String memo = value(con, "select max(memo) from gresa_sa_payment_log where rsaid = ? and tradtype = '亿保扣款'"
					+ " and memo like '扣款成功:%'", rsaid);
			// An empty result means the sale has no successful eBao charge, and the sale is left
			// unchanged.
			if (memo.length() == 0) {
				throw new Exception("零售单" + rsaid + "没有亿保扣款记录");
			}
			exec(con, "update gresa_sa_doc set ebao_id = ? where rsaid = ?", memo.substring(memo.indexOf(':') + 1), rsaid);
			ok(r, "");
		}
	}

	/**
	 * one line per sale (单据号, 购方名称, 发票号, 金额, 日期) followed by its goods lines (品名, 规格,
	 * 单位, 数量, 单价, 金额, 税率), fields separated by "~~"
	 */
	private void export(Connection con, DBTableModel ids, ServerResponse r) throws Exception {
		// All sales go into one text block, which is returned only after the loop ends.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.getRowCount(); i++) {
			String rsaid = ids.getItemValue(i, "rsaid");
			DBTableModel doc = select(con, "select rsaid, invname, invno, realmoney, to_char(credate,'yyyy-mm-dd') credate,"
					+ " taxflag from gresa_sa_doc where rsaid = ?", rsaid);
			// A missing sale or one already flagged 1 stops the whole export with an exception.
			if (doc.getRowCount() == 0 || "1".equals(doc.getItemValue(0, "taxflag"))) {
				throw new Exception("总单" + rsaid + "已经导出过金穗或不存在");
			}
			// taxflag is selected only for the check above; line skips it, so the header line
			// keeps its five fields.
			line(sb, doc, 0);
			DBTableModel dtl = select(con, "select g.goodsname, g.goodstype, t.goodsunit, t.goodsqty, t.useprice, t.realmoney,"
					+ " t.taxrate from gresa_sa_dtl t join pub_goods g on g.goodsid = t.goodsid where t.rsaid = ?"
					+ " order by t.rsadtlid", rsaid);
			for (int d = 0; d < dtl.getRowCount(); d++) {
				line(sb, dtl, d);
			}
			// After this update a second export of the same sale is refused until 清除导出标志 sets
			// taxflag back to null.
			exec(con, "update gresa_sa_doc set taxflag = 1 where rsaid = ?", rsaid);
		}
		ok(r, "");
		r.addCommand(new StringCommand(sb.toString()));
	}

	/**
	 * Separators go before every column but the first, so a goods line reads
	 * name~~spec~~unit~~qty~~price~~amount~~rate and ends with CRLF.
	 */
	private static void line(StringBuilder sb, DBTableModel m, int row) {
		for (int c = 0; c < m.getColumnCount(); c++) {
			if (!m.getColumnDBName(c).equals("taxflag")) {
				sb.append(c > 0 ? "~~" : "").append(m.getItemValue(row, c));
			}
		}
		sb.append("\r\n");
	}
}
