/*
 * Shows one sale's payment log as a table. The constructor reads the sale id from the record at
 * the master's rsaid column, loads that sale's log rows on the server in logid order, and puts
 * them in a scrolling table.
 */
package com.callebex.resale.sale.kpprint;

import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JScrollPane;

/**
 * 查看支付日志: the payment log (gresa_sa_payment_log: scan-pay, eBao and Taikang charges and their
 * refunds) of the sale of the given master row.
 */
public class ShowAlipayLogDlg extends CDialog {
	private static final long serialVersionUID = 1L;

	public ShowAlipayLogDlg(Frame owner, String title, boolean modal, RecordTrunk record, DBTableModel master) {
		super(owner, title, modal);
		String rsaid = record.elementAt(master.getColumnIndex("rsaid"));
		DBTableModel log;
		try {
			log = new RemotesqlHelper().doSelect("select logid, rsaid, tradtype, memo, credate from gresa_sa_payment_log"
					+ " where rsaid = ? order by logid", new String[] {rsaid}, 0, 999);
		} catch (Exception e) {
			// If the query fails, the dialog is still built: the error is shown in a message box
			// and the table is left empty.
			log = new DBTableModel();
			errorMessage(e.getMessage());
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(new CTable(log)), BorderLayout.CENTER);
		setPreferredSize(new Dimension(640, 300));
	}

	private void errorMessage(String msg) {
		javax.swing.JOptionPane.showMessageDialog(this, msg, "查看支付日志", javax.swing.JOptionPane.ERROR_MESSAGE);
	}
}
