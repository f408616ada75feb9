/*
 * Reuses the balance dialog's form and button flow, swapping the balance line for two new-password
 * lines, the button for 修改密码 and the action for a password change through TKRS.
 */
package com.callebex.resale.sale.zx.tkrs;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CPassword;
import com.callebex.resale.sale.kp.tkrs.TKRS;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 修改密码 of a Taikang (泰康) card: card number, old password and the new one twice; TKRS sends
 * it to the Taikang service.
 */
public class TKRS_ChangePWD_Dialog extends TKRS_Balance_Dialog {
	private static final long serialVersionUID = 1L;
	private JTextField newPWD;
	private JTextField newPWD2;

	public TKRS_ChangePWD_Dialog(CFrame frame, String command, TKRS tk) {
		super(frame, command, tk);
	}

	/**
	 * The superclass constructor calls this method, so the fields are assigned here rather than in
	 * their declarations.
	 */
	protected void addFields() {
		newPWD = new CPassword("");
		newPWD.setPreferredSize(new Dimension(150, 25));
		newPWD2 = new CPassword("");
		newPWD2.setPreferredSize(new Dimension(150, 25));
		addLine("新密码", newPWD);
		addLine("确认新密码", newPWD2);
	}

	protected String getCommand() {
		return "修改密码";
	}

	protected boolean doCommand() throws Exception {
		// An empty new password and two differing entries both fail with the same message, which
		// the superclass then shows.
		if (newPWD.getText().length() == 0 || !newPWD.getText().equals(newPWD2.getText())) {
			throw new Exception("两次输入的新密码不一致");
		}
		ParamCommand pc = cardParam();
		pc.addParam("newPWD", newPWD.getText());
		tk.doChangePWD(pc);
		JOptionPane.showMessageDialog(this, "密码已修改", "提示", JOptionPane.INFORMATION_MESSAGE);
		// Returning true closes the dialog after the confirmation box.
		return true;
	}
}
