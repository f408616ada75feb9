/*
 * Modal dialog that collects the parameters for a storage detail query: a start month and an end
 * month, each held as a usemm and logicmm pair, plus a goods id. The "..." buttons download lookup
 * dialogs (CHovBase) and copy the chosen row into the fields. The month lookups are limited by a
 * where clause that getEntrys builds from the current user's entries. The query button or the
 * Enter key runs doQuery, which validates the fields, sets confirm and hides the dialog. The
 * caller checks isConfirm and then reads the getters.
 */
package com.callebex.resale.query.querystorage;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.npclient.download.DownloadManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class QueryStorageDialog extends CDialog{

	final String ACTION_QUERY="确定";
	public static final String ACTION_CANCEL="取消";	
	
	/**
	 * Set to true only when doQuery passes every check, and reset by doCancel. Because the dialog
	 * is modal, the caller reads it through isConfirm after setVisible(true) returns.
	 */
	boolean confirm=false;
	
	JComponent [] opcontrols=null;
	
	JComponent [] textcontrols=null;
	
	
	
	Querycond querycond=null;
	
	private JButton btnok;
	
	JLabel lbb1=null;
	JLabel lbb3=null;
	JLabel lbb=null;
	private CNumberTextField textSUsemm;
	private CNumberTextField textEUsemm;
	private CNumberTextField textSlogicmm;
	private CNumberTextField textElogicmm;
	private CNumberTextField textGoodsid;
	
	/**
	 * Copied from the text fields in doQuery. The getters for these return the values captured on
	 * the last query attempt, not the live field text.
	 */
	private String startusemm;
	private String endusemm;
	private String startlogicmm;
	private String endlogicmm;
	private String resultgoodsid;
	public boolean isConfirm() {
		return confirm;
	}
	
	/**
	 * The modal flag makes setVisible(true) block the caller until doQuery or doCancel hides the
	 * dialog.
	 */
	public QueryStorageDialog(Frame frame)
	{
		super(frame,"保管明细帐查询",true);		
		init();
		localCenter();
		// Closing through the window decoration hides the dialog without disposing it, so its
		// fields and state stay readable by the caller.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		
	}
	void init()
	{
		Container cp=getContentPane();
		// The binding is made on the content pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
		// Enter pressed in any child field reaches DlgAction and runs doQuery, just like the query
		// button.
		KeyStroke enterkey=KeyStroke.getKeyStroke ( KeyEvent.VK_ENTER, 0, false);
		 ((JComponent) cp).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enterkey, ACTION_ENTERKEYCONFIRM);
		 ((JComponent) cp).getActionMap().put(ACTION_ENTERKEYCONFIRM, new  DlgAction(ACTION_ENTERKEYCONFIRM));

		cp.setLayout(new BorderLayout(0,0));		
 		GridBagLayout g=new GridBagLayout();
		cp.setLayout(g);
		// Grid row index, incremented once per row. It is incremented twice before the goods row,
		// so one row index holds no component and, under GridBagLayout, takes no height.
		int y=0;
		
		JLabel lb=new JLabel("开始逻辑月序");	
		cp.add(lb,new GridBagConstraints(0,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		// The month fields are read-only, so they are filled only by the lookups. This keeps each
		// usemm value paired with the logicmm value from the same lookup row.
		textSlogicmm=new CNumberTextField(0);
		textSlogicmm.setEditable(false);
		textSlogicmm.setPreferredSize(new Dimension(80,27));
		cp.add(textSlogicmm,new GridBagConstraints(1,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		JButton btn=new JButton("...");
		btn.setPreferredSize(new Dimension(30,20));
		btn.setActionCommand("startusemmhov");
		btn.addActionListener(this);
		cp.add(btn,new GridBagConstraints(2,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		y++;
		lb=new JLabel("开始月序ID");	
		cp.add(lb,new GridBagConstraints(0,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		
		textSUsemm=new CNumberTextField(0);
		textSUsemm.setEditable(false);
		textSUsemm.setPreferredSize(new Dimension(80,27));
		cp.add(textSUsemm,new GridBagConstraints(1,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
	
		y++; 
		
		lb=new JLabel("结束逻辑月序");	
		cp.add(lb,new GridBagConstraints(0,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		textElogicmm=new CNumberTextField(0);
		textElogicmm.setPreferredSize(new Dimension(80,27));
		textElogicmm.setEditable(false);
		cp.add(textElogicmm,new GridBagConstraints(1,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		btn=new JButton("...");
		btn.setPreferredSize(new Dimension(30,20));
		btn.setActionCommand("endusemmhov");
		btn.addActionListener(this);
		cp.add(btn,new GridBagConstraints(2,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		
		y++;
		lb=new JLabel("结束月序ID");	
		cp.add(lb,new GridBagConstraints(0,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		
		textEUsemm=new CNumberTextField(0);
		textEUsemm.setEditable(false);
		textEUsemm.setPreferredSize(new Dimension(80,27));
		cp.add(textEUsemm,new GridBagConstraints(1,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
	
	
		y++;
		
		
		
		y++;
		
		lb=new JLabel("货品");	
		cp.add(lb,new GridBagConstraints(0,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		// Unlike the month fields, the goods field stays editable, so the id can be typed in or
		// filled by goodshov.
		textGoodsid=new CNumberTextField(0);
		textGoodsid.setPreferredSize(new Dimension(80,27));
		cp.add(textGoodsid,new GridBagConstraints(1,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		 btn=new JButton("...");
		btn.setPreferredSize(new Dimension(30,20));
		btn.setActionCommand("goodshov");
		btn.addActionListener(this);
		cp.add(btn,new GridBagConstraints(2,y,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		
		
		
		
		
		
		JPanel jp=new JPanel();		
		y++;
		// The button panel spans all three grid columns and is centred under the fields.
		cp.add(jp,new GridBagConstraints(0,y,3,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(1,1,1,1),2,2));
		
		
		 btn=new JButton("查询");
		btn.setActionCommand("doquery");
		btn.addActionListener(this);
		jp.add(btn);
		
		
		
		btn=new JButton("取消");
		btn.setActionCommand("cancel");
		btn.addActionListener(this);
		jp.add(btn);
	}
	/**
	 * Dispatches the action commands assigned to the buttons in init. Any other command falls
	 * through to CDialog's handler.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals("startusemmhov")) {
			startusemmhov();
		} else if (cmd.equals("endusemmhov")) {
			endusemmhov();
		} else if (cmd.equals("goodshov")) {
			goodshov();
		} else if (cmd.equals("doquery")) {
			doQuery();
		} else if (cmd.equals("cancel")) {
			doCancel();
		}else {
			super.actionPerformed(e);
		}
	}
	
	/**
	 * Downloads the settle-account lookup and shows it filtered by getEntrys. It then copies usemm
	 * and logicmm from row 0 of the selection into the start fields. If the download fails, it
	 * shows the error; if the result is null, it returns. In both cases the fields are left
	 * unchanged.
	 */
	void startusemmhov() {
		CHovBase hov = null;
		try {
			hov = DownloadManager.getInst().downloadProdhov(
					"com.callebex.pubsrv.hov.pub_settle_account.Pub_settle_account_hov");
		} catch (Exception e) {

			JOptionPane.showMessageDialog(this, e.getMessage());

			return;
		}
		String wheres = getEntrys();
		DBTableModel result = hov.showDialog(this, "选择逻辑月", "", "", wheres);

		if (result == null)
			return;
		String usemm = result.getItemValue(0, "usemm");
		String logicmm = result.getItemValue(0, "logicmm");
		textSUsemm.setText(usemm);
		textSlogicmm.setText(logicmm);
		
	}
	/**
	 * Same flow as startusemmhov, but the selection is written to the end fields.
	 */
	void endusemmhov() {
		CHovBase hov = null;
		try {
			hov = DownloadManager.getInst().downloadProdhov(
					"com.callebex.pubsrv.hov.pub_settle_account.Pub_settle_account_hov");
		} catch (Exception e) {

			JOptionPane.showMessageDialog(this, e.getMessage());

			return;
		}
		String wheres = getEntrys();
		DBTableModel result = hov.showDialog(this, "选择逻辑月", "", "", wheres);

		if (result == null)
			return;
		String usemm = result.getItemValue(0, "usemm");
		String logicmm = result.getItemValue(0, "logicmm");
		textEUsemm.setText(usemm);
		textElogicmm.setText(logicmm);

	}
	void goodshov() {
		CHovBase hov = null;
		try {
			hov = DownloadManager.getInst().downloadProdhov(
					"com.callebex.pubsrv.hov.pub_goods_hov.Pub_goods_hov");
		} catch (Exception e) {

			JOptionPane.showMessageDialog(this, e.getMessage());

			return;
		}
		// The goods lookup is shown with an empty where clause, so it is not limited by entry.
		DBTableModel result = hov.showDialog(this, "选择货品", "","", "");

		if (result == null)
			return;
		String goodsid = result.getItemValue(0, "goodsid");
		textGoodsid.setText(goodsid);

	}
	//límite de entrada
	private String getEntrys() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String userid = userinfo.getUserid();
		String entryid = userinfo.getEntryid();
		String strentrys = "";
		String entryarr[] = null;
		String wheres = "";

		if (entryid != null && entryid.length() > 0) {
			strentrys += entryid;
		}
		String sql = "select * from pub_entry_employee v where v.employeeid="
				+ userid; // Solo se obtienen los puntos que el usuario en línea puede ver
		RemotesqlHelper remotehelp = new RemotesqlHelper();

		DBTableModel entrymodel;
		try {
			entrymodel = remotehelp.doSelect(sql, 0, 999);
			for (int i = 0; i < entrymodel.getRowCount(); i++) {
				// Adds a comma only when something is already collected, so the list never starts
				// with a separator.
				if (strentrys.length() > 0) {
					strentrys = strentrys
							+ ","
							+ entrymodel.getItemValue(i, "entryid");
				} else {
					strentrys += entrymodel.getItemValue(i, "entryid");
				}
			}
			entryarr = strentrys.split(",");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (strentrys.length() > 0) {
			wheres = " entryid in (" + strentrys + ")";
		}
		return wheres;
	}
	void doCancel()
	{
		// Clears confirm so that a caller reading isConfirm after a cancel sees false, even if an
		// earlier query had succeeded.
		confirm = false;
		setVisible(false);
	}
	/**
	 * Checks run in this order: start usemm, end usemm, logicmm order, goods id. The first failure
	 * shows a message and returns, leaving the dialog open and confirm unchanged. The logicmm
	 * comparison is numeric: start 5 with end 3 is rejected, and equal values pass.
	 */
	void doQuery()
	{		
		resultgoodsid = textGoodsid.getText();
		startusemm=textSUsemm.getText();
		
		if(startusemm.length()==0)
		{
			JOptionPane.showMessageDialog(this,"必须选择开始月序");
			return;
		}
		endusemm=textEUsemm.getText();
		if(endusemm.length()==0)
		{
			JOptionPane.showMessageDialog(this,"必须选择结束月序");
			return;
		}
		// Parses the logicmm fields. This depends on them having been filled together with the
		// usemm fields by the same lookup, since the usemm checks above are what guarantee a
		// lookup ran.
		if(Integer.parseInt(textSlogicmm.getText())>Integer.parseInt(textElogicmm.getText()))
		{
			JOptionPane.showMessageDialog(this,"结束逻辑月不能小于开始逻辑月");
			return;
		}
		
		
		resultgoodsid=textGoodsid.getText();
		if(resultgoodsid.length()==0)
		{
			JOptionPane.showMessageDialog(this,"必须选择货品");
			return;
		}
		confirm = true;

		setVisible(false);		
	}
	
	/**
	 * The name is also stored as the action command, so actionPerformed can compare it. Only
	 * ACTION_ENTERKEYCONFIRM triggers doQuery.
	 */
	class DlgAction extends AbstractAction
	{
		DlgAction(String name) 
		{
			super(name);
			super.putValue ( Action.ACTION_COMMAND_KEY,name);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			if ( e.getActionCommand().equals ( ACTION_ENTERKEYCONFIRM ) )
			{
				doQuery();
			}
		}
	};
	public String getStartusemm() {
		return startusemm;
	}
	public String getEndusemm() {
		return endusemm;
	}
	/**
	 * Reads the field's current text, unlike getStartusemm, which returns the value captured in
	 * doQuery.
	 */
	public String getStartlogicmm() {
		return textSlogicmm.getText();
	}
	public String getEndlogicmm() {
		return textElogicmm.getText();
	}
	
	public String getGoodsid() {
		return resultgoodsid;
	}
}
