/*
 * Keeps each line of a retail-return document consistent as the user edits it: price, quantity,
 * shelf position, lot and amount. It also pushes the summed amount into the selected master row.
 * Cell edits arrive through on_itemvaluechange, which calls the server price command, remote SQL
 * lookups and calcMainMoney. The before-new, before-modify, before-delete and row-check hooks
 * return -1 to refuse an action, based on row status, the isEBaoSales flag and a special
 * permission. The proddate and invaliddate columns are locked by on_new and are unlocked only when
 * the user confirms creating a new lot.
 */
package com.callebex.resale.sale.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.client.RemoteConnector;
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
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.resale.sale.specialhelper.CreateUserInfoDlg;
import com.callebex.resale.sale.specialhelper.SpecialAuthHelper;

import java.awt.HeadlessException;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class KpReturn_detail extends CDetailModel {

	/**
	 * Holds the most recent value entered into goodsqty; starts as "0".
	 */
	String oldgoodsqty = "0";

	public KpReturn_detail(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "零售退货细单", mdemodel);
		setdropdownlist();
	}
	
	/**
	 * Turns goodsstatusid into a dropdown over bms_goods_status that stores goodsstatusid and
	 * shows goodsstatus.
	 */
	private void setdropdownlist() {
		DBColumnDisplayInfo colinfo = this
				.getDBColumnDisplayInfo("goodsstatusid");
		colinfo.setSqlDdl("select * from bms_goods_status", "goodsstatusid",
				"goodsstatus");
	}

	public String getTablename() {
		return "GRESA_BACKSA_DTL_V";
	}

	public String getSaveCommandString() {
		return null;
	}

	protected void on_itemvaluechange(int row, String colname, String value) {
		String oldrsadtlid = this.getItemValue(row, "rsabackdtlid");
		DBTableModel dbModel = null;
		if (colname.equals("goodsid")) {
			String defaultPosNo = null;
			String defaultPosId = null;
			// A price is looked up only for rows without an rsabackdtlid, so lines already tied to
			// a return detail keep their price.
			if (oldrsadtlid == null || oldrsadtlid.equals("")) {
				this.getPrice(row, value);
			}
			try {
				dbModel = this.getDefaultPos(this.getItemValue(row, "goodsid"));
				// The default shelf is applied only when exactly one position is configured; zero
				// or several matches leave posno and posid untouched.
				if (dbModel.getRowCount() == 1) {
					defaultPosNo = dbModel.getItemValue(0, "posno");
					defaultPosId = dbModel.getItemValue(0, "posid");
					this.setItemValue(row, "posno", defaultPosNo);
					this.setItemValue(row, "posid", defaultPosId);
				}
			} catch (Exception e) {
				this.infoMessage("提示", e.getMessage());
				e.printStackTrace();
			}

			
			// The returnable quantity is the sold goodsqty of the sale line matched by this row's
			// rsabackdtlid, minus the total already returned to sale. For example, 10 sold and 3
			// returned writes 7 into goodsqty. A null id becomes SQL null, which matches no sale
			// line.
			String sql = "select dtl.goodsqty from GRESA_SA_DTL dtl where dtl.rsadtlid="
					+ toSqlLiteral(oldrsadtlid);
			RemotesqlHelper remotehelper = new RemotesqlHelper();
			RemotesqlHelper remotehelper2 = new RemotesqlHelper();
			String canReturnQty = "0";
			String tempqty = "0";
			try {
				DBTableModel dbtablemodel = remotehelper.doSelect(sql, 0, 1);
				canReturnQty = dbtablemodel.getItemValue(0, "goodsqty");
				// nvl makes a line with no prior returns count as 0 instead of null.
				sql = "select nvl(sum(goodsqty),0) goodsqty from GRESA_BACKTOSALE where rsadtlid = "
						+ toSqlLiteral(oldrsadtlid);
				tempqty = remotehelper2.doSelect(sql, 0, 1).getItemValue(0,
						"goodsqty");
				canReturnQty = DecimalHelper.sub(canReturnQty, tempqty, 4);
				this.setItemValue(row, "goodsqty", canReturnQty);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Price times the current quantity gives the line amount, with an empty quantity counted
		// as 1 and an empty price as 0; e.g. 2.50 × 4 = 10.00.
		if (colname.equals("useprice")) {
			if (value == null || value.equals(""))
				value = "0";
			String goodsqty = this.getItemValue(row, "goodsqty");
			if (goodsqty == null || goodsqty.equals(""))
				goodsqty = "1";
			String money = DecimalHelper.multi(value, goodsqty, 2);
			this.setItemValue(row, "realmoney", money);
			calcMainMoney();
		}
		if (colname.equals("goodsqty")) {
			this.oldgoodsqty = value;
			String packsize = this.getItemValue(row, "packsize");
			if (packsize == null || packsize.equals(""))
				packsize = "1";
			// A zero or empty packsize becomes 1 so the division cannot fail. For example, qty 12
			// with packsize 6 gives goodsuseqty 2.00, and at price 3.50 gives realmoney 42.00.
			packsize = packsize.equals("0") ? "1" : packsize;
			String goodsuseqty = DecimalHelper.divide(value, packsize, 2);
			this.setItemValue(row, "goodsuseqty", goodsuseqty);
			String price = this.getItemValue(row, "useprice");
			if (price == null || price.equals(""))
				price = "0";
			String money = DecimalHelper.multi(value, price, 2);
			this.setItemValue(row, "realmoney", money);
			calcMainMoney();
		}
		if (colname.equals("lotno")) {
			String strLotno = this.getItemValue(row, "lotno");
			String strGoodsid = this.getItemValue(row, "goodsid");
			// A lot cannot be matched without goods, so the entry is cleared on the table's
			// current row and handling stops.
			if (strGoodsid.length() == 0) {
				this.infoMessage("提示", "请先确定货品！~");
				this.setItemValue(this.getTable().getRow(), "lotno", "");
				return;
			} else {
				dbModel = queryLotInfo(strLotno, strGoodsid);
				// A null result from queryLotInfo, returned when its query fails, falls into the
				// same branch as an unknown lot and prompts for creation.
				if (dbModel != null && dbModel.getRowCount() > 0) {
					this.setItemValue(row, "lotid", dbModel.getItemValue(0,
							"lotid"));
					this.setItemValue(row, "INVALIDDATE", dbModel.getItemValue(
							0, "invaliddate"));
					this.setItemValue(row, "proddate", dbModel.getItemValue(0,
							"proddate"));
				} else {
					//消息提示用户是否要新增该批号
					int answer = JOptionPane.showConfirmDialog(this
							.getParentFrame(), "该批号不存在，是否要新生成该批号?", "提示",
							JOptionPane.OK_CANCEL_OPTION);
					// Confirming unlocks both date columns so the user can type them; on_checkrow
					// then requires both while lotid stays empty.
					if (answer == JOptionPane.YES_OPTION) {
						DBColumnDisplayInfo colinfoProddate = this
								.getDBColumnDisplayInfo("proddate");
						DBColumnDisplayInfo colinfoInvaliddate = this
								.getDBColumnDisplayInfo("invaliddate");
						colinfoProddate.setReadonly(false);
						colinfoInvaliddate.setReadonly(false);
						this.tableChanged();
					} else
						return;
				}
			}
		}
	}

	/**
	 * Finds the shelf positions assigned to the goods at the current user's placepoint by joining
	 * RESA_GOODSTOPOS to BMS_STORER_POS. Any query failure is rethrown as one generic exception,
	 * which the caller shows to the user.
	 */
	private DBTableModel getDefaultPos(String goodsid) throws Exception {
		RemotesqlHelper remoteHelper = new RemotesqlHelper();
		DBTableModel dbModel = null;
		String sql = null;
		String placePointId = ClientUserManager.getCurrentUser()
				.getPlacepointid();
		sql = "select a.posid,b.posno from RESA_GOODSTOPOS a ,BMS_STORER_POS b where a.posid=b.posid and a.goodsid="
				+ toSqlLiteral(goodsid) + " and a.placepointid=" + placePointId;
		System.out.println("查询货品默认货架的sql为：" + sql + "=======================");
		try {
			dbModel = remoteHelper.doSelect(sql, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("查询货品的默认货架时出错！");
		}
		return dbModel;
	}

	/**
	 * Looks up lotid and the two dates for a lot number of the given goods, returning null if the
	 * query throws.
	 */
	private DBTableModel queryLotInfo(String strLotno, String strGoodsid) {
		RemotesqlHelper remoteHelper = new RemotesqlHelper();
		DBTableModel dbModel = null;
		String sql = null;
		try {
			// 批号为用户输入，转义单引号
			String lotno = strLotno == null ? null : strLotno.replace("'", "''");
			sql = "select lotid, invaliddate,proddate from bms_lot_def where lotno='"
					+ lotno + "' and goodsid=" + toSqlLiteral(strGoodsid);
			dbModel = remoteHelper.doSelect(sql, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbModel;
	}

	/**
	 * Quotes a value for SQL by doubling embedded single quotes, so ab'c becomes 'ab''c'; null
	 * yields the unquoted keyword null.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null)
			return "null";
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * Recomputes every line's realmoney as quantity × price, with an empty quantity as 1 and an
	 * empty price as 0, and sums them. Lines of 2 × 3.00 and blank × 5.00 total 11.00, which goes
	 * into realmoney of the selected master row.
	 */
	public void calcMainMoney() {
		DBTableModel dtlmodel = getDBtableModel();
		String mainmoney = "0";
		for (int row = 0; row < dtlmodel.getRowCount(); row++) {
			String goodsqty = dtlmodel.getItemValue(row, "goodsqty");
			String useprice = dtlmodel.getItemValue(row, "useprice");
			if (goodsqty == null || goodsqty.equals(""))
				goodsqty = "1";
			if (useprice == null || useprice.equals(""))
				useprice = "0";
			String realmoney = DecimalHelper.multi(goodsqty, useprice, 2);
			dtlmodel.setItemValue(row, "realmoney", realmoney);
			String dtlmoney = dtlmodel.getItemValue(row, "realmoney");
			mainmoney = DecimalHelper.add(dtlmoney, mainmoney, 2);
		}
		int masterrow = mdemodel.getMasterModel().getTable()
				.getSelectedRow();
		mdemodel.getMasterModel().setItemValue(masterrow, "realmoney",
				mainmoney);
		// Refreshes the master sum model and table, then selects the same master row again after
		// the refresh.
		mdemodel.getMasterModel().getSumdbmodel().fireDatachanged();
		mdemodel.getMasterModel().tableChanged();
		mdemodel.getMasterModel().getTable().setRowSelectionInterval(masterrow,
				masterrow);
	}

	/**
	 * Asks the server for the goods price using the master row's insiderid and card number. It
	 * writes priceid, useprice (also into UNITPRICE) and pricename into the row; errors are logged
	 * and shown in a message.
	 */
	private void getPrice(final int row, String goodsid) {

		int mainrow = mdemodel.getMasterModel().getTable().getSelectedRow();
		// Without a selected master row there is no member or card to price against.
		if (mainrow < 0) {
			errorMessage(title, "请选择主单~!");
			return;
		}
		this.setStatusmessage("正在查询价格....");
		DBTableModel maindbmodel = mdemodel.getMasterModel().getDBtableModel();
		String insiderid = maindbmodel.getItemValue(mainrow, "insiderid");
		String cncardno = maindbmodel.getItemValue(mainrow, "cncardno");
		// 根据会员ID，卡号，货品ID获取货品价格
		ClientRequest req = new ClientRequest();
		StringCommand strcmd = new StringCommand("ngpcs:零售退货取货品价格");
		req.addCommand(strcmd);
		ParamCommand param = new ParamCommand();
		param.addParam("insiderid", insiderid);
		// The card number is sent under the parameter name cncardid.
		param.addParam("cncardid", cncardno);
		param.addParam("goodsid", goodsid);
		req.addCommand(param);
		try {
			RemoteConnector rmtcon = new RemoteConnector();
			String url = DefaultNPParam.defaultappsvrurl;
			ServerResponse resp = null;
			// With debug set to 1 the request is processed in-process by RequestDispatch instead
			// of being posted to the application server URL.
			if (DefaultNPParam.debug == 1) {
				resp = RequestDispatch.getInstance().process(req);
			} else
				resp = rmtcon.submitRequest(url, req);
			StringCommand respcmd = (StringCommand) resp.commandAt(0);
			// If the first reply command starts with +ok (any case), the second command carries
			// the price parameters. Otherwise the second command carries the error text, which is
			// thrown.
			if (!respcmd.getString().toLowerCase().startsWith("+ok")) {
				StringCommand errorcmd = (StringCommand) resp.commandAt(1);
				this.setStatusmessage("查询价格失败...");
				throw new Exception(errorcmd.getString());
			}
			ParamCommand respparam = (ParamCommand) resp.commandAt(1);
			String priceid = respparam.getValue("priceid");
			this.setItemValue(row, "priceid", priceid);
			String price = respparam.getValue("useprice");
			this.setItemValue(row, "useprice", price);
			this.setItemValue(row, "UNITPRICE", price);
			
			String pricename = respparam.getValue("pricename");
			this.setItemValue(row, "pricename", pricename);
			this.setStatusmessage("查询价格完成");
			this.tableChanged();
		} catch (Exception e) {
			logger.error("ERROR", e);
			e.printStackTrace();
			errorMessage(title, e.getMessage());
		}

	}

	/**
	 * Supplies extra filter clauses for lookup columns: lot numbers are limited to the row's
	 * goods, shelf positions to the user's placepoint, and CLERKEROPCODE to a deptid equal to that
	 * placepoint id.
	 */
	public String getHovOtherWheres(int row, String colname) {
		if (colname.equals("lotno")) {
			String goodsid = this.getItemValue(row, "goodsid");
			String wheres = "";
			// With no goods chosen, the clause goodsid = null matches no rows in SQL, so the lot
			// list comes back empty.
			if (goodsid != null && !goodsid.equals(""))
				wheres = " goodsid = " + toSqlLiteral(goodsid);
			else
				wheres = " goodsid = null";
			return wheres;
		}
		if (colname.equalsIgnoreCase("posno")) {
			return "placepointid=" + ClientUserManager.getCurrentUser()
					.getPlacepointid();
		}
		if (colname.equalsIgnoreCase("CLERKEROPCODE")) {
			return "deptid=" + ClientUserManager.getCurrentUser().getPlacepointid();
		}
		return super.getHovOtherWheres(row, colname);
	}

	protected int on_beforemodify(int row) {
		// Only rows whose status is 1 may be edited, and never when isEBaoSales is true; -1
		// refuses.
		if (getdbStatus(row) == 1) {
			KpReturn_mde mde = (KpReturn_mde) this.mdemodel;
			if (mde.isEBaoSales())
				return -1;
			return super.on_beforemodify(row);
		} else
			return -1;
	}

	protected int on_beforedel(int row) {
		// Deletion follows the same rule as modification.
		if (getdbStatus(row) == 1) {
			KpReturn_mde mde = (KpReturn_mde) this.mdemodel;
			if (mde.isEBaoSales())
				return -1;
			return super.on_beforedel(row);
		} else
			return -1;
	}

	protected int on_checkrow(int row, DBTableModel model) {
		String rsabackdtlid = null;
		String goodsqty = null;
		String proddate = null;
		String invaliddate = null;
		String lotid = null;

		// Rows with status 0 skip the return-specific checks.
		if(this.getdbStatus(row)!=0){
			rsabackdtlid = model.getItemValue(row, "rsabackdtlid"); 
			goodsqty = model.getItemValue(row, "goodsqty");
			if(goodsqty != null && !"".equals(goodsqty)){
				// Lines tied to a return detail may not exceed canbackqty; e.g. canbackqty 5 with
				// goodsqty 6 is rejected.
				if(rsabackdtlid != null && !rsabackdtlid.equals("")){
					String canbackqty = model.getItemValue(row, "canbackqty");
					BigDecimal canbackqty_b = DecimalHelper.toDec(canbackqty);
					BigDecimal goodsqty_b = DecimalHelper.toDec(goodsqty);
					if(canbackqty_b.compareTo(goodsqty_b) < 0){
						this.errorMessage("错误", "第"+(row + 1)+"行退货数量大于可退数量，请从新填写！");
						DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("proddate");
						colinfo.getEditComponent().requestFocus();
						return -1;
					}
				}
				//此处可以控制退货数量为零的数据
				if(DecimalHelper.toDec(goodsqty).compareTo(DecimalHelper.toDec("0")) <= 0){
					this.errorMessage("错误", "退货数量不能为负数！");
					DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("proddate");
					colinfo.getEditComponent().requestFocus();
					return -1;
				}
			}else{
				this.infoMessage("提示", "退货基本数量不能为空~");
				return -1;
			}
			//shoppeflag为1时不校验生产日期和失效日期
			if(this.getItemValue(row, "shoppeflag").equals("1")){
				return 0;
			}
			lotid = this.getItemValue(row, "lotid");
			proddate = this.getItemValue(row, "proddate");
			invaliddate = this.getItemValue(row, "invaliddate");
			// An empty lotid means a new lot, which needs both dates; values starting with 0000
			// count as missing.
			if (lotid == null || lotid.length() == 0) {
				//生产日期
				if (proddate == null || proddate.equals("")|| proddate.startsWith("0000")) {
					this.errorMessage("提示", "新增批号时，生产日期必须输入!");
					DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("proddate");
					colinfo.getEditComponent().requestFocus();
					return -1;
				}
				//失效日期
				if (invaliddate == null || invaliddate.equals("")|| invaliddate.startsWith("0000")) {
					this.errorMessage("提示", "新增批号时，有效期至必须输入！");
					DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("invaliddate");
					colinfo.getEditComponent().requestFocus();
					return -1;
				}
			}
			return super.on_checkrow(row, model);
		}else
			return super.on_checkrow(row, model);
	}

	/**
	 * Refuses a new line unless the user holds the special permission 零售退货填写 or another employee
	 * authorises it by id and password. User id 0 skips this check.
	 */
	protected int on_beforeNew() {
		//零售退货填写的控制
		String canrunflag = "notcanrun";
		DBTableModel authdbmodel = ((KpReturn_mde) this.mdemodel)
			.getAuthdbmodel();
		for (int row = 0; row < authdbmodel.getRowCount(); row++) {
			String tmpauth = authdbmodel.getItemValue(row, "specialauthname");
			if (tmpauth.equals("零售退货填写")) {
				canrunflag = "docanrun";
				break;
			}
		}
		
		String userid = ClientUserManager.getCurrentUser()
				.getUserid();
		if (!userid.equals("0")) {
			if (canrunflag.equals("notcanrun")) {
				JOptionPane.showMessageDialog(null, "当前登陆人员没有零售退货填写的权限，请输入授权用户信息",
						"提示", JOptionPane.PLAIN_MESSAGE);
				CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "授权用户信息");
				dlg.pack();
				dlg.setVisible(true);
				if (!dlg.isConfirm())
					return -1;
				else {
					String password = dlg.getPassword();
					String employeeid = dlg.getEmployeeid();
					try {
						SpecialAuthHelper.checkPassword(employeeid,password, "零售退货填写");
					} catch (Exception e) {
						this.errorMessage("错误", e.getMessage());
						return -1;
					}
				}
			}
		}
		// New lines also require the selected master row to have status 1 and isEBaoSales to be
		// false.
		int selectedrow = mdemodel.getMasterModel().getTable()
				.getSelectedRow();
		int masterdbstatus = mdemodel.getMasterModel().getdbStatus(
				selectedrow);
		if (masterdbstatus != 1)
			return -1;
		else {
			KpReturn_mde mde = (KpReturn_mde) this.mdemodel;
			if (mde.isEBaoSales())
				return -1;
			return super.on_beforeNew();
		}
	}

	/**
	 * Links the new detail row to the master row's temporary key so it is saved under that master.
	 * It also locks the date columns until a new lot is confirmed in the lotno handler.
	 */
	protected int on_new(int row) {

		int maxrow = mdemodel.getMasterModel().getRow();
		String tmppkid = mdemodel.getMasterModel().getDBtableModel()
				.getTmppkid(maxrow);
		mdemodel.getDetailModel().getDBtableModel().getRecordThunk(row)
				.setRelatevalue(tmppkid);
		DBColumnDisplayInfo colinfoInvaliddate = this
				.getDBColumnDisplayInfo("invaliddate");
		DBColumnDisplayInfo colinfoProddate = this
				.getDBColumnDisplayInfo("proddate");
		colinfoInvaliddate.setReadonly(true);
		colinfoProddate.setReadonly(true);
		return super.on_new(row);
	}

	/**
	 * Receives the errors from the price request in getPrice.
	 */
	Category logger = Category.getInstance(KpReturn_detail.class); // 声明logger
} // end of class
