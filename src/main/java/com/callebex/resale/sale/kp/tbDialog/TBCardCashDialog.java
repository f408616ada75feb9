/*
 * Modal dialog that shows a payment code in an editable field and an amount in a read-only field,
 * with confirm and cancel buttons. The caller passes both values to the constructor, shows the
 * dialog, then reads isOK() and may read field values through getWhere. Button and field action
 * events go to actionPerformed: confirm sets isOK and hides the dialog, while cancel and doClose
 * clear it and hide. Because setVisible(true) resets isOK first, each showing starts unconfirmed.
 */
package com.callebex.resale.sale.kp.tbDialog;

import com.callebex.np.gui.control.CButton;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CLabel;
import com.callebex.resale.sale.kp.weixin.DataField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class TBCardCashDialog extends CDialog {

	public TBCardCashDialog(Frame owner,String title,String codeBar,String decRealmoney) {
		super(owner, title,true);
		this.codeBar=codeBar;
		this.decRealmoney=decRealmoney;
		init();
		localCenter();
		// The dialog is hidden rather than disposed on close, so the caller can still read isOK()
		// and the fields afterwards.
		this.setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);
	}
	
	private void init(){
		Container cp = this.getContentPane();
		GridBagLayout g = new GridBagLayout();	
		cp.setLayout(g);
		
		Insets insets = new Insets(1,1,1,1);
		addcloseHotkey((JComponent)cp);
		cp.add(getLabel("支付码"), new GridBagConstraints(0,0,1,1,1,1,
				GridBagConstraints.WEST,GridBagConstraints.NONE,insets,2,2));
		
		// The field is registered in itemCondV under "支付码", so getWhere("支付码", AliType.DataField)
		// reads this field.
		DataField df = getDataField(true, "支付码");
		df.setText(codeBar);
		cp.add(df,new GridBagConstraints(1,0,1,1,1,1,
				GridBagConstraints.WEST,GridBagConstraints.NONE,insets,2,2));
		
		
		cp.add(getLabel("支付金额"), new GridBagConstraints(0,1,1,1,1,1,
				GridBagConstraints.WEST,GridBagConstraints.NONE,insets,2,2));
		
		DataField df1 = getDataField(true, "支付金额");
		df1.setText(decRealmoney);
		df1.setEditable(false);
		cp.add(df1,new GridBagConstraints(1,1,1,1,1,1,
				GridBagConstraints.WEST,GridBagConstraints.NONE,insets,2,2));
		
		
		// Placed at grid row 4, spanning both columns; rows 2 and 3 are empty, so the panel sits
		// directly under the amount row.
		cp.add(createOkcancelPane(), new GridBagConstraints(0,4,2,1,1,1,
				GridBagConstraints.CENTER,GridBagConstraints.NONE,insets,2,2));	
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		// Pressing Enter in a field sends that field's key as the command; it matches neither
		// branch and only reaches the superclass handler.
		if(command.equals("确定")){
			isOK = true;
			this.setVisible(false);
		}else if(command.equals("取消")){
			this.cancel();
		}
	
		super.actionPerformed(event);
	}
	
	/**
	 * 取消
	 */
	private void cancel(){
		this.isOK = false;
		this.setVisible(false);
	}
	/**
	 * 强制退出对话框
	 */
	protected void doClose(){
		this.cancel();
	}
	

	
	private DataField getDataField(boolean flag,String key){
		DataField df = new DataField();
		df.setPreferredSize(txtDimension);
		df.setEditable(flag);
		// Keys are the label texts; registering a second field under the same key replaces the
		// first in the map.
		itemCondV.put(key,df);
		df.setActionCommand(key);
		df.addActionListener(this);
		return df;		
	}
	
	private CLabel getLabel(String txt){
		CLabel lab = new CLabel(txt);
		lab.setPreferredSize(labDimension);
		return lab;
	}
	
	
	private JPanel createOkcancelPane(){
		JPanel p = new JPanel();
		CButton okb = new CButton("确定");
		okb.setActionCommand("确定");
		okb.addActionListener(this);
		
		CButton cancelb = new CButton("取消");
		cancelb.setActionCommand("取消");
		cancelb.addActionListener(this);
		
	
		p.add(okb);
		p.add(cancelb);
		
	
		return p;
	}
	
	public boolean isOK(){
		return isOK;
	}
	/**
	 * 每次显示前都需要将isOK设置成false
	 */
	public void setVisible(boolean flag){
		// Clearing isOK before showing means a result from an earlier showing never carries over.
		if(flag){
			this.isOK = false;
		}
		super.setVisible(flag);
	}
	
	/**
	 * For AliType.DataField the index must be a key registered by getDataField; otherwise get
	 * returns null and the call throws NullPointerException. AliType.CComboBox always yields an
	 * empty string, and a null type throws at equals.
	 */
	public String getWhere(String index,AliType type){
		String where = "";
		if(type.equals(AliType.DataField)){	
			where = itemCondV.get(index).getWhere();
		}else if(type.equals(AliType.CComboBox)){
			where = "";
		}
		return where;
	}
	
	private boolean isOK = false;
	private String codeBar = "";
	private String decRealmoney = "";
	private Dimension labDimension = new Dimension(80,25);
	private Dimension txtDimension = new Dimension(120,20);
	private Map<String, DataField> itemCondV = new HashMap<String, DataField>();
	private static final long serialVersionUID = 1L;
	
	public enum AliType {DataField, CComboBox};

	public String getCodeBar() {
		return codeBar;
	}

	public void setCodeBar(String codeBar) {
		this.codeBar = codeBar;
	}

	

}
