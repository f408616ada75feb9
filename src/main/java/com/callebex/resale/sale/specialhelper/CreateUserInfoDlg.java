/*
 * Dialog that collects an employee ID and a password. Pressing Enter in either field, or clicking
 * the OK button, runs onOK, which validates the ID, sets isOk and hides the dialog. Cancel clears
 * isOk and hides it. Closing the window only hides it, and isOk stays false. Once the dialog is
 * hidden, the caller reads isConfirm, getEmployeeid and getPassword; the two getters return
 * trimmed text.
 */
package com.callebex.resale.sale.specialhelper;

import com.callebex.np.gui.control.CButton;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CLabel;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CPassword;
import com.callebex.np.util.DecimalHelper;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class CreateUserInfoDlg extends CDialog {

	public CreateUserInfoDlg(Frame owner, String title){
		super(owner, title, true);
		init();
		localCenter();
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}
	
	
	private void init(){
		Container cp = getContentPane();
		GridBagLayout g = new GridBagLayout();
		cp.setLayout(g);
        Insets insets = new Insets(2, 2, 2, 2);
		int y = 0;
		CLabel l = new CLabel("用户：");
		CLabel p = new CLabel("密码：");
		// Grid layout: row 0 holds the user label and the ID field, row 1 the password label and
		// its field, and row 2 the button panel, which spans three columns.
		cp.add(l, new GridBagConstraints(0, y, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		employeeid.setPreferredSize(new Dimension(120,25));
		employeeid.addKeyListener(new MyKeyListen());
		cp.add(employeeid, new GridBagConstraints(1, y, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		y++;
		cp.add(p, new GridBagConstraints(0, y, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		password.setPreferredSize(new Dimension(120,25));
		password.addKeyListener(new MyKeyListen());
		cp.add(password, new GridBagConstraints(1, y, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		y++;
		cp.add(createOkcancelPane(), new GridBagConstraints(0, y, 3, 1, 1.0, 1.0,
	             GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 2, 2));
	}
	
	
	private JPanel createOkcancelPane() {
		JPanel p = new JPanel();
		CButton b = new CButton("确定");
		b.setActionCommand("确定");
		b.addActionListener(this);
		CButton c = new CButton("取消");
		c.setActionCommand("取消");
		c.addActionListener(this);
		p.add(b);
		p.add(c);
		return p;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("确定"))
			onOK();
		if(e.getActionCommand().equals("取消")){
			isOk = false;
			setVisible(false);
		}
		// Both commands still reach the CDialog handler after they are handled here.
		super.actionPerformed(e);
	}
	
	private void onOK() {
		// A non-empty string from checkinput is the message to show. Focus goes back to the ID
		// field, and the dialog stays open with isOk unchanged.
		String s = checkinput();
		if (s.length() > 0) {
			infoMessage("提示",s);
			employeeid.requestFocusInWindow();
			return;
		}
		isOk = true;
		setVisible(false);
	}
	
	
	private String checkinput() {
		// The ID must convert to a number above zero, so "0" or "-3" is rejected with the
		// invalid-value message.
		if(DecimalHelper.toDec(employeeid.getText().trim()).compareTo(BigDecimal.ZERO)<=0){
			return "用户ID输入数值违法";
		}
		if(employeeid.getText().trim()==null||"".equals(employeeid.getText().trim())){
			return "请输入用户ID值";
		}
		return "";
	}
	
	public boolean isConfirm(){
		return isOk;
	}
	
	public String getPassword(){
		return this.password.getValue().toString().trim();
	}
	
	public String getEmployeeid(){
		return this.employeeid.getText().trim();
	}
	
	@Override
	public void setVisible(boolean visible){
		if(visible)
			isOk = false;
		super.setVisible(visible);
	}
	
	
	
	class MyKeyListen extends KeyAdapter{
		@Override
		public void keyPressed(KeyEvent e) {
			// Key code 10 is KeyEvent.VK_ENTER.
			if(e.getKeyCode()== 10){
				onOK();
			}
		}
	}
	
	
	
	private boolean isOk = false;
	private CPassword password = new CPassword();
	private CNumberTextField employeeid = new CNumberTextField(0);
	
	public static void main(String[] args) {
		CreateUserInfoDlg dlg = new CreateUserInfoDlg(null, "请输入用户信息");
		dlg.pack();
		dlg.setVisible(true);
	}
	
}
