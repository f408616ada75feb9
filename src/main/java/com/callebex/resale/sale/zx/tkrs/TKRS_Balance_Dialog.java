/*
 * Builds a form dialog whose lines, button and action are split into steps a subclass can
 * override. The constructor adds the card and password lines, then addFields, then a button named
 * by getCommand and a cancel button. actionPerformed checks the card number and runs doCommand,
 * closing the dialog when it returns true and showing the exception message when it fails.
 */
package com.callebex.resale.sale.zx.tkrs;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.CButton;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CFormlineBreak;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CLabel;
import com.callebex.np.gui.control.CPassword;
import com.callebex.np.gui.control.CTextField;
import com.callebex.resale.sale.kp.tkrs.TKRS;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 查看余额 of a Taikang (泰康) card: card number and password, 查询余额 asks the Taikang service
 * through TKRS.
 */
public class TKRS_Balance_Dialog extends CDialog {
	private static final long serialVersionUID = 1L;
	protected final TKRS tk;
	protected final JPanel form = new JPanel();
	/**
	 * Each field gets a name and a 150x25 size when the dialog instance is created.
	 */
	protected final JTextField cardNO = field(new CTextField(""), "cardNO");
	protected final JTextField cardPWD = field(new CPassword(""), "cardPWD");
	private final JTextField balance = field(new CTextField(""), "balance");

	public TKRS_Balance_Dialog(CFrame frame, String command, TKRS tk) {
		super(frame, command, true);
		this.tk = tk;
		form.setLayout(new CFormlayout(8, 6));
		addLine("卡号", cardNO);
		addLine("密码", cardPWD);
		// addFields runs inside this constructor, before any subclass field initializers, so an
		// override must create its components inside the method rather than in field declarations.
		addFields();
		JPanel buttons = new JPanel();
		// The button text is also its action command, which actionPerformed compares with
		// getCommand.
		buttons.add(button(getCommand()));
		buttons.add(button("取消"));
		form.add(buttons);
		getContentPane().add(form);
		localCenter();
	}

	/** the lines between the password and the buttons */
	protected void addFields() {
		balance.setEditable(false);
		addLine("余额", balance);
	}

	protected String getCommand() {
		return "查询余额";
	}

	/**
	 * Each line is an 80-wide label plus the component, followed by a line break in the form
	 * layout.
	 */
	protected void addLine(String title, JComponent c) {
		CLabel lb = new CLabel(title);
		lb.setPreferredSize(new Dimension(80, 25));
		form.add(lb);
		form.add(c);
		((CFormlayout) form.getLayout()).addLayoutComponent(c, new CFormlineBreak());
	}

	private static JTextField field(JTextField f, String name) {
		f.setName(name);
		f.setPreferredSize(new Dimension(150, 25));
		return f;
	}

	private CButton button(String text) {
		CButton b = new CButton(text);
		b.setActionCommand(text);
		b.addActionListener(this);
		return b;
	}

	/** card number and password, ";" and "?" of a swiped card taken out */
	protected ParamCommand cardParam() {
		ParamCommand pc = new ParamCommand();
		// Stripping ";" and "?" turns a swiped ";123456?" into "123456".
		pc.addParam("cardNO", cardNO.getText().replace(";", "").replace("?", ""));
		pc.addParam("cardPWD", cardPWD.getText());
		return pc;
	}

	/** runs the dialog's command; true when done */
	protected boolean doCommand() throws Exception {
		balance.setText(tk.getBalance(cardParam()));
		// Returns false so the dialog stays open and shows the balance.
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("取消")) {
			dispose();
			return;
		}
		if (!e.getActionCommand().equals(getCommand())) {
			// Any other action command goes to the CDialog handling.
			super.actionPerformed(e);
			return;
		}
		// An empty card number stops here, before TKRS is called.
		if (cardNO.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(this, "请录入卡号", "提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			if (doCommand()) {
				dispose();
			}
		} catch (Exception ex) {
			// A failed command clears the balance so an old value is not left on screen.
			balance.setText("");
			JOptionPane.showMessageDialog(this, ex.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
		}
	}
}
