package com.callebex.resale.reportpack;

import com.callebex.np.gui.control.CQueryDialog;

import java.awt.Frame;
import java.awt.HeadlessException;

/**
 * Conditions of 会员分析 (member opcode, name, id); a confirmed query leaves them in wheres.
 */
public class InsiderAnalysis_dialog extends CQueryDialog {

	/**
	 * Stays null until the first confirmed query.
	 */
	public String wheres = null;

	public InsiderAnalysis_dialog(Frame owner, String title) throws HeadlessException {
		super(owner, title, null);
	}

	public void onconfirm(boolean b) {
		// Taken only on confirm and only when querycond exists; otherwise wheres keeps its earlier
		// value.
		if (b && querycond != null) {
			wheres = querycond.getWheres();
		}
		super.onconfirm(b);
	}
}
