/*
 * Changes the salesperson on the selected detail row. Offline, the employee id comes from numeric
 * key text or a prompt and is looked up in the local pub_employee file. Online, an employee picker
 * dialog is shown, filtered to the current user's department and seeded with the key text. In both
 * cases the chosen id and name are written to the row's CLERKERID and CLERKERNAME.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov;
import com.callebex.resale.sale.kp.KpDocument;

import javax.swing.JOptionPane;

public class DTLClerkerProcess extends KeyprocBase {
	public DTLClerkerProcess(KpDocument kpdoc)
	{
		super(kpdoc);
		processkeycode = "DTLCLERKER";
	}

	public String getName(){
		return "更改营业员";
	}

	protected int process(String text)
	{
		int row = kpdoc.getKpframe().getTable().getSelectedRow();
		if (row < 0)
		{
			kpdoc.errorMessage("错误", "请选中一条明细记录~!");
			return -1;
		}

		// Offline branch: the key text is used as the id only when it is numeric; otherwise the
		// user is prompted.
		if(!kpdoc.isOnline())
		{
			String clerkerID = text;
			if(!isNumber(text))
			{
				clerkerID = InputClerkerID();
			}
			// 输入框被取消
			if(clerkerID == null)
			{
				return -1;
			}
			// A non-empty, non-numeric id and an empty id are rejected with separate messages, and
			// each returns -1.
			if(!isNumber(clerkerID) && !clerkerID.equals(""))
			{
				kpdoc.errorMessage("错误", "营业员ID必须为数字~!");
				return -1;
			}
			else if(clerkerID.equals(""))
			{
				kpdoc.errorMessage("错误", "输入为空，请输入有效的营业员ID!");
				return -1;
			}
			FiledbSearchCond filedbcond = new FiledbSearchCond("employeeid", "=", clerkerID);
			FiledbSearchCond[] conds = new FiledbSearchCond[1];
			conds[0] = filedbcond;

			DBTableModel employee_docmodel=null;
			try {
	            // A lookup exception is printed and returns -1. Only row 0 of the result is read
	            // below.
	            employee_docmodel = FiledbManager.searchFile("pub_employee", conds, 1);
	          }
	          catch (Exception e) {
	            e.printStackTrace();
	            return -1;
	          }

			// An unknown id shows a dialog and returns 0, not -1.
			if(employee_docmodel.getRowCount() == 0 )
			{
				JOptionPane.showMessageDialog(null, "营业员ID不存在！");
				return 0;
			}
			String clerkerName = employee_docmodel.getItemValue(0, "clerkerName");
			System.out.println("++++++++++++++++++" + clerkerName);
			// The offline path writes the row again from the table's current selection and does
			// not call tableChanged, whereas the online path does.
			kpdoc.getKpdbmodel().setItemValue(kpdoc.getKpframe().getTable().getSelectedRow(), "CLERKERID", clerkerID);
			kpdoc.getKpdbmodel().setItemValue(kpdoc.getKpframe().getTable().getSelectedRow(),"CLERKERNAME",clerkerName);
			return 0;
		}



		Pub_employee_hov emphov = new Pub_employee_hov();
		DBTableModel dbmodel = emphov.showDialog(kpdoc.getKpframe(), "选择营业员",
		                                         "opcode", text,
		                                         " deptid=" + ClientUserManager.getCurrentUser().getDeptid());
		// A cancelled picker returns 0 and leaves the row unchanged.
		if (dbmodel == null) {
			return 0;
		}

		String employeeid = dbmodel.getItemValue(0, "employeeid");
		String employeename = dbmodel.getItemValue(0, "employeename");

		kpdoc.getKpdbmodel().setItemValue(row, "CLERKERID", employeeid);
		kpdoc.getKpdbmodel().setItemValue(row, "CLERKERNAME", employeename);
		kpdoc.getKpframe().tableChanged();
		return 0;
	}

	private String InputClerkerID() {
		String newnum = JOptionPane.showInputDialog(kpdoc.getKpframe(),"请输入营业员ID","");

		return newnum;
	}
}
