/*
 * Edits pharmacist rows in the resa_pharmacist_v view, scoped to the current user's department.
 * New rows, rows added from the multi-select employee dialog and modified rows are all stamped
 * from ClientUserManager's current user and the server date. The enable and disable toolbar
 * commands flip usestatus between "0" and "1" on the current row and save at once. Every other
 * command reaches the inherited handler.
 */
package com.callebex.resale.retailshopsys.pharmacist;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.npx.ste.CSteModelAp;
import com.callebex.pubsrv.Chinesetoen;
import com.callebex.pubsrv.NpbusiDBHelper;
import com.callebex.pubsrv.hov.pub_employee_hov.Multi_pub_employee_hov;

import java.awt.HeadlessException;

import javax.swing.JTable;

public class Resa_pharmacist_ste extends CSteModelAp {

	public Resa_pharmacist_ste(CFrame frame) throws HeadlessException {
		super(frame, "执业药师管理");
	}



	@Override
	public String getTablename() {
		return "resa_pharmacist_v";
	}

	@Override
	public String getSaveCommandString() {
		return "com.callebex.resale.retailshopsys.Resa_pharmacist_ste.保存执业药师管理";
	}

	@Override
	protected void on_itemvaluechange(int row, String column, String value) {
		// Editing the employee name rewrites opcode from the name's first letters. This branch
		// does not hand the employeename change on to super, while every other column does reach
		// super.
		if ("employeename".equals(column)) {
			Chinesetoen chinesetoen = new Chinesetoen();
			this.setItemValue(row, "opcode", chinesetoen.getAllFirstLetter(value));
		} else {
			super.on_itemvaluechange(row, column, value);
		}
	}

	@Override
	protected int on_new(int row) {
		// Any new row starts disabled ("0") and carries the creating user's entry, user and
		// department fields, plus the server's current date.
		String entryid = ClientUserManager.getCurrentUser().getEntryid();
		String entryname = ClientUserManager.getCurrentUser().getEntryname();
		String inputmanid = ClientUserManager.getCurrentUser().getUserid();
		String inputmanname = ClientUserManager.getCurrentUser().getUsername();
		String deptid = ClientUserManager.getCurrentUser().getDeptid();
		String deptname = ClientUserManager.getCurrentUser().getDeptname();
		this.setItemValue(row, "usestatus", "0");
		this.setItemValue(row, "entryid", entryid);
		this.setItemValue(row, "entryname", entryname);
		this.setItemValue(row, "inputmanid", inputmanid);
		this.setItemValue(row, "inputmanname", inputmanname);
		this.setItemValue(row, "credate", NpbusiDBHelper.getCurrentDate());
		this.setItemValue(row, "deptid", deptid);
		this.setItemValue(row, "deptname", deptname);
		return super.on_new(row);
	}

	@Override
	protected  int on_actionPerformed(String s) {
		// Each branch compares the current row's status first. Repeating a state returns -1
		// without saving; otherwise the row is set and saved silently.
		if (s.equals("启用")) {
			if (this.getItemValue(this.getRow(), "usestatus").equals("1")) {
				this.infoMessage("提示", "已经启用！");
				return -1;
			}
			this.setItemValue(this.getRow(), "usestatus", "1");
			this.doSaveSlient();
			this.infoMessage("提示", "启用成功！");
			return 0;
		} else if (s.equals("停用")) {
			if (this.getItemValue(this.getRow(), "usestatus").equals("0")) {
				this.infoMessage("提示", "已经停用！");
				return -1;
			}
			this.setItemValue(this.getRow(), "usestatus", "0");
			this.doSaveSlient();
			this.infoMessage("提示", "停用成功！");
			return 0;
		} else if (s.equals("多选人员生成")) {
			// After adding employees this branch does not return, so the command still reaches
			// super.on_actionPerformed.
			this.employeeGen();
		}
		return super.on_actionPerformed(s);
	}

	private void employeeGen() {
		Multi_pub_employee_hov hov = new Multi_pub_employee_hov();
		// The lookup hides employees who already have a row in resa_pharmacist, so one person
		// cannot be picked twice.
		String wheres = "  employeeid not in (select employeeid from resa_pharmacist )";
		DBTableModel result = hov.showDialog(this.frame, "多选人员", "", "", wheres);
		// A null result means the dialog was cancelled, and nothing is appended.
		if (result == null)
			return;
		DBTableModel mmodel = this.getDBtableModel();
		// Row data is read from the dialog's own table and its current selection, not from the
		// returned model.
		JTable querytable = hov.getDlgtable();
		DBTableModel tablemodel = (DBTableModel) querytable.getModel();
		int[] rows = querytable.getSelectedRows();

		for (int i = 0; i < rows.length; i++) {
			mmodel.appendRow();
			// appendRow adds to the end, so the new index is count minus one. For example, with 4
			// rows and 2 picked employees, the rows are written at indexes 4 and 5.
			int newrow = mmodel.getRowCount() - 1;
			mmodel.setItemValue(newrow, "employeeid", tablemodel.getItemValue(rows[i], "employeeid"));
			mmodel.setItemValue(newrow, "opcode", tablemodel.getItemValue(rows[i], "opcode"));
			mmodel.setItemValue(newrow, "employeename", tablemodel.getItemValue(rows[i], "employeename"));
			mmodel.setItemValue(newrow, "usestatus", "0");
			mmodel.setItemValue(newrow, "entryid", ClientUserManager.getCurrentUser().getEntryid());
			mmodel.setItemValue(newrow, "entryname", ClientUserManager.getCurrentUser().getEntryname());
			mmodel.setItemValue(newrow, "inputmanid", ClientUserManager.getCurrentUser().getUserid());
			mmodel.setItemValue(newrow, "inputmanname", ClientUserManager.getCurrentUser().getUsername());
			mmodel.setItemValue(newrow, "credate", NpbusiDBHelper.getCurrentDate());
			mmodel.setItemValue(newrow, "deptid", ClientUserManager.getCurrentUser().getDeptid());
			mmodel.setItemValue(newrow, "deptname", ClientUserManager.getCurrentUser().getDeptname());
			mmodel.setItemValue(newrow, "sex", tablemodel.getItemValue(rows[i], "sex"));
			mmodel.setItemValue(newrow, "edulevel", tablemodel.getItemValue(rows[i], "edulevel"));
			mmodel.setItemValue(newrow, "specialty", tablemodel.getItemValue(rows[i], "specialty"));
			mmodel.setItemValue(newrow, "jobedu", tablemodel.getItemValue(rows[i], "jobedu"));
			mmodel.setItemValue(newrow, "birthdate", tablemodel.getItemValue(rows[i], "birthdate"));
			mmodel.setItemValue(newrow, "address", tablemodel.getItemValue(rows[i], "address"));
		}
		// This refreshes the grid once after all rows are appended, instead of once per row.
		this.tableChanged();
	}

	@Override
	public int on_beforesave() {
		// Only rows in status 2 get modifier id, name and date. New and unchanged rows keep their
		// original stamps.
		int rowCount = this.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// status 2: modified row
			if (this.getdbStatus(i) == 2) {
				String modifymanid = ClientUserManager.getCurrentUser().getUserid();
				String modifymanname = ClientUserManager.getCurrentUser().getUsername();
				this.setItemValue(i, "modifymanid", modifymanid);
				this.setItemValue(i, "modifymanname", modifymanname);
				this.setItemValue(i, "modifydate", NpbusiDBHelper.getCurrentDate());
			}
		}
		return super.on_beforesave();
	}

	@Override
	protected String getOtherWheres() {
		// The department id is appended without quotes. For example, deptid 12 yields " deptid =
		// 12".
		return new StringBuilder(" deptid = ").append(ClientUserManager.getCurrentUser().getDeptid()).toString();
	}
}
