/*
 * Builds and runs the retail checkout window: a top row with the input field, goods name and sale
 * option boxes, a read-only detail table bound to the document's KpDBModel, and a bottom panel of
 * member, prescription and money fields with a promotion text area. KpDocument holds the sale
 * itself. Keystrokes in the input field are turned into command strings, either through the hotkey
 * table or directly, and passed with the typed text to kpdoc.onkey; a return of 0 clears the
 * input. The document calls back into the public setters, tableChanged, setSelectedRow and setQty
 * to refresh the view. kpdoc must exist before initFrame builds the panels, and the setters work
 * only after initFrame has created their fields.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.CCheckBox;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CFormlineBreak;
import com.callebex.np.gui.control.CPlainTextField;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.CTableLinenoRender;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.keyprocess.HotkeyConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.DefaultListSelectionModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

/**
 * 零售单据编辑界面
 *
 */

public class KpFrame extends COpframe {
	/**
	 * Used by processWindowEvent and DownloadThread to log failed server calls and downloads.
	 */
	Category logger = Category.getInstance(KpFrame.class);
	/**
	 * Created by downloadData and then read by the DownloadThread, which reports its result
	 * through it, so the two share this reference.
	 */
	private CDefaultProgress progress;
	/**
	 * The single input field. Every handler reads its text and clears it when kpdoc.onkey returns
	 * 0, and focus sent to the content pane is passed on to it.
	 */
	protected KpInputField textfield ;
	protected Dimension screensize;//整个屏幕大小
	/**
	 * Created in the default and boolean constructors before initFrame, because createTable,
	 * createBottompane and the listeners all read it.
	 */
	protected KpDocument kpdoc = null;//档案
	/**
	 * Used as the preferred height of the top goods row built by createGoodsPane.
	 */
	protected int bottomareahigh = 50;//底部区域高度
	
	/**
	 * Its model is kpdoc.getKpdbmodel(), so the row indexes used here are model rows; the selected
	 * row serves as the current sale line.
	 */
	protected CTable table;//单据明细显示表格
	
	/**
	 * Shows either the store-wide main-market text or the promotion and tie-in text of the
	 * selected line; setSelectedRow and displayInitMarket switch between them.
	 */
	protected JTextArea textCuxiao = null;//促销信息
	
	/** 三 会员信息 */
	protected CPlainTextField textInsidercardno;
	protected CPlainTextField textInsidername;
	protected CPlainTextField textCNCardid;
	protected CPlainTextField textInsidertype;
	protected CPlainTextField textCustomer;
	protected CPlainTextField textCurrentPoint;
	protected CPlainTextField textAllPoint;
	protected CPlainTextField textSpendMoney;
	protected CPlainTextField textprescribeid;//处方号
	protected CPlainTextField textcredate;//处方时间
	protected CPlainTextField textcrehospital;//处方医院
	protected CPlainTextField textcredoctor;//处方医生
	protected CPlainTextField textbagid;//药方标识
	protected CPlainTextField textbagname;//药方编号
	protected CPlainTextField textbagnum;//药方付数
	protected CPlainTextField textdtl_lines;//细目数
	protected CPlainTextField textdtlratemoney;//细单手工折扣合计
	protected CPlainTextField textdtlpremoney;//细单优惠合计
	protected CPlainTextField textdtlreducedmoney;//细单减价合计
	protected CPlainTextField textreceivalmoney;//应收金额
	protected CPlainTextField textmanualrate;//手工折扣率(%)
	protected CPlainTextField textmanualmoney;//手工折扣金额
	protected CPlainTextField textmanualpremoney;//手工优惠金额
	protected CPlainTextField textrealmoney;//实收金额

	protected CPlainTextField textcombpremoney;//组合商品优惠合计
	protected CPlainTextField textmainmarketrate;//主营手工折扣(%)
	protected CPlainTextField textmainmarketmoney;//主营手工折扣金额(%)
	protected CPlainTextField textmainmarketpremoney;//主营手工优惠金额(%)
	/** 五 规则信息 */
	protected CPlainTextField textEphedrineQty;//含有麻黄碱的药品合计


	
	/**
	 * Loaded once from kpdoc.getMainMarket() in createBottompane and shown again whenever no line
	 * is selected.
	 */
	String mainmarket = "";//主营,载入档案
	String qty = "";
	private CPlainTextField textGoodsname;
	private File configfile = null;
	
	Color lightgray = new Color(230,230,230);
	/**
	 * Maps key strings such as "CTRL+S" or a single letter to command names; the key handlers call
	 * getCommandbyHotkey on it and use the length of the result, so they need a non-null return.
	 */
	HotkeyConfig hotkeyconfig = new HotkeyConfig();//热键配置
	protected CCheckBox mtCkeckBox = null;
	protected CCheckBox prtsumCheckBox = null;//打印汇总
	protected CCheckBox prtflagCheckBox = null;//打印小票
	protected JLabel userinfolabel = null;
	/**
	 * Loads the default hotkey file and otherwise leaves all setup to the subclass: kpdoc is not
	 * created and initFrame is not called.
	 */
	public KpFrame(String title) {
		super(title);
		//载入热键配置
		hotkeyconfig.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
	}
	
	/**
	 * Asks for shift and logical day first. The dialog's flag is read right after setVisible
	 * returns and decides whether the frame is built or disposed.
	 */
	public KpFrame() {
		super("零售前台");
		configfile = HotkeyConfig.getDefaultconfigfile();
		
		SelectBanciDialog baldialog = new SelectBanciDialog(this,"选择班次与逻辑日");
		baldialog.pack();
		baldialog.setLocation((int)((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - baldialog.getWidth())/2),
		            (int)((Toolkit.getDefaultToolkit().getScreenSize().getHeight() - baldialog.getHeight())/2)
		       );
		baldialog.setVisible(true);
		
		// Only when the dialog sets its flag: make sure the hotkey file exists, load it, then
		// build the document, its promotion service and the panels in that order.
		if(baldialog.flag){
			configfile = HotkeyConfig.getDefaultconfigfile();
			// When the default hotkey file is missing, a new one is written from
			// HotkeyConfig.createDefaultconfig() before the frame loads it below.
			if(!configfile.exists()){//如果配置文件不存在,创建
				File f = new File("conf/kphotkey.properties");
				HotkeyConfig hkc = new HotkeyConfig();
				hkc.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
				f.delete();
				
				File configfile = HotkeyConfig.getDefaultconfigfile();;
				HotkeyConfig hconfig = new HotkeyConfig();
				hconfig.setHotkeydefine(HotkeyConfig.createDefaultconfig());
				
				// Each key of a freshly created default set is looked up in hconfig's definitions
				// and added back through addHotkey before the file is saved, so the saved file
				// holds every default key with its command.
				for(Enumeration en=HotkeyConfig.createDefaultconfig().keys();en.hasMoreElements();){
					String hotkey = (String)en.nextElement();
					String command = hconfig.getHotkeydefine().getProperty(hotkey);
					hconfig.addHotkey(hotkey, command);
				}
				hconfig.saveConfigfile(configfile);
				
			}
			//载入热键配置
			hotkeyconfig.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
			
			// The preferred size is the whole screen, which pack() later uses to size the frame.
			this.setPreferredSize(getToolkit().getScreenSize());
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			kpdoc = new KpDocument(this);
			// Creates the promotion service that displayGoodsinfo reads through kpdoc.promsrv.
			kpdoc.crePromSrv();
			initFrame();
			
		}else{
			dispose();
		}
	}
	/**
	 * Builds the frame without the shift dialog or the hotkey file check, and unlike the default
	 * constructor does not call crePromSrv; it packs the frame and shows it only when flag is
	 * true.
	 */
	public KpFrame(boolean flag ){
		super("零售前台");
		//载入热键配置
		hotkeyconfig.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
		
		this.setPreferredSize(getToolkit().getScreenSize());
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		kpdoc = new KpDocument(this);
		
		initFrame();
		this.pack();
		this.setVisible(flag);
	}

	/**
	 * Fills the content pane top to bottom: goods and input row, detail table, then the summary
	 * and promotion area. createGoodsPane creates textfield, which the focus listener below needs.
	 */
	protected void initFrame(){
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		
		JPanel goodspanel = createGoodsPane();
		cp.add(goodspanel,BorderLayout.NORTH);
		
		JPanel midpane = createMidPane();
		cp.add(midpane,BorderLayout.CENTER);

		
		JPanel upperpane = createBottompane();
		cp.add(upperpane,BorderLayout.SOUTH);
		
		// Whenever the content pane itself gains focus, focus goes to the input field, so typed
		// keys always reach the key handlers.
		cp.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent event) {
				textfield.requestFocusInWindow();
			}
		});
	}

	/**
	 * 创建中间部分
	 * @return
	 */
	protected JPanel createMidPane(){
		// The table is read-only and cannot take focus, so keys stay in the input field; rows
		// change only through setSelectedRow and the up and down methods.
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		
		table = createTable();
		table.setReadonly(true);
		table.setFocusable(false);
		JScrollPane scrollp = new JScrollPane(table);
		jp.add(scrollp,BorderLayout.CENTER);
		
		return jp;
	}
	/**
	 * 创建单据明细表
	 * @return
	 */
	protected CTable createTable(){
		KpDBModel dbmodel = kpdoc.getKpdbmodel();
		DefaultTableColumnModel cm = new DefaultTableColumnModel();
		// Model column index j follows the order of the display column infos, so column j shows
		// the j-th display column of KpDBModel under its title.
		int j=0;
		for(Enumeration<DBColumnDisplayInfo> en = dbmodel.getDisplaycolumninfos().elements() ;en.hasMoreElements()  ;){
			DBColumnDisplayInfo colinfo = en.nextElement();
			TableColumn col = new TableColumn(j++);
			col.setHeaderValue(colinfo.getTitle());
			cm.addColumn(col);
		}
		CTable table = new CTable(dbmodel,cm);
		table.setReadonly(true);
		// F2 and Enter are taken from this table (not from the look and feel's map that every
		// table shares). Those keys are left for the input field's own handlers.
		InputMap map = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2 , 0, false), "none");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER , 0, false), "none");
		
		// JTable.getColumn matches the header value when no identifier is set, so a display column
		// titled "行号" must exist or this throws IllegalArgumentException; that column gets the
		// line number renderer.
		TableColumn column = table.getColumn("行号");
		column.setCellRenderer(new CTableLinenoRender(dbmodel));
		
		return table;
	}
	/**
	 * 创建商品栏
	 * @return
	 */
	protected JPanel createGoodsPane(){
		JPanel jp = new JPanel();
		// A local screen size; the row is 10 pixels narrower than the screen and bottomareahigh
		// (50) pixels tall.
		Dimension screensize = this.getToolkit().getScreenSize();
		jp.setPreferredSize(new Dimension((int)screensize.getWidth()-10,bottomareahigh));
		CFormlayout layout = new CFormlayout(0,0);
		jp.setLayout(layout);
		
		
		JPanel goodspanel = new JPanel();
		jp.add(goodspanel);
		Font goodsfont = new Font("宋体",Font.BOLD,20);
		
		JLabel lb1 = new JLabel("输入");
		goodspanel.add(lb1);

		// Three handlers share this field: KpKeyHandle through setKeylistener, KpKeyActionHandle
		// for Enter, and KeyHandle for modifier, function and navigation keys.
		textfield = new KpInputField();
		textfield.setKeylistener(new KpKeyHandle());
		textfield.addActionListener(new KpKeyActionHandle());
		textfield.addKeyListener(new KeyHandle());
		textfield.setFont(goodsfont);
		goodspanel.add(textfield);

		JLabel lb = new JLabel("商品");
		lb.setFont(goodsfont);
		goodspanel.add(lb);

		textGoodsname = new CPlainTextField();
		textGoodsname.setPreferredSize(new Dimension(300,37));
		textGoodsname.setBackground(lightgray);
		textGoodsname.setFont(goodsfont);
		textGoodsname.setCanedit(false);
		textGoodsname.setEnabled(false);
		textGoodsname.setValue("");
		goodspanel.add(textGoodsname);

		//==========门特选项 =============
		mtCkeckBox = new CCheckBox("门特");
		goodspanel.add(mtCkeckBox);
		// The door-clinic flag can change only while the sale has no lines: each refused change
		// puts the box back to its previous state and returns.
		mtCkeckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(mtCkeckBox.isSelected()){
					//判断是否门特门店
					String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
					if(placepointid == null || "".equals(placepointid)){
						placepointid = "0";
					}
					RemotesqlHelper sqlh = new RemotesqlHelper();
					String sql = "select *  "
						+" from gpcs_placepoint "
						+" where nvl(mtckeckbox,0)=1 "
						+" and placepointid="+placepointid
						;
					DBTableModel tmpmodel = null;
					try {
						// Fetches at most one row of the store record whose door-clinic flag is 1;
						// no row means the store is not a door-clinic store.
						tmpmodel = sqlh.doSelect(sql, 0, 1);
					}
					catch (Exception e1) {
						e1.printStackTrace();
						kpdoc.errorMessage("错误", "查询门店门特标志出错！");
						mtCkeckBox.setSelected(false);
						return;
					}
					if(tmpmodel.getRowCount()<1){
						infoMessage("提示", "当前门店不是门特门店，不能进行门特销售!");
						mtCkeckBox.setSelected(false);
						return;
					}if(kpdoc.getKpdbmodel().getRowCount()>0){
						infoMessage("提示", "对不起，已经有零售单了，不能勾选门特标志，请清除零售单后再勾选门特!");
						mtCkeckBox.setSelected(false);
						textfield.requestFocus();
						return;
					}
				}else{
					// Unticking is refused while lines exist, and the box is ticked again.
					if(kpdoc.getKpdbmodel().getRowCount()>0){
						infoMessage("提示", "对不起，已经有零售单了,不能把门特标志去除!");
						mtCkeckBox.setSelected(true);
						textfield.requestFocus();
						return;
					}
				}
			}
		});

		//========= 打印小票 =========
		prtflagCheckBox = new CCheckBox("打印小票");
		// Ticked and disabled, so the cashier cannot change it; only setprtflag can.
		prtflagCheckBox.setSelected(true);
		prtflagCheckBox.setEnabled(false);
		goodspanel.add(prtflagCheckBox);
		
		//========== 打印汇总标志 ============
		prtsumCheckBox = new CCheckBox("打印汇总");
		prtsumCheckBox.setSelected(false);
		goodspanel.add(prtsumCheckBox);

		// Builds a status text such as "逻辑日:<day>;班次:<shift>;收银员:<name>;门店:<store>" from the
		// current user.
		StringBuffer userinfobuffer = new StringBuffer("逻辑日:");
		userinfobuffer.append(ClientUserManager.getCurrentUser().getUseday());
		userinfobuffer.append(";班次:").append(ClientUserManager.getCurrentUser().getBanci());
		userinfobuffer.append(";收银员:").append(ClientUserManager.getCurrentUser().getUsername());
		userinfobuffer.append(";门店:").append(ClientUserManager.getCurrentUser().getPlacepointname());
		
		userinfolabel = new JLabel(userinfobuffer.toString());
		goodspanel.add(userinfolabel);
		
		return jp;
	}
	/**
	 * Writes the receivable total into textreceivalmoney, which exists only after
	 * createMasterdocPanel has run.
	 */
	public void setSummary(String strsummary){
		textreceivalmoney.setValue(strsummary);
	}
	
	/**
	 * 设置会员卡号
	 * @param insidercardno
	 */
	public void setInsidercardno(String insidercardno) {
		this.textInsidercardno.setValue(insidercardno);
	}
	/**
	 * 设置会员名称
	 * @param insidername
	 */
	public void setInsidername(String insidername) {
		this.textInsidername.setValue(insidername);
	}
	/**
	 * 设置会员类型
	 * @param insidertype
	 */
	public void setInsidertype(String insidertype) {
		this.textInsidertype.setValue(insidertype);
	}
	/**
	 * 设置会员所在公司
	 * @param customer
	 */
	public void setCustomer(String customer) {
		this.textCustomer.setValue(customer);
	}
	public void setTextbagid(String textbagid) {
		this.textbagid.setValue(textbagid);
	}
	public void setTextbagname(String textbagname) {
		this.textbagname.setValue(textbagname);
	}
	public void setTextbagnum(String textbagnum) {
		this.textbagnum.setValue(textbagnum);
	}
	public void setTextCNCardid(String textCNCardid) {
		this.textCNCardid.setValue(textCNCardid);
	}
	public void setTextcredate(String textcredate) {
		this.textcredate.setValue(textcredate);
	}
	public void setTextdtl_lines(String textdtl_lines) {
		this.textdtl_lines.setValue(textdtl_lines);
	}
	
	public void setTextmanualmoney(String textmanualmoney) {
		this.textmanualmoney.setValue(textmanualmoney);
	}
	public void setTextmanualpremoney(String textmanualpremoney) {
		this.textmanualpremoney.setValue(textmanualpremoney);
	}
	public void setTextmanualrate(String textmanualrate) {
		this.textmanualrate.setValue(textmanualrate);
	}
	/**
	 * 设置处方号
	 * @param textprescribeid
	 */
	public void setTextprescribeid(String textprescribeid) {
		this.textprescribeid.setValue(textprescribeid);
	}
	/**
	 * 设置开具医院
	 * @param textcrehospital
	 */
	public void setTextcrehospital(String textcrehospital) {
		this.textcrehospital.setValue(textcrehospital);
	}
	/**
	 * 设置开处方的医生
	 * @param textcredoctor
	 */
	public void setTextcredoctor(String textcredoctor) {
		this.textcredoctor.setValue(textcredoctor);
	}
	public void setRealMoney(String realmoney){
		textrealmoney.setValue(realmoney);
	}
	public void setDtlManualMoneySum(String dtlmanualmoneysum){
		this.textdtlratemoney.setValue(dtlmanualmoneysum);
	}
	public void setDtlManualPreMoneySum(String dtlmanualpremoneysum){
		this.textdtlpremoney.setValue(dtlmanualpremoneysum);
	}
	public void setDtlReducedMoneySum(String dtlreducedmoneysum){
		this.textdtlreducedmoney.setValue(dtlreducedmoneysum);
	}
	public void setCombPreMoney(String combpremoney){
		this.textcombpremoney.setValue(combpremoney);
	}
	/**
	 * 设置当前积分
	 * @param currentpoints
	 */
	public void setCurrentPoints(String currentpoints){
		this.textCurrentPoint.setValue(currentpoints);
	}
	/**
	 * 设置累计消费积分
	 * @param allpoints
	 */
	public void setAllPoints(String allpoints){
		this.textAllPoint.setValue(allpoints);
	}
	/**
	 * 设置消费金额
	 * @param spendMoney
	 */
	public void setSpendMoney(String spendMoney){
		this.textSpendMoney.setValue(spendMoney);
	}

	
	/**
	 * 创建输入栏
	 * @return
	 */
	protected JPanel createInputPane(){
		// Builds a standalone input row with the same three handlers as createGoodsPane; calling
		// it assigns a new field to textfield, and initFrame does not call it.
		JPanel inputpane = new JPanel();
		inputpane.setLayout(new CFormlayout (5,5));
		
		JLabel lb = new JLabel("输入");
		inputpane.add(lb);

		textfield = new KpInputField();
		textfield.setKeylistener(new KpKeyHandle());
		textfield.addActionListener(new KpKeyActionHandle());
		textfield.addKeyListener(new KeyHandle());
		inputpane.add(textfield);
		
		return inputpane;
	}
	
	/**
	 * Single letters reported by KpInputField are looked up in the hotkey table; an unmapped
	 * letter gives an empty command and nothing happens.
	 */
	class  KpKeyHandle implements KpKeyListener{
		/**
		 * On a mapped letter the current input text goes to kpdoc.onkey with the command; a return
		 * of 0 clears the input, any other value keeps the text for correction.
		 */
		public void onLetter(String c) {
			String command = hotkeyconfig.getCommandbyHotkey(c);
			if(command.length()>0){ 
				int ret = kpdoc.onkey(textfield.getText(),command);
				if(ret==0)
					textfield.setText("");
			}
		}
	}

	/**
	 * Enter in the input field arrives here, as KeyHandle maps VK_ENTER to no command.
	 */
	class KpKeyActionHandle implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			String s = e.getActionCommand();
			// The action command is passed as the input and "\n" as the command, so the document
			// treats it as an Enter on that text.
			int ret = kpdoc.onkey(s,"\n");
			if(ret==0)
				textfield.setText("");
		}
	}
	
	/**
	 * 通知显示表格table的第row行其后的数据发生了改变
	 * @param row
	 */
	public void tableChanged(int row){
		TableModelEvent event = new TableModelEvent(kpdoc.getKpdbmodel(),row);
		table.tableChanged(event);
	}
	/**
	 * A whole-model update event makes JTable clear its selection, so the selected row is saved
	 * first and restored afterwards if it still exists.
	 */
	public void tableChanged(){
		int currow = table.getSelectedRow();
		TableModelEvent event = new TableModelEvent(kpdoc.getKpdbmodel());
		table.tableChanged(event);
		if(currow >= 0 && currow <table.getRowCount())
			table.setRowSelectionInterval(currow,currow);
		
	}
	/**
	 * Turns key presses into hotkey strings of the form "<modifiers>+<key>" and runs the mapped
	 * command.
	 */
	class KeyHandle implements KeyListener{
		/**
		 * Set on every key press and read by keyTyped for the character that follows the same key.
		 */
		boolean plus = false; // the keypad plus ran CHANGEQTY: its '+' is not typed into the input
		public void keyPressed(KeyEvent e) {
			String str = "";
			// Ctrl and Alt together give "CTRL+ALT"; Shift is not part of the string.
			if(e.isControlDown() && e.isAltDown()){
				str = "CTRL+ALT";
			}else if(e.isControlDown()){
				str = "CTRL";
			}else if(e.isAltDown()){
				str = "ALT";
			}
			System.out.println("keycode="+e.getKeyCode()+",keychar="+e.getKeyChar());
			int keycode = e.getKeyCode();
			// Only the keypad plus sets this; any other key press resets it to false.
			plus = keycode == KeyEvent.VK_ADD;
			String funckey = "";
			switch(keycode){
			case KeyEvent.VK_A: funckey=("A");break;
			case KeyEvent.VK_B: funckey=("B");break;
			case KeyEvent.VK_C: funckey=("C");break;
			case KeyEvent.VK_D: funckey=("D");break;
			case KeyEvent.VK_E: funckey=("E");break;
			case KeyEvent.VK_F: funckey=("F");break;
			case KeyEvent.VK_G: funckey=("G");break;
			case KeyEvent.VK_H: funckey=("H");break;
			case KeyEvent.VK_I: funckey=("I");break;
			case KeyEvent.VK_J: funckey=("J");break;
			case KeyEvent.VK_K: funckey=("K");break;
			case KeyEvent.VK_L: funckey=("L");break;
			case KeyEvent.VK_M: funckey=("M");break;
			case KeyEvent.VK_N: funckey=("N");break;
			case KeyEvent.VK_O: funckey=("O");break;
			case KeyEvent.VK_P: funckey=("P");break;
			case KeyEvent.VK_Q: funckey=("Q");break;
			case KeyEvent.VK_R: funckey=("R");break;
			case KeyEvent.VK_S: funckey=("S");break;
			case KeyEvent.VK_T: funckey=("T");break;
			case KeyEvent.VK_U: funckey=("U");break;
			case KeyEvent.VK_V: funckey=("V");break;
			case KeyEvent.VK_W: funckey=("W");break;
			case KeyEvent.VK_X: funckey=("X");break;
			case KeyEvent.VK_Y: funckey=("Y");break;
			case KeyEvent.VK_Z: funckey=("Z");break;
			
			case KeyEvent.VK_F1: 	funckey=("F1");break;
			case KeyEvent.VK_F2: 	funckey=("F2");break;
			case KeyEvent.VK_F3: 	funckey=("F3");break;
			case KeyEvent.VK_F4: 	funckey=("F4");break;
			case KeyEvent.VK_F5: 	funckey=("F5");break;
			case KeyEvent.VK_F6: 	funckey=("F6");break;
			case KeyEvent.VK_F7: 	funckey=("F7");break;
			case KeyEvent.VK_F8: 	funckey=("F8");break;
			case KeyEvent.VK_F9: 	funckey=("F9");break;
			case KeyEvent.VK_F10: 	funckey=("F10");break;
			case KeyEvent.VK_F11: 	funckey=("F11");break;
			case KeyEvent.VK_F12: 	funckey=("F12");break;

			case KeyEvent.VK_DELETE: 	funckey=("DELETE");break;
			// The keypad plus key runs the command CHANGEQTY itself, not through the hotkey table.
			case KeyEvent.VK_ADD: 	funckey=("CHANGEQTY");break;//在这里把加号作为直接输入数量
			case KeyEvent.VK_HOME: 	funckey=("HOME");break;
			case KeyEvent.VK_END: 	funckey=("END");break;
			case KeyEvent.VK_PAGE_UP: 	funckey=("PAGEUP");break;
			case KeyEvent.VK_PAGE_DOWN: 	funckey=("PAGEDOWN");break;
			case KeyEvent.VK_UP: 	funckey=("UP");break;
			case KeyEvent.VK_DOWN: 	funckey=("DOWN");break;
			// Enter gives no key name, so no hotkey runs here; KpKeyActionHandle handles it.
			case KeyEvent.VK_ENTER: 	funckey=("");//不在这里处理回车键
			break;
			default : funckey = "";
			}
			System.out.println("1---------------------"+str);
			System.out.println("2---------------------"+funckey);
			
			// Joins prefix and key, for example Ctrl+Alt+F5 gives "CTRL+ALT" then "CTRL+ALT+" then
			// "CTRL+ALT+F5"; with no modifier the key name alone, such as "F2", is looked up.
			if(str.length()>0) str+="+";
			System.out.println("3---------------------"+str);
			if(funckey.length()>0){
				str+=funckey;
				System.out.println("4---------------------"+str+"---");
				// Keypad plus skips the hotkey table and sends "CHANGEQTY" whatever modifiers are
				// held; every other key is upper-cased and looked up.
				String command = plus ? funckey : hotkeyconfig.getCommandbyHotkey(str.toUpperCase());
				System.out.println("5---------------------"+command);
				if(command.length()>0){ 
					// Runs the command with the text typed so far; a return of 0 means the
					// document used it, so the input is cleared.
					int ret = kpdoc.onkey(textfield.getText(),command);
					if(ret==0)
						textfield.setText("");
				}
			}
		}
		public void keyReleased(KeyEvent e) {
			
		}
		public void keyTyped(KeyEvent e) {
			// Consuming the '+' typed by the keypad plus keeps it out of the input field, so the
			// text passed with CHANGEQTY holds only the quantity.
			if (plus && e.getKeyChar() == '+') e.consume();
		}
		
	}
	
	/**
	 * 显示指定行的商品信息及促销、搭配销售信息
	 * @param row
	 */
	public void displayGoodsinfo(int row){
		if(row<0){
			textGoodsname.setValue("");
			return;
		}
		StringBuffer sb = new StringBuffer();
		DBTableModel kpmodel = kpdoc.getKpdbmodel();
		String goodsid =  kpmodel.getItemValue( row , "goodsid");
		String goodsname =  kpmodel.getItemValue( row , "goodsname");
		String goodstype =  kpmodel.getItemValue( row , "goodstype");
		// Shows the goods name and type separated by a space, read from the detail model row.
		sb.append(goodsname);sb.append(" ");sb.append(goodstype);
		textGoodsname.setValue(sb.toString());
		String marketinfo = "";
		// The promotion text for the goods id comes from the promotion service created by
		// crePromSrv.
		marketinfo = kpdoc.promsrv.getPromInfoText(goodsid);
		//判断是否有搭配销售
		HashMap<String, HashMap<String, DBTableModel>> tieinMaps = kpdoc.getTieinMap();
		// Tie-in entries are appended only when the goods id has a "goodstiein" model with rows;
		// entries are joined with no separator, for example two tie-ins give "搭配销售信息：货品ID:1
		// 名称：A货品ID:2 名称：B".
		if(tieinMaps.containsKey(goodsid)){
			String goodstieininfos = "搭配销售信息：";
			HashMap<String,DBTableModel> goodstieinmap = tieinMaps.get( goodsid);
			DBTableModel tieinmodel = goodstieinmap.get("goodstiein");
			if(tieinmodel!=null&&tieinmodel.getRowCount()>0)
			{
				for(int i=0;i<tieinmodel.getRowCount();i++){
					String tiegoodsid = tieinmodel.getItemValue(i,"tiegoodsid");
					String tiegoodsname = tieinmodel.getItemValue(i,"tiegoodsname");
					goodstieininfos+=("货品ID:"+tiegoodsid+" 名称："+tiegoodsname);
				}
			}
			// The heading alone means no entries were added, and then nothing is appended.
			if(!"搭配销售信息：".equals(goodstieininfos))
				marketinfo += "\n" + goodstieininfos;
		}
		
		
		textCuxiao.setText(marketinfo);		
	}

	JPanel createMasterdocPanel(){
		
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String username = userinfo.getUsername();
		
		String strtitle;
		// The window title shows whether the document is online and carries the cashier name and
		// shift; it is set each time this panel is built.
		if(kpdoc.isOnline()){
			strtitle="零售前台收款";
		}else{
			strtitle = "零售前台收款(脱机)";
		}
		strtitle += (" 营业员："+username);
		strtitle += (" 班次："+userinfo.getBanci());
		this.setTitle(strtitle);
		
		
		JPanel rightpanel = new JPanel();
		CFormlayout clayout = new CFormlayout(3,10);
		rightpanel.setLayout(clayout);
		
		Font summaryfont = new Font("宋体",Font.BOLD,20);

		
		Dimension lbdimension = new Dimension(80, 25);
		Dimension textdimension = new Dimension(100,27);
		JLabel lb = new JLabel("会员卡号:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textInsidercardno = new CPlainTextField();
		textInsidercardno.setPreferredSize(textdimension);
		textInsidercardno.setCanedit(false);
		textInsidercardno.setEnabled(false);
		textInsidercardno.setBackground(lightgray);
		rightpanel.add(textInsidercardno);

		lb = new JLabel("会员类型:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textInsidertype = new CPlainTextField();
		textInsidertype.setPreferredSize(textdimension);
		textInsidertype.setCanedit(false);
		textInsidertype.setEnabled(false);
		textInsidertype.setBackground(lightgray);
		rightpanel.add(textInsidertype);

		lb = new JLabel("会员姓名:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textInsidername = new CPlainTextField();
		textInsidername.setPreferredSize(textdimension);
		textInsidername.setCanedit(false);
		textInsidername.setEnabled(false);
		textInsidername.setBackground(lightgray);
		rightpanel.add(textInsidername);
		// Attaches a CFormlineBreak constraint to the member-name field; the same is done after
		// the medical card, doctor, line count, whole-bill discount, promotion discount and
		// combination fields to group the fields into rows.
		clayout.addLayoutComponent(textInsidername, new CFormlineBreak());
		
		lb = new JLabel("当前积分：");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textCurrentPoint = new CPlainTextField();
		textCurrentPoint.setPreferredSize(textdimension);
		textCurrentPoint.setEnabled(false);
		textCurrentPoint.setBackground(lightgray);
		// The point fields start at "0.00" and are written by both setCurrentPoints and
		// setIntegral, so the last caller's value is shown.
		textCurrentPoint.setText("0.00");
		rightpanel.add(textCurrentPoint);
		lb = new JLabel("累计积分：");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textAllPoint = new CPlainTextField();
		textAllPoint.setPreferredSize(textdimension);
		textAllPoint.setEnabled(false);
		textAllPoint.setBackground(lightgray);
		textAllPoint.setText("0.00");
		rightpanel.add(textAllPoint);
		lb = new JLabel("消费金额：");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textSpendMoney = new CPlainTextField();
		textSpendMoney.setPreferredSize(textdimension);
		textSpendMoney.setEnabled(false);
		textSpendMoney.setBackground(lightgray);
		textSpendMoney.setText("0.00");
		rightpanel.add(textSpendMoney);

		
		lb = new JLabel("医保卡号:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textCNCardid = new CPlainTextField();
		textCNCardid.setPreferredSize(textdimension);
		textCNCardid.setCanedit(false);
		textCNCardid.setEnabled(false);
		textCNCardid.setBackground(lightgray);
		rightpanel.add(textCNCardid);
		clayout.addLayoutComponent(textCNCardid, new CFormlineBreak());
		
		lb = new JLabel("处方号:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textprescribeid = new CPlainTextField();
		textprescribeid.setPreferredSize(textdimension);
		textprescribeid.setCanedit(false);
		textprescribeid.setEnabled(false);
		textprescribeid.setBackground(lightgray);
		rightpanel.add(textprescribeid);
		
		lb = new JLabel("处方时间:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textcredate = new CPlainTextField();
		textcredate.setPreferredSize(textdimension);
		textcredate.setCanedit(false);
		textcredate.setEnabled(false);
		textcredate.setBackground(lightgray);
		rightpanel.add(textcredate);
		
		lb = new JLabel("处方医院:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textcrehospital = new CPlainTextField();
		textcrehospital.setPreferredSize(textdimension);
		textcrehospital.setCanedit(false);
		textcrehospital.setEnabled(false);
		textcrehospital.setBackground(lightgray);
		rightpanel.add(textcrehospital);
		
	
		lb = new JLabel("处方医生:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textcredoctor = new CPlainTextField();
		textcredoctor.setPreferredSize(textdimension);
		textcredoctor.setCanedit(false);
		textcredoctor.setEnabled(false);
		textcredoctor.setBackground(lightgray);
		rightpanel.add(textcredoctor);
		clayout.addLayoutComponent(textcredoctor, new CFormlineBreak());
		
		lb = new JLabel("含麻黄碱的药品合计：");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textEphedrineQty = new CPlainTextField();
		textEphedrineQty.setPreferredSize(textdimension);
		textEphedrineQty.setFont(summaryfont);
		textEphedrineQty.setCanedit(false);
		textEphedrineQty.setEnabled(false);
		textEphedrineQty.setValue("0");
		textEphedrineQty.setBackground(lightgray);
		rightpanel.add(textEphedrineQty);

		lb = new JLabel("药方标识:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textbagid = new CPlainTextField();
		textbagid.setPreferredSize(textdimension);
		textbagid.setCanedit(false);
		textbagid.setEnabled(false);
		textbagid.setBackground(lightgray);
		rightpanel.add(textbagid);
		
		lb = new JLabel("药方编号:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textbagname = new CPlainTextField();
		textbagname.setPreferredSize(textdimension);
		textbagname.setCanedit(false);
		textbagname.setEnabled(false);
		textbagname.setBackground(lightgray);
		rightpanel.add(textbagname);
		
		lb = new JLabel("药方付数:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textbagnum = new CPlainTextField();
		textbagnum.setPreferredSize(textdimension);
		textbagnum.setCanedit(false);
		textbagnum.setEnabled(false);
		textbagnum.setBackground(lightgray);
		rightpanel.add(textbagnum);
		
		lb = new JLabel("细目笔数:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textdtl_lines = new CPlainTextField();
		textdtl_lines.setPreferredSize(textdimension);
		textdtl_lines.setCanedit(false);
		textdtl_lines.setEnabled(false);
		textdtl_lines.setBackground(lightgray);
		rightpanel.add(textdtl_lines);
		
		clayout.addLayoutComponent(textdtl_lines, new CFormlineBreak());
		
		lb = new JLabel("整单手工折扣(%):");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textmanualrate = new CPlainTextField();
		textmanualrate.setPreferredSize(textdimension);
		textmanualrate.setFont(summaryfont);
		textmanualrate.setCanedit(false);
		textmanualrate.setEnabled(false);
		textmanualrate.setValue("0.00");
		textmanualrate.setBackground(lightgray);
		rightpanel.add(textmanualrate);
		
		lb = new JLabel("整单折扣金额:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textmanualmoney = new CPlainTextField();
		textmanualmoney.setPreferredSize(textdimension);
		textmanualmoney.setFont(summaryfont);
		textmanualmoney.setCanedit(false);
		textmanualmoney.setEnabled(false);
		textmanualmoney.setValue("0.00");
		textmanualmoney.setBackground(lightgray);
		rightpanel.add(textmanualmoney);
		
		lb = new JLabel("整单优惠金额:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textmanualpremoney = new CPlainTextField();
		textmanualpremoney.setPreferredSize(textdimension);
		textmanualpremoney.setFont(summaryfont);
		textmanualpremoney.setCanedit(false);
		textmanualpremoney.setEnabled(false);
		textmanualpremoney.setValue("0.00");
		textmanualpremoney.setBackground(lightgray);
		rightpanel.add(textmanualpremoney);
		clayout.addLayoutComponent(textmanualpremoney, new CFormlineBreak());
		
		lb = new JLabel("整单促销折扣(%)");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textmainmarketrate = new CPlainTextField();
		textmainmarketrate.setPreferredSize(textdimension);
		textmainmarketrate.setFont(summaryfont);
		textmainmarketrate.setCanedit(false);
		textmainmarketrate.setEnabled(false);
		textmainmarketrate.setValue("0.00");
		textmainmarketrate.setBackground(lightgray);
		rightpanel.add(textmainmarketrate);
		
		lb = new JLabel("促销折扣金额" );
		rightpanel.add(lb);
		lb.setPreferredSize(lbdimension);
		textmainmarketmoney = new CPlainTextField();
		textmainmarketmoney.setPreferredSize(textdimension);
		textmainmarketmoney.setFont(summaryfont);
		textmainmarketmoney.setCanedit(false);
		textmainmarketmoney.setEnabled(false);
		textmainmarketmoney.setValue("0.00");
		textmainmarketmoney.setBackground(lightgray);
		rightpanel.add(textmainmarketmoney);
		
		lb = new JLabel("促销优惠金额");
		rightpanel.add(lb);
		lb.setPreferredSize(lbdimension);
		textmainmarketpremoney = new CPlainTextField();
		textmainmarketpremoney.setPreferredSize(textdimension);
		textmainmarketpremoney.setFont(summaryfont);
		textmainmarketpremoney.setCanedit(false);
		textmainmarketpremoney.setEnabled(false);
		textmainmarketpremoney.setValue("0.00");
		textmainmarketpremoney.setBackground(lightgray);
		rightpanel.add(textmainmarketpremoney);
		clayout.addLayoutComponent(textmainmarketpremoney, new CFormlineBreak());
		
		lb = new JLabel("细单折扣合计");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textdtlratemoney = new CPlainTextField();
		textdtlratemoney.setPreferredSize(textdimension);
		textdtlratemoney.setFont(summaryfont);
		textdtlratemoney.setCanedit(false);
		textdtlratemoney.setEnabled(false);
		textdtlratemoney.setValue("0.00");
		textdtlratemoney.setBackground(lightgray);
		rightpanel.add(textdtlratemoney);
		lb = new JLabel("细单优惠合计");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textdtlpremoney = new CPlainTextField();
		textdtlpremoney.setPreferredSize(textdimension);
		textdtlpremoney.setFont(summaryfont);
		textdtlpremoney.setCanedit(false);
		textdtlpremoney.setEnabled(false);
		textdtlpremoney.setValue("0.00");
		textdtlpremoney.setBackground(lightgray);
		rightpanel.add(textdtlpremoney);
		
		lb = new JLabel("细单减价合计");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textdtlreducedmoney = new CPlainTextField();
		textdtlreducedmoney.setPreferredSize(textdimension);
		textdtlreducedmoney.setFont(summaryfont);
		textdtlreducedmoney.setCanedit(false);
		textdtlreducedmoney.setEnabled(false);
		textdtlreducedmoney.setValue("0.00");
		textdtlreducedmoney.setBackground(lightgray);
		rightpanel.add(textdtlreducedmoney);
		
		lb = new JLabel("组合商品合计");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textcombpremoney = new CPlainTextField();
		textcombpremoney.setPreferredSize(textdimension);
		textcombpremoney.setFont(summaryfont);
		textcombpremoney.setCanedit(false);
		textcombpremoney.setEnabled(false);
		textcombpremoney.setValue("0.00");
		textcombpremoney.setBackground(lightgray);
		rightpanel.add(textcombpremoney);
		clayout.addLayoutComponent(textcombpremoney, new CFormlineBreak());
		
		lb = new JLabel("应收金额:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textreceivalmoney = new CPlainTextField();
		textreceivalmoney.setPreferredSize(textdimension);
		textreceivalmoney.setFont(summaryfont);
		textreceivalmoney.setCanedit(false);
		textreceivalmoney.setEnabled(false);
		textreceivalmoney.setValue("0.00");
		textreceivalmoney.setBackground(lightgray);
		rightpanel.add(textreceivalmoney);
		
		lb = new JLabel("实收金额:");
		lb.setPreferredSize(lbdimension);
		rightpanel.add(lb);
		textrealmoney = new CPlainTextField();
		textrealmoney.setPreferredSize(textdimension);
		textrealmoney.setFont(summaryfont);
		textrealmoney.setCanedit(false);
		textrealmoney.setEnabled(false);
		textrealmoney.setValue("0.00");
		textrealmoney.setBackground(lightgray);
		rightpanel.add(textrealmoney);
		
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		jp.add(rightpanel,BorderLayout.CENTER);
		
		return jp;
	}
	
	/**
	 * 底边部分
	 * @return
	 */
	JPanel createBottompane(){
		// The summary panel sits at the top and the promotion area at the bottom of the south
		// region.
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		
		JPanel masterpane= createMasterdocPanel();
		jp.add(masterpane,BorderLayout.NORTH);

		JPanel cuxiaopane = new JPanel();
		jp.add(cuxiaopane,BorderLayout.SOUTH);
		cuxiaopane.setLayout(new BorderLayout());
		Font cxfont = new Font("宋体",Font.BOLD,20);
		JLabel lb = new JLabel("");
		lb.setFont(cxfont);
		cuxiaopane.add(lb);
		
		// Read once here; later calls to getMainMarket are not reflected until this panel is
		// rebuilt.
		mainmarket = kpdoc.getMainMarket();
		
		Font font = new Font("宋体",Font.PLAIN,16);
		// Five rows by 120 columns; disabled so it only displays text set by setSelectedRow,
		// setMarketInfo or displayGoodsinfo.
		textCuxiao = new JTextArea(5,120);
		textCuxiao.setFont(font);
		textCuxiao.setBackground(lightgray);
		textCuxiao.setBorder(BasicBorders.getTextFieldBorder());
		textCuxiao.setEnabled(false);
		textCuxiao.setText(mainmarket);
		
		cuxiaopane.add(textCuxiao);
		
		return jp;
	}

	
	/**
	 * 初始化显示表格
	 */
	public void initTable(){
		int currentrow = table.getRowCount()-1;
		setSelectedRow(currentrow);
	}
	/**
	 * 返回表格
	 * @return
	 */
	public CTable getTable(){
		return table;
	}
	/**
	 * 表格当前行向上一行
	 * 
	 */
	public void tableUpOneRow(){
		int currentrow = table.getSelectedRow();
		if(currentrow < 0) return;
		int nextrow = currentrow-1;
		if(nextrow < 0) return;
		setSelectedRow(nextrow);
	}
	/**
	 * 表格当前行向下一行
	 * 
	 */
	public void tableDownOneRow(){
		// With 5 rows and row 4 selected, nextrow 5 is past maxrow-1 (4), so the selection stays
		// on the last row.
		int currentrow = table.getSelectedRow();
		if(currentrow <0) return;
		int nextrow = currentrow + 1;
		int maxrow = table.getRowCount();
		if( nextrow >maxrow-1) return;
		setSelectedRow(nextrow);
	}
	
	public void setSelectedRow(int row){
		// A negative row restores the store-wide promotion text but leaves the table selection and
		// goods name unchanged.
		if(row<0) {
			textCuxiao.setText(mainmarket);
		}else {
			// The row replaces the current selection. The table then
			// scrolls so the row is visible and its goods information is shown.
			table.setRowSelectionInterval(row, row);
			Rectangle rect = table.getCellRect(row,0,true);
			table.scrollRectToVisible(rect);
			displayGoodsinfo(row);
		}
	}

	public void setMarketInfo(String goodsmarketinfo){
		textCuxiao.setText(goodsmarketinfo);
	}
	public void displayInitMarket(){
		setMarketInfo(mainmarket);
	}
	/**
	 * 选取发生改变
	 */
	class Tableselectionlistener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting()) return;
			DefaultListSelectionModel dm = (DefaultListSelectionModel)e.getSource();
			// The anchor index is the row last clicked or set, which is the row taken as current;
			// -1 is still passed to kpdoc but displays nothing.
			int currow = dm.getAnchorSelectionIndex();
			kpdoc.setCurrow(currow);
			if(currow >= 0 )
				displayGoodsinfo(currow);
		}
	}

	/**
	 * 设置当前积分
	 * @param integral
	 */
	public void setIntegral(String integral){
		textCurrentPoint.setText( integral);
	}
	/**
	 * 设置累计积分
	 * @param addintegral
	 */
	public void setAddintegral(String addintegral){
		textAllPoint.setText(addintegral );
	}
	/**
	 * 设置消费金额
	 * @param addmoney
	 */
	public void setAddmoney(String addmoney){
		textSpendMoney.setText( addmoney);
	}

	@Override
	protected void processWindowEvent(WindowEvent event) {
		// Closing with an unfinished sale asks first. Any answer other than OK returns without
		// passing the event on, so the window stays open.
		if(event.getID()==WindowEvent.WINDOW_CLOSING){
			DBTableModel tmpmodel = kpdoc.getKpdbmodel();
			if(tmpmodel!=null&&tmpmodel.getRowCount()>0){
				int tmpflag = JOptionPane.showConfirmDialog(this, "存在单据未完成是否退出？");
				if(tmpflag!=JOptionPane.OK_OPTION)
					return;
				// After confirmation the server is asked to clear the whole sale for this rsaid;
				// without an rsaid no request is sent.
				StringCommand strcmd = new StringCommand("ngpcs:零售前台清除整单");
				String rsaid = kpdoc.getRsaid();
				if(!(rsaid==null ||rsaid.equals(""))){
					ParamCommand param = new ParamCommand();
					param.addParam("rsaid", rsaid);
					ClientRequest req = new ClientRequest();
					req.addCommand(strcmd);
					req.addCommand(param);
					ServerResponse resp=null;
					try {
						resp = SendHelper.sendRequest(req);
						
						StringCommand respstrcmd=(StringCommand) resp.commandAt(0);
						// A reply whose first command does not start with "+OK" is turned into an
						// exception, so it is reported and logged like a send failure.
						if(!respstrcmd.getString().startsWith("+OK")){
							throw new Exception("清除失败。详细："+respstrcmd.getString());
						}
					}
					catch (Exception e) {
						kpdoc.errorMessage("错误", e.getMessage());
						e.printStackTrace();
						logger.error("错误", e);
					}
				}
			}else{
				super.processWindowEvent(event);
			}
		}
		
		// Every event, including a confirmed close after the clear request, reaches the default
		// handling here.
		super.processWindowEvent(event);
	}
	
	/**
	 * Sets debug connection parameters and a current user, then builds the frame through the
	 * default constructor, which shows the shift dialog first; closing this frame exits the
	 * program.
	 */
	public static void main(String[] argv){
		/*
		 * 调试信息
		 */
		DefaultNPParam.debug = 1;
		DefaultNPParam.develop = 1;
		DefaultNPParam.debugdbip = "203.0.113.2";
		DefaultNPParam.debugdbpasswd = "<db-password>";
		DefaultNPParam.debugdbusrname = "retail";
		DefaultNPParam.debugdbsid = "data3";
		DefaultNPParam.prodcontext = "Ngpcs";
		
		ClientUserManager.getCurrentUser().setStorageid("3");
		ClientUserManager.getCurrentUser().setPlacepointid("3");
		ClientUserManager.getCurrentUser().setUserid("0");
		ClientUserManager.getCurrentUser().setUseday(20080510);
		
		
		KpFrame frm = new KpFrame();
		frm.setDefaultCloseOperation(KpFrame.EXIT_ON_CLOSE);
		frm.pack();
		frm.setVisible(true);
	}

	/**
	 * 设置主营手工折扣率%
	 *
	 */
	public void setMainMarketRate(String mainmarketrate) {
		textmainmarketrate.setValue(mainmarketrate);
		
	}
	/**
	 * 设置主营手工折扣金额
	 *
	 */
	public void setMainMarketMoney(String mainmarketmoney) {
		textmainmarketmoney.setValue(mainmarketmoney);
		
	}
	/**
	 * 设置主营手工折扣优惠金额
	 *
	 */
	public void setMainMarketPremoney(String mainmarketpremoney) {
		textmainmarketpremoney.setValue(mainmarketpremoney);
		
	}
	/**
	 * 设置当前行数量
	 * @param strqty
	 */
	public int setQty(String strqty){
		/*
		 * 卖家输入的数量必须大于0
		 */
		if(DecimalHelper.toDec(strqty).compareTo(DecimalHelper.toDec("0"))<=0){
			kpdoc.errorMessage("错误", "数量不允许为负数!");
			return 0;
		}
		
		KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
		KpFrame kpframe = kpdoc.getKpframe();
		int currow = kpframe.getTable().getSelectedRow();
		// Without a selected row there is no line to change.
		if(currow < 0 )return -1;
		// Offline, the stock check is skipped and the quantity is stored directly.
		if(kpdoc.isOnline()){
			String cansaleqty =kpdbmodel.getItemValue(currow,"CANSALEQTY");
			// A blank available-stock value counts as 0, so any positive quantity fails the check
			// below when it applies.
			if(cansaleqty==null||cansaleqty.equals("")) cansaleqty = "0";
			BigDecimal cansaleqty_b = DecimalHelper.toDec(cansaleqty);
			BigDecimal strqty_b = DecimalHelper.toDec(strqty);
			String shoperflag =kpdbmodel.getItemValue(currow,"SHOPPEFLAG");
			String sql=null;
			DBTableModel dbModel = null;
			sql = "select nvl(presstockflag,0) from gpcs_placepoint where placepointid = "+ClientUserManager.getCurrentUser().getPlacepointid();
			RemotesqlHelper remoteHelper = new RemotesqlHelper();
			try {
				dbModel = remoteHelper.doSelect( sql, 0, 1);
			} catch (Exception e) {
				e.printStackTrace();
				kpdoc.errorMessage("错误", "查询门店赠品库存管理标志出错！");
				return -1;
			}
			String presendflag = kpdbmodel.getItemValue(currow,"PRESENDFLAG");
			// The single fetched value is the store's gift-stock flag, with null read as 0 by nvl
			// in the query.
			String presstockflag = dbModel.getItemValue(0, 0);
	//		presendflag=1 是赠品；presstockflag =1 管理赠品库存
			if((("1".equals(presstockflag))||(presendflag.equals("0"))) && !shoperflag.equals("1") ){
				if(strqty_b.compareTo(cansaleqty_b)>0){
					kpdoc.errorMessage("错误", "数量不可以大于可销库存！");
					return -1;
				}
			}
		}
		// The quantity is stored first so every calculation after it uses the new value; the
		// calculations run in this order, then the row is repainted, totals are recalculated and
		// the goods details are shown again.
		kpdbmodel.setItemValue(currow, "goodsqty", strqty);
		kpdbmodel.calcNormalMoney(currow);//改变单价
		kpdbmodel.calcRealMoney(currow);//改变金额
		kpdbmodel.calcUsePrice(currow);
		kpdbmodel.calcReduceMoney(currow);
		kpdbmodel.calcsubPrice(currow);
		kpframe.tableChanged(currow);
		
		//计算汇总。
		kpdoc.calcSum();
		
		//显示商品信息
		kpframe.displayGoodsinfo(currow);
		
		return 0;
	}
	//从服务器下载基础数据
	public void downloadData(){
		// The progress dialog is created before the thread starts because the thread reports its
		// result through it; as a daemon thread it does not keep the program running.
		progress = new CDefaultProgress(this);
		DownloadThread t = new DownloadThread();
		t.setDaemon(true);
		t.start();
		progress.show();
	}
	class myActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			downloadData();
		}
	}
	
	/**
	 * Downloads the base data for the current store and reports success or the error message
	 * through the progress dialog.
	 */
	class DownloadThread extends Thread{
		public void run() {
			String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
			KpbasedataDownloader downloader = new KpbasedataDownloader();
			try {
				downloader.downloadData(placepointid,progress);
				progress.messageBox( "下载成功", "下载成功" );
			} catch (Exception e) {
				logger.error("ERROR",e);
				progress.messageBox( "下载失败", e.getMessage() );
			}
		}
	}
	public boolean getMT(){
		return mtCkeckBox.isSelected();
	}
	/**
	 * "1" ticks the box and any other value clears it; f must not be null. setSelected fires no
	 * ActionEvent, so the store and empty-sale checks of the box's listener do not run.
	 */
	public void setMT(String f){
		mtCkeckBox.setSelected(f.equals("1"));
	}
	public boolean getprtflag(){
		return prtflagCheckBox.isSelected();
	}
	/**
	 * Sets the receipt-print box, which the cashier cannot change because the box is disabled.
	 */
	public void setprtflag(String f){
		prtflagCheckBox.setSelected(f.equals("1"));
	}
	public boolean getprtsumflag(){
		return prtsumCheckBox.isSelected();
	}
	public void setprtsumflag(String f){
		prtsumCheckBox.setSelected(f.equals("1"));
	}
}
