/*
 * Collects payment for a KpDocument sale in a modal dialog. An input table holds one row per
 * payment type from the document with an editable amount, and addMoneyList merges each committed
 * amount into a list of payment lines, one per type. calcMoney then recomputes the received total
 * and change against decRealmoney, and displayMoney shows them in four read-only fields. Some
 * types go through extra steps first: a stored-value card swipe with a server balance query,
 * scan-code dialogs opened by Enter, and EBao and TK card dialogs opened when their rows are
 * selected. The input, list and swipe models are static, so every dialog shares them; the cancel
 * paths empty them, while onOk validates, hands the list and swipe models to the document and
 * closes, after which the caller reads isOk.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CDialog;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFormatTextFieldListener;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CFormlineBreak;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.ObjectUtils;
import com.callebex.pubsrv.svcard_drv.SVCardOP_Dialog;
import com.callebex.resale.sale.kp.tbDialog.TBCardCashDialog;
import com.callebex.resale.sale.kp.tkrs.TKRSDialog;
import com.callebex.resale.sale.kp.weixin.WxapDialog;
import com.callebex.retail.tools.DecimalCalculate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Category;

/**
 * 收款控件,kp 模块使用
 * 
 */
public class CashDialog extends CDialog {
	static Category logger = Category.getInstance(CashDialog.class);

	//热键名称
	final static String KEY_F1 = "F1";
	/**
	 * Each key name is both the InputMap binding key and, through KeyAction, the action command
	 * that actionPerformed dispatches on. F1 to F8 are matched by building "F" plus a counter, so
	 * F1 edits input row 0 and F2 edits row 1. F9 falls outside that counter and runs onOk.
	 */
	final static String KEY_F2 = "F2";
	final static String KEY_F3 = "F3";
	final static String KEY_F4 = "F4";
	final static String KEY_F5 = "F5";
	final static String KEY_F6 = "F6";
	final static String KEY_F7 = "F7";
	final static String KEY_F8 = "F8";
	final static String KEY_F9 = "F9";
	final static String KEY_ESC = "ESC";
	final static String KEY_ENTER = "ENTER";
	/**
	 * NEXTROW and PRIORROW are bound to the Down and Up keys of the input table only. Their
	 * handlers wrap around and never land on the blank last input row.
	 */
	final static String NEXTROW = "NEXTROW";
	final static String PRIORROW = "PRIORROW";
	/**
	 * Bound only in the input table's map, so the reversal in alipayCancle runs only while the
	 * input table or one of its editors has focus.
	 */
	final static String KEY_CTRL_Q = "CTRL+Q";
	
	/**
	 * Edits the static inputmodel, one row per payment type, where only column 3, the amount, can
	 * be edited. listtable shows listmodel read-only.
	 */
	private InputTable inputtable; //输入表格
	private ListTable listtable; //显示表格
	/**
	 * Sentinel meaning createCenterpanel preset no credit amount; any other value is the input
	 * row that holds the preset credit amount.
	 */
	private int initrow = -99;
	
	/**
	 * Compared against the type id of input and list rows for three purposes: to route Enter to
	 * showAli, to limit such a payment to a single matching line in onOk, and to find the line to
	 * reverse in alipayCancle.
	 */
	private final String zfbtypeid="13";//支付宝收款方式ID
	/**
	 * Static and fetched again from the server by getAlipayModel on each pass of onOk's list loop,
	 * then handed to doc.setTbpaymodel. It is null when the request fails or the reply is not
	 * exactly +OK.
	 */
	public static DBTableModel alipayModel=null;
	/**
	 * Filled by showAli from the scan dialog and offered back to that dialog as its starting value
	 * on the next scan. onOk passes it to doc.setCodebar.
	 */
	private String codeBar="";//扫码数据
	/**
	 * Enter on an input row with this type id opens showWxap, but only while the list model is
	 * still empty.
	 */
	private final String weixintypeid="14";//微信收款方式ID
	/**
	 * Filled by showWxap, pushed to doc.getWs(), and offered back to the scan dialog as its
	 * starting value.
	 */
	private String authCodeWxap="";
	public static DBTableModel wxpaymodel = null;
	

	
	/**
	 * These starting values remain only when the constructor receives a null document. Otherwise
	 * decSummoney comes from doc.calcSum, and decRealmoney comes from doc.getRealMoney rounded
	 * half-up to getScale digits.
	 */
	private BigDecimal decSummoney=new BigDecimal("98.00"); //应收
	private BigDecimal decRealmoney=new BigDecimal("98.00"); //实收
	/**
	 * calcMoney sets both fields: decReceive is the plain sum of all list amounts, and decChange
	 * is decReceive minus decRealmoney. A negative change means money is still owed. With
	 * decRealmoney 98.00 and lines of 50.00 and 20.00, decReceive is 70.00 and decChange is
	 * -28.00, so onOk refuses, and showEBao and slotcard treat 28.00 as outstanding.
	 */
	private BigDecimal decReceive=new BigDecimal("0.00");//已收
	private BigDecimal decChange = new BigDecimal("0.00"); //找零
	
	/**
	 * Four display fields that only displayMoney writes, always at two decimals.
	 */
	private BigTextfield textRealmoney; //实收
	private BigTextfield textShouldmoney; //应收
	private BigTextfield textReceive; //收款
	private BigTextfield textChange; //找零
	private KpDocument doc = null;

	/**
	 * The order matters. The amounts are read from doc first, then initPanel builds the tables and
	 * fills the input model (createCenterpanel may set initrow there), and only after that can a
	 * preset amount be posted and the first totals computed. The window is centered from its
	 * 750x550 preferred size: on a 1920x1080 screen x is (1920-750)>>1 = 585 and y is
	 * (1080-550)>>1 = 265.
	 */
	public CashDialog(Frame owner, KpDocument doc) throws HeadlessException {
		super(owner, "零售收款", true);
		this.doc = doc;
		if (doc != null)
		{
			this.decSummoney=doc.calcSum();
			this.decRealmoney=doc.getRealMoney().setScale(getScale(), RoundingMode.HALF_UP);
		}
		
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initPanel();
		
		// initrow differs from -99 only when an online type 99 row was prefilled with a positive
		// doc.getZx_beforejfdk(). That amount goes through the normal addMoneyList checks as a
		// list line, and its input cell is cleared so the amount appears once, in the list.
		if (initrow != -99)
		{
			addMoneyList(initrow,doc.getZx_beforejfdk() );
			inputmodel.setItemValue(initrow, "money", null);
		}
		
		calcMoney();
		displayMoney();
		
		//设置显示在屏幕中央
		setPreferredSize(new Dimension(750,550));
		Dimension size = getPreferredSize();
		Dimension scrsize = getToolkit().getScreenSize();
		int x = (int) (scrsize.getWidth() - size.getWidth());
		x = x >> 1;
		int y =  (int) (scrsize.getHeight() - size.getHeight());
		y = y >> 1;
		setLocation(x,y);
		// slotinfo is static, so swipe rows left by an earlier dialog would otherwise be handed to
		// the document again in onOk.
		if (slotinfo != null)
			slotinfo.clearAll();
		
		// Closing from the window frame mirrors onCancel: the result is rejected, the three shared
		// models are emptied and any EBao list row link is dropped. The document's against amount
		// is reset to 0 only when doc.getZx_beforejfdk() is not positive.
		this.addWindowListener(new WindowAdapter(){	
		      public void windowClosing(WindowEvent e)
		      {
		    	  bok = false;
		    	 
		    	  
		    	  listmodel.clearAll();
		    	  inputmodel.clearAll();
		    	  slotinfo.clearAll();
		    	  
		    	  if (DecimalHelper.comparaDecimal(CashDialog.this.doc.getZx_beforejfdk(), "0") <= 0){
		    		  CashDialog.this.doc.setAgainstNX(0);
		    	  }	     
		    	  if (CashDialog.this.doc != null && CashDialog.this.doc.isEBao()){
		    		  CashDialog.this.doc.getEBaoCustomer().setListRow(-1);
		    		  
		    	  }
		      }
		    });
	}

	/**
	 * Runs on every call, whether showing or hiding. It focuses the input table, selects row 0 and
	 * starts editing its amount column. Because InputTable overrides addRowSelectionInterval, this
	 * selection can also open the EBao or TK card dialog when row 0 has that type. A failure in
	 * doc.showRecMoney is logged and shown but does not stop the dialog from appearing.
	 */
	public void setVisible(boolean b) {
		
		//选中并编辑第一行
		inputtable.requestFocus();
		inputtable.addRowSelectionInterval(0, 0);
		inputtable.editCellAt(0, 3);
		
		
		if (b)
		{
			
			if(slotinfo!=null)
				slotinfo.clearAll();
		}	
		
		try
		{
			doc.showRecMoney(decSummoney.toPlainString());
		
		}catch(Exception e)
		{
			e.printStackTrace();
			logger.error("ERROR", e);
			errorMessage("错误", e.getMessage());
			
			
		}
	
		if (b)
		{
			if(slotinfo != null)
				slotinfo.clearAll();
			
			// Each time the dialog is shown, the document's against amount is reset unless
			// doc.getZx_beforejfdk() is positive.
			if (b && DecimalHelper.comparaDecimal(doc.getZx_beforejfdk(), "0") <= 0){
				doc.setAgainstNX(0);
	    	}	    
		}
		
			
		
		super.setVisible(b);
	}

	/**
	 * 初始化面板
	 */
	void initPanel()
	{
		// The north half holds the totals, the input and list tables and the buttons. The south
		// half shows the sale's discount summary beside its detail lines. The hotkeys are bound to
		// the content pane at window level, so they work wherever focus sits in the dialog.
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		
		JPanel northjp = createNorthJPanel();
		
		JPanel sourthjp = createSourthJPanel();
		
		JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,northjp,sourthjp);
		splitpane.setDividerLocation(300);
		cp.add(splitpane,BorderLayout.CENTER);
		
		setHotkey((JComponent)cp);
	}

	private JPanel createSourthJPanel() {
		JPanel jp = new JPanel();
		BoxLayout boxlayout = new BoxLayout(jp,BoxLayout.X_AXIS);
		jp.setLayout(boxlayout);
		
		JPanel westjp = createMainWestPanel();
		jp.add(westjp);
		
		JPanel eastjp = createEastPanel();
		jp.add(eastjp);
		
		return jp;
	}
	
	/**
	 * Online, reads row 0 of doc.getCashMainModel(); offline, a new empty DBTableModel is read
	 * instead. A null or empty rate falls back to 无折扣 and a null or empty amount to 0, so each
	 * label always has text.
	 */
	private JPanel createMainWestPanel(){
		JPanel jp = new JPanel();
		CFormlayout cformlayout = new CFormlayout(1,1);
		jp.setLayout(cformlayout);
		
		DBTableModel dbmodel = null;
		if (doc.isOnline()){
			dbmodel = doc.getCashMainModel();
		}
		else{
			dbmodel = new DBTableModel();
		}
		
		int row = 0;
		
		String manualrate = dbmodel.getItemValue(row, "manualrate");
		if(manualrate == null || manualrate.equals(""))
			manualrate = "无折扣";
		String manualmoney = dbmodel.getItemValue(row, "manualmoney");
		if(manualmoney == null || manualmoney.equals(""))
			manualmoney = "0";
		String manualpremoney = dbmodel.getItemValue(row, "manualpremoney");
		if(manualpremoney == null || manualpremoney.equals(""))
			manualpremoney = "0";
		String marketrate = dbmodel.getItemValue(row, "marketrate");
		if(marketrate == null || marketrate.equals(""))
			marketrate = "无折扣";
		String marketmoney = dbmodel.getItemValue(row, "marketmoney");
		if(marketmoney == null || marketmoney.equals(""))
			marketmoney = "0";
		String marketpremoney = dbmodel.getItemValue(row, "marketpremoney");
		if(marketpremoney == null || marketpremoney.equals(""))
			marketpremoney = "0";
		
		JLabel maininfolabel = new JLabel("主单信息：");
		jp.add(maininfolabel);
		cformlayout.addLayoutComponent(maininfolabel, new CFormlineBreak());
		
		JLabel manualratelabel = new JLabel("手工折扣：" + manualrate);
		jp.add(manualratelabel);
		cformlayout.addLayoutComponent(manualratelabel, new CFormlineBreak());
		
		JLabel manualmoneylabel = new JLabel("手工折扣金额：" + manualmoney);
		jp.add(manualmoneylabel);
		cformlayout.addLayoutComponent(manualmoneylabel, new CFormlineBreak());
		
		JLabel manualprelabel = new JLabel("手工优惠：" + manualpremoney);
		jp.add(manualprelabel);
		cformlayout.addLayoutComponent(manualprelabel, new CFormlineBreak());
		
		JLabel marketratelabel = new JLabel("促销折扣：" + marketrate);
		jp.add(marketratelabel);
		cformlayout.addLayoutComponent(marketratelabel, new CFormlineBreak());
		
		JLabel marketmoneylabel = new JLabel("促销折扣金额：" + marketmoney);
		jp.add(marketmoneylabel);
		cformlayout.addLayoutComponent(marketmoneylabel, new CFormlineBreak());
		
		JLabel marketprelabel = new JLabel("促销优惠：" + marketpremoney);
		jp.add(marketprelabel);
		cformlayout.addLayoutComponent(marketprelabel, new CFormlineBreak());
		
		return jp;
	}
	

	private JPanel createNorthJPanel() {
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		
		JPanel toppanel = createToppanel();
		
		jp.add(toppanel,BorderLayout.NORTH);
		
		JPanel eastpanel = createCenterpanel();
		
		jp.add(eastpanel,BorderLayout.CENTER);
		
		JPanel bottompanel = createBottompanel();
		jp.add(bottompanel,BorderLayout.SOUTH);	
		
		
		return jp;
	}
	
	/**
	 * Shows the sale's lines read-only through KpColumnInfos columns. The table is bound to
	 * doc.getCashDtlModel() when online or doc.getKpdbmodel() when offline.
	 */
	private JPanel createEastPanel(){
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		
		DBTableModel dbmodel = new DBTableModel(new KpColumnInfos());
		
		DBTableModel vmodel = null;
		if (doc.isOnline()){
			vmodel = doc.getCashDtlModel();
		}
		else{
			vmodel = doc.getKpdbmodel();
		}
		
		dbmodel.bindMemds(vmodel);
		CTable table = new CTable(dbmodel);
		table.setReadonly(true);
		JScrollPane scrollp = new JScrollPane(table);
		jp.add(scrollp,BorderLayout.CENTER);
		
		return jp;
	}

	/**
	 * The button labels name F9 and ESC, which setHotkey binds to the same onOk and onCancel.
	 */
	private JPanel createBottompanel() {
		JPanel jp = new JPanel();
		jp.setLayout(new FlowLayout());
		
		JButton btnok = new JButton("完成收款(F9)");
		jp.add(btnok);
		btnok.setActionCommand("ok");
		btnok.addActionListener(new ButtonActionHandle());	
		
		JButton btncancel = new JButton("取消(ESC)");
		jp.add(btncancel);
		btncancel.setActionCommand("cancel");
		btncancel.addActionListener(new ButtonActionHandle());	
		
		return jp;
	}
	
	class ButtonActionHandle implements ActionListener
	{

		/**
		 * Both buttons share one handler class and are told apart by their action command.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			if (cmd.equals("ok"))
			{
				onOk();
			}else if (cmd.equals("cancel"))
			{
				onCancel();
			}
		}
		
	}

	/**
	 * Always formats with two decimals, regardless of the shop precision from getScale.
	 */
	String formatDecimal(BigDecimal dec)
	{
		return DecimalHelper.format(dec.toPlainString(),2);
	}
	
	void displayMoney()
	{
		
		textRealmoney.setText(formatDecimal( decRealmoney));
		textShouldmoney.setText(formatDecimal( decSummoney));
		textReceive.setText(formatDecimal(decReceive));
		textChange.setText(formatDecimal(decChange));
		
	}
	
	
	/**
	 * 所有的money是实际已付金额
	 *
	 */
	void calcMoney()
	{
		// For each list row in order, the running sum of amounts so far is reduced by decRealmoney
		// and by the remainmoney already given to earlier rows, then clamped at zero; the result
		// is that row's remainmoney, the part of the row beyond what is due. With decRealmoney
		// 98.00 and rows 50.00, 60.00 and 5.00: row 0 gets 0 (50-98 is below zero), row 1 gets
		// 110-98-0 = 12 and row 2 gets 115-98-12 = 5.
		BigDecimal sum = new BigDecimal(0);
		
		
		
		for (int r=0;r<listmodel.getRowCount();r++)
		{
			String strm = listmodel.getItemValue(r, "money");
			
			//计算多种收款方式 剩余金额
			String backmoney = "";
			for(int i = 0; i < r; i++){
				backmoney = DecimalHelper.add(backmoney, listmodel.getItemValue(i, "remainmoney"), 2);
			}
			
			BigDecimal m = new BigDecimal(strm);
			sum = sum.add(m);
			BigDecimal remainmoney = sum.subtract(decRealmoney).subtract(DecimalHelper.toDec(backmoney));
			remainmoney.setScale(2, BigDecimal.ROUND_HALF_UP);
			if (remainmoney.compareTo(new BigDecimal("0")) < 0 )
				remainmoney = new BigDecimal("0");
			listmodel.setItemValue(r, "remainmoney", remainmoney.toPlainString());  //计算剩余金额
			
			String typeid = listmodel.getItemValue(r, "typeid");
			// For an online stored-value card line, the card balance left is the total on the
			// latest swipe row minus this line's amount. slotcard adds that swipe row before the
			// line is created.
			if (typeid.equals(doc.getGathertypeid4Svcard()) && doc.isOnline()){
				listmodel.setItemValue(r, "svrcardremainmoney", DecimalHelper.sub(slotinfo.getItemValue(slotinfo.getRowCount() - 1, "total"), strm,2));
			}
			
			// Records which list row carries the EBao type so the block after the loop can find
			// it.
			if (doc.isEBao() && doc.getEBaoGatherType().equals(typeid)){
				doc.getEBaoCustomer().setListRow(r);
			}
			
			
		}
		
		
		
		// The EBao line is checked after every row has its remainmoney; its money minus
		// remainmoney is the part actually needed. If that is zero, the whole line was surplus, so
		// it is removed and unlinked: an EBao line of 30.00 with remainmoney 30.00 gives 0 and is
		// dropped. Otherwise doc.getEBaoCustomer().doCash runs again with the needed part, and a
		// failure there is only shown.
		if (doc.isEBao() && doc.getEBaoCustomer().getListRow() >= 0){
			int r = doc.getEBaoCustomer().getListRow();
			String m = DecimalCalculate.sub(listmodel.getItemValue(r, "money"),listmodel.getItemValue(r, "remainmoney"));
			int a = DecimalHelper.comparaDecimal(m, "0");
			if (a == 0){
				doc.getEBaoCustomer().setListRow(-1);
				listmodel.removeRow(r);
			}else{
				try
				{
					doc.getEBaoCustomer().doCash(doc, DecimalHelper.toDec(m));
				}
				catch(Exception e2)
				{
					errorMessage("错误", "生成亿保数据错误:" + e2.getMessage());
					
				}
			}
		}
		
		
		//以上却掉多余的医保
		
		decReceive = sum;
		// decReceive includes every line, so surplus from all lines shows up here as change.
		decChange = decReceive.subtract(decRealmoney);
		
	}
	
	/**
	 * 数字输入框的键盘监听类，回车时调起微信或支付宝扫码支付
	 * 
	 *
	 */
	class MyKeyAdapter extends KeyAdapter{
		private JTextField jTextField;
				
		public MyKeyAdapter(JTextField jTextField) {
			super();
			this.jTextField = jTextField;
		}

		/**
		 * Acts only on Enter. The type comes from editingrow, which NumberEditor sets, not from
		 * the table selection. A scan payment is allowed only while the list is empty, so it
		 * cannot be combined with lines already entered.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode()!=KeyEvent.VK_ENTER){
				return;
			}
			String typeid = inputmodel.getItemValue(editingrow, "typeid");
			if(weixintypeid.equals(typeid)){
				if(listmodel.getRowCount()>0){
					infoMessage("提示信息", "您已选择收款方式,不允许再次使用微信支付!");
					return;
				}
				showWxap();
			}
			if(zfbtypeid.equals(typeid)){
				if(listmodel.getRowCount()>0){
					infoMessage("提示信息", "您已选择收款方式,不允许再次使用支付宝支付!");
					return;
				}
				showAli();
			}
		}
		
	}
	
	/**
	 * The line break after the 实收 field puts 应收 and 实收 on the first form line and 收款 and 找零 on the
	 * second.
	 */
	private JPanel createToppanel() {
		JPanel jp = new JPanel();
		CFormlayout layout = new CFormlayout(12,12);
		jp.setLayout(layout);
		
		BigLabel lb = new BigLabel("应收");
		jp.add(lb);
		textShouldmoney = new BigTextfield(10);
		jp.add(textShouldmoney);
		
		lb = new BigLabel("实收");
		jp.add(lb);
		textRealmoney = new BigTextfield(10);
		jp.add(textRealmoney);
		layout.addLayoutComponent(textRealmoney, new CFormlineBreak());
		
		lb = new BigLabel("收款");
		jp.add(lb);
		textReceive = new BigTextfield(10);
		jp.add(textReceive);
		
		lb = new BigLabel("找零");
		lb.setForeground(Color.RED);
		jp.add(lb);
		textChange = new BigTextfield(10);
		jp.add(textChange);
		
		return jp;
	}
	
	class BigLabel extends JLabel
	{
		public BigLabel(String text)
		{
			super(text);
			Font font = new Font("宋体",Font.BOLD,20);
			setFont(font);
		}
	}
	
	/**
	 * Non-editable and right-aligned; only displayMoney changes the text.
	 */
	class BigTextfield extends JTextField
	{
		public BigTextfield(int columns)
		{
			super(columns);
			Font font = new Font("宋体",Font.BOLD,20);
			this.setFont(font);
			this.setEditable(false);
			this.setHorizontalAlignment(JTextField.RIGHT);
			this.setBackground(Color.WHITE);
		}
	}

	/**
	 * The input table's own Enter, Up, Down and Esc bindings are replaced with KeyAction ones, and
	 * Ctrl+Q is added, so these keys run the dialog's row movement, cancel and reversal logic
	 * while the table is focused. The F2 and F6 entries are removed from this map and get no
	 * replacement here.
	 */
	private JPanel createCenterpanel() {
		JPanel jp = new JPanel();
		BoxLayout boxlayout = new BoxLayout(jp,BoxLayout.X_AXIS);
		jp.setLayout(boxlayout);
		
		inputtable = new InputTable();
		
		InputMap tableinputmap = inputtable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0,false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0,false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0,false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0,false));
		tableinputmap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false));
				
		
		tableinputmap.put(KeyStroke.getKeyStroke("ctrl Q"), KEY_CTRL_Q);
		inputtable.getActionMap().put(KEY_CTRL_Q, new KeyAction(KEY_CTRL_Q));
		
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false), KEY_ENTER);
		inputtable.getActionMap().put(KEY_ENTER, new KeyAction(KEY_ENTER));
		
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0,false), PRIORROW);
		inputtable.getActionMap().put(PRIORROW, new KeyAction(PRIORROW));
		
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0,false), NEXTROW);
		inputtable.getActionMap().put(NEXTROW, new KeyAction(NEXTROW));
		
		tableinputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false), KEY_ESC);
		inputtable.getActionMap().put(KEY_ESC, new KeyAction(KEY_ESC));
		
		JScrollPane sp = new JScrollPane(inputtable);
		sp.setPreferredSize(new Dimension(200,400));
		jp.add(sp);
		
		// 装入输入表的内容
		DBTableModel gatherTypeModel = doc.getGatherTypeModel();
		// The rows below are set by index from 0, so the shared input model starts empty: a
		// payment that failed at the server (the dialog closed by OK) leaves its rows behind.
		inputmodel.clearAll();
		int row;
		for (row = 0; row < gatherTypeModel.getRowCount(); row++)
		{
			//如果不是在线帐户,则取消‘欠单’收款
			if ((!doc.isOnline()) && (gatherTypeModel.getItemValue(row,"ddlid").equals("99")))
					continue;
			
			inputmodel.appendRow();
			int irow = inputmodel.getRowCount() - 1;
			inputmodel.setItemValue(irow, "typeid", gatherTypeModel.getItemValue(row, "ddlid"));
			inputmodel.setItemValue(irow, "type", gatherTypeModel.getItemValue(row, "ddlname"));
			
			//欠款自动写入
			if ((doc.isOnline()) && (gatherTypeModel.getItemValue(row,"ddlid").equals("99")))
			{
				// Online, a positive doc.getZx_beforejfdk() is prefilled into the type 99 row and
				// that row is kept in initrow, so the constructor can post it as a list line.
				// isCellEditable then locks the cell.
				if (DecimalHelper.comparaDecimal(doc.getZx_beforejfdk(), "0") > 0)
				{
					inputmodel.setItemValue(irow, "money", doc.getZx_beforejfdk());
					initrow = irow;
				}	
			}	
			// Records the EBao type's input row so showEBao can tell when that row is selected.
			if (doc.isEBao() && gatherTypeModel.getItemValue(row,"ddlid").equals(doc.getEBaoGatherType())){
				doc.getEBaoCustomer().setInputRow(irow);
			}
		}
		
		// Adds a trailing blank row. nextRow, priorRow, the F-key loop and NumberChangeListener
		// all wrap before it, so keyboard movement never lands there.
		inputmodel.appendRow();
		
		listtable = new ListTable();
		
		// F2 and Enter are mapped to "none" in the list table, so those keys do nothing there.
		InputMap inputmap = listtable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0,false), "none");
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false), "none");
		
		sp = new JScrollPane(listtable);
		sp.setPreferredSize(new Dimension(300,400));
		jp.add(sp);
		return jp;
	}
	
	/**
	 * Column 3 gets a two-decimal number field: its value changes go to NumberChangeListener and
	 * its Enter key goes to MyKeyAdapter. A mouse click calls showEBao once for each EBao-type
	 * input row while the list is empty, then calls showTK; both check the selected row
	 * themselves.
	 */
	class InputTable extends CTable
	{
		public InputTable()
		{
			super(inputmodel);
			
			this.setAutoResizeMode(AUTO_RESIZE_OFF);
			
			TableColumnModel cm = this.getColumnModel();
			TableColumn c2 = cm.getColumn(3);
			CNumberTextField textNumber = new CNumberTextField(2);
			textNumber.setChangelistener(new NumberChangeListener());
			textNumber.addKeyListener(new MyKeyAdapter(textNumber));
			NumberEditor numberEditor = new NumberEditor(textNumber);
			c2.setCellEditor(numberEditor);
			
			this.addMouseListener(new MouseInputAdapter(){
				public void mouseClicked(MouseEvent arg0) {
					for (int k = 0; k < inputmodel.getRowCount(); k++){
						String listtypeid = inputmodel.getItemValue(k,"typeid");
						if (listmodel.getRowCount() == 0 && listtypeid.equals( doc.getEBaoGatherType())){
							showEBao();		    				
		    			}
					}
					showTK();
				}
			});
		}
		
		/**
		 * Only the amount column (3) is ever editable. The type 99 row is locked while
		 * doc.getZx_beforejfdk() is positive, since that amount is prefilled. Online, the EBao row
		 * is locked while doc.isEBao() and the TK row while doc.getTK().isTK(), since their
		 * amounts come from the card dialogs in showEBao and showTK.
		 */
		public boolean isCellEditable(int row, int column)
		{
			boolean ebaoWhere = true;
			if (doc.isOnline() && doc.isEBao()){ //如果是医保结算，保险类型 不可编辑
				ebaoWhere = !doc.getEBaoGatherType().equals(inputmodel.getItemValue(row, "typeid"));
			}
			
			boolean tk = true;
			if (doc.isOnline() && doc.getTK().isTK()){ //如果是泰康刷卡，该收款类型 不可编辑
				tk = !doc.getTK().getGetherType().equals(inputmodel.getItemValue(row, "typeid"));
			}
			
			if (column == 3
					&& (!inputmodel.getItemValue(row, "typeid").equals("99") || DecimalHelper.comparaDecimal(doc.getZx_beforejfdk(), "0") <= 0 ) 
					&& ebaoWhere 
					&& tk
			){
					return true;
			}
			return false;
		}
		
		/**
		 * Every selection made in code through this method or addRowSelectionInterval, such as by
		 * the hotkeys, row movement or setVisible, also runs showEBao and showTK. Each acts only
		 * when the selected row has its own type, so moving onto those rows opens their card
		 * dialogs.
		 */
		public void setRowSelectionInterval(int index0, int index1) {
			super.setRowSelectionInterval(index0, index1);
			showEBao();
			showTK();
		}
		
		public void addRowSelectionInterval(int arg0,int arg1){
			super.addRowSelectionInterval(arg0, arg1);
			showEBao();
			showTK();
		}
	}
	
	class ListTable extends CTable
	{
		public ListTable()
		{
			super(listmodel);
			this.setAutoResizeMode(AUTO_RESIZE_OFF);
		}
		
		/**
		 * Payment lines change only through addMoneyList and the card and scan handlers, never by
		 * editing here.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	}
	/**
	 * Holds the row whose input cell is cleared later inside invokeLater. A separate field is
	 * needed because editingrow moves on to the next row before that code runs.
	 */
	private int clearrow = -1;
	/**
	 * 增加收款明细
	 * @param inputmodelrow 目前编辑的行
	 */
	private void addMoneyList(int inputmodelrow,String money)
	{
		//增加校验
		
		String tmp_money = "0";
		
		// Adds money, which may be negative, to the list line of the input row's type, creating
		// the line if none exists. The scan below finds the last line with that type and totals
		// all line amounts to choose the checks: once the lines already exceed decRealmoney, only
		// existing types may change, and in every case a line may not become negative. An online
		// stored-value card type must also pass slotcard, and a line that ends at zero is removed.
		String type = inputmodel.getItemValue(inputmodelrow, "type");
		String typeid = inputmodel.getItemValue(inputmodelrow, "typeid");
		
		int tmprow = 0;
		boolean hasflag = false;
		for (int row=0;row<listmodel.getRowCount();row++)
		{
			String listtypeid = listmodel.getItemValue(row, "typeid");
			if (typeid.equals(listtypeid)){
				tmprow = row;
				hasflag = true;
			}
			String currmoney = listmodel.getItemValue(row, "money");
			tmp_money = DecimalHelper.add(tmp_money, currmoney,2);
		}
		BigDecimal tmpmoney = DecimalHelper.toDec(tmp_money);
		// The test is strictly greater, so when the lines exactly equal decRealmoney the else
		// branch runs and a new type can still be added. With decRealmoney 98.00 and lines summing
		// to 100.00, a new type with 5 is refused, and -25 on an existing 20.00 line is refused
		// because the line would become -5.00.
		if (tmpmoney.compareTo(this.decRealmoney) > 0){
			if (DecimalHelper.toDec(money).compareTo(DecimalHelper.toDec("0")) > 0){
				if (!hasflag){
					this.errorMessage("错误", "不可再录入收款金额!");
					
					return ;
				}
			}
			else{
				if (!hasflag){
					this.errorMessage("错误", "录入负数时,不允许录入不存在的收款方式!");
	
					return ;
				}
				
				
				String currentmoney = "";
				if (listmodel.getRowCount() == 0){
					currentmoney = "0";
				}
				else{
					currentmoney = listmodel.getItemValue(tmprow, "money");
				}
				String checkmoney = DecimalHelper.add(currentmoney, money,2);
				if (DecimalHelper.toDec(checkmoney).compareTo(DecimalHelper.toDec("0")) < 0){
					this.errorMessage("错误", "录入后，金额将变为负数，不允许!");
					return ;
				}	
				
			}
		}
		else{
			// At or below the due amount, any type may be added or changed as long as its line
			// stays at or above zero. With no matching line the check is against 0, so a negative
			// amount on a new type is refused.
			String currentmoney = "";
			if (!hasflag){
				currentmoney = "0";
			}
			else{
				currentmoney = listmodel.getItemValue(tmprow, "money");
			}
			String checkmoney = DecimalHelper.add(currentmoney, money,2);
			if (DecimalHelper.toDec(checkmoney).compareTo(DecimalHelper.toDec("0")) < 0){
				this.errorMessage("错误", "录入后，金额将变为负数，不允许!");
				return ;
			}	
		}

	
		/**
		 * 物流储值卡统一处理
		 */
		if (typeid.equals(doc.getGathertypeid4Svcard()) && doc.isOnline()){
			// The swipe and its server balance check run before the list is touched, so a refused
			// or cancelled swipe (a result below 0) leaves the list unchanged.
			if (slotcard(inputmodelrow, money) < 0){
				
		    	return;
		    }
		}
		
		
		// A new line gets lineno equal to the new row count. A matching line gets the entered
		// amount added to its old one: 20.00 plus -5 gives 15.00.
		int newrow = 0;
		if (!hasflag){
			listmodel.appendRow();
			newrow = listmodel.getRowCount() - 1;
			listmodel.setItemValue(newrow, "lineno", String.valueOf(listmodel.getRowCount()));
		}
		else{
			newrow = tmprow;
			String oldmoney = listmodel.getItemValue(newrow, "money");
			money = DecimalHelper.add(money, oldmoney,2);
		}
		// Pads the amount to two decimals for display and for the format check in onOk: "12"
		// becomes "12.00" and "7.1" becomes "7.10". Amounts with more than two decimals are left
		// as they are.
		if(money.indexOf('.')!=-1){
			if(money.substring(money.indexOf('.')+1).length()==1){
				money=money+"0";
			}
		}else{
			money=money+".00";
		}
		listmodel.setItemValue(newrow, "type", type);
		listmodel.setItemValue(newrow, "typeid", typeid);
		listmodel.setItemValue(newrow, "money", money);
		listmodel.setItemValue(newrow, "remainmoney", "");
		// A type 99 line records against points as doc.getAgainstNX() times the shop's
		// base_integral from row 0 of the shop info model, at two decimals.
		if ("99".equals(typeid)) {
			listmodel.setItemValue(newrow, "againstintegral",DecimalHelper.multi(String.valueOf(doc.getAgainstNX()),doc.getShopInfomodel().getItemValue(0, "base_integral"),2));
		}
		// Hands the EBao line's row and amount to the EBao customer, which showEBao, doEBao and
		// calcMoney read back.
		if (doc.isEBao() && typeid.equals(doc.getEBaoGatherType())){
			doc.getEBaoCustomer().setListRow(newrow);
			doc.getEBaoCustomer().setChargeMoney(money);
		}
		
		// A line that ends at zero is removed, as when an existing 20.00 line gets -20. If it was
		// the EBao line, the EBao link is dropped too.
		if (money == null || money.equals("") || DecimalHelper.toDec(money).compareTo(DecimalHelper.toDec("0")) == 0){
			listmodel.removeRow(newrow);
			if (doc.isEBao() && newrow == doc.getEBaoCustomer().getListRow()){
				doc.getEBaoCustomer().setListRow(-1);
			}
		}

		this.listtable.tableChanged(new TableModelEvent(listmodel));
	}

	class NumberChangeListener implements CFormatTextFieldListener
	{

		/**
		 * Handles a committed amount on editingrow. The oldvalue passed in is replaced by the
		 * model's current money for that row, and an unchanged value is ignored. A nonzero type 99
		 * amount first goes through doc.zx_doCheckJfdk with the current change, which returns the
		 * value to use; if that check fails, its message is shown and the cell is only cleared.
		 * Otherwise the amount is added to the list, the totals are recomputed and editing moves
		 * to the next row.
		 */
		public void onchanged(CFormatTextField comp, String value,String oldvalue) {
			
			oldvalue = inputmodel.getItemValue(editingrow, "money");
			
			if (value.equals(oldvalue))
			{
				//数值没有改变
				return;
			}
			
			if ((DecimalHelper.comparaDecimal(value, "0") != 0)
					&& (inputmodel.getItemValue(editingrow, "typeid").equals("99"))
			)
			{
				try{
					value = doc.zx_doCheckJfdk(decChange, value);
				}catch(Exception ex){
					errorMessage("错误", ex.getMessage());
					clareValue();
					return ;
				}
			}
			clearrow = editingrow;
			
			addMoneyList(editingrow,value);
			calcMoney();
			displayMoney();
			
			// Moves down one row and wraps before the blank last row. With five types plus the
			// blank row (six rows), finishing row 4 gives 5, which is above 4, so editing returns
			// to row 0.
			int newrow = editingrow + 1;
			if (newrow > inputmodel.getRowCount() - 2)
				newrow = 0;
			

			inputtable.setRowSelectionInterval(newrow, newrow);
			Rectangle rect = inputtable.getCellRect(newrow, 0, true);
			inputtable.scrollRectToVisible(rect);	
			inputtable.editCellAt(newrow, 3);
			inputtable.requestFocus();
			// Empties the edited cell after the current event finishes, so the amount just posted
			// shows only in the list. By then editCellAt has already moved editingrow to the new
			// row, which is why clearrow is used.
			SwingUtilities.invokeLater(new Runnable(){
		
				public void run()
				{
					inputmodel.setItemValue(clearrow, "money", "");
					inputtable.tableChanged(new TableModelEvent(inputmodel,clearrow));
				}
			});
			
			
		}
		
		/**
		 * 输入过程中的异常处理
		 *
		 */
		private void clareValue() {
			// The same deferred clear as after a successful entry, but focus returns to the table
			// because editing does not move on.
			clearrow = editingrow;
			SwingUtilities.invokeLater(new Runnable(){
				
				public void run()
				{
					inputmodel.setItemValue(clearrow, "money", "");
					inputtable.tableChanged(new TableModelEvent(inputmodel,clearrow));
					inputtable.requestFocusInWindow();
				}
			});
		}

		/**
		 * 是否有人工干预控制
		 * @param editorname
		 * @return
		 */
		public boolean isHov(String editorname)
		{
			// The amount field has no manual intervention step: this hook and the other three do
			// nothing or return false.
			return false;
		}
		
		/**
		 * 开始人工干预
		 * @param editorname 编辑控件列名
		 * @param newvalue
		 * @param oldvalue
		 */
		public void invokeHov(String editorname, String newvalue,String oldvalue)
		{
		}
		
		/**
		 * 已经确认完毕，继续操作
		 * @param editorname
		 * @param newvalue
		 * @param oldvalue
		 * @return
		 */
		public boolean confirmHov(String editorname, String newvalue,String oldvalue)
		{
			return false;
		}
		
		/**
		 * 取消干预
		 * @param editorname
		 * @param newvalue
		 * @param oldvalue
		 */
		public void cancelHov(String editorname, String newvalue,String oldvalue)
		{
			return ;
		}
		
	}
	
	/**
	 * Set whenever NumberEditor starts editing a cell, and -1 until the first edit. MyKeyAdapter
	 * and NumberChangeListener rely on it to know which input row an amount belongs to.
	 */
	private int editingrow = -1;
	/**
	 * Starts editing on a single click and selects the existing text, so typing replaces the
	 * amount rather than appending to it.
	 */
	class NumberEditor extends DefaultCellEditor
	{
		public NumberEditor(JTextField textField) {
			super(textField);
			this.setClickCountToStart(1);
		}

		public NumberEditor(JCheckBox checkBox) {
			super(checkBox);
			this.setClickCountToStart(1);
		}

		public NumberEditor(JComboBox comboBox) {
			super(comboBox);
			this.setClickCountToStart(1);
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
	            boolean isSelected, int row, int column) 
		{
	        Component editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
	        if (editor instanceof CNumberTextField)
	        {
	        	CNumberTextField numbereditor = (CNumberTextField)editor;
	        	numbereditor.selectAll();
	        }
			editingrow = row;

			return editor;
		}
	}
	
	/**
	 * Binds F1 to F9, Esc and F12 at window level to KeyAction. F1 to F8 jump to an input row, F9
	 * runs onOk, Esc runs onCancel and F12 shows the swipe records.
	 */
	void setHotkey(JComponent cp)
	{
		InputMap inputmap = cp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0,false), KEY_F1);
		cp.getActionMap().put(KEY_F1, new KeyAction(KEY_F1));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0,false), KEY_F2);
		cp.getActionMap().put(KEY_F2, new KeyAction(KEY_F2));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0,false), KEY_F3);
		cp.getActionMap().put(KEY_F3, new KeyAction(KEY_F3));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0,false), KEY_F4);
		cp.getActionMap().put(KEY_F4, new KeyAction(KEY_F4));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0,false), KEY_F5);
		cp.getActionMap().put(KEY_F5, new KeyAction(KEY_F5));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6,0,false), KEY_F6);
		cp.getActionMap().put(KEY_F6, new KeyAction(KEY_F6));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7,0,false), KEY_F7);
		cp.getActionMap().put(KEY_F7, new KeyAction(KEY_F7));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8,0,false), KEY_F8);
		cp.getActionMap().put(KEY_F8, new KeyAction(KEY_F8));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9,0,false), KEY_F9);
		cp.getActionMap().put(KEY_F9, new KeyAction(KEY_F9));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false), KEY_ESC);
		cp.getActionMap().put(KEY_ESC, new KeyAction(KEY_ESC));
		
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12,0,false), KEY_F12);
		cp.getActionMap().put(KEY_F12, new KeyAction(KEY_F12));
		
	}
	
	/**
	 * Set true only inside onOk and read by callers through isOk; both cancel paths set it false.
	 */
	private boolean bok=false;
	
	static DBTableModel slotinfo = null;
	final static String KEY_F12 = "F12";
	static DBTableModel inputmodel = null;
	/**
	 * Created once when the class loads and shared by all dialogs. The money column sits at index
	 * 3, the column InputTable gives its number editor and that every editCellAt call uses, so
	 * reordering these columns would break editing.
	 */
	static 
	{
		inputmodel = null;
		Vector<DBColumnDisplayInfo> inputtablecols = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo info = null;
		
		info = new DBColumnDisplayInfo("typeid", "number", "收款ID");
		info.setHide(true);
		inputtablecols.add(info);
		
		info = new DBColumnDisplayInfo("hotkey", "varchar", "热键");
		inputtablecols.add(info); 
		
		info = new DBColumnDisplayInfo("type", "varchar", "收款方式");
		inputtablecols.add(info);
		
		info = new DBColumnDisplayInfo("money", "number", "金额");
		info.setNumberscale(2);
		inputtablecols.add(info);
		
		
	
		inputmodel = new DBTableModel(inputtablecols);
		
		// Holds the swipe records written by slotcard, one row per card payment, with the amount,
		// card number, holder and the balance found at swipe time.
		Vector<DBColumnDisplayInfo> slot = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo info1 = null;
		
		info1 = new DBColumnDisplayInfo("typeid", "number", "收款ID");
		info1.setHide(true);
		slot.add(info1);
		
		info1 = new DBColumnDisplayInfo("type", "varchar", "收款方式");
		slot.add(info1);
		
		info1 = new DBColumnDisplayInfo("money", "number", "刷卡金额");
		info1.setNumberscale(2);
		slot.add(info1);
		
		info1 = new DBColumnDisplayInfo("cardno", "varchar", "卡号");
		slot.add(info1);
		
		info1 = new DBColumnDisplayInfo("username", "varchar", "姓名");
		slot.add(info1);
		
		info1 = new DBColumnDisplayInfo("total", "number", "余额");
		info1.setNumberscale(2);
		slot.add(info1);
		
		info1 = new DBColumnDisplayInfo("cardtypeid", "number", "卡类型");
		info1.setHide(true);
		slot.add(info1);
		
		info1 = new DBColumnDisplayInfo("slotcardno", "varchar", "slotcardno");
		info1.setHide(true);
		slot.add(info1);
		
		slotinfo = new DBTableModel(slot);
	}
	
	/**
	 * Holds the payment lines built by addMoneyList. calcMoney fills remainmoney for every line
	 * but svrcardremainmoney only for stored-value card lines, which is also marked as not a
	 * database column.
	 */
	static DBTableModel listmodel = null;
	static
	{
		listmodel = null;
		Vector<DBColumnDisplayInfo> listtablecols = new Vector<DBColumnDisplayInfo>();
		DBColumnDisplayInfo info = null;
		
		info = new DBColumnDisplayInfo("lineno", "number", "行号");
		listtablecols.add(info);
		
		info = new DBColumnDisplayInfo("typeid", "varchar", "收款方式ID");
		info.setHide(true);
		listtablecols.add(info); 
		
		info = new DBColumnDisplayInfo("type", "varchar", "收款方式");
		listtablecols.add(info);
		
		info = new DBColumnDisplayInfo("money", "number", "金额");
		info.setNumberscale(2);
		listtablecols.add(info);
		
		info = new DBColumnDisplayInfo("remainmoney", "number", "剩余金额");
		info.setNumberscale(2);
		listtablecols.add(info);
		
		info = new DBColumnDisplayInfo("againstintegral", "number", "抵现金积分");
		info.setNumberscale(2);
		listtablecols.add(info);
		
		
		//物流储值卡
		info = new DBColumnDisplayInfo("svrcardremainmoney", "number", "储值卡余额");
		info.setNumberscale(2);
		info.setDbcolumn(false);
		listtablecols.add(info);
		
		listmodel = new DBTableModel(listtablecols);
	}
	
	/**
	 * 判断是否用户确认了本次收款
	 * @return true-是 false-否
	 */
	public boolean isOk()
	{
		return this.bok;
	}
	
	/**
	 * Runs the checks in order, and any failure returns with the dialog still open. The money must
	 * cover decRealmoney, the document must accept any rounding difference, and a line of the
	 * zfbtypeid type must be the only line, must equal decRealmoney and must use a two-decimal
	 * format. After that the scan data and models go to the document, the change is shown and the
	 * dialog closes.
	 */
	void onOk()
	{
		// 收款不能小于实收
		if (decChange.compareTo(new BigDecimal(0)) < 0 )
		{
			errorMessage("款未收够", "收款未成完，收款额小于实收金额");
			return ;
		}
		
		// When the shop precision is not 2, the constructor rounded decRealmoney, and the
		// difference is pushed into the document's lines. With getRealMoney 98.46 and precision 1,
		// decRealmoney is 98.5 and d is 0.04. If the document rejects it, confirmation stops.
		BigDecimal d = decRealmoney.subtract(doc.getRealMoney());
		if (this.scale != 2 && d.compareTo(BigDecimal.ZERO) != 0){
			try{
				doc.changDtlrealmoney(d);
			}catch(Exception ex){
				ex.printStackTrace();
				this.infoMessage("提示", "收款处理精度失败" + ex.getMessage());
				return ;
			}
		}
		
		bok = true;
		
		// Both parameter models are fetched from the server again for each list row, so a list of
		// n lines makes 2n requests. The last fetch is what reaches the document.
		for(int i=0;i<listmodel.getRowCount();i++){
			//支付宝支付信息
			alipayModel = getAlipayModel();
			wxpaymodel = getWxpayModel();
			String typeid=listmodel.getItemValue(i, "typeid");
			if(zfbtypeid.equals(typeid)){
				int count = listmodel.getRowCount();
				if(count>1){
					infoMessage("提示", "通过支付宝付款只能有一种付款方式！");
					return ;
				}
				String total_fee=listmodel.getItemValue(i, "money");
				if(DecimalHelper.toDec(total_fee).compareTo(decRealmoney)!=0){
					infoMessage("提示", "支付宝支付金额与实收金额不相等，请重新收款！");
					return ;
				}
				//金额格式控制
				Pattern pattern =Pattern.compile("^?(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){2})?$");
				// The pattern accepts a whole number without leading zeros, or 0, optionally
				// followed by a dot and exactly two digits. 7.10 and 0.50 pass; 7.1 and 07.10 do
				// not.
				if(total_fee != null && total_fee.length() > 0 && !pattern.matcher(total_fee).matches()){
					infoMessage("提示", "金额格式不正确,需小数两位。例如 :7.10");
					return;
				}
			}
			
		}
		
		
		doc.setCodebar(codeBar);
		doc.setTbpaymodel(alipayModel);
		doc.setWxpaymodel(wxpaymodel);
		doc.setCashlistmodel(listmodel);
		doc.setCashSlotmodel(slotinfo);
		

		try
		{
			// If showing the change fails, the failure is logged and shown, but the payment still
			// stands and the dialog closes.
			doc.showChangeMoney(decChange.toPlainString());
		
		}catch(Exception e)
		{
			e.printStackTrace();
			logger.error("ERROR", e);
			errorMessage("错误", e.getMessage());
			
			
		}
		
		
		dispose();
	}
	
	/**
	 * Unlike closing from the window frame, this always resets the document's against amount to 0.
	 */
	void onCancel()
	{
		bok = false;
		
		listmodel.clearAll();
    	inputmodel.clearAll();
    	slotinfo.clearAll();
    	
    	doc.setAgainstNX(0);
    	
    	if (doc != null && doc.isEBao()){
    		doc.getEBaoCustomer().setListRow(-1);
    		
    	}
		
		dispose();
	}
	
	class KeyAction extends AbstractAction
	{
		/**
		 * Also stores the name as the action command, which actionPerformed reads to decide what
		 * to do.
		 */
		public KeyAction(String name)
		{
			super(name);
			this.putValue(Action.ACTION_COMMAND_KEY, name);
		}

		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			int i;
			
			// Maps F1 to F8 to input rows 0 to 7, but only for rows before the blank last one.
			// With three types plus the blank row, F1 to F3 work and F4 does nothing.
			for (i = 1; i < inputmodel.getRowCount() && i < 9;i++)
			{
				if (cmd.equals("F" + i))
				{
					inputtable.requestFocus();
					inputtable.setRowSelectionInterval(i-1, i-1);
					
					Rectangle rect = inputtable.getCellRect(i-1, 0, true);
					inputtable.scrollRectToVisible(rect);	
					inputtable.editCellAt(i-1, 3);
				}
			}
			
			// 回车键
			if (cmd.equals(KEY_ENTER)){
				// Starts editing the amount of the selected row. Adding the selection again runs
				// the EBao and TK checks for that row.
				int row = inputtable.getSelectedRow();
				
				inputtable.editCellAt(row, 3);
				
				inputtable.addRowSelectionInterval(row, row);
				System.out.println("输入了回车");
			}
			
			// 下一行
			if (cmd.equals(NEXTROW)){
				nextRow();
			}else if(cmd.equals(PRIORROW))
			{
				priorRow();
			}else if (cmd.equals(KEY_F9))
			{
				onOk();
			}else if (cmd.equals(KEY_ESC))
			{
				onCancel();
			}else if (cmd.equals(KEY_F12))
			{
				showSlotinfo();
			}else if (cmd.equals(KEY_CTRL_Q))
			{
				alipayCancle();
			}
			
		}
		/**
		 * 支付宝撤销
		 */
		private void alipayCancle() {
			if(listmodel==null || listmodel.getRowCount()<=0){
				return;
			}
			for(int i=0;i< listmodel.getRowCount();i++){
				String typeid = listmodel.getItemValue(i, "typeid");
				if(zfbtypeid.equals(typeid)){
					//支付宝撤销
					//支付宝交易号,支付宝交易号/微信交易号
					String rsaid = doc.getRsaid();
					if(ObjectUtils.isNULL(rsaid)){
						return;
					}
					ClientRequest clientreq = new ClientRequest();
					clientreq.addCommand(new StringCommand("支付宝撤销"));
					ParamCommand clientpc = new ParamCommand();
					clientpc.addParam("out_trade_no", rsaid);
					clientreq.addCommand(clientpc);
					try{
						ServerResponse svrresp = SendHelper.sendRequest(clientreq);
						String ret = ((StringCommand)svrresp.commandAt(0)).getString();
						if(ret.startsWith("+OK")){
							JOptionPane.showMessageDialog(null, "支付宝撤销成功，可以选择其他方式支付或重新下单支付!");
							listmodel.clearAll();
						}else{
							String submsg= ((StringCommand) svrresp.commandAt(1)).getString();
							JOptionPane.showMessageDialog(null, submsg);
						}		
					}catch(Exception e){
						String msg="支付宝撤销失败!"+e.getMessage();
						JOptionPane.showMessageDialog(null, msg);
						e.printStackTrace();
					}
					return;
				}
				
			}
			
		}
		/**
		 * 上一行
		 *
		 */
		private void priorRow()
		{
			// Moves up one row and wraps to the last real row: from row 0 of six rows (five types
			// plus the blank row) it goes to row 4. With no selection, nothing happens.
			int row = inputtable.getSelectedRow();
			
			//	数据录入是强制
			if (row < 0)
				return ;
			
			row--;
			if (row < 0)
				row = inputtable.getRowCount() - 2;
			
			inputtable.setRowSelectionInterval(row,row);
			
			Rectangle rect = inputtable.getCellRect(row, 0, true);
			inputtable.scrollRectToVisible(rect);	
			
			inputtable.requestFocus();
			inputtable.editCellAt(row, 3);
		}
		
		/**
		 * 下一行
		 *
		 */
		private void nextRow()
		{
			// Moves down one row and wraps to row 0 instead of entering the blank last row. With
			// no selection, nothing happens.
			int row = inputtable.getSelectedRow();
			
			//	数据录入是强制
			if (row < 0)
				return ;
			
			row++;
			if (row >= inputtable.getRowCount() - 1)
				row = 0;
			
			inputtable.setRowSelectionInterval(row, row);
			
			Rectangle rect = inputtable.getCellRect(row, 0, true);
			inputtable.scrollRectToVisible(rect);	
			
			inputtable.requestFocus();
			inputtable.editCellAt(row, 3);
		}
	}
	

	protected void errorMessage(String title, String msg)
	{
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
	}
	
	public static void main(String[] argv)
	{
		CashDialog dlg = new CashDialog(null,null);
		dlg.pack();
		dlg.setVisible(true);
	}
	
	private int scale=-1;
	/**
	 * Caches the shop's money precision, read from row 0 of the shop info model under
	 * Resa_money_precision. Only values above 0 are cached, so a 0 is read again on each call. A
	 * value that is not an integer throws NumberFormatException.
	 */
	private int getScale(){
		if (scale > 0)
			return scale;
		scale = Integer.parseInt(doc.getShopInfomodel().getItemValue(0, "Resa_money_precision"));
		return scale;
	}
	
	
	/**
	 * Runs a stored-value card payment of money for input row row. It returns the new swipe row
	 * index, or -1 when the payment is refused, cancelled or fails. It checks the amount against
	 * what is owed, opens the card dialog, checks earlier swipes of the same card, then queries
	 * the card balance on the server and records the swipe in slotinfo.
	 */
	private int slotcard(int row,String money){
		
		// The swipe may not exceed what is still owed. With 28.00 owed (decChange -28.00), a swipe
		// of 30 gives 2 and is refused, while 28 gives 0 and passes.
		if (DecimalHelper.toDec(money).add(decChange).compareTo(BigDecimal.ZERO) > 0){
	    	infoMessage("刷卡提示", "刷卡金额太大");
	    	
	    	return -1;
	    }
		SVCardOP_Dialog queryd = new SVCardOP_Dialog(doc.kpframe,"刷卡消费",null);
		queryd.setStyle("消费");
		queryd.pack();
		queryd.setVisible(true);
		if (!queryd.isOk)
			return -1;
		ParamCommand cmd = new ParamCommand();
		queryd.setParamValue(cmd);
		String slotcardno = cmd.getValue("cardno");
		
		//同一张卡多次刷卡时校验卡内余额
		if (slotinfo != null && slotinfo.getRowCount() > 0){
			// For a card already swiped, the balance on its latest swipe row is compared with the
			// sum of all its recorded swipes. A balance of 100.00 with swipes of 60.00 and 50.00
			// gives -10.00, so the new swipe is refused.
			String t = "0";
			String tm = "0";
			for(int r = 0; r<slotinfo.getRowCount(); r++){
				if (slotinfo.getItemValue(r, "slotcardno").equals(slotcardno)){
					t = slotinfo.getItemValue(r, "total");
					tm = DecimalHelper.add(tm, slotinfo.getItemValue(r, "money"),2);
				}
			}
			
			if (DecimalHelper.sub(t, tm,2).startsWith("-")){
				infoMessage("多次刷卡提示", "卡内金额：" + t + "不足");
				return -1;
			}
		}
		
		
		// The request carries the command name, the card parameters read from the dialog and the
		// query verb.
		StringCommand strcmd = new StringCommand("Retail_svcard_info_op.储值卡后台处理");
		ClientRequest req = new ClientRequest();
		req.addCommand(strcmd);
		req.addCommand(cmd);
		req.addCommand(new StringCommand("查询"));
		
		ServerResponse resp;
		int r = -1;
		try
		{
			resp = SendHelper.sendRequest(req);
			if (((StringCommand) resp.commandAt(0)).getString().startsWith("+OK"))
			{
				// The card total is its Virtualmoney plus its actualmoney. The swipe is recorded
				// only if that total covers money; otherwise the thrown message reaches the catch
				// below and -1 is returned.
				DBTableModel m = ((DataCommand) resp.commandAt(1)).getDbmodel();
				String actualmoney = m.getItemValue(0, "actualmoney");
				String Virtualmoney = m.getItemValue(0, "Virtualmoney");
				String total = DecimalHelper.add(Virtualmoney, actualmoney, 2);
				JOptionPane.showConfirmDialog(this,"卡余额:" + total + "；本次消费金额:" + money,"信息提示",JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		    	if (!DecimalHelper.sub(total, money,2).startsWith("-")){
		    		// The returned card data is bound into slotinfo, and the last row then gets
		    		// the swipe details, including the balance and the input row's type.
		    		slotinfo.bindMemds(m);
		    		r = slotinfo.getRowCount() - 1;
		    		slotinfo.setItemValue(r, "total", total) ;
		    		slotinfo.setItemValue(r, "money", money);
		    		slotinfo.setItemValue(r, "slotcardno", slotcardno);
		    		slotinfo.setItemValue(r, "typeid", inputmodel.getItemValue(row, "typeid"));
		    		slotinfo.setItemValue(r, "type", inputmodel.getItemValue(row, "type"));
		    	}else{
		    		throw new Exception("卡内金额：" + total + "不足");
		    	}
			}else
			{
				infoMessage("刷卡提示", ((StringCommand) resp.commandAt(0)).getString());
				r = -1;
			}
		}catch(Exception e)
		{
			this.infoMessage("提示", e.getMessage());
			r = -1;
		}
		
		return r;
	}
	void showSlotinfo()
	{
		// Shows the shared swipe records, opened by F12.
		Cash_ShowSlot_dlg dlg = new Cash_ShowSlot_dlg(doc.kpframe,"刷卡信息",slotinfo);
		dlg.pack();
		dlg.setVisible(true);
	}
	
	/**
	 * 取支付宝收款参数表
	 * @return com.callebex.np.gui.control.DBTableModel
	 */
	public static DBTableModel getAlipayModel(){
		DBTableModel tmpModel = null;
		ClientRequest req = new ClientRequest();
		StringCommand sc = new StringCommand("alipay:获取支付宝参数");
        req.addCommand(sc);
        ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}
		StringCommand sc1 = (StringCommand) resp.commandAt(0);
		if (!"+OK".equals(sc1.getString())) {
			return null;
		}
		
		DataCommand respDc = (DataCommand) resp.commandAt(1);
		tmpModel = respDc.getDbmodel();
		return tmpModel;
	}

	/**
	 * Opens the scan dialog with the last code and the due amount. Its amount must parse above 0
	 * and pass the two-decimal pattern, and a code is required. On success the list is emptied and
	 * a single line is added for the selected input row, so this payment replaces any earlier
	 * lines.
	 */
	private void showAli(){
		int row = inputtable.getSelectedRow();
		TBCardCashDialog aliDlg = new TBCardCashDialog(null,"支付宝扫码支付",codeBar,formatDecimal(decRealmoney));
		aliDlg.pack();
		aliDlg.setVisible(true);
		if(!aliDlg.isOK()){
			return ;
		}
		//支付金额
		double money = "".equals(aliDlg.getWhere("支付金额", TBCardCashDialog.AliType.DataField))?0:Double.parseDouble(aliDlg.getWhere("支付金额", TBCardCashDialog.AliType.DataField));
		if(!(money>0)){
			infoMessage("提示","支付金额不能为空或负数!~");
	        return ;
		}
		
		Pattern pattern =Pattern.compile("^?(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){2})?$");
		if(!pattern.matcher(aliDlg.getWhere("支付金额", TBCardCashDialog.AliType.DataField)).matches()){
			 infoMessage("提示","金额格式不正确,需小数两位。例如 :7.10");
		     return ;
		}
		
		//扫码数据
		codeBar = aliDlg.getWhere("支付码", TBCardCashDialog.AliType.DataField);
		if("".equals(codeBar)){
			infoMessage("提示","支付码不能为空!~");
	        return ;
		}
		// String.valueOf on the double drops trailing zeros, so 7.10 becomes "7.1"; addMoneyList
		// pads it back to "7.10".
		String moneys = String.valueOf(money);
		listmodel.clearAll();
		this.addMoneyList(row, moneys);
		calcMoney();
		displayMoney();	
	}
	
	
	
	/**
	 * Follows the same flow as showAli but does not empty the list here, since MyKeyAdapter calls
	 * this only while the list is empty.
	 */
	private void showWxap(){
		int row = inputtable.getSelectedRow();
		WxapDialog wxDlg = new WxapDialog(null,"微信扫码支付",authCodeWxap,formatDecimal(decRealmoney));
		wxDlg.pack();
		wxDlg.setVisible(true);
		
		if(!wxDlg.isOK()){
			return ;
		}
		//支付金额
		double money = "".equals(wxDlg.getWhere("支付金额", WxapDialog.WxapType.DataField))?0:Double.parseDouble(wxDlg.getWhere("支付金额", WxapDialog.WxapType.DataField));
		if(!(money>0)){
			infoMessage("提示","支付金额不能为空或负数!~");
	        return ;
		}
		
		Pattern pattern =Pattern.compile("^?(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){2})?$");
		if(!pattern.matcher(wxDlg.getWhere("支付金额", WxapDialog.WxapType.DataField)).matches()){
			 infoMessage("提示","金额格式不正确,需小数两位。例如 :7.10");
		     return ;
		}
		
		
		//扫码数据
		authCodeWxap = wxDlg.getWhere("支付码", WxapDialog.WxapType.DataField);
		if("".equals(authCodeWxap)){
			infoMessage("提示","支付码不能为空!~");
	        return ;
		}
		doc.getWs().setAuthCode(authCodeWxap);
		
		String moneys = String.valueOf(money);
		
		// The amount is also passed to doc.getWs() in whole hundredths: "7.1" times 100 at scale 0
		// gives "710", stored as 710.
		String mon=DecimalHelper.multi(moneys,"100",0);
		
		int summoney = Integer.parseInt(String.valueOf(mon));
		doc.getWs().setWxapMoney(summoney);
		this.addMoneyList(row, moneys);
		calcMoney();
		displayMoney();	
		doc.getWs().setWxap(true);
		
	}
	/**
	 * 取微信收款参数表
	 * @return com.callebex.np.gui.control.DBTableModel
	 */
	public static DBTableModel getWxpayModel(){
		DBTableModel tmpModel = null;
		ClientRequest req = new ClientRequest();
		logger.error("<<<<<<<<<<<<<<<<<11111111=weixin.获取微信支付参数>>>>>>>>>>>>");
		StringCommand sc = new StringCommand("weixin.获取微信支付参数");
		logger.error("<<<<<<<<<<<<<<<<<22222222=weixin.获取微信支付参数>>>>>>>>>>>>>>>");
        req.addCommand(sc);
        ServerResponse resp = null;
		try {
			resp = SendHelper.sendRequest(req);
			logger.error("<<<<<<<<<<<<<<<<<333333="+resp+">>>>>>>>>>>>>>>");
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}
		StringCommand sc1 = (StringCommand) resp.commandAt(0);
		logger.error("<<<<<<<<<<<<<<<<<4444444="+sc1+">>>>>>>>>>>>>>>");
		if (!"+OK".equals(sc1.getString())) {
			return null;
		}
		
		DataCommand respDc = (DataCommand) resp.commandAt(1);
		tmpModel = respDc.getDbmodel();
		return tmpModel;
	}
	
	/**
	 * Offers the EBao card only while money is still owed and the selected row is the recorded
	 * EBao input row, and any other type in the list blocks it. When showSlotDlg returns true,
	 * doCash runs with the outstanding amount and doEBao adds the line. Otherwise an existing EBao
	 * line is cancelled by adding its negative amount, which addMoneyList turns into zero and
	 * removes. The totals are recomputed either way.
	 */
	private void showEBao(){
		if (!doc.isEBao()){
			return;
		}
		
		if (decChange.compareTo(BigDecimal.ZERO) >= 0){
			return;
		}
		int row = inputtable.getSelectedRow();
		if (row == doc.getEBaoCustomer().getInputRow() && inputmodel.getItemValue(row, "typeid").equals(doc.getEBaoGatherType())){
			
			for (int k = 0; k < listmodel.getRowCount(); k++){
				String listtypeid = listmodel.getItemValue(k,"typeid");
				if (listtypeid != null && !listtypeid.equals(doc.getEBaoGatherType())){
					infoMessage("提示", "医卡通收款方式不能与其他收款方式并用!");
					return;
				}
			}
			
			boolean isE = doc.getEBaoCustomer().showSlotDlg(doc);
			
			if (isE){
				try{
					doc.getEBaoCustomer().doCash(doc, decChange.abs());
					this.doEBao();
				}catch(Exception ex){
					infoMessage("错误", "生成亿保数据错误:" + ex.getMessage());
				}
			}else{
				if(doc.getEBaoCustomer().getListRow() >= 0){
					addMoneyList(doc.getEBaoCustomer().getInputRow(), DecimalHelper.toNego(listmodel.getItemValue(doc.getEBaoCustomer().getListRow(), "money") ));
					doc.getEBaoCustomer().setListRow(-1);
				}
			}	
			calcMoney();
			displayMoney();	
		}
		
	}
	
	/**
	 * Drops the link before adding, so that addMoneyList records the new row again. The amount is
	 * what DecimalCalculate.getMinValueString returns for the outstanding amount and the
	 * customer's charge money.
	 */
	private void doEBao(){
		if (!doc.isEBao()){
			return;
		}
		doc.getEBaoCustomer().setListRow(-1);
		String money = DecimalCalculate.getMinValueString(decChange.abs(), String.valueOf(doc.getEBaoCustomer().getChargeMoney()));
		addMoneyList(doc.getEBaoCustomer().getInputRow(),money);
	}
	
	/**
	 * Runs when TK is active and the selected input row has the TK type, and any other type in the
	 * list blocks it. On confirm, the card data is stored and the amount
	 * DecimalCalculate.getMinValueString returns for doc.getRealMoney() and the card balance is
	 * added. On cancel, the card data is reset and the whole list is emptied. If the totals then
	 * cover the due amount, onOk runs at once.
	 */
	private void showTK(){
		if (!doc.getTK().isTK()){
			return;
		}
		int row = inputtable.getSelectedRow();
		if (inputmodel.getItemValue(row, "typeid").equals(doc.getTK().getGetherType())){
			for (int k = 0; k < listmodel.getRowCount(); k++){
				String listtypeid = listmodel.getItemValue(k,"typeid");
				if (listtypeid != null && !listtypeid.equals(doc.getTK().getGetherType())){
					infoMessage("提示", "泰康通收款方式不能与其他收款方式并用!");
					return;
				}
			}
			TKRSDialog dlg = new TKRSDialog(doc.getKpframe(),"泰康刷卡",doc);
			dlg.pack();
			dlg.setVisible(true);
			if (dlg.isOK()){
				ParamCommand pc = new ParamCommand();
				dlg.setParamValue(pc);
				
				doc.getTK().setCardInfo(pc);
				
				String money = DecimalCalculate.getMinValueString(doc.getRealMoney(), pc.getValue("balance"));
				
				addMoneyList(row,money);
				
			}else{
				doc.getTK().setCardInfo(new ParamCommand());
				listmodel.clearAll();
			}
			calcMoney();
			displayMoney();
			if (decChange.compareTo(BigDecimal.ZERO) >= 0){
				this.onOk();
			}
		}
		
	}
	
}
