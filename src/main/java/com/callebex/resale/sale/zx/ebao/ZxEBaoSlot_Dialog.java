/*
 * Shows a dialog where the user enters a card number and password and asks for that card's
 * balance. Pressing the query button checks that a card number was entered. getParamValue then
 * asks the server for the login tied to the current user's place point and packs it with the card
 * fields into a ParamCommand. getBalance hands that command to EBaoPlacePoint and writes the
 * returned text into the read-only balance field. Enter, Tab and Down move focus forward, Escape
 * on any input or button hides the dialog through the shared escapeAction, and isOK is false after
 * a cancel.
 */
package com.callebex.resale.sale.zx.ebao;

import com.callebex.ebao.EBaoPlacePoint;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CButton;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CLabel;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CPassword;
import com.callebex.np.gui.control.CTextField;
import com.callebex.np.util.SendHelper;

import java.awt.AWTKeyStroke;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ZxEBaoSlot_Dialog extends CDialog{
    private static final Logger LOGGER=LogManager.getLoggerRepository().getLogger(ZxEBaoSlot_Dialog.class.getName());
	private static final long serialVersionUID = 1L;
	/**
	 * Closing the window only hides it, so the instance and the values typed into it stay with
	 * whoever holds the dialog.
	 */
	public ZxEBaoSlot_Dialog(Frame owner, String title) {
		super(owner, title);
		init();
		localCenter();
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
	}
	/**
	 * @return  the isOk
	 */
	public boolean isOK() {
		return isOk;
	}
	/**
	 * Lays out a grid of label and field rows for card number, password and balance, then puts the
	 * button row in row 3 across three columns; forwardKeys is one set shared by both input
	 * fields, so changing it changes traversal for both.
	 */
	private void init() {
		Container contentPane = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		contentPane.setLayout(layout);
		Insets insets = new Insets(2, 2, 2, 2);
		//用于控制焦点
		HashSet<AWTKeyStroke> forwardKeys= new HashSet<AWTKeyStroke>();	
		// With Enter in the forward traversal set, pressing Enter in a field moves focus to the
		// next component instead of acting as a plain keystroke in that field.
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		//卡号
		contentPane.add(getLabel("卡号"),new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));		
		String value="";
		cardNO = getTextField("cardNO", value== null ? "" :value);			
		// The Escape binding sits in each component's own WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map,
		// so it fires while that component has focus; every focusable component repeats it so
		// Escape cancels from anywhere in the dialog.
		InputMap inputmap=cardNO.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cardNO.getActionMap().put(KEY_ESC, escapeAction);	
		cardNO.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);
			
		contentPane.add(cardNO, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));
		//密码
		contentPane.add(getLabel("密码"),new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));		
		value="";
		cardPWD = getPwdField("cardPWD", value== null ? "" :value);			
		inputmap=cardPWD.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cardPWD.getActionMap().put(KEY_ESC, escapeAction);	
		cardPWD.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);
		// Only the password field gets explicit backward keys (Up and Shift+Tab); the card field
		// keeps the default backward set.
		HashSet<AWTKeyStroke> backwardKeys= new HashSet<AWTKeyStroke>();	
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
		cardPWD.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,backwardKeys);
		contentPane.add(cardPWD,new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));		
		//余额:
		contentPane.add(getLabel("余额"),new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));		
		balance=getNumberTextField("balance");
		// The balance field is read-only and skipped by focus traversal, so it is written only by
		// getBalance.
		balance.setEditable(false);
		balance.setFocusable(false);
		contentPane.add(balance,new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 2, 2));		

		JPanel	bottompane=createOkcancelPane();
			
		contentPane.add(bottompane,new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 2, 2));
	}	
	/**
	 * Builds the button row; each button's action command must match a string compared in
	 * actionPerformed, and the cancel button gets only the backward key set, so forward keys from
	 * it follow the default set.
	 */
	public  JPanel createOkcancelPane(){
		JPanel pane=new JPanel();
		//控制箭头键：	
		HashSet<AWTKeyStroke> nextKeys= new HashSet<AWTKeyStroke>();	
		nextKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
		nextKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
		nextKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		HashSet<AWTKeyStroke> prevKeys= new HashSet<AWTKeyStroke>();	
		prevKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
		prevKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
		prevKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));

		
		CButton	queryButton = new CButton("查询余额");
		queryButton.setActionCommand("查询余额");
		queryButton.addActionListener(this);
		//控制ESC动作：
	 
		InputMap 	 inputmap=queryButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		queryButton.getActionMap().put(KEY_ESC, escapeAction);	
		queryButton.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				nextKeys);
		queryButton.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				prevKeys);
		CButton	cancelButton = new CButton("取消");
		cancelButton.setActionCommand("取消");
		cancelButton.addActionListener(this);
		//控制ESC动作：
		inputmap=cancelButton.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), KEY_ESC);
		cancelButton.getActionMap().put(KEY_ESC, escapeAction);	
		cancelButton.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,prevKeys);

		pane.add(queryButton);
		pane.add(cancelButton);
		
		return pane;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatch is by action command text; super.actionPerformed runs afterwards for every
		// command except when validation fails, where the early return skips it.
		if (e.getActionCommand().equals("取消")) { 
			doCancel();
		} else if(e.getActionCommand().equals("查询余额")){
			// checkinput returns an empty string when the input passes, otherwise the message to
			// show; only the card number is checked, so an empty password goes through.
			String	message=checkinput();
			if(message.length()>0){		
				infoMessage("提示", message);
				return ;
			}
			// If the server lookup inside getParamValue fails, it prints the stack trace and
			// returns with pc lacking the card and login entries, and getBalance is still called
			// with that command.
			ParamCommand pc=new ParamCommand();
			getParamValue(pc);
			getBalance(pc);
		}
		super.actionPerformed(e);
	}
	private void doCancel() {		
		isOk = false;
		setVisible(false);		
	}
	/**
	 * Returns true after showing the balance text. Any exception from building EBaoPlacePoint or
	 * querying it shows an error dialog with the exception message, clears the balance field and
	 * returns false. The local variable balance hides the field inside the try block, hence
	 * this.balance there, while in the catch block the name refers to the field again.
	 */
	public boolean getBalance(ParamCommand pc)  { 
		try {
			EBaoPlacePoint  eBaoPlacePoint = new EBaoPlacePoint(pc);
			String	balance = eBaoPlacePoint.getBalance(pc);
			this.balance.setText(balance);
			
				return true ;
				
		} catch (Exception e) {
			errorMessage("错误", e.getMessage());		
			balance.setText("");
			return false;
		}
	}
	private String	checkinput(){
		String	s;
		s=getValue( cardNO);
		if(s==null ||s.length()==0)return	"请录入卡号";
		return "";
	}
	/**
	 * Sends the current user's place point id and expects two commands back: a status string and a
	 * parameter set with the stored login under un and pw. Only on the success status are card
	 * number, password and login added to param, with the pw value stored under pwd. storeName is
	 * also added only on that path, because the else branch throws first. Any exception, including
	 * a failed cast or a missing response command, is caught here and its stack trace printed; the
	 * method returns normally either way.
	 */
	public void getParamValue(ParamCommand param) {
		try{
			//获取卡号，密码，和登录信息：
			ClientRequest req = new ClientRequest("查询亿保");
			ParamCommand placeParam = new ParamCommand();
			placeParam.addParam("placepointid", ClientUserManager.getCurrentUser().getPlacepointid());
			req.addCommand(placeParam);
		    ServerResponse resp = SendHelper.sendRequest(req);

		    StringCommand statusCommand = (StringCommand) resp.commandAt(0);
		    ParamCommand infoCommand = (ParamCommand) resp.commandAt(1);

		    // This is an exact match on +OK, so a status carrying trailing text counts as a
		    // failure.
		    if (statusCommand.getString().equals("+OK")) {
			    param.addParam("cardNO", getValue( cardNO));
				param.addParam("cardPWD", getValue( cardPWD));
				param.addParam("un", infoCommand.getValue("un"));
				param.addParam("pwd", infoCommand.getValue("pw"));
		    }else
		    {
				throw new Exception("查询亿保登陆信息出错！："+statusCommand.getString());		    	
		    }
			param.addParam("storeName", ClientUserManager.getCurrentUser().getPlacepointname());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both the card and password values are read through here, so for example the input ;12345? is
	 * sent as 12345.
	 */
	private String getValue(JTextField field){
		//去掉输入中的";"和"?"
		return  field.getText().replace(";",  "")
		.replace("?", "");
	}
	private CLabel getLabel(String txt) {
		CLabel label=new CLabel(txt);
		label.setPreferredSize(labDimension);
		return label;
	}
	private CTextField getTextField(String tname, String txt) {
		CTextField textField = new CTextField(txt);
		textField.setName(tname);
		textField.setPreferredSize(txtDimension);
		return textField;
	}
	private CPassword getPwdField(String txtname, String txt) {
		CPassword textField = new CPassword(txt);
		textField.setPreferredSize(txtDimension);
		textField.setName(txtname);
		return textField;
	}
		
	private CNumberTextField getNumberTextField(String txtname) {
		CNumberTextField textField = new CNumberTextField(4);
		textField.setPreferredSize(txtDimension);
		textField.setName(txtname);
		return textField;
	}
	//输入：卡号，密码 
	private JTextField	cardNO=null,cardPWD=null;
	private JTextField  balance=null;
	private boolean isOk=false;
	/**
	 * Every label and field shares these preferred sizes, giving fixed column widths of 80 and 120
	 * pixels.
	 */
	private Dimension labDimension = new Dimension(80, 25);
	private Dimension txtDimension = new Dimension(120, 25);
	/**
	 * Key under which escapeAction is stored in each component's action map; the input map entries
	 * must use this same key to reach it.
	 */
	private final String KEY_ESC = "ESC";
	
	/**
	 * Provides the bindings for the "close" action through the escape key.
	 */
	private AbstractAction escapeAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Escape takes the same path as the cancel button, so both set isOk to false and hide
			// the dialog.
			doCancel();
		}
	};
	
}
