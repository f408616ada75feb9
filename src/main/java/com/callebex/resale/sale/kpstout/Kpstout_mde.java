/*
 * Master-detail model of the retail outbound check. It links Kpstout_master and Kpstout_detail
 * through the rsaid column and saves with the command "保存零售出库复核". The F7 action writes a chosen
 * picker onto the selected detail rows. Saving marks the current document as checked by setting
 * recstflag to "1" before the normal save runs.
 */
package com.callebex.resale.sale.kpstout;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov;

public class Kpstout_mde extends CMdeModel {
	public Kpstout_mde(CFrame frame,String title){
		super(frame,title);
	}
	protected CMasterModel createMastermodel(){
		return new Kpstout_master(frame, this);
	}
	protected CDetailModel createDetailmodel(){
		return new Kpstout_detail(frame, this);
	}
	public String getMasterRelatecolname(){
		return "rsaid";
	}
	public String getDetailRelatecolname(){
		return "rsaid";
	}
	public String getSaveCommandString() {
		return "保存零售出库复核";
	}
	/**
	 * Returns 0 when it handles the picker action itself; every other command goes to the parent.
	 */
	protected int on_actionPerformed(String command) {
		if (command.equals("ACTION_SETEMPLOYEE")) {
			setEmployee();
			return 0;
		} else {
			return super.on_actionPerformed(command);
		}
	}
	void setEmployee() {
		Pub_employee_hov hov = new Pub_employee_hov();
		DBTableModel result = hov.showDialog(getParentFrame(), "选择拣货员");
		// A null result ends the method without changing any row.
		if (result == null) return;
		String employeeid = result.getItemValue(0, "employeeid");
		String opcode = result.getItemValue(0, "opcode");
		String employeename = result.getItemValue(0, "employeename");
		// Only the detail rows selected in the table get the picker's id, opcode and name; with no
		// selection, no row changes.
		int[] dtlrows = getDetailModel().getTable().getSelectedRows();
		DBTableModel dtldbmodel = getDetailModel().getDBtableModel();
		for (int i = 0; i < dtlrows.length; i++) {
			int dtlr = dtlrows[i];
			dtldbmodel.setItemValue(dtlr, "rsapickmanid", employeeid);
			dtldbmodel.setItemValue(dtlr, "pickmanopcode", opcode);
			dtldbmodel.setItemValue(dtlr, "employeename", employeename);
		}
		int masterrow = getMasterModel().getRow();
		// After its detail rows are edited, the current master row is flagged with db status 2.
		getMasterModel().setdbStatus(masterrow, 2);
	}
	/**
	 * Returns -1 when no master row is current. recstflag is set before the parent save, so the
	 * flag is stored in the same save.
	 */
	public int doSave() {
		int row = getMasterModel().getRow();
		if (row < 0)
			return -1;
		getMasterModel().getDBtableModel().setItemValue(row, "recstflag", "1");
		return super.doSave();
	}
}
