/*
 * Modal dialog where the cashier enters a card number and password, queries the card balance and
 * confirms a deduction of the document's real money. It prefills the card number from
 * kpdoc.getTK() and sends balance queries through TKRS.getBalance. On a confirmed deduction with
 * enough balance it sets isOk and hides. The caller then checks isOK() and calls setParamValue to
 * collect the card number, password, place point and balance. Escape on any field or button, and
 * the cancel button, clear isOk and hide.
 */
package com.callebex.resale.sale.kp.tkrs;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.CButton;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CLabel;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CPassword;
import com.callebex.np.gui.control.CTextField;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDocument;

import java.awt.AWTKeyStroke;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class TKRSDialog extends CDialog {

	public TKRSDialog(Frame owner, String title,KpDocument doc) {
		super(owner, title, true);
		this.kpdoc=doc;
		init();
		localCenter();
		// The dialog is hidden rather than disposed, so isOK() and the entered values stay
		// readable after it closes.
		this.setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);
	}
	
	public boolean isOK(){
		return isOk;
	}

	public void init() {
		Container cp = this.getContentPane();
		GridBagLayout g = new GridBagLayout();
		cp.setLayout(g);

		Insets insets = new Insets(2, 2, 2, 2);
	
		// Making Enter a forward traversal key means Enter in the card field moves focus to the
		// password field instead of firing an action.
		HashSet<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>();
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		
		cp.add(getLabel("卡号"), new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		String value=kpdoc.getTK().getCardNo();
		cardNO = getTextField("cardNO", value==null?"":value);
		// Escape is bound to the shared cancel action for as long as this field or anything inside
		// it has focus.
		InputMap inputmap = cardNO.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
				KEY_ESC);
		cardNO.getActionMap().put(KEY_ESC, key);
		cardNO.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		cp.add(cardNO, new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		
		
		cp.add(getLabel("密码"), new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		// The password always starts blank, unlike the card number, which is prefilled from the
		// current card details.
		value="";
		cardPWD = getPwdField("cardPWD", value==null?"":value);
		inputmap = cardPWD.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),KEY_ESC);
		cardPWD.getActionMap().put(KEY_ESC, key);
		cardPWD.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		HashSet<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>();
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,KeyEvent.SHIFT_DOWN_MASK));
		// Only the password field gets custom backward keys, so Up or Shift+Tab return to the card
		// field; the card field keeps the default backward keys.
		cardPWD.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		cp.add(cardPWD, new GridBagConstraints(1, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		
		
		cp.add(getLabel("余额"), new GridBagConstraints(0, 2, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		balance = getNumberTextField("balance");
		balance.setEditable(false);
		// Not focusable, so focus traversal skips it; it is filled only by balance queries.
		balance.setFocusable(false);
		cp.add(balance, new GridBagConstraints(1, 2, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));

		
		JPanel bottompane = createOkcancelPane();
		cp.add(bottompane, new GridBagConstraints(0, 3, 3, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 2, 2));
	}

	public JPanel createOkcancelPane() {
		JPanel p = new JPanel();
		
		// Among the buttons, Left and Right also move focus. The cancel button below gets only the
		// backward set, so it keeps the default forward keys.
		HashSet<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>();
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		
		HashSet<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>();
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,KeyEvent.SHIFT_DOWN_MASK));
		
		CButton okb = new CButton("扣款");
		okb.setActionCommand("扣款");
		okb.addActionListener(this);
		InputMap inputmap = okb.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),KEY_ESC);
		okb.getActionMap().put(KEY_ESC, key);
		okb.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		okb.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		
		
		CButton queryb = new CButton("查询余额");
		queryb.setActionCommand("查询余额");
		queryb.addActionListener(this);
		inputmap = queryb.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),KEY_ESC);
		queryb.getActionMap().put(KEY_ESC, key);
		queryb.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		queryb.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		
		CButton cancelb = new CButton("取消");
		cancelb.setActionCommand("取消");
		cancelb.addActionListener(this);
		inputmap = cancelb.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),KEY_ESC);
		cancelb.getActionMap().put(KEY_ESC, key);
		cancelb.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		p.add(okb);
		p.add(queryb);
		p.add(cancelb);

		return p;
	}

	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals("扣款")) {		
			int answer = JOptionPane.showConfirmDialog(this, "是否确定扣款?",
					"提示", JOptionPane.OK_CANCEL_OPTION);
			if(answer==JOptionPane.OK_OPTION){		
				String s = checkinput();
				if (s.length() > 0) {
					infoMessage("提示", s);
					return;
				}
				
				// Clearing the field first leaves balanceText empty, so a balance shown by an
				// earlier query, possibly for another card, is never reused.
				balance.setText("");
				String balanceText=getValue(balance);
				
				ParamCommand pc = new ParamCommand();
				getParamValue(pc);
				
				// The balance is fetched now for the card as currently entered; a failed query stops the
				// deduction.
				if(balanceText.equals("")) {
					if(getBalance(pc)==false) {
						return;
					}	
				}
				
				
				
				// A negative comparison of the queried balance against the document's real money
				// is treated as insufficient funds. The dialog then stays open with isOk still
				// false.
				if (DecimalHelper.comparaDecimal(getValue(balance), kpdoc.getRealMoney().toPlainString()) < 0) {
					infoMessage("提示", "卡内余额不足！");
					return;
				}
				// isOk is set only after the card number check, the fresh balance query and the
				// balance comparison all pass.
				isOk = true;
				this.setVisible(false);
			}
		} else if (event.getActionCommand().equals("取消")) {
			doCancel();
		} else if (event.getActionCommand().equals("查询余额")) {
			String s = checkinput();
			if (s.length() > 0) {
				infoMessage("提示", s);
				return;
			}
			ParamCommand pc = new ParamCommand();
			getParamValue(pc);
			getBalance(pc);
		}

		// Reached after any command except those paths that returned early above.
		super.actionPerformed(event);
	}


	private void doCancel(){
		isOk = false;
		this.setVisible(false);
	}
	
	
	/**
	 * On success the server's reply text fills the balance field; on failure the exception message
	 * is shown and the field is cleared, so a stale value never remains.
	 */
	private boolean getBalance(ParamCommand pc){
		String b;
		try {
			b = kpdoc.getTK().getBalance(pc);
			balance.setText(b);
			return true;
		} catch (Exception e) {
			errorMessage("错误", e.getMessage());
			balance.setText("");
			return false;
		}
		
	}
	
	/**
	 * Only the card number is required; an empty password still passes this check.
	 */
	private String checkinput() {
		String s = getValue(cardNO);
		if (s == null || s.length() == 0) {
			return "请录入卡号";
		}
		return "";
	}

	/**
	 * Parameter names come from setName: "cardNO", "cardPWD" and "balance", plus "placepointid"
	 * from getParamValue.
	 */
	public void setParamValue(ParamCommand param) {
		getParamValue(param);
		param.addParam(balance.getName(), getValue(balance));
	}

	public void getParamValue(ParamCommand param) {
		param.addParam(cardNO.getName(), getValue(cardNO));
		param.addParam(cardPWD.getName(), getValue(cardPWD));
		// The place point id is read from the first row of the document's shop info model.
		param.addParam("placepointid", kpdoc.getShopInfomodel().getItemValue(0, "placepointid"));
	}

	/**
	 * Strips every ';' and '?' from the text; for example, ";6225001?" becomes "6225001".
	 */
	private String getValue(JTextField textField) {
		return textField.getText().replace(";", "").replace("?", "");

	}


	private CLabel getLabel(String txt) {
		CLabel lab = new CLabel(txt);
		lab.setPreferredSize(labDimension);
		return lab;
	}

	private CTextField getTextField(String tname, String txt) {
		CTextField tx = new CTextField(txt);
		tx.setName(tname);
		tx.setPreferredSize(txtDimension);
		return tx;
	}

	private CPassword getPwdField( String txtname, String txt) {
		CPassword pwd = new CPassword(txt);
		pwd.setPreferredSize(txtDimension);
		pwd.setName(txtname);
		return pwd;
	}

	private CNumberTextField getNumberTextField( String txtname) {
		CNumberTextField num = new CNumberTextField(4);
		num.setPreferredSize(txtDimension);
		num.setName(txtname);
		return num;
	}
	

	private KpDocument kpdoc = null;
	
	private JTextField cardNO=null;
	private JTextField cardPWD=null;
	private JTextField balance=null;

	private boolean isOk = false;

	private Dimension labDimension = new Dimension(80, 25);
	private Dimension txtDimension = new Dimension(120, 25);

	
	private final String KEY_ESC = "ESC";
	/**
	 * The same action instance is bound to Escape on every field and button, so Escape always
	 * cancels the same way.
	 */
	private AbstractAction key = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			doCancel();
		}
	};
	
	
	
}
