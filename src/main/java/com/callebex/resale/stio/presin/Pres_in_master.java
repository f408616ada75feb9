/*
 * Master grid of gift goods receipt documents from bms_pres_in_doc_v, limited to the current
 * user's place point. New documents are prefilled from the logged-in user and fixed codes. Edits
 * are refused for usestatus 1, and deletes for any status but 2. A second toolbar adds 确定 and 作废
 * buttons whose commands go to the mde model's action listener.
 */
package com.callebex.resale.stio.presin;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CToolbar;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.BorderLayout;
import java.awt.HeadlessException;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Pres_in_master extends CMasterModel {

	public Pres_in_master(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "赠品入库总单", mdemodel);
	}

	public String getTablename() {
		return "bms_pres_in_doc_v";
	}

	public String getSaveCommandString() {
		return null;
	}

	protected int on_new(int row) {
		// 缺省录入操作员
		setItemValue(row, "inputmanid", ClientUserManager.getCurrentUser().getUserid());
		setItemValue(row, "inputmanname", ClientUserManager.getCurrentUser().getUsername());
		// 缺省当前系统时间;
		setItemValue(row, "credate", NpbusiDBHelper.getSysdate());
		// 缺省地域
		setItemValue(row, "entryid", ClientUserManager.getCurrentUser().getEntryid());
		setItemValue(row, "entryname", ClientUserManager.getCurrentUser().getEntryname());
		
		// A new document starts with usestatus 2, so it can still be deleted, and it is tied to
		// the user's own place point, which getOtherWheres filters on.
		setItemValue(row, "comefrom", "1");// 来源
		setItemValue(row, "policytype", "1");// 单据类型
		setItemValue(row, "usestatus", "2");// 记账标志
		setItemValue(row, "printflag", "0");// 打印标志

		setItemValue(row, "placepointid",ClientUserManager.getCurrentUser().getPlacepointid());
		setItemValue(row, "placepointname", ClientUserManager.getCurrentUser().getPlacepointname());

		return super.on_new(row);
	}

	/**
	 * Focus moves to credate before the status check, so it moves even when the edit is refused
	 * with -1.
	 */
	protected int on_beforemodify(int row) {
		setFocus("credate");
		String usestatus = getItemValue(row, "usestatus");
		if ("1".equals(usestatus)) {
			return -1;
		}
		return super.on_beforemodify(row);
	}
	
	protected int on_beforedel(int row) {
		String usestatus = getItemValue(row, "usestatus");
		// Only a temporary document (usestatus 2, not yet booked) may be deleted.
		if (!"2".equals(usestatus)) {
			return -1;//未记账的才可以作废
		}
		return super.on_beforedel(row);
	}
	
	public void on_doubleclick(int row, int col) {
		setFocus("credate");
		super.on_doubleclick(row, col);
	}

	/**
	 * Both buttons report to the mde model, not to this grid. The second shows 作废细单 but sends the
	 * command 作废, so handlers must match the command string.
	 */
	protected JPanel createSecondtoolbar() {
		CToolbar c = new CToolbar();
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		JButton item = new JButton("确定");
		item.setToolTipText("确定");
		item.setActionCommand("确定");
		item.addActionListener(mdemodel);
		item.setFocusable(false);
		c.add(item);

		item = new JButton("作废细单");
		item.setToolTipText("作废细单");
		item.setActionCommand("作废");
		item.addActionListener(mdemodel);

		item.setFocusable(false);

		c.add(item);

		jp.add(c);
		return jp;

	}

	/**
	 * placepointid is put into the filter as it is, without quotes.
	 */
	protected String getOtherWheres() {
		String wheres = " placepointid=" + ClientUserManager.getCurrentUser().getPlacepointid();
		return wheres;
	}
}
