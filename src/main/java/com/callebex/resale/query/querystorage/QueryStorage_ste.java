/*
 * Runs a stock ledger query for one goods item over a range of months and turns the returned rows
 * into a ledger with a running balance. doQuery takes the range and goods id from a reusable
 * dialog and checks that both months belong to the same settlement entry. It then asks the server
 * for the month bounds and retrieves rows from the detail view, saving the goods and storage part
 * of the filter in remwheres. on_retrieved runs after retrieval and sends that saved filter with
 * the first row to the server to get the opening balance. It then adds opening and closing summary
 * rows and sorts them into place.
 */
package com.callebex.resale.query.querystorage;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npx.ste.CSteModelAp;

import java.awt.HeadlessException;
import java.math.BigDecimal;

import org.apache.log4j.Category;

public class QueryStorage_ste extends CSteModelAp {
	Category logger = Category.getInstance(QueryStorage_ste.class);

	/**
	 * Holds the where clause from the goodsid condition onward, without the month range or
	 * ordering, as set by the last doQuery; on_retrieved sends it with the balance request, so it
	 * is null until a query has run.
	 */
	String remwheres = null;

	public QueryStorage_ste(CFrame frame) throws HeadlessException {
		super(frame, "出入库单");

		// Attaches a named system dropdown list to each of these three columns.
		getDBColumnDisplayInfo("inoutflag").setSystemddl("BMS_STIO_INOUTFLAG");
		getDBColumnDisplayInfo("comefrom").setSystemddl("BMS_ST_COMEFROM");
		getDBColumnDisplayInfo("usestatus").setSystemddl("BMS_STIO_USESTATUS");

		// Rows are ordered by sortvalue, which on_retrieved sets to 0 for the opening row, 100 for
		// data rows and 999999 for the closing row.
		setSort(new String[] { "sortvalue" }, true);
	}

	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		userinfo.getPlacepointid();
		// When there is no storage id this returns null, and doQuery then leaves the storage
		// condition out of the where clause.
		if (userinfo.getStorageid() != null) {
			return " storageid=" + userinfo.getStorageid();
		} else
			return null;
	}

	private Querycond querycond = null;

	/**
	 * Created on the first query and reused by later queries; pack runs only on that first
	 * creation.
	 */
	private QueryStorageDialog querydlg = null;

	public void doQuery() {

		// A nonzero result from on_beforequery cancels the query before the dialog appears.
		if (this.on_beforequery() != 0) {
			return;
		}
		if (querydlg == null) {
			querydlg = new QueryStorageDialog(getParentFrame());
			querydlg.pack();
		}
		querydlg.setVisible(true);
		// Only a confirmed dialog goes on; cancelling leaves the current rows untouched.
		boolean confirm = querydlg.isConfirm();

		if (!confirm)
			return;

		// The logical months go to the server, while the usage months are used here only to check
		// the settlement entry; the where clause uses the usemm values the server returns, not
		// these.
		String logicmm = querydlg.getStartlogicmm();
		String logicmm_1 = querydlg.getEndlogicmm();
		String p_susemm = querydlg.getStartusemm();
		String p_eusemm = querydlg.getEndusemm();
		String p_goodsid = querydlg.getGoodsid();

		try {
			// Both usage months are looked up in the settlement view, and if they map to different
			// entry ids, say 3 and 4, the query stops with an error. A non-numeric month raises
			// NumberFormatException inside getUsemmEntry, which the catch below reports.
			String entryid = getUsemmEntry(p_susemm);

			String entryidend = getUsemmEntry(p_eusemm);
			if (!entryid.equals(entryidend)) {
				errorMessage("错误", "开始月和结束月必须对应同一个独立单元！");
				return;
			}
		} catch (Exception e1) {
			errorMessage("错误", e1.getMessage());
			e1.printStackTrace();
			return;
		}

		String usemm = "";
		String usemm_1 = "";

		try {
			RemoteConnector rmtconn = new RemoteConnector();
			// The server command takes the logical month range and the user's entry id; on success
			// it answers with a '+OK' status command followed by a parameter command carrying
			// usemm and usemm_1.
			StringCommand strcmd = new StringCommand("ngpcs:起始逻辑月是否结帐");
			ParamCommand paramcmd = new ParamCommand();
			paramcmd.addParam("logicmm", logicmm);
			paramcmd.addParam("logicmm_1", logicmm_1);
			paramcmd.addParam("entryid", ClientUserManager.getCurrentUser()
					.getEntryid());
			// 构造请求
			ClientRequest req = new ClientRequest();
			req.addCommand(strcmd);
			req.addCommand(paramcmd);

			// 请求服务端
			ServerResponse svrresp = null;
			String url = DefaultNPParam.defaultappsvrurl;
			// With debug set to 1 the request is handled in process by RequestDispatch; otherwise
			// it is submitted to the default application server URL.
			if (DefaultNPParam.debug == 1) {
				svrresp = RequestDispatch.getInstance().process(req);
			} else {
				svrresp = rmtconn.submitRequest(url, req);
			}
			paramcmd = new ParamCommand();
			strcmd = (StringCommand) svrresp.commandAt(0);
			// Any status not starting with '+OK' becomes an exception whose message is the
			// server's text, reported by the catch below.
			if (!strcmd.getString().startsWith("+OK")) {
				throw new Exception(strcmd.getString());
			}
			paramcmd = (ParamCommand) svrresp.commandAt(1);
			usemm = paramcmd.getValue("usemm");
			usemm_1 = paramcmd.getValue("usemm_1");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("ERROR", e);
			errorMessage("-ERROR判断起始逻辑月是否结帐失败", e.getMessage());
		}

		String goodsid;
		try {
			// The goods id is checked as a number before it is placed into the SQL text; an
			// invalid value ends the query with an error.
			goodsid = numberLiteral(p_goodsid);
		} catch (NumberFormatException e2) {
			errorMessage("错误", e2.getMessage());
			return;
		}

		String otherwheres = getOtherWheres();
		String wheres = "usemm between " + usemm + " AND " + usemm_1
				+ " and goodsid = " + goodsid
				+ (otherwheres == null ? "" : " and " + otherwheres);
		// Example: with usemm 10 to 12, goodsid 55 and storage 7, wheres is 'usemm between 10 AND
		// 12 and goodsid = 55 and  storageid=7', and remwheres becomes 'goodsid = 55 and
		// storageid=7'. The cut is taken before 'order by' is appended, so the saved filter
		// carries no ordering.
		remwheres = wheres.substring(wheres.indexOf("goodsid"));
		wheres = wheres + " order by keepdate asc";

		this.doRetrieve(wheres);

	}

	/**
	 * Returns the entry id for a usage month from the first row of pub_settle_account_v, or an
	 * empty string when the select yields no model. The month passes through numberLiteral first,
	 * so a non-numeric value throws NumberFormatException before any SQL runs.
	 */
	public String getUsemmEntry(String usemm) throws Exception {
		String entryid = "";
		String sql = "select entryid from pub_settle_account_v where usemm = "
				+ numberLiteral(usemm) + " ";
		RemotesqlHelper sqlh = new RemotesqlHelper();
		DBTableModel model = sqlh.doSelect(sql, 0, 1);
		if (model != null && !"".equals(model)) {
			entryid = model.getItemValue(0, "entryid");
		}
		return entryid;
	}

	/**
	 * Trims the value and returns it only if BigDecimal can parse it, so only numeric literals
	 * such as '55', '-3' or '1E2' reach the SQL text; ' 55 ' becomes '55'. A null or blank value
	 * trims to an empty string, which BigDecimal rejects, and the rethrown NumberFormatException
	 * names the original value.
	 */
	private static String numberLiteral(String value) {
		String text = value == null ? "" : value.trim();
		try {
			new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw new NumberFormatException("不是有效的数字：" + value);
		}
		return text;
	}

	public String getTablename() {
		return "BMS_ST_DTLACC_V";
	}

	/**
	 * Runs after rows are retrieved. It rebuilds the table as an opening row (row number 1,
	 * sortvalue 0), then data rows numbered from 2 with sortvalue 100 and a running balance in
	 * remainqty, then a closing row with totals and the final balance.
	 */
	protected void on_retrieved() {

		toolbar.setQuerybuttonText("查询");
		// Both balances start at 0 and stay 0 when there are no rows or the balance request fails,
		// so the ledger is still built from zero.
		String remainMoney = "0";
		String startMoney = "0";
		int usemm = 0;
		// The opening balance is requested from the server whenever rows came back.
		if (this.getRowCount() > 0) {
			try {
				RemoteConnector rmtconn = new RemoteConnector();
				StringCommand strcmd = new StringCommand("ngpcs:取余额");
				ParamCommand paramcmd = new ParamCommand();
				// Only the first row's usemm and goodsid are sent, together with the filter saved
				// by doQuery and the user's storage id.
				paramcmd.addParam("usemm", getItemValue(0, "usemm"));
				paramcmd.addParam("wheres", remwheres);
				paramcmd.addParam("goodsid", getItemValue(0, "goodsid"));
				paramcmd.addParam("storageid", ClientUserManager.getCurrentUser().getStorageid());
				// 构造请求
				ClientRequest req = new ClientRequest();
				req.addCommand(strcmd);
				req.addCommand(paramcmd);

				// 请求服务端
				ServerResponse svrresp = null;
				String url = DefaultNPParam.defaultappsvrurl;
				if (DefaultNPParam.debug == 1) {
					svrresp = RequestDispatch.getInstance().process(req);
				} else {
					svrresp = rmtconn.submitRequest(url, req);
				}
				paramcmd = new ParamCommand();
				strcmd = (StringCommand) svrresp.commandAt(0);
				if (!strcmd.getString().startsWith("+OK")) {
					throw new Exception(strcmd.getString());
				}
				paramcmd = (ParamCommand) svrresp.commandAt(1);
				String rem = paramcmd.getValue("rem");
				// An absent or empty balance is treated as 0.
				if (rem == null || "".equals(rem)) {
					rem = "0";
				}
				remainMoney = rem;
				startMoney = rem;

				usemm = Integer.parseInt(String.valueOf(getItemValue(0, "usemm")));

			} catch (Exception e) {
				e.printStackTrace();
				logger.error("ERROR", e);
				errorMessage("-ERROR取余额失败", e.getMessage());
			}
		}
		// Each row's balance is the previous balance minus outqty plus inqty. An opening balance
		// of 100 and a row with inqty 20 and outqty 5 gives 115, which is written to that row's
		// remainqty.
		for (int i = 0; i < this.getRowCount(); i++) {
			String inqty = getItemValue(i, "inqty");
			String outqty = getItemValue(i, "outqty");
			remainMoney = DecimalHelper.add(DecimalHelper.sub(remainMoney,
					outqty, 2), inqty, 2);

			dbmodel.setItemValue(i, "sortvalue", "100");
			// Data rows are numbered from 2 because number 1 is kept for the opening-balance row
			// added below.
			dbmodel.setItemValue(i, "行号", String.valueOf((i + 2)));
			dbmodel.setItemValue(i, "remainqty", remainMoney);

		}
		// Two rows are appended for the opening and closing summaries, so with n data rows there
		// are now n+2 rows and the summaries sit at indices n and n+1.
		dbmodel.appendRow();
		dbmodel.appendRow();
		String year = "";
		String year_1 = "";
		String month = "";
		String month_1 = "";
		// More than two rows means at least one data row. The opening row takes the year and month
		// of the first data row, and the closing row takes those of the last data row at index
		// rowCount-3; without data both stay empty.
		if (this.getRowCount() > 2) {

			year = getItemValue(0, "useyear");
			month = getItemValue(0, "usemonth");

			year_1 = getItemValue(this.getRowCount() - 3, "useyear");
			month_1 = getItemValue(this.getRowCount() - 3, "usemonth");

		}
		String inqty = "0";
		String outqty = "0";
		String unitqty = "0";
		// Sums inqty, outqty and goodsuseqty over every row but the last. That covers all data
		// rows plus the first appended row, which this method does not fill until after the loop.
		for (int i = 0; i < this.getRowCount() - 1; i++) {
			inqty = DecimalHelper.add(dbmodel.getItemValue(i,
					"inqty"), inqty, 0);
			outqty = DecimalHelper.add(dbmodel.getItemValue(i,
					"outqty"), outqty, 0);
			unitqty = DecimalHelper.add(dbmodel.getItemValue(i,
					"goodsuseqty"), unitqty, 4);

		}

		// The row at rowCount-2 becomes the opening-balance row, holding the balance as it stood
		// before any data row was applied.
		dbmodel.setItemValue(this.getRowCount() - 2, "goodstype", "期初余额");
		dbmodel.setItemValue(this.getRowCount() - 2, "useyear", year);
		dbmodel.setItemValue(this.getRowCount() - 2, "usemonth", month);
		dbmodel.setItemValue(this.getRowCount() - 2, "remainqty", startMoney);
		dbmodel.setItemValue(this.getRowCount() - 2, "sortvalue", "0");
		dbmodel.setItemValue(this.getRowCount() - 2, "行号", "1");

		dbmodel.setItemValue(this.getRowCount() - 1, "goodstype", "期末余额");
		dbmodel.setItemValue(this.getRowCount() - 1, "useyear", year_1);
		dbmodel.setItemValue(this.getRowCount() - 1, "usemonth", month_1);
		// The closing row gets the final running balance and the totals summed above; its row
		// number equals the row count, e.g. 5 with three data rows.
		dbmodel.setItemValue(this.getRowCount() - 1, "remainqty", remainMoney);
		dbmodel.setItemValue(this.getRowCount() - 1, "sortvalue", "999999");
		dbmodel.setItemValue(this.getRowCount() - 1, "inqty", inqty);
		dbmodel.setItemValue(this.getRowCount() - 1, "outqty", outqty);
		dbmodel.setItemValue(this.getRowCount() - 1, "goodsuseqty", unitqty);
		dbmodel.setItemValue(this.getRowCount() - 1, "行号", String
				.valueOf((this.getRowCount())));

		// 排序
		String[] sortcolumns = { "sortvalue" };
		// When sortasc is ascending, sorting by sortvalue moves the opening row (0) to the top and
		// the closing row (999999) to the bottom, with all data rows sharing 100 in between.
		dbmodel.sort(sortcolumns, sortasc);
		for (int row = 0; row < dbmodel.getRowCount(); row++) {
			dbmodel.setdbStatus(row, 0);
		}
		this.tableChanged();
	}

	/**
	 * Builds the five numeric query conditions (start and end year and month, and goods id) once
	 * and caches them in querycond; later calls return the same object.
	 */
	protected Querycond getQuerycond() {
		if (querycond != null) {
			return querycond;
		}
		querycond = new Querycond();

		DBColumnDisplayInfo_Self colinfo;

		colinfo = new DBColumnDisplayInfo_Self("useyear", "number", "起始年");
		querycond.add(new Querycondline(querycond, colinfo));

		colinfo = new DBColumnDisplayInfo_Self("usemonth", "number", "起始月");
		querycond.add(new Querycondline(querycond, colinfo));

		colinfo = new DBColumnDisplayInfo_Self("useyear_1", "number", "结束年");
		querycond.add(new Querycondline(querycond, colinfo));

		colinfo = new DBColumnDisplayInfo_Self("usemonth_1", "number", "结束月");
		querycond.add(new Querycondline(querycond, colinfo));

		colinfo = new DBColumnDisplayInfo_Self("goodsid", "number", "货品ID");
		querycond.add(new Querycondline(querycond, colinfo));

		return querycond;
	}

	public String getSaveCommandString() {
		return "查询保管帐";
	}

	public int on_beforeclose() {
		return 0;
	}

	public int on_beforesave() {
		return -1;
	}
}
