/*
 * Collects two required inputs, an ID card number and a name, in a simplified query dialog and
 * checks them before confirming. The constructor installs the two-line condition and builds the
 * controls from it. The OK and cancel buttons route through actionPerformed to onconfirm.
 * onconfirm validates only on OK, and setParamValue later copies the two values into a
 * ParamCommand. The bottom pane is rebuilt without the button whose action command is "高级".
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.gui.control.COtherquerycontrol;
import com.callebex.np.gui.control.CQueryDialog;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Zx_ephedrinemessage_dialog extends CQueryDialog {

	private static final long serialVersionUID = -169061205728788301L;
	/**
	 * actionPerformed matches event commands against these labels, so buttons must carry them as
	 * action commands.
	 */
	final String ACTION_QUERY = "确定";
	final String ACTION_CANCEL = "取消";
	CSteModel stemodel;

	SetUpAndDownCond setcond = null;

	DBColumnDisplayInfo upcol = null;
	DBColumnDisplayInfo downcol = null;
	DBColumnDisplayInfo startdatecol = null;
	DBColumnDisplayInfo enddatecol = null;
	DBColumnDisplayInfo lowcol = null;
	DBColumnDisplayInfo methodcol = null;
	DBColumnDisplayInfo goodscol = null;
	DBColumnDisplayInfo busiacccol = null;

	public Zx_ephedrinemessage_dialog(Frame owner, String title, COtherquerycontrol otherquerycontrol, CSteModel stemodel)
			throws HeadlessException {
		super(owner, title, otherquerycontrol);
		this.setSimplemode(true);
		this.stemodel = stemodel;
		// querycond must exist before initControl builds the controls from it; constructing it
		// also assigns upcol and downcol.
		this.querycond = new SetUpAndDownCond();
		this.initControl(querycond);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(ACTION_QUERY))
			this.onconfirm(true);
		else if (command.equals(ACTION_CANCEL))
			this.onconfirm(false);

	}

	@Override
	protected String getQuerybuttontext() {
		return "生成(ENTER)";
	}

	/**
	 * It is an inner class so its constructor can assign the enclosing dialog's upcol and downcol
	 * fields; the line order gives idcard first, then cardname.
	 */
	class SetUpAndDownCond extends Querycond {

		private static final long serialVersionUID = 8932094352925520994L;

		SetUpAndDownCond() {

			super();

			upcol = new DBColumnDisplayInfo("idcard", "varchar", "身份证号(必填)");
			Querycondline qcl = new Querycondline(this, upcol);
			this.add(qcl);

			downcol = new DBColumnDisplayInfo("cardname", "varchar", "姓名(必填)");
			qcl = new Querycondline(this, downcol);
			this.add(qcl);
		}
	}

	@SuppressWarnings("unused")
	public void setParamValue(ParamCommand param) {

		String name;
		String value;

		// Only lines whose column is idcard or cardname, in any letter case, are copied; values go
		// in as entered, including empty strings.
		Enumeration<Querycondline> en = this.querycond.elements();
		while (en.hasMoreElements()) {
			Querycondline querycondline = en.nextElement();
			name = querycondline.getColname();
			value = querycondline.getValue();
			if (name.equalsIgnoreCase("idcard")) {
				param.addParam(name, value);
			}
			if (name.equalsIgnoreCase("cardname")) {
				param.addParam(name, value);
			}
		}
	}
	/**
	 * Takes the base pane and removes the first button whose action command is "高级"; if none is
	 * found, the pane is returned unchanged.
	 */
	protected JPanel buildBottompane() {
		JPanel panel = super.buildBottompane();
		Component[] cs = panel.getComponents();
		JButton gjbutton = null;
		for (Component c : cs) {
			if (c instanceof JButton) {
				if (((JButton) c).getActionCommand().equals("高级")) {
					gjbutton = (JButton) c;
					break;
				}
			}
		}
		if (null != gjbutton) {

			panel.remove(gjbutton);
		}
		return panel;
	}
	public static void main(String args[]) {
		// Shows the dialog on its own, with no owner, title, query control or model.
		@SuppressWarnings("unused")
		Zx_ephedrinemessage_dialog dlg = new Zx_ephedrinemessage_dialog(null, null, null, null);
		dlg.pack();
		dlg.setVisible(true);
	}
	
    public void onconfirm(boolean confirm) {
       if(confirm){
    	   // The ID must be exactly 18 characters: a 15-character entry gets the wrong-length
    	   // message, and an empty one gets the empty message. Either way the method returns
    	   // without reaching super.onconfirm.
    	   Querycondline ql=querycond.getQuerycondline("idcard");
    	   String idcard=ql.getValue();
    	   if(idcard.length()!=18&&idcard.length()!=0)
    	   {
    		   JOptionPane.showMessageDialog(null, "身份证号位数不正确，请重新填写！");
    		   return;
    	   }else if(idcard.length()==0)
    	   {
    		   JOptionPane.showMessageDialog(null, "身份证号不能为空，请重新填写！");
    		   return;
    	   }
    	   ql=querycond.getQuerycondline("cardname");
    	   String cardname=ql.getValue();
    	   // A name of "" is rejected; the value is not trimmed, so a name of only spaces passes.
    	   if(cardname.equals("")||cardname==null)
    	   {
    		   JOptionPane.showMessageDialog(null, "姓名不能为空，请重新填写！");
    		   return;
    	   }
    	   
       }
     // Cancel (false) skips all validation and goes straight to the base handler.
     super.onconfirm(confirm);
    }
}
