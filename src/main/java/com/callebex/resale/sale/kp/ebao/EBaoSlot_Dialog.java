/*
 * Shows a dialog that reads a card number and password, asks PromSrv.getEbao() for the card
 * balance, and accepts the card on the deduct button only after that balance passes a check
 * against "0". The constructor builds the form from the customer's card info, whose "type" value
 * picks either the deduct-and-query button row or a query-only row. Every button command goes to
 * actionPerformed. The deduct and query paths copy the fields into a ParamCommand and call
 * getBalance, which stores the card number it queried in queriedCardNO. Callers read isOK once the
 * dialog is hidden and can collect the entered values with setParamValue.
 */
package com.callebex.resale.sale.kp.ebao;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.CButton;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CLabel;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CPassword;
import com.callebex.np.gui.control.CTextField;
import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.prom.PromSrv;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
* e宝扣款管理
* 
*/

public class EBaoSlot_Dialog extends CDialog {

	private EBaoCustomer eBaoCustomer;
	
	/**
	 * Closing the window only hides it, so isOk keeps its last value: false unless a deduct has
	 * just succeeded.
	 */
	public EBaoSlot_Dialog(Frame owner, String title,EBaoCustomer eBaoCustomer) {
		super(owner, title, true);
		this.eBaoCustomer=eBaoCustomer;
		init(eBaoCustomer.getCardInfo());
		this.localCenter();
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	/**
	 * 是否确定
	 * 
	 * @return 是否确定
	 */
	public boolean isOK() {
		return isOk;
	}

	/**
	 * 初始化对话框
	 * 
	 * @param param
	 *            ，参数集合
	 */
	public void init(ParamCommand param) {
		Container contentPane = this.getContentPane();
		
		GridBagLayout layout = new GridBagLayout();
		contentPane.setLayout(layout);
		Insets insets = new Insets(2, 2, 2, 2);
		// Enter, Tab and Down each move focus forward from the card number and password fields;
		// both fields share this one set.
		HashSet<AWTKeyStroke> keyStrokes = new HashSet<AWTKeyStroke>();
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		contentPane.add(this.getLabel("卡号"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 2, 2));
		// A missing card number in the card info gives an empty field instead of a null text.
		String value = param.getValue("cardNO");
		cardNO = getTextField("cardNO", value == null ? "" : value);
		// Escape, while focus is in this field or inside it, maps to KEY_ESC, whose action calls
		// doCancel. Each focusable control repeats this binding, so Escape cancels from anywhere
		// in the form.
		InputMap inputmap = cardNO.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cardNO.getActionMap().put(KEY_ESC, key);
		cardNO.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);
		contentPane.add(cardNO, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 2, 2));

		contentPane.add(this.getLabel("密码"), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 2, 2));
		// The password always starts empty; it is never prefilled from the card info.
		value = "";
		cardPWD = getPwdField("cardPWD", value == null ? "" : value);
		inputmap = cardPWD.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cardPWD.getActionMap().put(KEY_ESC, key);
		cardPWD.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);
		// Only the password field gets Up and Shift+Tab for backward traversal; the card number
		// field keeps the default backward keys.
		HashSet<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>();
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
		cardPWD.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		contentPane.add(cardPWD, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 2, 2));

		contentPane.add(this.getLabel("余额"), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 2, 2));
		// The balance is read-only and not focusable, so traversal skips it and only getBalance
		// fills it.
		balance = getNumberTextField("balance");
		balance.setEditable(false);
		balance.setFocusable(false);
		contentPane.add(balance, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 2, 2));
		
		// Any type other than "query", including null, gets the three-button deduct pane; only
		// "query" gets the query-and-cancel pane.
		String type = param.getValue("type");
		if("".equals(type) || !"query".equals(type)){
			JPanel bottompane = createOkcancelPane();
			contentPane.add(bottompane, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, insets, 2, 2));
		}else{
			JPanel bottompane = createOkcancelPane1();
			contentPane.add(bottompane, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, insets, 2, 2));
		}
	}

	/**
	 * 确定取消按钮的面板
	 * 
	 * @return 确定取消按钮的面板
	 */
	public JPanel createOkcancelPane() {
		JPanel buttonPane = new JPanel();
		// Down, Right and Tab move forward, and Up, Left and Shift+Tab move back, so the arrow
		// keys step across the button row.
		HashSet<AWTKeyStroke> keyStrokes = new HashSet<AWTKeyStroke>();
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		HashSet<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>();
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
		CButton okButton = new CButton("扣款");
		okButton.setActionCommand("扣款");
		okButton.addActionListener(this);
		InputMap inputmap = okButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		okButton.getActionMap().put(KEY_ESC, key);
		okButton.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);
		okButton.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		CButton queryButton = new CButton("查询余额");
		queryButton.setActionCommand("查询余额");
		queryButton.addActionListener(this);
		inputmap = queryButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		queryButton.getActionMap().put(KEY_ESC, key);
		queryButton.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);
		queryButton.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		CButton cancelButton = new CButton("取消");
		cancelButton.setActionCommand("取消");
		cancelButton.addActionListener(this);
		inputmap = cancelButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cancelButton.getActionMap().put(KEY_ESC, key);
		// The cancel button is given only backward keys, so forward traversal from it uses the
		// keys inherited from its container.
		cancelButton.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		buttonPane.add(okButton);
		buttonPane.add(queryButton);
		buttonPane.add(cancelButton);
		return buttonPane;
	}
	
	/**
	 * 查询余额和取消按钮的面板
	 * 
	 * @return 查询余额和取消按钮的面板
	 */
	public JPanel createOkcancelPane1() {
		JPanel buttonPane = new JPanel();
		HashSet<AWTKeyStroke> keyStrokes = new HashSet<AWTKeyStroke>();
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
		keyStrokes.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		HashSet<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>();
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));

		CButton queryButton = new CButton("查询余额");
		queryButton.setActionCommand("查询余额");
		queryButton.addActionListener(this);
		InputMap inputmap = queryButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		queryButton.getActionMap().put(KEY_ESC, key);
		queryButton.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keyStrokes);
		queryButton.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		
		CButton cancelButton = new CButton("取消");
		cancelButton.setActionCommand("取消");
		cancelButton.addActionListener(this);
		inputmap = cancelButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cancelButton.getActionMap().put(KEY_ESC, key);
		cancelButton.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		buttonPane.add(queryButton);
		buttonPane.add(cancelButton);
		return buttonPane;
	}

	/**
	 * 按钮事件
	 */
	public void actionPerformed(ActionEvent e) {
		// The deduct path asks for confirmation, checks the card number, makes sure a balance
		// exists for the current number, and only then sets isOk and hides the dialog.
		if (e.getActionCommand().equals("扣款")) {
			int choice = JOptionPane.showConfirmDialog(this, "是否确定扣款?", "提示", JOptionPane.OK_CANCEL_OPTION);
			if (choice == JOptionPane.OK_OPTION) {
				String input = this.checkinput();
				if (input.length() > 0) {
					infoMessage("提示", input);
					return;
				}
				// The card number and password are written into the customer's card-info
				// parameters, and that same object is passed to the balance query.
				ParamCommand param = eBaoCustomer.getCardInfo();
				getParamValue(param);
				String value = this.getValue(balance);
				// An empty balance, or one queried for another card number, means a query is made
				// here; a failed query leaves isOk false and the dialog open.
				if (value.equals("") || !this.getValue(cardNO).equals(queriedCardNO)) {
					if (!this.getBalance(param)) {
						return;
					}
				}
				// By this point the balance field holds a value queried for the current card
				// number. A comparison result of zero or less against "0" shows a message and
				// keeps the dialog open with isOk still false.
				if (DecimalHelper.comparaDecimal(this.getValue(balance), "0") <= 0) {
					infoMessage("提示", "卡内没有余额！");
					return;
				}
				isOk = true;
				this.setVisible(false);
			}
		} else if (e.getActionCommand().equals("取消")) {
			doCancel();
		} else if (e.getActionCommand().equals("查询余额")) {
			String input = this.checkinput();
			if (input.length() > 0) {
				infoMessage("提示", input);
				return;
			}
			// The query path uses a fresh ParamCommand, so only the card number and password go to
			// the service and the customer's card info is not written to.
			ParamCommand param = new ParamCommand();
			getParamValue(param);
			getBalance(param);
		}
		// The early returns above skip this inherited handling; every other path reaches it.
		super.actionPerformed(e);
	}

	/**
	 * 取消
	 */
	private void doCancel() {
		isOk = false;
		this.setVisible(false);
	}

	/**
	 * 获取余额
	 * @param param
	 * @return
	 */
	private boolean getBalance(ParamCommand param) {
		try {
			// If the service throws, the error is shown, the balance is cleared and queriedCardNO
			// is set to null, so the next deduct queries again.
			String balanceText = PromSrv.getEbao().getBalance(param);
			balance.setText(balanceText);
			// The stored number is read back from param, meaning the stripped value that
			// getParamValue wrote under the field's name "cardNO".
			queriedCardNO = param.getValue(cardNO.getName());
			return true;
		} catch (Exception e) {
			errorMessage("错误", e.getMessage());
			balance.setText("");
			queriedCardNO = null;
			return false;
		}
	}

	/**
	 * 判断是否为空
	 * 
	 * @return
	 */
	private String checkinput() {
		// Only the card number is required; an empty password passes this check.
		String input = this.getValue(cardNO);
		if (input == null || input.length() == 0) {
			return "请录入卡号";
		}
		return "";
	}

	/**
	 * 将输入写入参数集合
	 * 
	 * @param param
	 */
	public void setParamValue(ParamCommand param) {
		// Unlike getParamValue, this also copies the shown balance, which is empty if no query has
		// succeeded.
		param.addParam(cardNO.getName(), this.getValue(cardNO));
		param.addParam(cardPWD.getName(), this.getValue(cardPWD));
		param.addParam(balance.getName(), this.getValue(balance));
	}

	/**
	 * 将卡号和密码写入参数集合
	 * 
	 * @param param
	 */
	private void getParamValue(ParamCommand param) {
		param.addParam(cardNO.getName(), this.getValue(cardNO));
		param.addParam(cardPWD.getName(), this.getValue(cardPWD));
	}

	/**
	 * 获取文本
	 * 
	 * @param textField
	 * @return
	 */
	private String getValue(JTextField textField) {
		String result = textField.getText();
		// Every ';' and '?' is removed wherever it appears, so "12;34?" becomes "1234". Each value
		// sent to the service or compared with queriedCardNO passes through here.
		return result.replace(";", "").replace("?", "");
	}

	/**
	 * 返回对应的标签
	 * 
	 * @param txt
	 * @return
	 */
	private CLabel getLabel(String txt) {
		CLabel label = new CLabel(txt);
		label.setPreferredSize(labDimension);
		return label;
	}

	/**
	 * 返回对应的文本框
	 * 
	 * @param tname
	 * @param txt
	 * @return
	 */
	private CTextField getTextField(String tname, String txt) {
		CTextField textField = new CTextField(txt);
		textField.setName(tname);
		textField.setPreferredSize(txtDimension);
		return textField;
	}

	/**
	 * 返回对应的密码框
	 * 
	 * @param txtname
	 * @param txt
	 * @return
	 */
	private CPassword getPwdField(String txtname, String txt) {
		CPassword pwdField = new CPassword(txt);
		pwdField.setPreferredSize(txtDimension);
		pwdField.setName(txtname);
		return pwdField;
	}

	/**
	 * 返回对应的数字文本框
	 * 
	 * @param txtname
	 * @return
	 */
	private CNumberTextField getNumberTextField(String txtname) {
		CNumberTextField numberField = new CNumberTextField(4);
		numberField.setPreferredSize(txtDimension);
		numberField.setName(txtname);
		return numberField;
	}

	/**
	 * These are built by init from the constructor and stay null before it runs; they are typed as
	 * JTextField so getValue can read each of them.
	 */
	private JTextField cardNO = null;
	private JTextField cardPWD = null;
	private JTextField balance = null;
	/**
	 * Card number the shown balance was queried for.
	 */
	private String queriedCardNO = null;
	/**
	 * Only a completed deduct sets this to true; doCancel, reached from the cancel button or
	 * Escape, resets it to false.
	 */
	private boolean isOk = false;

	private Dimension labDimension = new Dimension(80, 25);
	private Dimension txtDimension = new Dimension(120, 25);

	private final String KEY_ESC = "ESC";
	/**
	 * One shared action bound to Escape on every control, so all of them cancel the same way.
	 */
	private AbstractAction key = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			doCancel();
		}
	};
}
