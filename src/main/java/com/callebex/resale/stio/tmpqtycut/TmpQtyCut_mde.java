/*
 * Backs a master-detail screen for temporary stock-count sheets, with master and detail rows
 * joined on REALCUTID. Toolbar commands arrive in on_actionPerformed, which checks the action's
 * permission value and then calls a handler. Each handler checks the selected master row first: it
 * must be saved and in the right status. The handler then sends a ClientRequest headed by a
 * command name. When the reply starts with "+OK", it copies the change into the local rows and
 * marks them saved again. Excel import adds a new master row and passes the detail table, with
 * that row's temporary key, to MainRnginee.
 */
package com.callebex.resale.stio.tmpqtycut;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.resale.stio.tmpqtycut.dataimp.ImpHelper;
import com.callebex.resale.stio.tmpqtycut.dataimp.MainRnginee;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class TmpQtyCut_mde extends CMdeModelAp {
	Category logger = Category.getInstance(TmpQtyCut_mde.class);

	public TmpQtyCut_mde(CFrame frame, String dbc_name) {
		super(frame, dbc_name);
	}

	protected CMasterModel createMastermodel() {
		return new TmpQtyCut_master(frame, this);
	}

	protected CDetailModel createDetailmodel() {
		return new TmpQtyCut_detail(frame, this);
	}

	public String getMasterRelatecolname() {
		return "REALCUTID";
	}

	public String getDetailRelatecolname() {
		return "REALCUTID";
	}

	public String getSaveCommandString() {
		return "TmpQtyCut_mde.保存盘点信息";
	}

	/**
	 * Returns 0 when a command was handled and -1 when permission is refused or the command is
	 * unknown. An action is allowed only when getApvalue returns "1" for the same name that
	 * getParamapinfos declares. The template export has no permission check.
	 */
	@Override
	protected int on_actionPerformed(String command) {
		if ("确定".equals(command)) { 

			String apvalue = getApvalue("确定");
			if (!apvalue.equals("1")) {
				infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}

			// Flag "1" asks the server to confirm the sheet; flag "2" below asks it to roll the
			// confirmation back.
			changeStatus("1");
			return 0;
		} else if ("回退确定".equals(command)) {
			String apvalue = getApvalue("回退确定");
			if (!apvalue.equals("1")) {
				infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}

			changeStatus("2");
			return 0;
		} else if (command.equals("修改盘点数量")) {

			String apvalue = getApvalue("修改盘点数量");
			if (!apvalue.equals("1")) {
				infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}

			modifyQty();
			return 0;
		} else if (command.equals("作废")) {

			String apvalue = getApvalue("作废");
			if (!apvalue.equals("1")) {
				infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}

			invalid();
			return 0;
		} else if (command.equals("Excel导入")) {
			String apvalue = getApvalue("Excel导入");
			if (!apvalue.equals("1")) {
				infoMessage("提示", "对不起，您没有此操作权限，请确认！~");
				return -1;
			}

			doReadExcel();
			return 0;
		} else if (command.equals("导出Excel模板")) {
			doExportExcel();
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Flag "1" requires usestatus "1" and moves the sheet to "2". Any other flag requires "2" and
	 * moves it back to "1". This means confirm and roll back only ever switch between those two
	 * states.
	 */
	private void changeStatus(String flag) {

		int row = getMasterModel().getRow();
		String realcutid = null;
		if (row < 0) {
			warnMessage("提示:", "请先选中某条总单");
			return;
		}
		// The row index comes from getRow, but the column values are read from the table's
		// selected row, so the two must point at the same master row.
		realcutid = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "realcutid");
		// A db status other than 0 means the row has unsaved local edits. Sending a status change
		// then would leave the client and server out of step.
		if (mastermodel.getdbStatus(row) != 0) {
			errorMessage("提示", "请先保存");
			return;
		}

		// 获取原使用状态
		String usestatus = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "usestatus");

		if (flag.equals("1")) {
			if (!usestatus.equals("1")) {
				errorMessage("提示", "所选总单状态不是临时状态，不能确定！");
				return;
			}
		} else {
			if (!usestatus.equals("2")) {
				errorMessage("提示", "所选总单状态不是确定状态，不能回退确定！");
				return;
			}
		}

		// Arguments are sent in the order command name, flag, realcutid. The first command in the
		// reply is a string that starts with "+OK" on success.
		ClientRequest req = new ClientRequest();
		req.addCommand(new StringCommand("TmpQtyCut_mde.更改使用状态"));
		req.addCommand(new StringCommand(flag));
		req.addCommand(new StringCommand(realcutid));
		ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);
			StringCommand sc = (StringCommand) resp.commandAt(0);
			if (sc.getString().startsWith("+OK")) {
				if (flag.equals("1")) {
					infoMessage("提示", "确定成功!");
					// The server's update is copied into the row here. Resetting the db status to
					// 0 stops these local writes from counting as unsaved edits.
					mastermodel.setItemValue(row, "usestatus", "2");
					mastermodel.setItemValue(row, "confirmmanid",
							ClientUserManager.getCurrentUser().getUserid());
					mastermodel.setItemValue(row, "confirmman",
							ClientUserManager.getCurrentUser().getUsername());
					mastermodel.setItemValue(row, "confirmdate",
							NpbusiDBHelper.getSysdate());
					mastermodel.setdbStatus(row, 0);
				} else {
					infoMessage("提示", "回退确定成功!");
					mastermodel.setItemValue(row, "usestatus", "1");
					// Rolling back clears the confirmer and confirm date, so the row matches an
					// unconfirmed sheet.
					mastermodel.setItemValue(row, "confirmmanid", "");
					mastermodel.setItemValue(row, "confirmman", "");
					mastermodel.setItemValue(row, "confirmdate", "");
					mastermodel.setdbStatus(row, 0);
				}
			} else {
				errorMessage("错误", "确定不成功原因:" + sc.getString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", "确定不成功原因:" + e.getMessage());
		}
	}

	/**
	 * Sets one typed quantity on every selected detail row, and only while the master is in
	 * temporary status "1".
	 */
	private void modifyQty() {

		int row = getMasterModel().getRow();
		String realcutid = null;
		if (row < 0) {
			warnMessage("提示:", "请先选中一条总单");
			return;
		}
		realcutid = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "realcutid");
		if (mastermodel.getdbStatus(row) != 0) {
			errorMessage("提示", "请先保存");
			return;
		}
		String usestatus = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "usestatus");
		if (!usestatus.equals("1")) {
			errorMessage("提示", "所选总单状态不是临时状态，不允许修改数量！");
			return;
		}
		int[] dtlrows = getDetailModel().getTable()
				.getSelectedRows();
		if (dtlrows.length <= 0) {
			errorMessage("提示", "请选择细单进行数量修改！");
			return;
		}

		// The server receives only the IDs of the selected detail rows. They go in a one-column
		// table sent as a DataCommand.
		DBTableModel dtlmodel = createDBTableModel();
		for (int j = 0; j < dtlrows.length; j++) {
			String realcutdtlid = getDetailModel()
					.getItemValue(dtlrows[j], "realcutdtlid");
			int newRow = dtlmodel.getRowCount();
			dtlmodel.appendRow();
			dtlmodel.setItemValue(newRow, "realcutdtlid", realcutdtlid);
		}
		if (dtlmodel.getRowCount() <= 0) {
			errorMessage("提示", "请选择细单进行数量修改@！");
			return;
		}
		String modifyqty = JOptionPane.showInputDialog("请输入要修改的数量", "");
		// The quantity must compare greater than zero. For example, "5" passes, while "0" or "-2"
		// stop here.
		if (DecimalHelper.comparaDecimal(modifyqty, "0") <= 0) {
			errorMessage("提示", "数量不能小于等于0！");
			return;
		}
		// The request carries the command name, realcutid, the quantity and then the detail ID
		// table, in that order.
		ClientRequest req = new ClientRequest();
		req.addCommand(new StringCommand("TmpQtyCut_mde.修改数量"));
		req.addCommand(new StringCommand(realcutid));
		req.addCommand(new StringCommand(modifyqty));
		DataCommand dc = new DataCommand();
		dc.setDbmodel(dtlmodel);
		req.addCommand(dc);
		ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);
			StringCommand sc = (StringCommand) resp.commandAt(0);
			if (sc.getString().startsWith("+OK")) {
				for (int j = 0; j < dtlrows.length; j++) {
					// The local realqty takes exactly the string the user typed.
					detailmodel.setItemValue(dtlrows[j], "realqty", modifyqty);
					detailmodel.setdbStatus(dtlrows[j], 0);
				}

				infoMessage("提示", "数量修改成功!");
			} else {
				errorMessage("错误", "数量修改不成功原因:" + sc.getString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", "数量修改不成功原因:" + e.getMessage());
		}
	}

	/**
	 * Voids the selected detail rows. It refuses when the master is already in status "3", when
	 * judgeflag is "1" (count posted) or when oflsflag is "1" (profit and loss generated).
	 */
	private void invalid() {

		int row = getMasterModel().getRow();
		String realcutid = null;
		if (row < 0) {
			warnMessage("提示:", "请先选中一条总单");
			return;
		}
		realcutid = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "realcutid");
		if (mastermodel.getdbStatus(row) != 0) {
			errorMessage("提示", "请先保存");
			return;
		}
		// 获取原使用状态
		String usestatus = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "usestatus");
		if (usestatus.equals("3")) {
			errorMessage("提示", "所选总单状态已是作废状态！");
			return;
		}
		String judgeflag = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "judgeflag");
		if (judgeflag.equals("1")) {
			errorMessage("提示", "所选总单已盘点过账，不允许作废！");
			return;
		}
		String oflsflag = getMasterModel().getItemValue(
				getMasterModel().getTable()
						.getSelectedRow(), "oflsflag");
		if (oflsflag.equals("1")) {
			errorMessage("提示", "所选总单已生成损益，不允许作废！");
			return;
		}
		int[] dtlrows = getDetailModel().getTable()
				.getSelectedRows();
		if (dtlrows.length <= 0) {
			errorMessage("提示", "请选择细单进行作废！");
			return;
		}

		DBTableModel dtlmodel = createDBTableModel();
		for (int j = 0; j < dtlrows.length; j++) {
			String realcutdtlid = getDetailModel()
					.getItemValue(dtlrows[j], "realcutdtlid");
			int newRow = dtlmodel.getRowCount();
			dtlmodel.appendRow();
			dtlmodel.setItemValue(newRow, "realcutdtlid", realcutdtlid);
		}
		if (dtlmodel.getRowCount() <= 0) {
			errorMessage("提示", "请选择细单进行作废@！");
			return;
		}

		ClientRequest req = new ClientRequest();
		req.addCommand(new StringCommand("TmpQtyCut_mde.作废"));
		req.addCommand(new StringCommand(realcutid));
		DataCommand dc = new DataCommand();
		dc.setDbmodel(dtlmodel);
		req.addCommand(dc);
		ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);
			StringCommand sc = (StringCommand) resp.commandAt(0);
			if (sc.getString().startsWith("+OK")) {
				// The second reply string tells whether the whole master is now void. Only "1"
				// moves the master to status "3"; otherwise just the chosen detail rows are
				// marked.
				String ifdocflag = ((StringCommand) resp.commandAt(1))
						.getString();
				if (ifdocflag.equals("1")) {
					mastermodel.setItemValue(row, "usestatus", "3");
					mastermodel.setdbStatus(row, 0);
				}
				// Each voided detail row is stamped with the current user and the system date,
				// then marked saved.
				for (int j = 0; j < dtlrows.length; j++) {
					detailmodel.setItemValue(dtlrows[j], "invalidflag", "1");
					detailmodel.setItemValue(dtlrows[j], "invalidmanid",
							ClientUserManager.getCurrentUser().getUserid());
					detailmodel.setItemValue(dtlrows[j], "invalidmanname",
							ClientUserManager.getCurrentUser().getUsername());
					detailmodel.setItemValue(dtlrows[j], "invaliddate",
							NpbusiDBHelper.getSysdate());
					detailmodel.setdbStatus(dtlrows[j], 0);
				}

				infoMessage("提示", "作废成功!");
			} else {
				errorMessage("错误", "作废不成功原因:" + sc.getString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", "作废不成功原因:" + e.getMessage());
		}
	}

	// 导出Excel导入模板
	private void doExportExcel() {
		// The header order matches the item field array in doReadExcel (cutid, cutdtlid, goodsid,
		// realqty, lotid, posid), so template columns map by position.
		String[] cols = { "盘点表总单ID*", "盘点表细单ID*", "货品ID*", "实盘数量*", "批号ID", "货位ID" };
		String tips = "专项临时盘点表";
		try {
			ImpHelper.createExcel(cols, tips);
			infoMessage("提示", "EXCEL模板生成完成，存放路径：C:/DatabaseExcel/");
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", "生成EXCEL模板失败：" + e.getMessage());
		}
	}

	private void doReadExcel() {
		// Import appends a new master row, so it refuses to start while other edits are unsaved.
		if (getModifiedRowCount() > 0) {
			infoMessage("提示", "请先将数据保存！");
			return;
		}

		String cutid = JOptionPane.showInputDialog("请输入盘点表总单ID", "");
		if (cutid == null) {
			return;
		}
		// "\\d*" also matches an empty string, so an empty entry passes. "123" passes and "12a" is
		// rejected.
		String regex = "\\d*";
		if (!cutid.matches(regex)) {
			errorMessage("提示", "所填盘点表ID必须是数字");
			return;
		}
		// 先增加总单，然后才增加细单
		int doccount = getMasterModel().getRowCount(); // 盘点总表的行数
		getMasterModel().getDBtableModel().appendRow();
		getMasterModel().setItemValue(doccount,
				"inputmanid", ClientUserManager.getCurrentUser().getUserid());
		getMasterModel().setItemValue(doccount,
				"inputmanname", ClientUserManager.getCurrentUser()
						.getUsername());
		// The new sheet starts in temporary status "1", so confirm, modify and void apply to it as
		// to any other temporary sheet.
		getMasterModel().setItemValue(doccount,
				"usestatus", "1");
		getMasterModel().setItemValue(doccount, "typeid",
				"1");
		getMasterModel().setItemValue(doccount, "cutid",
				cutid);
		getMasterModel().setItemValue(doccount,
				"realcutdate", NpbusiDBHelper.getSysdate());
		getMasterModel().setItemValue(doccount,
				"placepointid", ClientUserManager.getCurrentUser()
						.getPlacepointid());
		// Refreshes the master view before the row is selected below.
		getMasterModel().tableChanged();

		String item[] = new String[] { "cutid", "cutdtlid", "goodsid",
				"realqty", "lotid", "posid" }; // 目标模板中的字段
		// The new master must be current before its temporary key is read. The imported detail
		// rows attach to that unsaved row through this key.
		getMasterModel().setRow(doccount);
		// 得到主表中的PKID
		String tmppkid = getMasterModel().getDBtableModel()
				.getTmppkid(doccount);
		// The engine fills the detail table model using the target field names and the master's
		// temporary key. The detail view is refreshed afterwards.
		MainRnginee rnginee = new MainRnginee();
		rnginee.startEnginee(frame, getDetailModel().getDBtableModel(), item,
				null, tmppkid);
		getDetailModel().tableChanged();
	}

	/**
	 * Limits the master query to the user's place point, or adds no condition when the user has
	 * none.
	 */
	protected String getOtherWheresMaster() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		if (userinfo.getPlacepointid() != null) {
			return " placepointid=" + userinfo.getPlacepointid();
		} else {
			return "";
		}
	}

	/**
	 * Builds an empty table with one numeric realcutdtlid column. Modify and void send their
	 * selected detail IDs in it.
	 */
	private DBTableModel createDBTableModel() {
		Vector cols = new Vector();
		DBColumnDisplayInfo col = new DBColumnDisplayInfo("realcutdtlid",
				"number");
		cols.add(col);
		return new DBTableModel(cols);
	}

	/**
	 * Declares the five permission-gated actions, each with default value "1". The template export
	 * is not listed, which matches its ungated branch.
	 */
	public Vector<Apinfo> getParamapinfos() {
		Vector<Apinfo> v = new Vector();
		v.add(0, new Apinfo("确定", "1"));
		v.add(1, new Apinfo("回退确定", "1"));
		v.add(2, new Apinfo("修改盘点数量", "1"));
		v.add(3, new Apinfo("作废", "1"));
		v.add(4, new Apinfo("Excel导入", "1"));
		return v;
	}

}
