/*
 * Holds the detail-row model for a purchase receipt (进货细单) in a master-detail editor, read through
 * the view BMS_SU_DTL_V. on_itemvaluechange reacts to each edited cell: it recalculates cost price
 * and line amounts, converts usage units to base quantities, derives payment dates, and fills
 * department, lot, location and price fields through remote SQL and server commands. The hooks
 * on_beforeNew, on_new, on_beforemodify, on_beforedel and on_checkrow veto actions by returning
 * -1, mostly based on the master row's usestatus, and on_new also fills defaults. gensudocdtl
 * copies selected sales-document lines into new detail rows and runs them through the same change
 * handler, so derived values match manual entry. All of these read the master model's current row
 * for exchange, credate, supplyid and usestatus.
 */
package com.callebex.resale.join.su;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.CreateLotnoDialog;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov;

import java.awt.HeadlessException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Each hook below returns -1 to veto the action and otherwise defers to the CDetailModel
 * implementation for its result.
 */
public class Su_detail extends CDetailModel {
	/**
	 * Used only when the last-price lookup in the goodsid branch fails.
	 */
	Category logger = Category.getInstance(Su_detail.class);

	public Su_detail(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "进货细单", mdemodel);
		// salesdtlflag is flagged through setDbcolumn(false); on_beforedel writes its delete
		// marker into this column.
		DBColumnDisplayInfo col = this.getDBColumnDisplayInfo("salesdtlflag");
		col.setDbcolumn(false);

		setUsequerythread(false);
	}

	public String getTablename() {
		return "BMS_SU_DTL_V";
	}

	public String getSaveCommandString() {
		return null;
	}

	/**
	 * Branches are independent if blocks keyed on the column name, and some call this method
	 * again. goodsuseunit and goodsuseqty recurse into goodsqty so that costs refresh. Paths that
	 * return early skip the closing super call, except the empty-goodsid path.
	 */
	protected void on_itemvaluechange(int row, String colname, String value) {
		// A blank value, a failed query or an unknown employee all leave deptid, deptname and
		// deptopcode set to empty strings.
		if (colname.equals("supplyerid")) {
			String deptid = "";
			String deptname = "";
			String deptopcode = "";
			if (value != null && !"".equals(value.trim())) {
				DBTableModel model = null;
				String sql = "select deptid,deptname,deptopcode from pub_employee_v where employeeid = "
						+ sqlString(value);
				RemotesqlHelper sqlh = new RemotesqlHelper();
				try {
					model = sqlh.doSelect(sql, 0, 1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// model stays null when doSelect threw, so the lookup failure is treated like "no
				// row".
				if (model != null && model.getRowCount() > 0) {
					deptid = model.getItemValue(0, "deptid");
					deptname = model.getItemValue(0, "deptname");
					deptopcode = model.getItemValue(0, "deptopcode");
				}
			}
			setItemValue(row, "deptid", deptid);
			setItemValue(row, "deptname", deptname);
			setItemValue(row, "deptopcode", deptopcode);
		}
		// costingprice = unitprice / (1 + taxrate) * exchange. Example: unitprice 11.3, taxrate
		// 0.13, exchange 1 and goodsqty 5 give costingprice 10, total_line 56.5 and costingmoney
		// 50. taxrate is therefore a fraction, not a percentage.
		if (colname.equals("unitprice")) {
			String goodsid = getItemValue(row, "goodsid");
			// Without goods the price is reset to "0" and the method returns before super is
			// called.
			if (goodsid == null || goodsid.equals("")) {
				infoMessage("提示", "请先选货品！");
				setItemValue(row, colname, "0");
				return;
			}
			// exchange comes from the master's current row; an empty value falls back to "1", so
			// cost equals the net-of-tax price.
			String exchange = mdemodel.getMasterModel().getItemValue(
					mdemodel.getMasterModel().getRow(), "exchange");
			if (exchange == null || exchange.equals("")) {
				exchange = "1";
			}
			String unitprice = getItemValue(row, "unitprice");
			String taxrate = getItemValue(row, "taxrate");
			String goodsqty = getItemValue(row, "goodsqty");
			// 计算成本价
			String costingprice = DecimalHelper.multi(DecimalHelper.divide(
					unitprice, DecimalHelper.add("1", taxrate, 4), 10),
					exchange, 10);
			setItemValue(row, "costingprice", costingprice);
			setItemValue(row, "total_line", DecimalHelper.multi(unitprice,
					goodsqty, 2));
			setItemValue(row, "costingmoney", DecimalHelper.multi(costingprice,
					goodsqty, 2));
		}
		// Same recalculation as the unitprice branch, but without the check that goods are
		// entered.
		if (colname.equals("taxrate")) {
			String exchange = mdemodel.getMasterModel().getItemValue(
					mdemodel.getMasterModel().getRow(), "exchange");
			if (exchange == null || exchange.equals("")) {
				exchange = "1";
			}
			String unitprice = getItemValue(row, "unitprice");
			String taxrate = getItemValue(row, "taxrate");
			String goodsqty = getItemValue(row, "goodsqty");
			// 计算成本价

			String costingprice = DecimalHelper.multi(DecimalHelper.divide(
					unitprice, DecimalHelper.add("1", taxrate, 4), 10),
					exchange, 10);
			setItemValue(row, "costingprice", costingprice);
			setItemValue(row, "total_line", DecimalHelper.multi(unitprice,
					goodsqty, 2));
			setItemValue(row, "costingmoney", DecimalHelper.multi(costingprice,
					goodsqty, 2));
		}
		// The unit text may carry its base multiplier in parentheses. For example, "箱(12)" with
		// goodsuseqty 3 gives baseunitqty 12 and goodsqty 36. A unit without "(" counts as 1.
		if (colname.equals("goodsuseunit")) {
			String goodsuseqty = getItemValue(row, "goodsuseqty");
			String baseunitqty;
			if (value.indexOf("(") == -1)
				baseunitqty = "1";
			else
				baseunitqty = value.substring(value.indexOf("(") + 1, value
						.indexOf(")"));
			String goodsqty = DecimalHelper.multi(goodsuseqty, baseunitqty, 4);
			setItemValue(row, "goodsqty", goodsqty);
			// The recursive call runs the goodsqty branch so cost, totals and orgqty follow the
			// new quantity.
			on_itemvaluechange(row, "goodsqty", goodsqty);
		}
		// Mirrors the goodsuseunit branch, but takes the unit from the row and the quantity from
		// the new value.
		if (colname.equals("goodsuseqty")) {
			String goodsuseunit = getItemValue(row, "goodsuseunit");
			String baseunitqty;
			if (goodsuseunit.indexOf("(") == -1)
				baseunitqty = "1";
			else
				baseunitqty = goodsuseunit.substring(goodsuseunit.indexOf("(") + 1, goodsuseunit
						.indexOf(")"));
			String goodsqty = DecimalHelper.multi(value, baseunitqty, 4);
			setItemValue(row, "goodsqty", goodsqty);
			on_itemvaluechange(row, "goodsqty", goodsqty);
		}
		// Recomputes cost and amounts from the stored quantity, then copies it into orgqty, so
		// orgqty tracks every quantity change made through this handler.
		if (colname.equals("goodsqty")) {
			String exchange = mdemodel.getMasterModel().getItemValue(
					mdemodel.getMasterModel().getRow(), "exchange");
			if (exchange == null || exchange.equals("")) {
				exchange = "1";
			}
			String unitprice = getItemValue(row, "unitprice");
			String taxrate = getItemValue(row, "taxrate");
			String goodsqty = getItemValue(row, "goodsqty");
			// 计算成本价
			String costingprice = DecimalHelper.multi(DecimalHelper.divide(
					unitprice, DecimalHelper.add("1", taxrate, 4), 10),
					exchange, 10);
			setItemValue(row, "costingprice", costingprice);
			setItemValue(row, "total_line", DecimalHelper.multi(unitprice,
					goodsqty, 2));
			setItemValue(row, "costingmoney", DecimalHelper.multi(costingprice,
					goodsqty, 2));
			// 更新原货品数量
			setItemValue(row, "orgqty", goodsqty);

		}
		// The planned payment date is the master credate (first ten characters parsed as
		// yyyy-MM-dd) plus paylimit days. For example, a paylimit of 30 moves it thirty calendar
		// days ahead. An empty value or "0" leaves plnpaydate untouched.
		if (colname.equals("paylimit")) {
			if (!value.equals("") && !value.equals("0")) {
				String credate = mdemodel.getMasterModel().getItemValue(
						mdemodel.getMasterModel().getRow(), "credate");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = sdf.parse(credate.substring(0, 10));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar aCalendar = Calendar.getInstance();
				aCalendar.setTime(date);
				aCalendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(value));
				String plnpaydate = sdf.format(aCalendar.getTime());
				setItemValue(row, "plnpaydate", plnpaydate);
			}
		}
		// Entering a lot number requires both storageid and goodsid. The count query then decides
		// whether to create a new lot or pick an existing one.
		if ("lotno".equals(colname) && !"".equals(value)) {
			String storageid = getItemValue(row, "storageid");
			if (storageid.equals("")) {
				infoMessage("提示", "必须先录入保管帐!");
				setItemValue(row, colname, "");
				return;
			}
			// 批号回车事件 1.如果后台查询批号存在则弹出对话框，默认批号可以选择 确定则执行相关操作；
			// 2.如果批号不存在则显示对话框 ，确定 则执行相关操作

			String goodsid = getItemValue(row, "goodsid");
			if ("".equals(goodsid)) {
				infoMessage("提示", "必须先录入货品!");
				setItemValue(row, "lotno", "");
				return;
			}
			{
				String count = "";
				DBTableModel model = null;
				String sql = "select count(*) from bms_lot_def where goodsid = "
						+ sqlString(goodsid) + " and lotno like '" + value.replace("'", "''") + "'";
				RemotesqlHelper sqlh = new RemotesqlHelper();
				try {
					model = sqlh.doSelect(sql, 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (model != null && model.getRowCount() > 0) {
					count = model.getItemValue(0, 0);
				}
				// Only an explicit count of "0" opens the create dialog. If the count query
				// failed, count stays "" and the code falls through to the picker branch.
				if ("0".equals(count)) { // 如果'指定货品'不存在该批号

					CreateLotnoDialog dialog = new CreateLotnoDialog(
							frame,
							"你输入的批号不存在，是否自动生成批号？",
							null, goodsid, value);
					dialog.pack();
					dialog.setVisible(true);
					if (dialog == null) {
						setItemValue(row, "lotno", "");
						return;
					}
					// isConfirm is read after setVisible returns; a declined dialog clears lotno.
					boolean confirm = dialog.isConfirm();
					if (!confirm) {
						setItemValue(row, "lotno", "");
						return;
					}
					// The request is the command string followed by one ParamCommand. That
					// ParamCommand holds the dialog's origin, production and expiry values plus
					// goodsid, lotno and a lotsortno derived from proddate.
					ParamCommand pc = new ParamCommand();
					dialog.setParamValue(pc); // 从界面中获取产地、生产日期、有效期至的值

					ClientRequest req = new ClientRequest();
					req.addCommand(new StringCommand("自动生成批号"));
					pc.addParam("goodsid", goodsid); // 货品id
					pc.addParam("lotno", value); // 批号
					String lotsortno = NpbusiDBHelper.accountLotsortno(pc
							.getValue("proddate"));
					pc.addParam("lotsortno", lotsortno);
					req.addCommand(pc);
					ServerResponse resp = null;
					try {
						resp = com.callebex.np.util.SendHelper
								.sendRequest(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A send failure leaves resp null, which clears the lot number and returns.
					if (resp == null) {
						setItemValue(row, "lotno", "");
						return;
					}
					// The server answers with a status string in command 0 and, when it starts
					// with "+OK", the generated lot's values in command 1.
					StringCommand sc = (StringCommand) resp.commandAt(0);
					if (sc.getString().startsWith("+OK")) {
						ParamCommand pc1 = (ParamCommand) resp.commandAt(1);
						setItemValue(row, "lotno", pc1.getValue("lotno")); // 生成的批号
						setItemValue(row, "lotid", pc1.getValue("lotid")); // 生成的批号id
						setItemValue(row, "invaliddate", pc1
								.getValue("invaliddate")); // 生成的批号有效期
					} else {
						// Any other status is shown to the user, and lotno, lotid and invaliddate
						// are all cleared.
						infoMessage("提示", sc.getString());
						setItemValue(row, "lotno", "");
						setItemValue(row, "lotid", "");
						setItemValue(row, "invaliddate", "");
					}
				} else { // 如果'指定货品'有该批号
					// The picker is restricted to the current goods. A null result (cancelled)
					// clears lotno; otherwise the first returned row supplies lotno, lotid and
					// invaliddate.
					Bms_lot_def_hov hov = new Bms_lot_def_hov();
					DBTableModel result;
					result = hov.showDialog(frame, "选择批号", "lotno", // 为空返回null
							value, "goodsid = " + sqlString(goodsid));
					if (result == null) {
						setItemValue(row, "lotno", "");
						return;
					} else {
						setItemValue(row, "lotno", result.getItemValue(0,
								"lotno"));
						setItemValue(row, "lotid", result.getItemValue(0,
								"lotid"));
						setItemValue(row, "invaliddate", result
								.getItemValue(0, "invaliddate"));
					}
				}
			}
		}
		// Editing the amount directly sets costingmoney = total_line / (1 + taxrate), with no
		// exchange factor. For example, 113 at taxrate 0.13 gives 100.
		if ("total_line".equals(colname)) { // 金额
			String taxrate = getItemValue(row, "taxrate");
			setItemValue(row,
					"costingmoney",
					DecimalHelper.divide(value, DecimalHelper.add("1", taxrate,
							2), 2));
		}
		// Changing the goods always clears the lot first, because a lot belongs to one goods item.
		if (colname.equalsIgnoreCase("goodsid")) {
			setItemValue(row, "lotno", "");
			setItemValue(row, "lotid", "");

			if (value.length() == 0) {
				super.on_itemvaluechange(row, colname, value);
				return;
			}
			// 查出上次进货价
			StringCommand reqstrcmd = new StringCommand("进货管理查询上次进价");
			ParamCommand param = new ParamCommand();
			param.addParam("goodsid", value);
			ServerResponse resp = null;
			ClientRequest req = new ClientRequest();
			req.addCommand(reqstrcmd);
			req.addCommand(param);

			try {
				resp = SendHelper.sendRequest(req);
				StringCommand respstrcmd = (StringCommand) resp.commandAt(0);
				if (!respstrcmd.getString().startsWith("+OK")) {
					throw new Exception(respstrcmd.getString());
				}
				ParamCommand respparam = (ParamCommand) resp.commandAt(1);
				String lastprice = respparam.getValue("lastprice");
				setItemValue(row, "lastprice", lastprice);
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("ERROR", e);
				errorMessage(title, e.getMessage());
			}
			// 关联货位
			setItemValue(row, "posid", "");
			setItemValue(row, "posno", "");
			if (value.length() > 0) {
				RemotesqlHelper sqlh = new RemotesqlHelper();
				DBTableModel m = null;
				String sql = "select a.posid,b.posno from Resa_Goodstopos a, BMS_STORER_POS b where a.posid=b.posid and a.goodsid="
						+ sqlString(value)
						+ " and a.placepointid="
						+ ClientUserManager.getCurrentUser().getPlacepointid();
				try {
					m = sqlh.doSelect(sql, 0, 1);
					setItemValue(row, "posid", m.getItemValue(0, "posid"));
					setItemValue(row, "posno", m.getItemValue(0, "posno"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 参照价格录入批发价、零售价
			String wholesaleprice = "";
			String resaleprice = "";

			DBTableModel model = null;
			String sql = "select price from pub_price_type a,pub_goods_price b where a.priceid=b.priceid and a.wholeresaleflag=1 and b.goodsid="
					+ sqlString(value);
			RemotesqlHelper sqlh = new RemotesqlHelper();
			try {
				model = sqlh.doSelect(sql, 0, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (model != null && model.getRowCount() > 0) {
				wholesaleprice = model.getItemValue(0, "price");
			}
			sql = "select price from pub_price_type a,pub_goods_price b where a.priceid=b.priceid and a.wholeresaleflag=2 and b.goodsid="
					+ sqlString(value);
			try {
				model = sqlh.doSelect(sql, 0, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (model != null && model.getRowCount() > 0) {
				resaleprice = model.getItemValue(0, "price");
			}
			setItemValue(row, "wholesaleprice", wholesaleprice);
			setItemValue(row, "resaleprice", resaleprice);

		}
		super.on_itemvaluechange(row, colname, value);
	}

	/**
	 * Supplies extra WHERE text for pickers: lots limited to the row's goods, locations to the
	 * user's placepoint, and supplier names to deptid equal to that placepoint id.
	 */
	public String getHovOtherWheres(int row, String colname) {
		if (colname.equalsIgnoreCase("lotno")) {
			String goodsid = getItemValue(row, "goodsid");
			return " goodsid = " + sqlString(goodsid);
		}
		if (colname.equalsIgnoreCase("posno")) {
			return "placepointid="
					+ ClientUserManager.getCurrentUser().getPlacepointid();
		}
		if (colname.equalsIgnoreCase("supplyername")) {
			return "deptid="
					+ ClientUserManager.getCurrentUser().getPlacepointid();
		}
		return super.getHovOtherWheres(row, colname);
	}

	/**
	 * Builds a SQL string literal by doubling single quotes, so a'b becomes 'a''b'. null yields
	 * the bare keyword null without quotes.
	 */
	private static String sqlString(String v) {
		if (v == null) {
			return "null";
		}
		return "'" + v.replace("'", "''") + "'";
	}

	/**
	 * Sums total_line over all detail rows and writes the sum and the row count into the master's
	 * selected row. It then reselects that row after tableChanged refreshes the master display.
	 */
	private void calcMainMoney() {
		int dtlrowcount = getDBtableModel().getRowCount();
		String allmoney = "0";
		for (int row = 0; row < dtlrowcount; row++) {
			String money = getItemValue(row, "total_line");
			allmoney = DecimalHelper.add(allmoney, money, 4);
		}
		int masterrow = mdemodel.getMasterModel().getTable().getSelectedRow();
		mdemodel.getMasterModel().getDBtableModel().setItemValue(masterrow,
				"total", allmoney);
		mdemodel.getMasterModel().getDBtableModel().setItemValue(masterrow,
				"dtl_lines", dtlrowcount + "");
		mdemodel.getMasterModel().tableChanged(); // 刷新显示
		mdemodel.getMasterModel().getTable().setRowSelectionInterval(masterrow,
				masterrow);
	}

	/**
	 * Quantity and unit price must both be greater than 0. The first failure shows a message,
	 * focuses that column's editor and returns -1 before the superclass check runs.
	 */
	protected int on_checkrow(int row, DBTableModel model) {
		String goodsqty = model.getItemValue(row, "goodsqty");
		if (DecimalHelper.toDec(goodsqty).compareTo(DecimalHelper.toDec("0")) <= 0) {
			errorMessage(title, "数量必须为大于0的数字！");
			DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("goodsqty");
			colinfo.getEditComponent().requestFocus();
			return -1;
		}
		String unitprice = model.getItemValue(row, "unitprice");
		if (DecimalHelper.toDec(unitprice).compareTo(DecimalHelper.toDec("0")) <= 0) {
			errorMessage(title, "单价必须为大于0的数字！");
			DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("unitprice");
			colinfo.getEditComponent().requestFocus();
			return -1;
		}
		return super.on_checkrow(row, model);
	}

	/**
	 * Editing is allowed only when a real master row is current (not negative and not equal to the
	 * row count) and its usestatus is "2".
	 */
	protected int on_beforemodify(int row) {
		if (mdemodel.getMasterModel().getRow() < 0) {
			return -1;
		}
		if (mdemodel.getMasterModel().getRow() == mdemodel.getMasterModel()
				.getRowCount())
			return -1;
		String usestatus = mdemodel.getMasterModel().getItemValue(
				mdemodel.getMasterModel().getRow(), "usestatus");
		if (!"2".equals(usestatus)) {
			return -1;
		}
		return super.on_beforemodify(row);
	}

	protected int on_beforedel(int i) {
		// The delete marker is written to row i, the row being deleted.
		setItemValue(i, "salesdtlflag", "2");
		int dbstatus = getdbStatus(i);

		int masterRow = mdemodel.getMasterModel().getRow();
		String usestatus = mdemodel.getMasterModel().getItemValue(masterRow,
				"usestatus");
		String invalidflag = getItemValue(i, "invalidflag");
		// && binds tighter than ||, so the row is vetoed when it is invalid ("1"), or when its
		// dbstatus is not 1 and the master usestatus is not "2". For example, a row with dbstatus
		// 1 on a master with usestatus "1" may still be deleted if invalidflag is "0".
		if (dbstatus != 1
				&& "2".equals(usestatus) == false
				|| "1".equals(invalidflag)) {
			return -1;
		}
		return super.on_beforedel(i);
	}

	/**
	 * Fills a new row's flags and the current user's storage, then applies that storage's batch,
	 * lot and location rules and the supplier's payment protocol.
	 */
	protected int on_new(int row) {
		setItemValue(row, "invalidflag", "0");
		setItemValue(row, "correctflag", "0");
		setItemValue(row, "recst", "0");
		setItemValue(row, "settleflag", "0");
		setItemValue(row, "storageid", ClientUserManager.getCurrentUser().getStorageid());
		setItemValue(row, "storagename", ClientUserManager.getCurrentUser().getStoragename());
		
		//控制货位、批号、批次录入
		DBTableModel model = null;
		String sql = "select * from bms_st_def where storageid = "
				+ ClientUserManager.getCurrentUser().getStorageid();
		RemotesqlHelper sqlh = new RemotesqlHelper();
		try {
			model = sqlh.doSelect(sql, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the storage lookup fails or finds nothing, batch, lot and location are left as they
		// are and column read-only states are not changed.
		if (model != null && model.getRowCount() > 0) {
			String batchflag = model.getItemValue(0, "batchflag");
			String lotflag = model.getItemValue(0, "lotflag");
			String posflag = model.getItemValue(0, "posflag");
			
			// A flag of "1" means the user must enter the value. Otherwise the row gets id "0"
			// with a default label, and the lot and location columns become read-only. That
			// setting is per column, so it affects all rows shown.
			if("1".equals(batchflag)){
				setItemValue(row, "batchid", "");
				setItemValue(row, "batchno", "");
			}else{
				setItemValue(row, "batchid", "0");
				setItemValue(row, "batchno", "缺省批次");
			}
			if("1".equals(lotflag)){
				DBColumnDisplayInfo col = getDBColumnDisplayInfo("lotno");
				col.setReadonly(false);
				setItemValue(row, "lotid", "");
				setItemValue(row, "lotno", "");
			}else{
				DBColumnDisplayInfo col = getDBColumnDisplayInfo("lotno");
				col.setReadonly(true);
				setItemValue(row, "lotid", "0");
				setItemValue(row, "lotno", "缺省批号");
			}
			if("1".equals(posflag)){
				DBColumnDisplayInfo col = getDBColumnDisplayInfo("posno");
				col.setReadonly(false);
				setItemValue(row, "posid", "");
				setItemValue(row, "posno", "");
			}else{
				DBColumnDisplayInfo col = getDBColumnDisplayInfo("posno");
				col.setReadonly(true);
				setItemValue(row, "posid", "0");
				setItemValue(row, "posno", "缺省货位");
			}
		}
		
		// 开始新增时把数量设置成0
		setItemValue(row, "goodsqty", "0");
		// 货品状态、货品质量状态
		setItemValue(row, "goodsstatusid", "1"); // 正品
		// 供应商默认值
		String supplyid = mdemodel.getMasterModel().getItemValue(
				mdemodel.getMasterModel().getRow(), "supplyid");
		// Without a supplier on the master, the new row is vetoed, but the defaults above have
		// already been written to it.
		if (supplyid == null || supplyid.equals("")) {
			return -1;
		} else {
			String entryid = ClientUserManager.getCurrentUser().getEntryid();
			// 查询协议
			model = null;
			RemotesqlHelper remotehelp = new RemotesqlHelper();
			String paylimit = null;
			// Only a protocol for this entry and supplier whose validity range contains the
			// database's current date counts. controldays defaults to 0 through nvl.
			sql = "select v.paymethod,nvl(v.controldays,0) controldays from bms_su_protocal_doc v where v.entryid="
					+ sqlString(entryid)
					+ " and v.supplyid="
					+ sqlString(supplyid)
					+ " and sysdate between v.invaliddate and v.invalidenddate ";
			try {
				model = remotehelp.doSelect(sql, 0, 1);
				// With no matching protocol, paymethod is blanked and paylimit becomes "0", so
				// plnpaydate falls back to credate.
				if (model == null || model.getRowCount() <= 0) {
					paylimit = "0";
					dbmodel
					.setItemValue(row, "paymethod", "");
					dbmodel.setItemValue(row, "paylimit", paylimit);
				} else {
					paylimit = model.getItemValue(0, "controldays");
					dbmodel
							.setItemValue(row, "paymethod", model.getItemValue(
									0, "paymethod"));
					dbmodel.setItemValue(row, "paylimit", paylimit);
				}
			} catch (Exception e) {
				// If the protocol query throws, paylimit stays null, which also makes plnpaydate
				// equal credate.
				infoMessage("提示", "查询供应商协议时出错！~");
				e.printStackTrace();
			}
			String credate = mdemodel.getMasterModel().getItemValue(
					mdemodel.getMasterModel().getRow(), "credate");
			// Example: paylimit "15" sets plnpaydate to the master credate's date plus fifteen
			// days, formatted yyyy-MM-dd.
			if (paylimit == null || paylimit.equals("") || paylimit.equals("0")) {
				setItemValue(row, "plnpaydate", credate);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = sdf.parse(credate.substring(0, 10));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar aCalendar = Calendar.getInstance();
				aCalendar.setTime(date);
				aCalendar.add(Calendar.DAY_OF_YEAR, Integer.parseInt(paylimit));
				String plnpaydate = sdf.format(aCalendar.getTime());
				setItemValue(row, "plnpaydate", plnpaydate);
			}
		}
		return super.on_new(row);
	}

	/**
	 * A new detail row is allowed only when the master's usestatus is "2" and it already has a
	 * supplyid.
	 */
	protected int on_beforeNew() {
		int masterRow = mdemodel.getMasterModel().getRow();
		String usestatus = mdemodel.getMasterModel().getItemValue(masterRow,
				"usestatus");
		String supplyid = mdemodel.getMasterModel().getItemValue(masterRow,
				"supplyid");
		if ("2".equals(usestatus)) {
			if (supplyid.length() == 0) {
				return -1;
			}
		} else {
			return -1;
		}
		return super.on_beforeNew();
	}

	// 销售单据生成细单
	public void gensudocdtl(CMdeModel hovmodel, String tmppkid,
			String storageid, String storageopcode, String storagename) {
		int dtlrow = 0;
		try {
			// Every generated row belongs to the master's current row, so a master must be
			// selected first.
			int masterrow = mdemodel.getMasterModel().getRow();
			if (masterrow < 0) {
				infoMessage("警告", "请选择总单");
				return;
			}
			mdemodel.getMasterModel().setItemValue(masterrow, "memo",
					"由销售单勾兑生成的进货单");
			mdemodel.getMasterModel().setItemValue(masterrow, "salesflag", "0");
			// 刷新显示
			mdemodel.getMasterModel().tableChanged();
			StringBuffer memo = new StringBuffer();
			memo.append("由销售单勾兑生成的进货单,销售单ID为");
			// Walks every sales master marked selectflag "1", and each of its detail lines marked
			// "1". transdocno is overwritten per selected sales document, so the last one selected
			// is kept. Sales IDs are appended to memo one after another.
			for (int i = 0; i < hovmodel.getMasterModel().getRowCount(); i++) {
				String selectflag = hovmodel.getMasterModel().getItemValue(i,
						"selectflag");
				if (selectflag != null && "1".equals(selectflag)) {
					String salesid = hovmodel.getMasterModel().getItemValue(i,
							"salesid");
					memo.append(salesid);
					// 单据号码
					mdemodel.getMasterModel().setItemValue(masterrow,
							"transdocno", salesid);
					DBTableModel dlgmodel = hovmodel.getDetaildbmodel(i);
					for (int row = 0; row < dlgmodel.getRowCount(); row++) {
						String dtlselectflag = dlgmodel.getItemValue(row,
								"selectflag");
						if (dtlselectflag != null && "1".equals(dtlselectflag)) {
							// 得到选择行
							// 新增细单记录
							getDBtableModel().appendRow();
							dtlrow = getRowCount() - 1;
							// 库存id
							setItemValue(dtlrow, "storageopcode", storageopcode);
							setItemValue(dtlrow, "storagename", storagename);
							setItemValue(dtlrow, "storageid", storageid);

							// 货品id
							String goodsid = dlgmodel.getItemValue(row,
									"goodsid");
							setItemValue(dtlrow, "opcode", dlgmodel
									.getItemValue(row, "goodsopcode"));
							setItemValue(dtlrow, "goodsid", goodsid);
							setItemValue(dtlrow, "goodsname", dlgmodel
									.getItemValue(row, "goodsname"));
							setItemValue(dtlrow, "currencyname", dlgmodel
									.getItemValue(row, "currencyname"));
							setItemValue(dtlrow, "goodstype", dlgmodel
									.getItemValue(row, "goodstype"));
							// 货品单位
							setItemValue(dtlrow, "goodsunit", dlgmodel
									.getItemValue(row, "goodsunit"));
							setItemValue(dtlrow, "goodsdtlid", dlgmodel
									.getItemValue(row, "goodsdtlid"));
							setItemValue(dtlrow, "dtlprodarea", dlgmodel
									.getItemValue(row, "dtlprodarea"));
							// 批号
							String lotno = "";
							String lotid = "";
							// The sales line's lot number is looked up for this goods with LIKE.
							// If no lot matches, lotno and lotid are set to empty strings.
							String sql = "select *  from bms_lot_def where goodsid = "
									+ sqlString(goodsid) + " and lotno like '"
									+ dlgmodel.getItemValue(row, "lotno").replace("'", "''") + "'";
							RemotesqlHelper rh = new RemotesqlHelper();
							DBTableModel model = rh.doSelect(sql, 0, 1);
							if (model != null && model.getRowCount() > 0) {
								lotno = model.getItemValue(0, "lotno");
								lotid = model.getItemValue(0, "lotid");
							}
							setItemValue(dtlrow, "lotno", lotno);
							setItemValue(dtlrow, "lotid", lotid);
							// 有效期
							setItemValue(dtlrow, "invaliddate", dlgmodel
									.getItemValue(row, "invaliddate"));
							// 无效标志,默认为0
							setItemValue(dtlrow, "invalidflag", "0");
							// 是否手工调整
							setItemValue(dtlrow, "correctflag", "0");
							// 状态（正常）
							setItemValue(dtlrow, "recst", "0");
							// 回笼标志
							setItemValue(dtlrow, "settleflag", "0");
							// 原产地
							setItemValue(dtlrow, "prodarea", dlgmodel
									.getItemValue(row, "prodarea"));
							// 包装规格
							setItemValue(dtlrow, "packname", dlgmodel
									.getItemValue(row, "packname"));
							setItemValue(dtlrow, "packsize", dlgmodel
									.getItemValue(row, "packsize"));
							// 数量
							setItemValue(dtlrow, "goodsqty", dlgmodel
									.getItemValue(row, "thistickqty"));
							// 金额
							setItemValue(dtlrow, "total_line", dlgmodel
									.getItemValue(row, "thistickmoney"));
							// 税率
							setItemValue(dtlrow, "taxrate", dlgmodel
									.getItemValue(row, "supplytaxrate"));
							// 单价
							setItemValue(dtlrow, "unitprice", dlgmodel
									.getItemValue(row, "unitprice"));

							// 使用单位 默认和进货细单一样
							setItemValue(dtlrow, "goodsuseunit", dlgmodel
									.getItemValue(row, "goodsunit"));
							setItemValue(dtlrow, "goodsuseqty", dlgmodel
									.getItemValue(row, "thistickqty"));

							// 刷新成本价、成本金额
							on_itemvaluechange(dtlrow, "unitprice", dlgmodel
									.getItemValue(row, "unitprice"));
							// 销售细单ID 关联
							setItemValue(dtlrow, "salesdtlid", dlgmodel
									.getItemValue(row, "salesdtlid"));
							// 货品状态、货品质量状态 正常 正品 默认值
							setItemValue(dtlrow, "goodsstatusid", "1");
							// 是否手工调整
							setItemValue(dtlrow, "correctflag", "0");

							// 生成细单，合格标志(默认是"合格品")
							setItemValue(dtlrow, "certifiedflag", "1");
							// 检验结论(默认"合格")
							setItemValue(dtlrow, "checkconclusion", "1");
							// 货品质量状态 （默认 正品）
							setItemValue(dtlrow, "qualitystatusid", "1");
							// 拒收标志
							setItemValue(dtlrow, "refuseflag", "1");

							// 缺省采购员
							String[] supplyerinfo = getDefaultSupplyer(dtlrow,
									goodsid);
							if (supplyerinfo != null) {
								on_itemvaluechange(dtlrow, "supplyerid",
										supplyerinfo[0]);
							}
							// 规格指定货位
							String[] posinfo = getPosinfo(goodsid, storageid,
									"2");
							setItemValue(dtlrow, "posid", posinfo[0]);
							setItemValue(dtlrow, "posno", posinfo[1]);
							// Tags the row's record with tmppkid, the key passed in by the caller.
							getDBtableModel().getRecordThunk(dtlrow)
									.setRelatevalue(tmppkid);
						}
					}
				}
			}
			// 更新总单备注
			mdemodel.getMasterModel().setItemValue(masterrow, "memo",
					"由销售单生成，销售单ID" + memo.toString());
			tableChanged();
		} catch (Exception e) {
			// Any failure stops generation with a message; rows already appended stay in the
			// model.
			errorMessage("错误", "设置进货单细单信息时错误" + e.getMessage());
		}
	}

	// 缺省采购员
	private String[] getDefaultSupplyer(int row, String goodsid) {
		// The cast requires mdemodel to be a Su_mde. The helper's result is read as id, opcode and
		// name at indexes 0 to 2.
		String entryid = ((Su_mde) mdemodel).getEntryid();
		String[] supplyinfo = null;
		try {
			supplyinfo = NpbusiDBHelper.getGoodsDefaultSupplyer(entryid, goodsid);
			setItemValue(row, "supplyerid", supplyinfo[0]);
			setItemValue(row, "supplyeropcode", supplyinfo[1]);
			setItemValue(row, "supplyername", supplyinfo[2]);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the message is shown and the value assigned so far is returned, which is
			// null if the helper itself threw.
			infoMessage("提示", "查询货品缺省采购员时出错！~");
		}
		return supplyinfo;
	}
	
	//规格指定货位
	//返回格式为 0:货位id，1：货位编号，2：货位说明
		public static String[] getPosinfo(String goodsid,String storageid ,String posflag) throws Exception {
			String[] posinfos = new String[3];
			String posid ="";
			String posno ="";
			String posmemo="";
			try {
				// 1. 获取整件货位和散件货位
				String sql = "select a.posid,b.posno, a.mvposid ,c.posno mvposno " +
						" from bms_st_mv_pos_goods  a, bms_storer_pos b , bms_storer_pos c " +
						" where a.posid = b.posid(+) and a.mvposid = c.posid(+) and a.goodsid ="
						+ sqlString(goodsid) + " and a.storageid = " + sqlString(storageid);
				RemotesqlHelper sqlh = new RemotesqlHelper();
				DBTableModel tmp = sqlh.doSelect(sql, 0, 1);
				if (tmp != null && tmp.getRowCount() > 0) {
					String zjposid = tmp.getItemValue(0, "posid");
					String zjposno = tmp.getItemValue(0, "posno");
					String sjposid = tmp.getItemValue(0, "mvposid");
					String sjposno = tmp.getItemValue(0, "mvposno");
					if (posflag.equals("1")) {
						posid = zjposid;
						posno = zjposno;
					} else if (posflag.equals("2")) {
						posid = sjposid;
						posno = sjposno;
					} else
						throw new Exception("无法识别的原散件收货标志！");
					posmemo = "缺省整件货位：" + zjposno + " 货位ID：" + zjposid
							+ "  缺省散件货位：" + sjposno + " 货位ID：" + sjposid;
				}
				posinfos[0] = posid;
				posinfos[1] = posno;
				posinfos[2] = posmemo;
				return posinfos;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		
}
