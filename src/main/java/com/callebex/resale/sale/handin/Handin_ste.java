/*
 * A Swing screen built on CSteModel that lets a cashier pull one logical day's unsettled sales
 * totals for a shift and cashier, type an amount per row, and submit them to the server. The
 * constructor reads a per-placepoint flag that decides whether money columns are shown or masked.
 * createSecondtoolbar builds the filter bar from two server calls. doQuery validates the filters,
 * copies them into the useday/banci/cashierid fields and runs a grouped query; doHandIn reads
 * those copies, so a query must come before a hand-in. doHandIn asks the server whether new sales
 * appeared, then sends the hand-in on a DoHandInThread, which clears the table, may print a slip
 * through HandinPrintData, and re-queries.
 */
package com.callebex.resale.sale.handin;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CDateTextField;
import com.callebex.np.gui.control.CDefaultProgress;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CNumberTextField;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.image.IconFactory;
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DBHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.hov.pub_employee_hov.Pub_employee_hov;
import com.callebex.resale.sale.kp.print.KpPrintdataIF;
import com.callebex.resale.sale.kp.print.PrintEngine;
import com.callebex.retail.hov.Bms_settle_account_hov;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * 缴款表操作--缴款
 *
 */
public class Handin_ste extends CSteModel  implements MouseListener,KeyListener{

	Category logger = Category.getInstance(Handin_ste.class);

	/**
	 * 查询条件
	 */
	//逻辑日
	JLabel jlUseday=null;
	/**
	 * Logical-day filter; pre-filled by createSecondtoolbar with the server's minimum unsettled
	 * day.
	 */
	CDateTextField jtUseday = null;
	/**
	 * Calendar icon; a mouse press on it opens the logical-day lookup.
	 */
	JLabel jtUsedayHOV = null;
	//班次
	JLabel jlBanci=null;
	/**
	 * Shift filter; its items come from column 1 of dbmodel_banci, and the selected text is
	 * matched against resa_class.classname in getBanCiWheres.
	 */
	JComboBox jcBanci=null;
	//收银员
	JLabel jlCashierid=null;
	/**
	 * Cashier filter, pre-filled with the logged-in user's id.
	 */
	CNumberTextField jtCashierid =null;
	JLabel jtCashieridHOV = null;
	//用于班次下拉框数据填充
	DBTableModel dbmodel_banci = null;
	
	/**
	 * When false, doQuery replaces the four money columns with the literal '******'; set once by
	 * setdispaygathmoney in the constructor.
	 */
	boolean dispaygathmoney = false;
	
	public Handin_ste(CFrame frame) throws HeadlessException{
		super(frame, "收款表");

		// gathertype codes are shown through the GATHERTYPE system dictionary, and rsaclass codes
		// as class names from resa_class.
		this.getDBColumnDisplayInfo("gathertype").setSystemddl("GATHERTYPE");
		this.getDBColumnDisplayInfo("rsaclass").setSqlDdl("select rsaclass,classname from resa_class ","rsaclass", "classname");
		// The table must be editable so the contributes amounts can be typed before doHandIn reads
		// them.
		this.setTableeditable(true);
		
		// Runs a remote select keyed on the current user's placepoint, so a user must be logged in
		// before this screen is built.
		setdispaygathmoney();
	}

	public String getTablename() {
		return "gresa_sa_lst_v";
	}


	public String getSaveCommandString() {
		return "缴款信息查询";
	}

	protected CStetoolbar createToolbar() {
		return new HandinToolbar(this);
	}
	
	/**
	 * Checks the three filter widgets in order and returns -1 at the first empty one after showing
	 * a message; doQuery aborts on any non-zero result.
	 */
	protected int on_beforequery() {
		String useday = jtUseday.getText();
		String banci = jcBanci.getSelectedItem().toString();
		String cashierid = jtCashierid.getText();
		if(useday == null || useday.equals("")){
			errorMessage("提示", "逻辑日必须输入！");
			return -1;
		}
		if(banci == null || banci.equals("")){
			errorMessage("提示", "班次必须输入！");
			return -1;
		}
		if(cashierid == null || cashierid.equals("")){
			errorMessage("提示", "收银员必须输入！");
			return -1;
		}
		return super.on_beforequery();
	}
	
	/**
	 * Snapshot of the filters taken by doQuery; doHandIn and HandinPrintData read these copies, so
	 * changing a widget after a query has no effect until the next query.
	 */
	String useday="";
	String banci="";
	String cashierid="";	
	//查询
	public void doQuery() {
		// 查询前校验
		if(on_beforequery() != 0){
			return;
		}
		String sql = "";
		// Both SQL forms select the same columns and grouping; only the money values differ,
		// either real sums with null as 0 or the mask text.
		if(dispaygathmoney){
			sql = "select to_char(useday,'YYYY-MM-DD') useday,cashierid,cashiername," +
				"GATHERTYPE,Rsaclass,nvl(sum(recmoney),0) recmoney,nvl(sum(changemoney),0) changemoney," +
				"nvl(sum(receivalmoney),0) receivalmoney,nvl(sum(realmoney),0) realmoney from gresa_sa_lst_v";
		}else{
			sql = "select to_char(useday,'YYYY-MM-DD') useday,cashierid,cashiername," +
				"GATHERTYPE,Rsaclass,'******' recmoney,'******' changemoney," +
				"'******' receivalmoney,'******' realmoney from gresa_sa_lst_v";
		}
		// Conditions are added in this order: placepoint and not-yet-handed-in, logical day,
		// cashier, shift; a getter that returns an empty string adds nothing.
		sql = DBHelper.addWheres(sql, this.getOtherWheres());
		//前三项分别是逻辑日、收银员、班次的条件
		useday = jtUseday.getText();

		sql = DBHelper.addWheres(sql, this.getUsemmWheres());

		cashierid = jtCashierid.getText();
		sql = DBHelper.addWheres(sql, this.getCashierIDWheres());
		
		banci = jcBanci.getSelectedItem().toString();
		sql = DBHelper.addWheres(sql, this.getBanCiWheres());
		// Grouping on every non-aggregate column gives one row per day, cashier, payment type and
		// shift, with the money columns summed.
		sql += " group by useday,cashierid,cashiername,GATHERTYPE,Rsaclass";
		doRetrieve(sql);
		
	}
	//重写查询过程，直接执行检索
	public void doRetrieve(String sql){
		toolbar.setQuerybuttonText("停止");
		// 查询开始时间
		querystarttime = System.currentTimeMillis();
		// 清空表格显示区内容
		form.clearAll();
		//防止查询没有返回的情况信息框显示错误
		currow = -1;
		// 显示查询开始信息
		setStatusmessage("开始进行查询..... ");

		// 设置fetchmaxrow参数
		this.getDBtableModel().doRetrieve(sql,DefaultNPParam.fetchmaxrow);
	}

	/**
	 * Builds the filter bar; it makes two blocking server calls, one for the default day and one
	 * for the shift list.
	 */
	protected javax.swing.JPanel createSecondtoolbar(){
		JPanel jp = new JPanel();
		Dimension txtDimesion =new Dimension(80,27);
		
		jlUseday = new JLabel("逻辑日:");
		jtUseday = new CDateTextField();
		jtUseday.setPreferredSize(txtDimesion);
		// The result is either the server's minuseday or the current time as yyyy-MM-dd HH:mm:ss;
		// the first ten characters keep the yyyy-MM-dd part of either.
		useday = getMinNoSettleDate();
		if(useday == null || useday.equals("") || useday.equals("0"))
			errorMessage("提示", "取当前日期错误！");
		else
			jtUseday.setText(useday.substring(0, 10));
		jtUseday.addKeyListener(this);
		jtUsedayHOV = new JLabel(IconFactory.iccalendar16);
		jtUsedayHOV.setPreferredSize(new Dimension(20,  27));
		jtUsedayHOV.addMouseListener(this);

		jlBanci = new JLabel("班次");
		jcBanci = new JComboBox();
		try {
			RemoteConnector rmtconn = new RemoteConnector();
			StringCommand strcmd = new StringCommand("ngpcs:初始化班次");
			DataCommand datacmd = new DataCommand();
			ClientRequest req = new ClientRequest();
			req.addCommand(strcmd);
			ServerResponse svrresp = null;
			String url = DefaultNPParam.defaultappsvrurl;
			// With debug set to 1 the request is handled in-process by RequestDispatch instead of
			// being posted to defaultappsvrurl.
			if (DefaultNPParam.debug == 1) {
				svrresp = RequestDispatch.getInstance()
						.process(req);
			} else {
				svrresp = rmtconn.submitRequest(url, req);
			}
			// Response command 0 carries a status string beginning with +OK on success, and
			// command 1 carries the shift table.
			strcmd = (StringCommand) svrresp.commandAt(0);
			if (!strcmd.getString().startsWith("+OK")) {
				throw new Exception(strcmd.getString());
			}
			datacmd = (DataCommand) svrresp.commandAt(1);
			dbmodel_banci = datacmd.getDbmodel();
			String tmp_banci = ClientUserManager.getCurrentUser().getBanci();  //登录班次显示
			// Each row's column 1 is added; the row whose classname equals the login shift is
			// selected, and with no match the first item added stays selected.
			for(int row=0;row<dbmodel_banci.getRowCount();row++){
				Object obj = dbmodel_banci.getValueAt(row, 1);
				jcBanci.addItem(obj);
				String tmp_name = dbmodel_banci.getItemValue(row, "classname");
				if(tmp_name.equals(tmp_banci)){
					jcBanci.setSelectedItem(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("ERROR", e);
			errorMessage("-ERROR初始化班次失败", e.getMessage());
		}
		
		
		jlCashierid = new JLabel("   收款员");
		jtCashierid = new CNumberTextField(0);
		jtCashierid.setPreferredSize(txtDimesion);
		jtCashierid.setText(ClientUserManager.getCurrentUser().getUserid());
		this.jtCashieridHOV = new JLabel(IconFactory.iccalendar16);
		this.jtCashieridHOV.setPreferredSize(new Dimension(20,  27));
		this.jtCashieridHOV.addMouseListener(this);
		jtCashierid.addKeyListener(this);
		
		jp.add(jlUseday);
		jp.add(jtUseday);
		jp.add(jtUsedayHOV);
		jp.add(jlBanci);
		jp.add(jcBanci);
		jp.add(jlCashierid);
		jp.add(jtCashierid);
		jp.add(jtCashieridHOV);
		return jp;
	}

	/**
	 * Turns the chosen shift name into its rsaclass code through a subquery; with no selection it
	 * returns an empty string.
	 */
	private String getBanCiWheres(){
		Object tmpbanci = jcBanci.getSelectedItem();
		if(tmpbanci == null || "".equals(tmpbanci.toString())){
			return "";
		}
		String sql = " rsaclass = (select rsaclass from resa_class where classname ='"+jcBanci.getSelectedItem().toString()+"')";
		return sql;
	}
	
	/**
	 * The id is appended unquoted as a number; a blank field returns an empty string.
	 */
	private String getCashierIDWheres(){
		if(jtCashierid.getText().trim() == null || "".equals(jtCashierid.getText().trim())){
			return "";
		}
		return " cashierid = " + jtCashierid.getText().trim();
	}
	
	/**
	 * Compares the day as yyyy-mm-dd text, matching the format written into jtUseday.
	 */
	private String getUsemmWheres(){
		if(jtUseday.getText().trim() == null || "".equals(jtUseday.getText().trim())){
			return "";
		}
		return "to_char(useday,'yyyy-mm-dd')='" + jtUseday.getText().trim() + "'";
	}
	
	/**
	 * Limits rows to the current placepoint and to rows not yet handed in, a null HANDINFLAG
	 * counting as 0; a user with no placepoint gets no restriction.
	 */
	protected String getOtherWheres(){
		// 当前登录操作员信息
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		if(userinfo.getPlacepointid() != null){
			return "nvl(HANDINFLAG,0) <> 1 and placepointid = "+userinfo.getPlacepointid();
		}else{
			return "";
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}
	private Pub_employee_hov hov_cashier = null;
	private Bms_settle_account_hov hov_useday = null;
	/**
	 * A new lookup object is created on each press before its dialog opens.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getSource() == this.jtUsedayHOV) {
			hov_useday = new Bms_settle_account_hov();
			this.showHovDialog_Useday();
		}
		else if (e.getSource() == this.jtCashieridHOV) {
			hov_cashier = new Pub_employee_hov();
			this.showHovDialog_Cashier();
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	@Override
	/**
	 * 接收回车键
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (e.getSource() == jtUseday){
				hov_useday = new Bms_settle_account_hov();
				System.out.println("测试");
				this.showHovDialog_Useday();
			}else if (e.getSource() == jtCashierid){
				hov_cashier = new Pub_employee_hov();
				this.showHovDialog_Cashier();
			}
		}
	}
	@Override
	public void keyReleased(KeyEvent e) {
		
	}
	@Override
	public void keyTyped(KeyEvent e) {
		
	}
	/**
	 * 显示逻辑表HOV的统一方法
	 */
	public void showHovDialog_Useday() {
		
		DBTableModel resultdb = null;

		// 获取父组件
		Component p = null;
		p = this.jtUsedayHOV.getParent();
		while (!(p instanceof JFrame))
			p = p.getParent();

		//设置查询条件
		hov_useday.setOtherwheres("usestatus=1 and placepointid="
				+ ClientUserManager.getCurrentUser().getPlacepointid());
		resultdb = hov_useday.showDialog((JFrame) p, hov_useday.getDesc());

		if (resultdb != null) {
			this.confirmHov_useday(resultdb);
		}
	}
	/**
	 * 显示员工表HOV的统一方法
	 */
	public void showHovDialog_Cashier() {
		DBTableModel resultdb = null;

		// 获取父组件
		Component p = null;
		p = this.jtCashieridHOV.getParent();
		while (!(p instanceof JFrame))
			p = p.getParent();

		//设置查询条件
		hov_cashier.setOtherwheres("deptid="+ClientUserManager.getCurrentUser().getPlacepointid());
		resultdb = hov_cashier.showDialog((JFrame) p,
				hov_cashier.getDesc());

		if (resultdb != null) {
			this.confirmHov_cashier(resultdb);
		}
	}
	/**
	 * 逻辑日HOV的统一方法
	 */
	private boolean confirmHov_useday(DBTableModel resultdb) {
		if (resultdb != null) {
			// Uses the first column of the first returned row, cut to yyyy-MM-dd.
			jtUseday.setText(resultdb.getItemValue(0, 0).substring(0, 10));
		} else {
			return false;
		}
		return true;
	}
	/**
	 * 员工HOV的统一方法
	 */
	private boolean confirmHov_cashier(DBTableModel resultdb) {
		if (resultdb != null) {
			jtCashierid.setText(resultdb.getItemValue(0, 0));
		} else {
			return false;
		}
		return true;
	}
	/**
	 * Handles only the hand-in command; every other command goes to the base class.
	 */
	protected int on_actionPerformed(String command){
		if(command.equals("零售首款-零售缴款")){
			doHandIn();
			return 0;
		}
		return super.on_actionPerformed(command);
	}

	/**
	 * 缴款
	 *
	 */
	private void doHandIn() {
		// banci and cashierid stay empty until doQuery runs, so a hand-in is refused before the
		// first query even though useday is pre-filled.
		if(useday==null||useday.equals("")||
				banci==null || banci.equals("")||
				cashierid==null||cashierid.equals("")){
			this.errorMessage("错误", "请先查询！");
			return;
		}

		logger.error("====================开始缴款====================");
		StringCommand strcmd = new StringCommand("零售首款-零售缴款");
		ParamCommand param=new ParamCommand();
		param.addParam("useday", useday);
		logger.error("缴款逻辑日为："+useday);
		param.addParam("banci", banci);
		logger.error("缴款班次为："+banci);
		param.addParam("cashierid", cashierid);
		logger.error("缴款人员为："+cashierid);
		
		// The device name comes from conf/ngpcs.properties under the working directory and travels
		// with the request parameters.
		Configer conf = new Configer(new File("conf/ngpcs.properties"));
		String devicename = (String)conf.get("devicename");
		param.addParam("devicename", devicename);

		// commitEdit pushes any open cell edit into the model before contributes is read; the loop
		// stops at the first empty amount and reports it 1-based, so index 2 is reported as row 3.
		this.commitEdit();
		for(int i=0;i<this.getRowCount();i++){
			int j = i + 1;
			this.setdbStatus(i, 0);
			String contributes = this.getItemValue(i, "contributes");
			if(contributes == null || contributes.length()==0 || "".equals(contributes)){
				this.infoMessage("提示", "第"+j+"行缴款金额为空，请输入缴款金额后继续！~");
				return;
			}
		}

		DataCommand datacmd=new DataCommand();
		// The whole table model, including the typed contributes, is sent to the server.
		datacmd.setDbmodel(dbmodel);

		//在doHand之前检测是否有新增单据
		ClientRequest reqtmp = new ClientRequest();
		StringCommand strcmdtmp = new StringCommand("npgcs:日结-检查实收金额");
		reqtmp.addCommand(strcmdtmp);
		reqtmp.addCommand(param);
		reqtmp.addCommand(datacmd);
		try {
			ServerResponse resptmp = SendHelper.sendRequest(reqtmp);
			if (((StringCommand) resptmp.commandAt(0)).getString().startsWith("+OK")) {
				if (((StringCommand) resptmp.commandAt(0)).getString().startsWith("+OK-diff")) {
					int answer = JOptionPane.showConfirmDialog(this.getParentFrame(), "有新销售单产生，是否继续缴款？\n(建议重新查询,重新录入缴款金额,再进行缴款)", "提示", JOptionPane.OK_CANCEL_OPTION);
					if (answer != JOptionPane.OK_OPTION) {
						return;
					}
				}
			} else {
				this.infoMessage("警告",((StringCommand) resptmp.commandAt(0))
						.getString());
				return ;
			}
		} catch (Exception e) {
		}
		
		ClientRequest req = new ClientRequest();
		req.addCommand(strcmd);
		req.addCommand(param);
		req.addCommand(datacmd);

		// The worker receives the progress dialog so it can post messages to it while the request
		// runs.
		CDefaultProgress process = new CDefaultProgress(this.getParentFrame());
		DoHandInThread thread = new DoHandInThread(process, req);
		thread.start();
		process.show();
	}//实现进度条线程
	/**
	 * Sends the hand-in request away from the event thread and handles the reply.
	 */
	class DoHandInThread extends Thread {
		ClientRequest req = null;
		CDefaultProgress process = null;
		public DoHandInThread(CDefaultProgress process,ClientRequest req){
			this.req = req;
			this.process = process;
		}
		public void run(){
			ServerResponse resp = null;
			try {
				process.appendMessage("正在请求服务器...");
				logger.error("缴款开始提交服务器!");
				resp =  SendHelper.sendRequest(req);
				logger.error("缴款收到服务器响应!");
				process.appendMessage("收到服务器相应，正在解析...");
				// On success the reply holds five commands: status, cash list, placepoint info,
				// printer control codes, then parameters with handindocid, cashiername and
				// summoney.
				StringCommand respcmd=(StringCommand)resp.commandAt(0);
				if(respcmd.getString().startsWith("+OK")){

					setdbStatus(0, 0);
					// After a successful hand-in the table is locked against further edits.
					setTableeditable(false);
					DataCommand datacmd= (DataCommand)resp.commandAt(1);
					DataCommand placecmd=(DataCommand)resp.commandAt(2);
					DataCommand printcmd=(DataCommand)resp.commandAt(3);
					//缴款单号
					ParamCommand param = (ParamCommand)resp.commandAt(4);
					process.messageBox("成功!",respcmd.getString());
					DBTableModel dbmodel = datacmd.getDbmodel();
					DBTableModel placemodel = placecmd.getDbmodel();
					DBTableModel printmodel = printcmd.getDbmodel();

					String handindocid = param.getValue("handindocid");
					String cashiername= param.getValue("cashiername");
					String summoney = param.getValue("summoney");
					//从后往前删除，避免删除后行号前移导致漏删
					for(int i=getRowCount()-1;i>=0;i--){
						getDBtableModel().removeRow(i);
					}
					sumdbmodel.fireDatachanged();

					// If no print device or port is configured, run returns here, which also skips
					// the re-query at the end.
					Configer conf = new Configer(new File("conf/ngpcs.properties"));
					String printdevice = (String)conf.get("printdevice");
					if(printdevice == null || printdevice.length()==0){
						return;
					}
					String printport = (String)conf.get("printport");
					if(printport == null || printport.length()==0){
						return;
					}
					PrintEngine engine = new PrintEngine();
					FileOutputStream fout = null;
					HandinPrintData printdata =new HandinPrintData(dbmodel,placemodel,printmodel,handindocid,cashiername,summoney);
					try {
						File vmfile = new File("conf/printstyle_handin.vm");
						// The print port is opened as a file path and the template
						// conf/printstyle_handin.vm is rendered into it; the stream is closed in
						// finally.
						fout = new FileOutputStream(new File(printport));
						engine.doPrint(vmfile, printdata, fout);
					} catch (Exception e) {
						logger.error("ERROR", e);
						e.printStackTrace();
						errorMessage("错误", e.getMessage());
					} finally{
						if(fout != null){
							try {
								fout.close();
							} catch (IOException e) {
							}
						}
					}
				}else{
					process.messageBox("错误","详细："+respcmd.getString());
				}
				// Runs after both a success and an error reply, refreshing the table from the
				// stored filters.
				doQuery();
			} catch (Exception e) {
				errorMessage("错误", e.getMessage());
				logger.error("错误",e);
			}
		}
	}
	/**
	 * 打印数据类
	 *
	 */
	class HandinPrintData implements KpPrintdataIF{
		/**
		 * 缴款明细记录
		 */
		DBTableModel cashlistmodel=null;
		DBTableModel placemodel=null;
		DBTableModel printmodel=null;
		String handindocid="";
		String cashiername="";
		String summoney="";

		public HandinPrintData(DBTableModel cashlistmodel,DBTableModel placemodel,DBTableModel printmodel
				,String handindocid,String cashiername,String summoney){
			this.cashlistmodel=cashlistmodel;
			this.placemodel=placemodel;
			this.printmodel=printmodel;
			this.handindocid=handindocid;
			this.summoney = summoney;
		}
		/* (non-Javadoc)
		 * @see com.callebex.resale.sale.kp.print.KpPrintdataIF#getCashlistCount()
		 */
		public int getCashlistCount() {
			return cashlistmodel.getRowCount();
		}

		/* (non-Javadoc)
		 * @see com.callebex.resale.sale.kp.print.KpPrintdataIF#getCashlistItemValue(int, java.lang.String)
		 */
		public String getCashlistItemValue(int row, String colname) {
			return cashlistmodel.getItemValue(row, colname);
		}

		/* (non-Javadoc)
		 * @see com.callebex.resale.sale.kp.print.KpPrintdataIF#getDetailCount()
		 */
		public int getDetailCount() {
			return 0;
		}

		/* (non-Javadoc)
		 * @see com.callebex.resale.sale.kp.print.KpPrintdataIF#getDetailItemValue(int, java.lang.String)
		 */
		public String getDetailItemValue(int row, String colname) {
			return "";
		}

		/* (non-Javadoc)
		 * @see com.callebex.resale.sale.kp.print.KpPrintdataIF#getMasterItemValue(java.lang.String)
		 */
		public String getMasterItemValue(String colname) {
			// Place fields come from row 0 of placemodel, useday and cashierid from the query
			// snapshot, username and banci from the login, and credate from the clock at print
			// time.
			int row = 0;

			Userruninfo userinfo = ClientUserManager.getCurrentUser();
			if(colname.equalsIgnoreCase("placepointname")){
				return placemodel.getItemValue(row, "placepointname");
			}else if(colname.equalsIgnoreCase("tel")){
				return placemodel.getItemValue(row, "tel");
			}else if(colname.equalsIgnoreCase("useday")){
				return Handin_ste.this.useday;
			}else if(colname.equalsIgnoreCase("handindocid")){
				return handindocid;
			}else if(colname.equalsIgnoreCase("cashierid")){
				return Handin_ste.this.cashierid;
			}else if(colname.equalsIgnoreCase("username")){
				return userinfo.getUsername();
			}else if(colname.equalsIgnoreCase("banci")){
				return userinfo.getBanci();
			}else if(colname.equalsIgnoreCase("credate")){
				//暂时获取当前时间
				Date date = Calendar.getInstance().getTime();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return format.format(date);
			}else if(colname.equalsIgnoreCase("summoney")){
				return summoney;
			}
			// Any other column name yields null.
			return null;
		}

		/* (non-Javadoc)
		 * @see com.callebex.resale.sale.kp.print.KpPrintdataIF#getPrintcontrol(java.lang.String)
		 */
		public String getPrintcontrol(String command) {
			// Searches the control table case-insensitively for the command; an unknown command
			// such as cut returns 不明控制cut, and that text goes into the output.
			for(int row =0;row<printmodel.getRowCount();row++){
				String s = printmodel.getItemValue(row, "command");
				if(command.equalsIgnoreCase(s)){
					return printmodel.getItemValue(row, "controlchar");
				}
			}
			return "不明控制"+command;
		}

		/** a hand-in slip lists no stored-value cards */
		public int getSVCardCount() {
			return 0;
		}

		/**
		 * Never called with a valid row, since the card count is zero.
		 */
		public String getSVCardItemValue(int row, String colname) {
			return "";
		}
	}
	/**
	 * Returns -1 on every call, the same value on_beforequery uses to refuse a query.
	 */
	public int on_beforesave() {
		
		return -1;
	}
	
	/**
	 * Reads dispaygathmoney, null as 0, for the user's placepoint. "0" hides the money columns and
	 * any other value shows them. On an exception the flag keeps its false default.
	 */
	void setdispaygathmoney() {
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		String sql = "select nvl(dispaygathmoney,0) d from gpcs_placepoint where placepointid=" + placepointid;
		RemotesqlHelper sqlh = new RemotesqlHelper();
		try {
			DBTableModel dbtm = sqlh.doSelect(sql, 0, 1);
			String d = dbtm.getItemValue(0, 0);
			if(d.equals("0"))
				dispaygathmoney = false;
			else
				dispaygathmoney = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取最小未日结逻辑日，取不到时返回当前时间
	 */
	private String getMinNoSettleDate() {
		ClientRequest req = new ClientRequest("npgcs:日结-获取最小未日结逻辑日");
		try {
			ServerResponse resp = SendHelper.sendRequest(req);
			if (((StringCommand) resp.commandAt(0)).getString().startsWith(
					"+OK")) {
				return ((ParamCommand) resp.commandAt(1))
						.getValue("minuseday");
			}
		} catch (Exception e) {
		}
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

}
