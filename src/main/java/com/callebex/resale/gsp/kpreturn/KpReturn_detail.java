/*
 * Detail-line model of the retail return screen, tied to the master model held in mdemodel.
 * Changing goodsid on a line not linked to an original sales line fetches that item's price from
 * the app server. Editing the price or quantity recomputes the line amount, then calcMainMoney
 * totals every line into the selected master row. Row checks cap returned quantities, and adding a
 * line needs the return-entry authority plus a master row of status 1.
 */
package com.callebex.resale.gsp.kpreturn;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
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
	 * Holds the last quantity typed into goodsqty; on_itemvaluechange writes it.
	 */
	String oldgoodsqty = "0";

	public KpReturn_detail(CFrame frame, CMdeModel mdemodel) throws
			HeadlessException {
		super(frame, "零售退货细单", mdemodel);
		setdropdownlist();
	}
	private void setdropdownlist(){
		DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("goodsstatusid");
		colinfo.setSqlDdl("select * from bms_goods_status","goodsstatusid","goodsstatus");
	}
	public String getTablename() {
		return "GRESA_BACKSA_DTL_V";
	}

	public String getSaveCommandString() {
		return null;
	}

	protected void on_itemvaluechange(int row, String colname, String value) {
		String oldrsadtlid = getItemValue(row,"rsabackdtlid");
		String combinesourceid = getItemValue(row,"combinesourceid");
		// Only lines with an empty rsabackdtlid are priced from the server; lines carrying an
		// original sales line id keep their values.
		if(colname.equals("goodsid") && (oldrsadtlid == null || oldrsadtlid.equals("")))
		{
			this.getPrice(row, value);
		}
		// A blank price counts as 0 and a blank quantity as 1, so price 2.5 with quantity 3 gives
		// realmoney 7.50.
		if (colname.equals("useprice")) {
			if (value == null || value.equals("")) {
				value = "0";
			}
			String goodsqty = getItemValue(row, "goodsqty");
			if (goodsqty == null || goodsqty.equals("")) {
				goodsqty = "1";
			}
			String money = DecimalHelper.multi(value, goodsqty, 2);
			setItemValue(row, "realmoney", money);
			this.calcMainMoney();
		}
		// goodsuseqty is quantity divided by packsize to two decimals; 6 with packsize 4 gives
		// 1.50.
		if (colname.equals("goodsqty")) {
			oldgoodsqty = value;
			String packsize = getItemValue(row, "packsize");
			if (packsize == null || packsize.equals("")) {
				packsize = "1";
			}
			// A packsize of 0 is treated as 1, so the division never divides by zero and a
			// quantity of 6 then gives 6.00.
			packsize = packsize.equals("0") ? "1" : packsize;
			String goodsuseqty = DecimalHelper.divide(value, packsize, 2);
			setItemValue(row, "goodsuseqty", goodsuseqty);
			String price = getItemValue(row, "useprice");
			if (price == null || price.equals("")) {
				price = "0";
			}
			String money = DecimalHelper.multi(value, price, 2);
			setItemValue(row, "realmoney", money);
			this.calcMainMoney();
		}
	}

	/**
	 * Rewrites realmoney on every detail row as goodsqty times useprice, then sums the rows into
	 * the selected master row. The rows 2 x 3.00 and blank quantity x 5 give 6.00 + 5.00 = 11.00.
	 * It then refreshes the master sum and table and reselects that same row.
	 */
	public void calcMainMoney() {
		DBTableModel dtlmodel = this.getDBtableModel();
		String mainmoney = "0";
		for (int row = 0; row < dtlmodel.getRowCount(); row++) {
			String goodsqty = dtlmodel.getItemValue(row, "goodsqty");
			String useprice = dtlmodel.getItemValue(row, "useprice");
			if (goodsqty == null || goodsqty.equals("")) {
				goodsqty = "1";
			}
			if (useprice == null || useprice.equals("")) {
				useprice = "0";
			}
			String realmoney = DecimalHelper.multi(goodsqty, useprice, 2);
			dtlmodel.setItemValue(row, "realmoney", realmoney);
			String dtlmoney = dtlmodel.getItemValue(row, "realmoney");
			mainmoney = DecimalHelper.add(dtlmoney, mainmoney, 2);
		}
		// The total goes to whichever master row is selected when this runs.
		int masterrow = mdemodel.getMasterModel().getTable().getSelectedRow();
		mdemodel.getMasterModel().setItemValue(masterrow, "realmoney",
											   mainmoney);
		mdemodel.getMasterModel().getSumdbmodel().fireDatachanged();
		mdemodel.getMasterModel().tableChanged();
		mdemodel.getMasterModel().getTable().setRowSelectionInterval(masterrow,
				masterrow);

	}

	/**
	 * Sends the goods id plus the master row's insiderid and cncardno (as cncardid), then copies
	 * priceid, useprice and pricename from the reply into the row. useprice is also written to
	 * UNITPRICE. Failures are logged and shown as an error dialog instead of propagating.
	 */
	private void getPrice(int row, String goodsid) {
		int mainrow = mdemodel.getMasterModel().getTable().getSelectedRow();
		// Without a selected master row the insiderid and cncardno cannot be read, so the lookup
		// stops after a message.
		if (mainrow < 0) {
			errorMessage(title, "请选择主单~!");
			return;
		}
		setStatusmessage("正在查询价格....");
		DBTableModel maindbmodel = mdemodel.getMasterModel().getDBtableModel();
		String insiderid = maindbmodel.getItemValue(mainrow, "insiderid");
		String cncardno = maindbmodel.getItemValue(mainrow, "cncardno");
		ClientRequest req = new ClientRequest();
		StringCommand strcmd = new StringCommand("ngpcs:零售退货取货品价格");
		req.addCommand(strcmd);
		ParamCommand param = new ParamCommand();
		param.addParam("insiderid", insiderid);
		param.addParam("cncardid", cncardno);
		param.addParam("goodsid", goodsid);

		req.addCommand(param);
		try {
			RemoteConnector rmtcon = new RemoteConnector();
			String url = DefaultNPParam.defaultappsvrurl;
			ServerResponse resp = null;
			// With debug set to 1, RequestDispatch handles the request in-process; otherwise it
			// goes to the default app server URL.
			if(DefaultNPParam.debug==1)
			{
				resp = RequestDispatch.getInstance().process(req);
			}else{
				resp  = rmtcon.submitRequest(url,req);
			}
			StringCommand respcmd = (StringCommand) resp.commandAt(0);
			// Reply command 0 must start with +ok, ignoring case. If it doesn't, command 1 holds
			// the error text that becomes the message shown in the catch.
			if (!respcmd.getString().toLowerCase().startsWith("+ok")) {
				StringCommand errorcmd = (StringCommand) resp.commandAt(1);
				setStatusmessage("查询价格失败...");
				throw new Exception(errorcmd.getString());
			}
			ParamCommand respparam = (ParamCommand) resp.commandAt(1);
			String priceid = respparam.getValue("priceid");
			setItemValue(row, "priceid", priceid);
			String price = respparam.getValue("useprice");
			setItemValue(row, "useprice", price);
			setItemValue(row, "UNITPRICE", price); //单位价格与零售价格同步
			String pricename = respparam.getValue("pricename");
			setItemValue(row, "pricename", pricename);
			setStatusmessage("查询价格完成");
			tableChanged();
		}
		catch (Exception e) {
			logger.error("ERROR", e);
			e.printStackTrace();
			errorMessage(title, e.getMessage());
		}

	}

	/**
	 * For the lotno lookup, candidates are restricted to the row's goodsid; other columns use the
	 * parent's filter.
	 */
	public String getHovOtherWheres(int row, String colname) {
		if(colname.equals("lotno"))
		{
			String goodsid = this.getItemValue(row,"goodsid");
			String wheres = "";
			if(goodsid == null || goodsid.equals(""))
			{
				wheres =" goodsid = null";
			}else{
				try {
					// Parsing through BigDecimal keeps only a numeric value in the clause, so "
					// 0012 " becomes " goodsid = 12"; blank or non-numeric ids yield goodsid =
					// null.
					wheres = " goodsid = " + new BigDecimal(goodsid.trim()).toString();
				} catch (NumberFormatException e) {
					wheres = " goodsid = null";
				}
			}
			return wheres;
		}
			return super.getHovOtherWheres(row,colname);
	}
	/**
	 * Rows whose status is not 1 return -1 instead of the parent's answer; deletion below follows
	 * the same rule.
	 */
	protected int on_beforemodify(int row){
		if (this.getdbStatus(row) == 1) {
			return super.on_beforemodify(row);
		}
		else {
			return -1;
		}
	}
	protected int on_beforedel(int row){
		if (this.getdbStatus(row) == 1) {
			return super.on_beforedel(row);
		}
		else {
			return -1;
		}
	}
	/**
	 * Rows of status 0 go straight to the parent check. Other rows get the checks below, each of
	 * which shows a message, focuses the proddate editor and returns -1.
	 */
	protected int on_checkrow(int row,DBTableModel model){
        if (this.getdbStatus(row) == 0) {
            return super.on_checkrow(row, model);
        }
		String rsabackdtlid = model.getItemValue(row,"rsabackdtlid");
		if(rsabackdtlid != null && !rsabackdtlid.equals(""))
		{
			// A line linked to an original sales line may not exceed canbackqty: canbackqty 3 with
			// goodsqty 5 is rejected, while 3 with 3 passes.
			String canbackqty = model.getItemValue(row,"canbackqty");
			String goodsqty = model.getItemValue(row,"goodsqty");
			BigDecimal canbackqty_b = DecimalHelper.toDec(canbackqty);
			BigDecimal goodsqty_b = DecimalHelper.toDec(goodsqty);
			if(canbackqty_b.compareTo(goodsqty_b) < 0)
			{
				errorMessage("错误", "第"+(row+1)+"行退货数量大于可退数量，请从新填写！");
				DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("proddate");
				colinfo.getEditComponent().requestFocus();
				return -1;
			}
		}
		String goodsqty = model.getItemValue(row,"goodsqty");
		// The test is <= 0, so zero is rejected along with negatives.
		if(DecimalHelper.toDec(goodsqty).compareTo(DecimalHelper.toDec("0")) <= 0)
		{
			errorMessage("错误","退货数量不能为负数！");
			DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("proddate");
			  colinfo.getEditComponent().requestFocus();
			return -1;
		}
		return super.on_checkrow(row,model);
	}
	protected int on_beforeNew() {
		//检查当前登录人员权限
		String canrunflag = "notcanrun";
		DBTableModel authdbmodel = ((KpReturn_mde)this.mdemodel).getAuthModel();
		// Scans the special-authority rows that KpReturn_mde holds for the return-entry authority
		// name.
		for(int row = 0;row < authdbmodel.getRowCount() ;row++)
		{
			String tmpauth = authdbmodel.getItemValue(row,"specialauthname");
			if(tmpauth.equals("零售退货填写"))
			{
				canrunflag = "docanrun";
				break;
			}
		}
		//当前权限 userid =0为超级权限 无LIMIT
		String userid = ClientUserManager.getCurrentUser().getUserid();
		// User id 0 skips the check. Any other user without the authority must supply an employee
		// id and password that SpecialAuthHelper.checkPassword accepts; a rejection comes as an
		// exception.
		if(!userid.equals("0") && canrunflag.equals("notcanrun"))
		{
			JOptionPane.showMessageDialog(null,"当前登陆人员没有零售退货勾兑原单的权限，请输入授权用户信息","提示", JOptionPane.PLAIN_MESSAGE );

          CreateUserInfoDlg dlg = new CreateUserInfoDlg(null,"授权用户信息");
          dlg.pack();
          dlg.setVisible(true);
          // Closing the dialog without confirming cancels the new line.
          if(!dlg.isConfirm()) {
          	return -1;
          }
          String password = dlg.getPassword();
          String employeeid = dlg.getEmployeeid();
          try{
          	SpecialAuthHelper.checkPassword(employeeid,password,"零售退货填写");
          }catch(Exception e){
          	this.errorMessage("错误",e.getMessage());
          	return -1;
          }
		}
		// Even after authorization, a new line is allowed only under a master row of status 1.
		int selectedrow = mdemodel.getMasterModel().getTable().getSelectedRow();
		int masterdbstatus = mdemodel.getMasterModel().getdbStatus(selectedrow);
		if(masterdbstatus != 1)
		{
			return -1;
		}
		return super.on_beforeNew();
	}
	Category logger = Category.getInstance(KpReturn_detail.class);
}
