package com.callebex.pubsrv;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;

import javax.swing.JOptionPane;

/**
 * 切换独立单元: the user picks one of the accounting entries (独立单元) given to him
 * (pub_entry_employee); it becomes the entry of the current user.
 */
public class Entrychose {

	/** true when an entry was chosen and set on the current user */
	public static boolean setUserEntryInfo(CFrame frame) {
		Userruninfo user = ClientUserManager.getCurrentUser();
		DBTableModel m;
		try {
			// Up to 999 entries, sorted by id.
			m = new RemotesqlHelper().doSelect("select entryid from pub_entry_employee where employeeid = ?"
					+ " order by entryid", new String[] {user.getUserid()}, 0, 999);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), "切换独立单元", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (m.getRowCount() == 0) {
			JOptionPane.showMessageDialog(frame, "没有可以切换的独立单元", "切换独立单元", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		String[] entries = new String[m.getRowCount()];
		for (int r = 0; r < entries.length; r++) {
			entries[r] = m.getItemValue(r, "entryid");
		}
		Object chosen = JOptionPane.showInputDialog(frame, "独立单元", "切换独立单元", JOptionPane.QUESTION_MESSAGE, null,
				entries, user.getEntryid());
		// Null when the dialog is cancelled; the user's entry is then unchanged.
		if (chosen == null) {
			return false;
		}
		user.setEntryid(chosen.toString());
		// The query reads no name, so the id serves as the name too.
		user.setEntryname(chosen.toString());
		return true;
	}
}
