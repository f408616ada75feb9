/*
 * Master-record side of the surplus report editor: it limits listed rows to the current user's
 * place point, fills defaults into new records, and uses the usestatus and approvestatus codes to
 * decide whether a row may be created, edited or deleted. Its second toolbar hands the 确定, 作废 and
 * 送审 commands to the owning Bms_of_mde, which handles them. When filling a new row it reads that
 * model's approval parameter.
 */
package com.callebex.resale.stio.of;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CToolbar;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.UsemmHelper;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

//***********************报溢单*********************************
public class Bms_of_master extends CMasterModel {

	public Bms_of_master(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "报溢总单", mdemodel);
		ClientUserManager.getCurrentUser().getPlacepointid();
	}

	/**
	 * Master rows are read from the bms_of_doc_v view.
	 */
	public String getTablename() {
		return "bms_of_doc_v";
	}

	/**
	 * Returns null here; the save command string is supplied by Bms_of_mde.getSaveCommandString.
	 */
	@Override
	public String getSaveCommandString() {
		return null;
	};

	@Override
	// 控制必须有单元
	protected int on_beforeNew() {
		// An entry id that is empty or "0" counts as no unit assigned, and returning -1 cancels
		// the new record before the base check runs.
		String entryid = ClientUserManager.getCurrentUser().getEntryid();
		if (entryid.length() == 0 || entryid.equals("0")) {
			infoMessage("提示", "您当前登录的角色没有指定独立单元，不能录入报溢单！");
			return -1;
		}
		return super.on_beforeNew();
	}

	@Override
	protected int on_new(int row) {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		setItemValue(row, "inputmanid", userinfo.getUserid());
		setItemValue(row, "inputmanname", userinfo.getUsername());
		setItemValue(row, "entryid", userinfo.getEntryid());
		setItemValue(row, "usestatus", "2");
		setItemValue(row, "printflag", "0");
		setItemValue(row, "placepointid", userinfo.getPlacepointid());
		// The owning model is cast to Bms_of_mde to read this parameter. A value of "0" gives
		// approvestatus "2", which startApprove reports as needing no approval. Any other value,
		// including the declared default "1", gives "0".
		String apvalue = ((Bms_of_mde) mdemodel).getApvalue("是否需要审批");
		if ("0".equals(apvalue)) {
			setItemValue(row, "approvestatus", "2");
		} else {
			setItemValue(row, "approvestatus", "0");
		}
		return super.on_new(row);
	}

	@Override
	// 检查业务日期逻辑月是否已经关账
	protected int on_checkrow(int row, DBTableModel dbtablemodel) {
		// A date that is empty, or whose first ten characters are 0000-00-00, is rejected before
		// the closed-month check.
		String credate = getItemValue(row, "credate");
		if (credate == null || "".equals(credate)
				|| credate.substring(0, 10).equals("0000-00-00")) {
			infoMessage("提示", "业务日期不能为空!");
			return -1;
		}
		UsemmHelper usemmed = new UsemmHelper();
		boolean b;
		try {
			// A false result means the date's logical month is already closed. An exception is
			// shown as an error and also refuses the row.
			b = usemmed.checkBusidate(credate);
			if (!b) {
				warnMessage("警告", "日期" + credate + "所在逻辑月已经结帐！");
				return -1;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			errorMessage("错误", e1.getMessage());
			return -1;
		}
		return super.on_checkrow(row, dbtablemodel);
	}

	// 修改时刻的控制
	@Override
	protected int on_beforemodify(int row) {
		// Focus moves to credate even when the edit is then refused.
		setFocus("credate");
		String approvestatus = getItemValue(row, "approvestatus");
		String usestatus = getItemValue(row, "usestatus");
		// Editing is allowed only for a row with usestatus and approvestatus both 3, or for a
		// usestatus 2 row whose approvestatus is not 1. For example, approvestatus 0 with
		// usestatus 2 passes, while approvestatus 1 with usestatus 3 returns -1.
		if (approvestatus.equals("3") && "3".equals(usestatus)) {
			return super.on_beforemodify(row);
		} else if (!approvestatus.equals("1") && "2".equals(usestatus)) {
			return super.on_beforemodify(row);
		}
		return -1;

	}

	// 双击时将业务日期的框体设置为获得焦点的状态
	@Override
	public void on_doubleclick(int row, int col) {
		setFocus("credate");
		super.on_doubleclick(row, col);
	}

	// 第二行工具条：确定、作废、送审按钮
	protected JPanel createSecondtoolbar() {
		// mdemodel is passed to each button, and the command strings 确定, 作废 and 送审 are the ones
		// Bms_of_mde.on_actionPerformed handles.
		JPanel jpanel = new JPanel();
		CToolbar c = new CToolbar();
		jpanel.setLayout(new BorderLayout());
		jpanel.add(c);
		NpbusiDBHelper
				.createTButton(
						jpanel,
						"确定(C)",
						"单选总单确定，审批不通过的会被作废，通过的会增加库存",
						"确定", KeyEvent.VK_C, mdemodel);
		NpbusiDBHelper.createTButton(jpanel, "作废(I)", "多选细单作废", "作废",
				KeyEvent.VK_I, mdemodel);
		NpbusiDBHelper.createTButton(jpanel, "送审(A)",
				"单选总单送审，送审后单据不能修改", "送审", KeyEvent.VK_A, mdemodel);
		return jpanel;
	}

	protected String getOtherWheres() {
		// The place point id is appended unquoted, so the listing is limited to the current user's
		// place point.
		String sqls = "placepointid = "
				+ ClientUserManager.getCurrentUser().getPlacepointid();
		return sqls;
	}

	@Override
	// 删除的控制
	protected int on_beforedel(int row) {
		// The base check runs first, and its refusal is returned unchanged. After that the same
		// status rule as on_beforemodify applies, but an allowed row returns 0 rather than the
		// base result.
		int result = super.on_beforedel(row);
		if (result < 0) {
			return result;
		}
		String approvestatus = getItemValue(row, "approvestatus");
		String usestatus = getItemValue(row, "usestatus");
		if (approvestatus.equals("3") && "3".equals(usestatus)) {
			return 0;
		} else if (!approvestatus.equals("1") && "2".equals(usestatus)) {
			return 0;
		}
		infoMessage("提示", "已经审批的或者不是临时状态的单据，不能删除");
		return -1;

	}
}
