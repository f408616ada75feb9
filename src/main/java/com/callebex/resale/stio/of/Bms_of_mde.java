/*
 * Master-detail model for the surplus report: it creates Bms_of_master and Bms_of_detail linked by
 * the ofid column, declares the approval parameters it reads, and handles three custom toolbar
 * commands. Each command first checks that its parameter equals "1", then validates the selected
 * master row and sends a ClientRequest whose first reply string decides success. On success,
 * confirm and startApprove patch the local master row and mark it saved, while the void action
 * re-reads the detail rows for that ofid.
 */
package com.callebex.resale.stio.of;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.npx.mde.CMdeModelAp;
import com.callebex.npx.ste.Apinfo;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.UsemmHelper;

import java.util.Vector;

public class Bms_of_mde extends CMdeModelAp {
	public Bms_of_mde(CFrame frame, String title) {
		super(frame, title);
	}

	protected CMasterModel createMastermodel() {
		return new Bms_of_master(frame, this);
	}

	protected CDetailModel createDetailmodel() {
		return new Bms_of_detail(frame, this);
	}

	public String getMasterRelatecolname() {
		return "ofid";
	}

	public String getDetailRelatecolname() {
		return "ofid";
	}

	/**
	 * Save command name for the whole master-detail document; the master model's own
	 * getSaveCommandString returns null.
	 */
	public String getSaveCommandString() {
		return "Bms_of_mde.报溢单管理";
	}

	/**
	 * Returns 0 without calling the base method.
	 */
	protected int on_beforemodifymaster(int row) {
		return 0;
	}

	// 添加审批的内容
	public Vector<Apinfo> getParamapinfos() {
		// Each Apinfo pairs a parameter name with "1". getApvalue is later asked for these same
		// names, in Bms_of_master.on_new and in the command handlers below.
		Vector<Apinfo> v = new Vector<Apinfo>();
		v.add(new Apinfo("是否自动记保管账", "1"));
		v.add(new Apinfo("是否需要审批", "1"));
		v.add(new Apinfo("确定", "1"));
		v.add(new Apinfo("作废", "1"));
		v.add(new Apinfo("送审", "1"));

		return v;
	}

	@Override
	protected int on_actionPerformed(String command) {
		// 确定
		if (command.equals("确定")) {
			// Each command is gated by the parameter of the same name, and any value other than
			// "1" refuses it with -1. A handled command returns 0, so the base handler is reached
			// only for other commands.
			if (!getApvalue("确定").equals("1")) {
				infoMessage("提示", "您没有该操作的权限，请检查！~");
				return -1;
			} else {
				confirm();
			}
			return 0;
		}
		// 作废
		else if (command.equals("作废")) {
			if (!getApvalue("作废").equals("1")) {
				infoMessage("提示", "您没有该操作的权限，请检查！~");
				return -1;
			} else {
				invalid();
			}
			return 0;
		}
		// 送审
		else if (command.equals("送审")) {
			if (!getApvalue("送审").equals("1")) {
				infoMessage("提示", "您没有该操作的权限，请检查！~");
				return -1;
			} else {
				startApprove();
			}
			return 0;
		} else
			return super.on_actionPerformed(command);
	}

	// 确定
	private void confirm() {
		// A row equal to the row count points past the last record, so it is treated like no
		// selection.
		int row = getMasterModel().getRow();
		if (row < 0 || row == getMasterModel().getDBtableModel().getRowCount()) {
			return;
		}
		// A master row with unsaved edits (dbStatus not 0) cannot be confirmed.
		if (getMasterModel().getdbStatus(row) != 0) {
			warnMessage("警告", "没有保存不能确定,请先保存!");
			return;
		}
		String approvestatus = mastermodel.getItemValue(row, "approvestatus");
		String usestatus = mastermodel.getItemValue(row, "usestatus");
		// Among usestatus 0 to 3, only usestatus 3 with approvestatus 3 or 1, or usestatus 2 with
		// approvestatus 2, get through. For example, a temporary row created while the approval
		// parameter was "0" gets approvestatus 2 in Bms_of_master.on_new and can be confirmed
		// directly.
		if ("0".equals(usestatus)) {
			warnMessage("提示", "单据已经作废，不能确定");
			return;
		} else if ("1".equals(usestatus)) {
			warnMessage("提示", "单据已经确定");
			return;
		} else if ("3".equals(usestatus) && !approvestatus.equals("3")
				&& !approvestatus.equals("1")) {
			warnMessage("提示", "送审的单据没有审批，不能确定");
			return;
		} else if ("2".equals(usestatus) && !approvestatus.equals("2")) {
			warnMessage("提示", "临时的单据只有不需审批时才能确定");
			return;
		}
		String ofid = getMasterModel().getItemValue(row, "ofid");
		ClientRequest req = new ClientRequest();
		// The request carries the command name, the document ofid and the 是否自动记保管账 parameter
		// value, in that order.
		req.addCommand(new StringCommand("Bms_of_mde.报溢单确定"));
		req.addCommand(new StringCommand(ofid));
		req.addCommand(new StringCommand(getApvalue("是否自动记保管账")));
		ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);
			StringCommand sc2 = (StringCommand) resp.commandAt(0);
			// On success the row is patched locally with usestatus 1, the confirming user and the
			// server date. dbStatus is then reset to 0 so these in-memory changes are not treated
			// as unsaved edits.
			if (sc2.getString().startsWith("+OK")) {// 确定成功
				infoMessage("提示", "确定成功!");
				mastermodel.setItemValue(row, "usestatus", "1");// 业务状态为已确定
				mastermodel.setItemValue(row, "confirmmanid", ClientUserManager
						.getCurrentUser().getUserid());
				mastermodel.setItemValue(row, "confirmdate", NpbusiDBHelper
						.getSysdate());
				mastermodel
						.setdbStatus(row, 0);

			} else {
				errorMessage("错误", "确定不成功原因:" + sc2.getString());
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", "确定不成功原因:" + e.getMessage());
			return;
		}
	}

	// 作废
	private void invalid() {
		int row = getMasterModel().getRow();
		if (row < 0 || row == getMasterModel().getDBtableModel().getRowCount()) {
			return;
		}

		// Unlike confirm, the date and closed-month checks come before the save check; the same
		// empty or zero date rule as Bms_of_master.on_checkrow applies.
		String credate = getMasterModel().getItemValue(row,
				"credate");
		if (credate == null || "".equals(credate)
				|| credate.substring(0, 10).equals("0000-00-00")) {
			warnMessage("警告", "业务日期不能为空!");
			return;
		}
		try {
			boolean b = UsemmHelper.checkBusidate(credate);
			if (!b) {
				warnMessage("警告", "日期" + credate + "所在逻辑月已经结帐！");
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			errorMessage("错误", e1.getMessage());
			return;
		}

		if (getMasterModel().getdbStatus(row) != 0) {
			warnMessage("警告", "总单没有保存不能确定,请先保存!");
			return;
		}
		String usestatus = mastermodel.getItemValue(row, "usestatus");
		// Only documents with usestatus 2 can have detail lines voided.
		if (!"2".equals(usestatus)) {
			infoMessage("提示", "只有\"临时\"状态的单据才能\"作废\"");
			return;
		}
		// Selected detail rows are gathered into a model with the detail structure, and a
		// selection larger than the detail row count is rejected.
		int[] dtlrows = getDetailModel().getTable().getSelectedRows();
		int len = dtlrows.length;
		if (len <= 0) {
			return;
		}
		if (len > getDetailModel().getDBtableModel().getRowCount()) {
			warnMessage("警告", "请选择正确的细单进行作废！");
			return;
		}
		DBTableModel model = getDetailModel().getDBtableModel().copyStruct();
		for (int i = 0; i < len; i++) {
			// Any unsaved or already voided line in the selection aborts the whole request, so
			// nothing is sent for a partly valid selection.
			if (getDetailModel().getdbStatus(dtlrows[i]) != 0) {
				warnMessage("警告", "您选择的第" + (dtlrows[i] + 1)
						+ "行细单没有保存不能作废,请先保存!");
				return;
			}
			String invalidflag = getDetailModel().getItemValue(dtlrows[i],
					"invalidflag");
			if ("1".equals(invalidflag)) {
				warnMessage("警告", "您选择的第" + (dtlrows[i] + 1)
						+ "行细单已经作废,请重新选择！");
				return;
			}
			// Row i of the copy gets 行号 set to the original 1-based detail row. For example,
			// selecting detail rows 0 and 4 gives 行号 values "1" and "5".
			model.addRecord(getDetailModel().getDBtableModel().getRecordThunk(
					dtlrows[i]));// 向模型加入行
			// 设置行号
			model.setItemValue(i, "行号", String.valueOf(dtlrows[i] + 1));
		}
		if (model.getRowCount() <= 0) {
			return;// 选择行无作废的内容
		}

		String ofid = getMasterModel().getItemValue(row, "ofid");
		ClientRequest reqs = new ClientRequest();
		// Request order: command name, then ofid, then the copied rows as a DataCommand.
		reqs.addCommand(new StringCommand("Bms_of_mde.报溢单作废"));
		reqs.addCommand(new StringCommand(ofid));
		DataCommand dc = new DataCommand();
		dc.setDbmodel(model);
		reqs.addCommand(dc);
		ServerResponse resps = null;
		try {
			resps = SendHelper.sendRequest(reqs);
			StringCommand sc2 = (StringCommand) resps.commandAt(0);
			if (sc2.getString().startsWith("+OK")) {// 作废成功
				infoMessage("提示", "作废成功！");
				// On success the detail list is re-read for this ofid instead of the rows being
				// patched locally.
				detailmodel.doRetrieve("ofid=" + ofid);
			} else {
				errorMessage("错误", sc2.getString());// 不成功 ,显示其消息
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage("错误", "作废不成功,原因:" + e.getMessage());
			return;
		}
	}

	// 送审
	private void startApprove() {
		int mrow = mastermodel.getRow();
		// Unsaved master edits or any modified detail rows block sending for approval.
		if (mrow < 0 || mrow == mastermodel.getRowCount()) {
			return;
		}
		if (mastermodel.getdbStatus(mrow) != 0) {
			infoMessage("提示", "请保存后再做操作");
			return;
		}
		if (detailmodel.getModifiedDbmodel().getRowCount() > 0) {
			infoMessage("提示", "请保存后再做操作");
			return;
		}
		String usestatus = mastermodel.getItemValue(mrow, "usestatus");
		String approvestatus = mastermodel.getItemValue(mrow, "approvestatus");
		// approvestatus 2 is refused first. After that, approvestatus 0, empty or 3 passes, and so
		// does any approvestatus when usestatus is 2; for example, approvestatus 1 with usestatus
		// 2 continues to the next checks.
		if (approvestatus.equals("2")) {
			infoMessage("提示", "审批状态是不用审批");
			return;
		}
		if (approvestatus.equals("0") || approvestatus.equals("")
				|| usestatus.equals("2") || approvestatus.equals("3")) {

		} else {
			infoMessage("提示", "审批状态不是待审批(或审批不通过)，不能送审");
			return;
		}
		// Voided (0) and confirmed (1) documents are refused even when the approval checks passed.
		if (usestatus.equals("0")) {
			infoMessage("提示", "第" + (mrow + 1) + "行总单已经作废，不能送审");
			return;
		}
		if (usestatus.equals("1")) {
			infoMessage("提示", "第" + (mrow + 1) + "行总单已经确定，不能送审");
			return;
		}
		// 检查细单是否缺少必要的ID
		String s = checkDtl4Approve();
		// A non-empty result names the missing detail field, and the offending row is left
		// selected.
		if (!s.equals("")) {
			infoMessage("提示", s + "，不能送审");
			return;
		}
		// This request names its command in the ClientRequest constructor rather than as a first
		// StringCommand, and success only needs the reply to start with "+".
		ClientRequest req = new ClientRequest(
				"retailshop.resale.stio.of.报溢单送审");
		req.addCommand(new StringCommand(mastermodel.getItemValue(mrow, "ofid")));
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			if (((StringCommand) resp.commandAt(0)).getString().startsWith("+")) {
				// usestatus 3 marks the row as sent, and dbStatus 0 keeps that local change from
				// counting as unsaved.
				mastermodel.setItemValue(mrow, "usestatus", "3");
				mastermodel.setdbStatus(mrow, 0);
				infoMessage("提示", "送审成功");
			} else {
				infoMessage("提示", "送审失败"
						+ ((StringCommand) resp.commandAt(0)).getString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			infoMessage("提示", "提交服务器发生错误:" + e.getMessage());
		}
		return;
	}

	private String checkDtl4Approve() {
		// Every detail row is checked, and each row reports only its first empty ID field. Later
		// rows overwrite s and the selected row, so if rows 2 and 5 both lack goodsid, the result
		// is "没有货品ID" with row 5 selected. An empty return means every row has all five IDs.
		String s = "";
		for (int i = 0; i < detailmodel.getRowCount(); i++) {
			if (detailmodel.getItemValue(i, "goodsdtlid").equals("")) {
				detailmodel.setRow(i);
				s = "没有货品明细ID";
			} else if (detailmodel.getItemValue(i, "goodsid").equals("")) {
				detailmodel.setRow(i);
				s = "没有货品ID";
			} else if (detailmodel.getItemValue(i, "lotid").equals("")) {
				detailmodel.setRow(i);
				s = "没有批号ID";
			} else if (detailmodel.getItemValue(i, "posid").equals("")) {
				detailmodel.setRow(i);
				s = "没有货架ID";
			} else if (detailmodel.getItemValue(i, "goodsstatusid").equals("")) {
				detailmodel.setRow(i);
				s = "没有货品状态ID";
			}
		}
		return s;
	}

}
