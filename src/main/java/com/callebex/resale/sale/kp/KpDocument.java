/*
 * Holds the state of one point-of-sale document behind a KpFrame: header fields such as member,
 * prescription, bag and money totals, plus the detail rows in kpdbmodel. Key input goes to onkey,
 * which offers it to the KpAction processors registered by loadProcess, in order, until one
 * returns 0. Totals, server calls, row insertion, printing and customer display go through
 * delegate objects picked in the constructor. The promotion methods add gift rows and set per-row
 * and whole-bill discounts, and shareMain spreads the whole-bill amounts over the rows. Most
 * setters push their value into the frame so document and screen stay in step, and buildRequest
 * and buildSaveCashRequest package this state for the server. crePromSrv and setTK must run before
 * reset, which dereferences promsrv and tkrs.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.npx.ste.CSteModelAp;
import com.callebex.resale.sale.kp.ebao.EBaoCustomer;
import com.callebex.resale.sale.kp.keyprocess.BagProcess;
import com.callebex.resale.sale.kp.keyprocess.BagQtyProcess;
import com.callebex.resale.sale.kp.keyprocess.CNCardProcess;
import com.callebex.resale.sale.kp.keyprocess.CallPrescripProcess;
import com.callebex.resale.sale.kp.keyprocess.CancelCombProcess;
import com.callebex.resale.sale.kp.keyprocess.CancelManualRate;
import com.callebex.resale.sale.kp.keyprocess.CashProcess;
import com.callebex.resale.sale.kp.keyprocess.CleanStIoTmp;
import com.callebex.resale.sale.kp.keyprocess.CustomerProcess;
import com.callebex.resale.sale.kp.keyprocess.DTLClerkerProcess;
import com.callebex.resale.sale.kp.keyprocess.DTLManualPreProcess;
import com.callebex.resale.sale.kp.keyprocess.DTLPresentProcess;
import com.callebex.resale.sale.kp.keyprocess.DTLSubPriceProcess;
import com.callebex.resale.sale.kp.keyprocess.DeleteDTLprocess;
import com.callebex.resale.sale.kp.keyprocess.DtlPosProcess;
import com.callebex.resale.sale.kp.keyprocess.DtldiscProcess;
import com.callebex.resale.sale.kp.keyprocess.EcodesProcess;
import com.callebex.resale.sale.kp.keyprocess.GoodsStQtyProcess;
import com.callebex.resale.sale.kp.keyprocess.GoodsidProcess;
import com.callebex.resale.sale.kp.keyprocess.HelpProcess;
import com.callebex.resale.sale.kp.keyprocess.InsiderHovProcess;
import com.callebex.resale.sale.kp.keyprocess.InsiderProcess;
import com.callebex.resale.sale.kp.keyprocess.KeyprocBase;
import com.callebex.resale.sale.kp.keyprocess.MainCombProcess;
import com.callebex.resale.sale.kp.keyprocess.MainDestroyProcess;
import com.callebex.resale.sale.kp.keyprocess.MainManualPreProcess;
import com.callebex.resale.sale.kp.keyprocess.MainManualRateProcess;
import com.callebex.resale.sale.kp.keyprocess.MainPresentProcess;
import com.callebex.resale.sale.kp.keyprocess.MainReturnProcess;
import com.callebex.resale.sale.kp.keyprocess.MoneyBoxProcess;
import com.callebex.resale.sale.kp.keyprocess.Pf_clearProcess;
import com.callebex.resale.sale.kp.keyprocess.Pf_nopackProcess;
import com.callebex.resale.sale.kp.keyprocess.PrescribeProcess;
import com.callebex.resale.sale.kp.keyprocess.QtyProcess;
import com.callebex.resale.sale.kp.keyprocess.QueryGoodsByOpcodeProcess;
import com.callebex.resale.sale.kp.keyprocess.QueryHangProcess;
import com.callebex.resale.sale.kp.keyprocess.SaveHangProcess;
import com.callebex.resale.sale.kp.keyprocess.SelectShoppeProcess;
import com.callebex.resale.sale.kp.keyprocess.TableDownProcess;
import com.callebex.resale.sale.kp.keyprocess.TableUpProcess;
import com.callebex.resale.sale.kp.keyprocess.Zx_CancelManualRate;
import com.callebex.resale.sale.kp.prom.PromSrv;
import com.callebex.resale.sale.kp.tkrs.TKRS;
import com.callebex.resale.sale.kp.weixin.WxapService;
import com.callebex.resale.sale.kpprint.SalePrintByPlan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Extends CSteModelAp and overrides getDBColumnDisplayInfo so that column lookups go to the detail
 * model.
 */
public class KpDocument extends CSteModelAp {
	Category logger = Category.getInstance(KpDocument.class);
	protected KpFrame kpframe = null;
	/**
	 * Order is priority: onkey stops at the first processor that returns 0, so a processor added
	 * earlier in loadProcess sees each key before those added later.
	 */
	protected Vector<KpAction> keyactions = new Vector<KpAction>();
	/**
	 * Detail rows of the sale. PRESENDFLAG marks gift rows: 1 is a single-item gift tied by
	 * PARENTRSADTLID to its parent's RSADTLID, and 2 is a whole-bill gift. shareMain,
	 * calcAllDtlRealMoney and changDtlrealmoney leave gift rows out.
	 */
	public KpDBModel kpdbmodel = new KpDBModel();
	protected DBTableModel gatherTypeModel = new DBTableModel();
	protected DBTableModel specialModel = new DBTableModel();
	/**
	 * 是否为营业员
	 */
	protected boolean salerflag = false;
	/**
	 * Stays -1 until setCurrow is called; reCalcMainMarket sets it to the row it was given.
	 */
	protected int currow = -1;
	protected String rsaid = "";
	protected String insiderid = "";
	protected String insidername = "";
	protected String insidercardno = "";
	protected String customer = "";
	protected String insidertype = "";
	protected String insidertypeid = "";
	protected String CNCardid = ""; // 中草药会员卡号
	protected String prescribeid = ""; // 处方ID
	protected String credate = "";
	protected String prehospital = ""; // 开方医院
	protected String predoctor = ""; // 开方医生
	protected String bagid = "";
	protected String bagname = "";
	protected String bagnum = "";
	protected String dtl_lines = "0";
	/**
	 * Money fields are BigDecimal, but their setters take strings and parse them with new
	 * BigDecimal. An empty or non-numeric string therefore throws NumberFormatException before the
	 * assignment, which leaves both the old value and the frame unchanged.
	 */
	protected BigDecimal receivalmoney = new BigDecimal(0);
	protected BigDecimal manualrate = new BigDecimal(0);
	protected BigDecimal manualmoney = new BigDecimal(0);
	protected BigDecimal manualpremoney = new BigDecimal(0);
	protected BigDecimal realmoney = new BigDecimal(0);
	protected BigDecimal dtlmanualmoneysum = new BigDecimal(0);
	protected BigDecimal dtlmanualpremoneysum = new BigDecimal(0);
	protected BigDecimal dtlreducedmoneysum = new BigDecimal(0);
	protected BigDecimal combpremoney = new BigDecimal(0);
	/**
	 * Whole-bill promotion values are kept as strings and fed straight into DecimalHelper
	 * arithmetic in doMainProm and shareMain; reset puts the rate back to "1" and the money to
	 * "0".
	 */
	protected String mainmarketrate = "1";
	protected String mainmarketmoney = "0";
	protected String mainmarketpremoney = "0";
	protected BigDecimal currentPoints = new BigDecimal(0);
	protected BigDecimal allPoints = new BigDecimal(0);
	protected BigDecimal spendmoney = new BigDecimal(0);

	public String getZx_beforejfdk() {
		return zx_beforejfdk;
	}

	public void setZx_beforejfdk(String zx_beforejfdk) {
		this.zx_beforejfdk = zx_beforejfdk;
	}

	/** 处理积分抵扣 用 */
	private String zx_beforejfdk = "";
	/**
	 * Starts true and is not changed by this class. When it is false, getprintflag returns false,
	 * changDtlrealmoney skips saveSa, getWxapMacId returns an empty string and setSaleDate uses
	 * the local clock.
	 */
	protected boolean online = true;
	/**
	 * printdelegate and cusdisplaydelegate are chosen by class name in loadPrintdelegate and
	 * loadCusDisplaydelegate; the other three delegates are defaults set at the end of the
	 * constructor.
	 */
	PrintDelegate printdelegate = null;
	SalePrintByPlan printByPlan = null;
	NewgoodsDelegate newgoodsdelegate = null;
	CalcDelegate calcdelegate = null;
	SvrDelegate svrdelegate = null;
	Selectgoodsdlg goodshovdlg = null; // 按助记符查找的窗口
	CusDisDelegate cusdisplaydelegate = null;
	/**
	 * 补货信息提醒用 goodsid 为key
	 */
	protected HashMap<String, String> goodsLimitMsg = new HashMap<String, String>();
	/**
     * 身份证号
     */
	protected String idcard = "";
	/**
     * 身份证姓名
     */
	protected String cardname = "";
	/**
	 * 是否打印
	 */
	protected boolean printflag = false;

	public boolean isPrintflag() {
		return printflag;
	}

	public void setPrintflag(boolean printflag) {
		this.printflag = printflag;
	}
	
	

	/**
     * 反馈欠账 + 正数 ， 反馈余额 - 负数
     */
	private int againstNX = 0;

	public int getAgainstNX() {
		return againstNX;
	}

	/**
	 * zx_doCheckJfdk stores the running multiple here after each accepted offset, reset puts it
	 * back to 0, and buildSaveCashRequest sends it as AgainstNX.
	 */
	public void setAgainstNX(int v) {
		this.againstNX = v;
	}

	/**
	 * Finds a column of the detail model by name, ignoring case, and returns the first match, or
	 * null when none matches. For example, "presendflag" and "PRESENDFLAG" find the same column.
	 */
	@Override
	public DBColumnDisplayInfo getDBColumnDisplayInfo(String columnname) {
		Vector<DBColumnDisplayInfo> infos = getKpdbmodel().getDisplaycolumninfos();
		DBColumnDisplayInfo info = null;
		for (int i = 0; i < infos.size(); i++) {
			DBColumnDisplayInfo tmp_infos = infos.get(i);
			if (tmp_infos.getColname().toLowerCase().equals(columnname.toLowerCase())) {
				info = tmp_infos;
				break;
			}
		}
		return info;
	}

	/**
	 * Order matters. Processors are registered first, then the print and customer-display
	 * delegates are chosen by class name. A PRESENDFLAG column must exist, because a null from
	 * getDBColumnDisplayInfo would throw on the next line.
	 */
	public KpDocument(KpFrame frame) {
		this.kpframe = frame;
		loadProcess();
		loadPrintdelegate();
		loadCusDisplaydelegate();
		DBColumnDisplayInfo info = getDBColumnDisplayInfo("PRESENDFLAG");
		// The three combo values match the flags used elsewhere: 0 is what setspecialmanid
		// accepts, 1 is what doProm writes and 2 is what doMainProm writes.
		info.addComboxBoxItem("0", "非赠品");
		info.addComboxBoxItem("1", "单品赠");
		info.addComboxBoxItem("2", "整单赠");
		// The new-goods, calc and server delegates are fixed defaults, unlike the print and
		// customer-display ones, which can be swapped by class name.
		this.newgoodsdelegate = new DefaultNewgoodsDelegate(this);
		this.calcdelegate = new DefaultCalcDelegate(this);
		this.svrdelegate = new DefaultSvrDelegate(this);
	}

	/**
	 * 初始化 规则 调价规则公用 特殊处理
	 */
	public void crePromSrv() {
		// Must run before reset or getMainMarket(), both of which call promsrv. getprintflag reads
		// the shop info model, so setShopInfomodel should come first; if that read throws, the
		// exception is printed and printflag keeps its previous value.
		promsrv = new PromSrv(this);
		try {
			boolean tmpprintflag=this.getprintflag();
			setPrintflag(tmpprintflag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 as soon as one processor handles the key and -1 when none does. endchar names the
	 * key, as in setEphedSumqty, which sends "DELETE" with empty text.
	 */
	public int onkey(String text, String endchar) {
		Enumeration<KpAction> en = keyactions.elements();
		while (en.hasMoreElements()) {
			KpAction action = en.nextElement();
			int ret = action.onkey(text, endchar);
			if (ret == 0) {
				return 0;
			}
		}
		return -1;
	}

	public KpDBModel getKpdbmodel() {
		return kpdbmodel;
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * Forwards to the calc delegate; reset and reCalcMainMarket call it to refresh the totals.
	 */
	public BigDecimal calcSum() {
		return this.calcdelegate.calcSum();
	}

	public int getCurrow() {
		return this.currow;
	}

	public KpFrame getKpframe() {
		return kpframe;
	}

	/**
	 * Cleared by reset; callers add to it through getVcomb.
	 */
	Vector<String> vComb = new Vector<String>();// 添加套装
	public Vector<String> getVcomb() {
		return this.vComb;
	}

	public void infoMessage(String title, String msg) {
		JOptionPane.showMessageDialog(kpframe, msg, title,
				JOptionPane.INFORMATION_MESSAGE);

	}

	public void errorMessage(String title, String msg) {
		JOptionPane.showMessageDialog(kpframe, msg, title,
				JOptionPane.ERROR_MESSAGE);
	}

	public void warnMessage(String title, String msg) {
		JOptionPane.showMessageDialog(kpframe, msg, title,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Rounds half up to scale digits and formats without an exponent; for example, "2.345" with
	 * scale 2 gives "2.35", and "7" with scale 2 gives "7.00".
	 */
	public static String formatNumber(String strnumer, int scale) {
		BigDecimal d = DecimalHelper.toDec(strnumer);
		d = d.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return d.toPlainString();
	}

	/**
	 * Adds GOODSQTY over rows whose ephedrine column is "1" and compares the sum with maxEphqty
	 * from shop info row 0, where an empty value counts as 0. Over the limit, the user is told and
	 * a DELETE key goes through onkey. The frame still shows the sum counted before that deletion.
	 * Example: rows of 2 and 3 against a limit of 4 give 5, which triggers the warning.
	 */
	public void setEphedSumqty() {
		double sumQty = 0;
		int rows = kpdbmodel.getRowCount();
		for (int i = 0; i < rows; i++) {
			String haveEphedrine = kpdbmodel.getItemValue(i, "ephedrine");
			if ("1".equals(haveEphedrine)) {
				double qty = Double.parseDouble(kpdbmodel.getItemValue(i,
						"GOODSQTY"));
				sumQty += qty;
			}
		}
		String maxEphqtystr = this.getShopInfomodel().getItemValue(0,
				"maxEphqty");
		if ("".equals(maxEphqtystr) || maxEphqtystr == null) {
			maxEphqtystr = "0";
		}
		double maxEphQty = Double.parseDouble(maxEphqtystr);
		if (sumQty > maxEphQty) {
			this.infoMessage("提示", "含麻黄碱类药品总量超过规定数目！");
			this.onkey("", "DELETE");
		}
		kpframe.textEphedrineQty.setValue(sumQty + "");
	}

	/**
	 * Reads back the total that setEphedSumqty last wrote to the frame; a non-numeric field value
	 * makes parseDouble throw.
	 */
	public double getEpheSumqty() {
		String sumQtyStr = kpframe.textEphedrineQty.getValue().toString();
		double sumQty = Double.parseDouble(sumQtyStr);
		return sumQty;
	}

	/**
	 * Each processor gets this document. The list order here is the order onkey tries them in, so
	 * moving a line changes which processor wins a shared key.
	 */
	private void loadProcess() {
		KpAction processor = new GoodsidProcess(this); // 商品条码
		keyactions.add(processor);
		processor = new QtyProcess(this); // 数量
		keyactions.add(processor);
		processor = new CashProcess(this); // 收款
		keyactions.add(processor);
		processor = new CustomerProcess(this); // 客户
		keyactions.add(processor);
		processor = new InsiderProcess(this); // 会员卡
		keyactions.add(processor);
		processor = new CNCardProcess(this); // 中医馆
		keyactions.add(processor);
		processor = new HelpProcess(this); // 辅助信息
		keyactions.add(processor);
		processor = new TableUpProcess(this); // 上翻
		keyactions.add(processor);
		processor = new TableDownProcess(this); // 下翻
		keyactions.add(processor);
		processor = new DeleteDTLprocess(this); // 删除明细
		keyactions.add(processor);
		processor = new DTLManualPreProcess(this); // 明细优惠
		keyactions.add(processor);
		processor = new CallPrescripProcess(this); // 调处方
		keyactions.add(processor);
		processor = new MainManualRateProcess(this); // 手工折扣
		keyactions.add(processor);
		processor = new MainManualPreProcess(this); // 手工优惠
		keyactions.add(processor);
		processor = new MainDestroyProcess(this);
		keyactions.add(processor);
		processor = new MainPresentProcess(this); // 赠送商品
		keyactions.add(processor);
		processor = new Pf_clearProcess(this); // 主界面清除
		keyactions.add(processor);
		processor = new MainCombProcess(this); // 主界面组合
		keyactions.add(processor);
		processor = new CancelCombProcess(this); // 撤消组合
		keyactions.add(processor);
		processor = new GoodsStQtyProcess(this); // 单个商品库存查询
		keyactions.add(processor);
		processor = new DTLPresentProcess(this); // 单个商品赠送
		keyactions.add(processor);
		processor = new DTLSubPriceProcess(this); // 单个商品减价
		keyactions.add(processor);
		processor = new DTLClerkerProcess(this); // 单个商品营业员
		keyactions.add(processor);
		processor = new BagProcess(this); // 套餐
		keyactions.add(processor);
		processor = new BagQtyProcess(this); // 套餐数量
		keyactions.add(processor);
		processor = new CancelManualRate(this);

		keyactions.add(processor);

		processor = new SaveHangProcess(this); // 挂单
		keyactions.add(processor);
		processor = new QueryHangProcess(this); // 查询挂单
		keyactions.add(processor);
		processor = new Pf_nopackProcess(this);
		this.keyactions.add(processor);
		processor = new QueryGoodsByOpcodeProcess(this); // 按助记码找商品
		this.keyactions.add(processor);
		processor = new SelectShoppeProcess(this); // 切换门店
		this.keyactions.add(processor);
		processor = new PrescribeProcess(this);
		keyactions.add(processor);
		processor = new DtldiscProcess(this);
		keyactions.add(processor);
		processor = new MainReturnProcess(this);
		keyactions.add(processor);
		processor = new MoneyBoxProcess(this); // 钱箱
		keyactions.add(processor);
		processor = new DtlPosProcess(this); // 明细货位部分
		keyactions.add(processor);
		processor = new InsiderHovProcess(this);
		keyactions.add(processor);
		processor = new CleanStIoTmp(this); // 清理临时出入库
		keyactions.add(processor);
		processor = new Zx_CancelManualRate(this); // 取消抹零
		this.keyactions.add(processor);

		processor = new EcodesProcess(this); // 电子监管码界面
		this.keyactions.add(processor);

	}

	public void newGoods(DBTableModel dbmodel) {
		this.newgoodsdelegate.newGoods(dbmodel);
	}

	/**
	 * Payment models are supplied from outside and may still be null. reset checks cashlistmodel
	 * for null, while cancelCash expects it to be set.
	 */
	protected DBTableModel cashlistmodel = null;
	protected DBTableModel cashMaindbmodel = null;
	protected DBTableModel cashDtlModel = null;
	protected DBTableModel cashSlotModel = null;
	String gathertype4svcard = "";
	protected DBTableModel shopInfoModel = null;
	/**
	 * Null until crePromSrv runs.
	 */
	public PromSrv promsrv = null;

	public void setCashlistmodel(DBTableModel cashlistmodel) {
		this.cashlistmodel = cashlistmodel;

	}

	public void saveSa() throws Exception {
		svrdelegate.saveSa();
	}

	/**
	 * Customer display errors are reported but do not stop the reset. Points, shares, gifts,
	 * payment rows and the ephedrine buyer's ID card and name are all returned to their starting values.
	 */
	public void reset() {
		try {
			// A failing customer display is logged and shown, and then the reset carries on.
			this.cusdisplaydelegate.cusClear();
		} catch (Exception e) {
			this.logger.error("ERROR", e);
			e.printStackTrace();
			errorMessage("错误", e.getMessage());
		}
		// Rows are cleared before clearMainMarketAndPre and calcSum run, so both work on an empty
		// model.
		kpdbmodel.clearAll();
		this.clearMainMarketAndPre();
		calcSum();
		kpframe.tableChanged();
		if (cashlistmodel != null) {
			cashlistmodel.clearAll();
		}
		// These setters also write each cleared value into the matching frame fields.
		setRsaid("");
		setInsiderid("");
		setInsidername("");
		setInsidertype("");
		setInsidercardno("");
		this.setCNCardid("");
		setIdcard("");
		setCardname("");
		this.setPrescribeid("");
		this.setPredoctor("");
		this.setPrehospital("");
		this.setCredate("");
		this.setBagid("");
		this.setBagname("");
		setBagnum("");
		setDtl_lines("0");
		this.setReceivalmoney("0");
		setManualrate("0");
		setManualmoney("0");
		setManualpremoney("0");
		setRealMoney("0");
		setCombPreMoney("0");
		setCurrentPoints("0");
		setAllPoints("0");
		setSpendMoney("0");
		kpframe.displayInitMarket();
		kpframe.displayGoodsinfo(-1);
		vComb.clear();
		// Needs promsrv from crePromSrv.
		promsrv.clearInfoPrice();
		promsrv.clearInfoGprom();
		setMainmarketrate("1");
		setMainmarketmoney("0");
		setInsiderTypeId("");
		if (this.cashSlotModel != null) {
			this.cashSlotModel.clearAll();
		}
		againstNX = 0;
		setZx_beforejfdk("");
		// A fresh EBaoCustomer replaces the old one rather than being cleared. tkrs must have been
		// set with setTK.
		eBaoCustomer = new EBaoCustomer();
		tkrs.reSet();
	}

	/**
	 * Clears payment rows only, leaving the detail rows and totals as they are; cashlistmodel must
	 * be set.
	 */
	public void cancelCash() {
		cashlistmodel.clearAll();
		if (this.cashSlotModel != null) {
			this.cashSlotModel.clearAll();
		}
	}

	// //////////////////////////////////////////////////////
	// 销售单主表信息
	// RSAID -- 销售单号
	// INSIDERID -- 会员 ID
	// INSIDERNAME -- 会员名称
	// INSIDERCARDNO -- 会员卡号
	// CUSTOMER -- 客户
	// CNCARDID -- 中医馆会员
	// PRESCRIBEID presid -- 处方ID
	// PREHOSPITAL predepartment 开方医院
	// PREDOCTOR predoctor 开方医生
	// CREDATE credate -- 就诊 日期
	// BAGID -- 套餐ID
	// BAGNUM -- 套餐个数
	// DTL_LINES-- 明细行数
	// RECEIVALMONEY -- 应收金额
	// MANUALRATE -- 整单折扣
	// MANUALMONEY -- 整单折扣金额
	// MANUALPREMONEY -- 整单优惠金额
	// REALMONEY -- 实收金额

	public String getRsaid() {
		return rsaid;
	}

	/**
	 * Only the field changes here; unlike most setters below, this one does not update the frame.
	 */
	public void setRsaid(String rsaid) {
		this.rsaid = rsaid;
	}

	public String getInsiderid() {
		return insiderid;
	}

	public void setInsiderid(String insiderid) {
		this.insiderid = insiderid;
	}

	public void setInsiderTypeId(String insidertypeid) {
		this.insidertypeid = insidertypeid;
	}

	public String getInsiderTypeId() {
		return insidertypeid;
	}

	public String getInsidername() {
		return insidername;
	}

	public void setInsidername(String insidername) {
		this.insidername = insidername;
		kpframe.setInsidername(insidername);
	}

	public String getInsidercardno() {
		return insidercardno;
	}

	public void setInsidercardno(String insidercardno) {
		this.insidercardno = insidercardno;
		kpframe.setInsidercardno(insidercardno);
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
		kpframe.setCustomer(customer);
	}

	public String getBagid() {
		return bagid;
	}

	public void setBagid(String bagid) {
		this.bagid = bagid;
		kpframe.setTextbagid(bagid);
	}

	public String getBagname() {
		return bagname;
	}

	public void setBagname(String bagname) {
		this.bagname = bagname;
		kpframe.setTextbagname(bagname);
	}

	public String getBagnum() {
		return bagnum;
	}

	public void setBagnum(String bagnum) {
		this.bagnum = bagnum;
		kpframe.setTextbagnum(bagnum);
	}

	public String getCNCardid() {
		return CNCardid;
	}

	public void setCNCardid(String cardid) {
		CNCardid = cardid;
		kpframe.setTextCNCardid(cardid);
	}

	public String getCredate() {
		return credate;
	}

	public void setCredate(String credate) {
		this.credate = credate;
		kpframe.setTextcredate(credate);
	}

	public String getDtl_lines() {
		return dtl_lines;
	}

	public void setDtl_lines(String dtl_lines) {
		this.dtl_lines = dtl_lines;
		kpframe.setTextdtl_lines(dtl_lines);
	}

	public BigDecimal getManualmoney() {
		return manualmoney;
	}

	/**
	 * The parsed value is stored, but the frame gets the string as passed, so "1.50" shows exactly
	 * as typed.
	 */
	public void setManualmoney(String manualmoney) {
		this.manualmoney = new BigDecimal(manualmoney);
		kpframe.setTextmanualmoney(manualmoney);
	}

	public BigDecimal getManualpremoney() {
		return manualpremoney;
	}

	public void setManualpremoney(String manualpremoney) {
		this.manualpremoney = new BigDecimal(manualpremoney);
		kpframe.setTextmanualpremoney(manualpremoney);
	}

	public BigDecimal getManualrate() {
		return manualrate;
	}

	public void setManualrate(String manualrate) {
		this.manualrate = new BigDecimal(manualrate);
		kpframe.setTextmanualrate(manualrate);
	}

	public String getPrescribeid() {
		return prescribeid;
	}

	public void setPrescribeid(String prescribeid) {
		this.prescribeid = prescribeid;
		kpframe.setTextprescribeid(prescribeid);
	}

	public String getPrehospital() {
		return prehospital;
	}

	public void setPrehospital(String prehospital) {
		this.prehospital = prehospital;
		kpframe.setTextcrehospital(prehospital);
	}

	public String getPredoctor() {
		return predoctor;
	}

	public void setPredoctor(String predoctor) {
		this.predoctor = predoctor;
		kpframe.setTextcredoctor(predoctor);
	}

	public BigDecimal getRealMoney() {
		return this.realmoney;
	}

	public void setRealMoney(String realmoney) {
		this.realmoney = new BigDecimal(realmoney);
		kpframe.setRealMoney(realmoney);
	}

	public BigDecimal getReceivalmoney() {
		return receivalmoney;
	}

	public void setReceivalmoney(String receivalmoney) {
		this.receivalmoney = new BigDecimal(receivalmoney);
		kpframe.setSummary(receivalmoney);
	}

	public void setDtlManualMoneySum(String dtlmanualmoneysum) {
		this.dtlmanualmoneysum = new BigDecimal(dtlmanualmoneysum);
		kpframe.setDtlManualMoneySum(dtlmanualmoneysum);
	}

	public void setDtlManualPreMoneySum(String dtlmanualpremoneysum) {
		this.dtlmanualpremoneysum = new BigDecimal(dtlmanualpremoneysum);
		kpframe.setDtlManualPreMoneySum(dtlmanualpremoneysum);
	}

	public void setDtlReducedMoneySum(String dtlreducedmoneysum) {
		this.dtlreducedmoneysum = new BigDecimal(dtlreducedmoneysum);
		kpframe.setDtlReducedMoneySum(dtlreducedmoneysum);
	}

	public void setCombPreMoney(String combpremoney) {
		this.combpremoney = new BigDecimal(combpremoney);
		kpframe.setCombPreMoney(combpremoney);
	}

	public void setCurrentPoints(String currentpoints) {
		this.currentPoints = new BigDecimal(currentpoints);
		kpframe.setCurrentPoints(currentpoints);
	}

	public BigDecimal getCurrentPoints() {
		return this.currentPoints;
	}

	public void setAllPoints(String allpoints) {
		this.allPoints = new BigDecimal(allpoints);
		kpframe.setAllPoints(allpoints);
	}

	public BigDecimal getAllPoints() {
		return this.allPoints;
	}

	public void setSpendMoney(String spendMoney) {
		this.spendmoney = new BigDecimal(spendMoney);
		kpframe.setSpendMoney(spendMoney);
	}

	public BigDecimal getSpendMoney() {
		return this.spendmoney;
	}

	/**
	 * 按 显示窗口
	 */
	public void showSelectGoods(DBTableModel dbmodel) {
		// The dialog is built and packed once, then reused: each call reloads its rows from
		// dbmodel and shows it again.
		if (this.goodshovdlg == null) {
			this.goodshovdlg = new Selectgoodsdlg(this.kpframe, "选择货品", this);
			this.goodshovdlg.pack();
		}
		this.goodshovdlg.resetMemds(dbmodel);
		this.goodshovdlg.setVisible(true);
	}

	public void setInsidertype(String insidertype) {
		this.insidertype = insidertype;
		kpframe.setInsidertype(insidertype);
	}

	public String getInsidertype() {
		return this.insidertype;
	}

	// ////////////////////////////////////////////////////////
	// 销售单 明细表 信息
	// RSADTLID
	// RSAID
	// BAR_CODE
	// GOODSID
	// GOODSOPCODE
	// GOODSNAME
	// GOODSTYPE
	// GOODSUNIT
	// GOODSQTY
	// USEPRICE
	// LOTID
	// LOTNO
	// LISTPRICE
	// LISTMONEY
	// PERREFMONEY
	// REFMONEY
	// COUNTERFLAG
	// MANUALRATE
	// MANUALMONEY
	// MANUALPREMONEY
	// PRICEMONEY
	// VIPPRICE
	// VIPMONEY
	// PRESENDFLAG
	// MARKETFLAG
	// MARKETRATE
	// MARKETMONEY
	// REALMONEY

	// 行属性部分
	public void tableUpOneRow() {
		kpframe.tableUpOneRow();
	}

	public void tableDownOneRow() {
		kpframe.tableDownOneRow();
	}

	/**
	 * Records the id of the person who authorised a special action. Nothing happens without a
	 * selected row or when that row is a gift (PRESENDFLAG not "0"), even for the whole-bill
	 * labels. The three "细单" labels write only the selected row; the two "总单" labels write every
	 * row, gifts included.
	 */
	public void setspecialmanid(String manid, String specialname) {
		int row = kpframe.getTable().getSelectedRow();
		if (row < 0) {
			return;
		}
		String presendflag = kpdbmodel.getItemValue(row, "PRESENDFLAG");
		if (!presendflag.equals("0")) {
			return;
		}
		if ("细单手工折扣".equals(specialname)) {
			kpdbmodel.setItemValue(row, "XDSGZKMANID", manid);
		}
		if ("细单手工优惠".equals(specialname)) {
			kpdbmodel.setItemValue(row, "XDSGYHMANID", manid);
		}
		if ("细单手工减价".equals(specialname)) {
			kpdbmodel.setItemValue(row, "XDSGJJMANID", manid);
		}
		if ("总单手工优惠".equals(specialname)) {
			for (int i = 0; i < kpdbmodel.getRowCount(); i++) {
				kpdbmodel.setItemValue(i, "ZDSGYHMANID", manid);
			}
		}
		if ("总单手工折扣".equals(specialname)) {
			for (int i = 0; i < kpdbmodel.getRowCount(); i++) {
				kpdbmodel.setItemValue(i, "ZDSGZKMANID", manid);
			}
			return;
		}

	}

	/**
	 * 计算单品折扣
	 */
	public void calcManualRate(String rate) {
		this.calcdelegate.calcManualRate(rate);
	}

	public void calcMainManualRate(String text) {
		this.calcdelegate.calcMainManualRate(text);
	}

	public void queryQty() {
		svrdelegate.queryQty();
	}

	public String getMainMarket(String goodsid) {

		return svrdelegate.getMainMarket(goodsid);
	}

	/**
	 * Initialises the customer display first; a failure there is logged, and the promotion text
	 * from promsrv is still returned.
	 */
	public String getMainMarket() {
		try {
			cusdisplaydelegate.cusDisInit();

		} catch (Exception e) {
			e.printStackTrace();
			this.logger.error("ERROR", e);
		}
		return this.promsrv.getWPromInfoText();

	}

	/**
	 * Returns a new, empty KpDBModel.
	 */
	public DBTableModel createEmptyResultdbmodel() {
		Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
		cols.add(new DBColumnDisplayInfo("goodsid", "number", "goodsid"));
		cols.add(new DBColumnDisplayInfo("opcode", "varchar", "opcode"));
		cols.add(new DBColumnDisplayInfo("goodsname", "varchar", "goodsname"));
		cols.add(new DBColumnDisplayInfo("goodstype", "varchar", "goodstype"));
		cols
				.add(new DBColumnDisplayInfo("prodarea", "varchar", "prodarea"));
		cols.add(new DBColumnDisplayInfo("goodsunit", "varchar", "goodsunit"));
		cols.add(new DBColumnDisplayInfo("useprice", "number", "useprice"));
		cols
				.add(new DBColumnDisplayInfo("goodsdtlid", "number",
						"goodsdtlid"));
		cols.add(new DBColumnDisplayInfo("packname", "varchar", "packname"));
		cols.add(new DBColumnDisplayInfo("packsize", "number", "packsize"));
		cols.add(new DBColumnDisplayInfo("lotid", "number", "lotid"));
		cols.add(new DBColumnDisplayInfo("lotno", "varchar", "lotno"));
		cols.add(new DBColumnDisplayInfo("PRESENDFLAG", "number","PRESENDFLAG"));
		DBTableModel dbmodel=new DBTableModel(cols);
		dbmodel=new KpDBModel();
		return dbmodel;
	}

	/**
	 * 商品查询
	 */

	public int queryGoods(String goodsid, String lotid, String batchid,
			String posid) {
		return this.svrdelegate.queryGoods(goodsid, lotid, batchid, posid);
	}

	public DBTableModel queryPresent(String presentid) throws Exception { // 去从服务器上的表查询 链接表服务器
		return svrdelegate.queryPresent(presentid);
	}

	public DBTableModel getCashDtlModel() {
		return cashDtlModel;
	}

	public void setCashDtlModel(DBTableModel dm) {
		cashDtlModel = dm;
	}

	public DBTableModel getCashMainModel() {
		return cashMaindbmodel;
	}

	public void setCashMainModel(DBTableModel dm) {
		cashMaindbmodel = dm;
	}

	public DBTableModel getCashlistmodel() {
		return cashlistmodel;
	}

	public void saveCash() throws Exception {
		svrdelegate.saveCash();
	}

	public void ofLineSave() { // 离线销售 备份

	}
	/**
	 * The plan printer is built on the first call. When its flag is set, it prints by rsaid and
	 * only logs a failure. Otherwise the print delegate runs only if the frame's print flag is on,
	 * using the summary variant when the frame asks for it. The frame's summary and MT flags are
	 * then reset to "0" whether or not anything printed.
	 */
	public void print() {
		
		if (printByPlan == null)
		printByPlan = new SalePrintByPlan(this);
		if(printByPlan.isPrintFlag()){
			try {
				printByPlan.doPrint(this.getRsaid());
			} catch (Exception e) {
				logger.error(e);
			}
		}
		else{
		if (printdelegate != null) {
			logger.info("获得打印代理准备打印!~");
			if (getKpframe().getprtflag()) {
				if (getKpframe().getprtsumflag()) {
					printdelegate.print(this, true);
				} else
					printdelegate.print(this);
			}
			getKpframe().setprtsumflag("0");
			getKpframe().setMT("0");
		} else {
			logger.info("没有得到printdelegate!~");
		}
		}
	}

	/**
	 * Looks for a class named after the runtime class plus "_PrintDelegate"; for example, a
	 * subclass a.b.Shop would load a.b.Shop_PrintDelegate through its public no-argument
	 * constructor. Any failure, including a class that cannot be found or has the wrong type,
	 * falls back to DefaultPrintDelegate.
	 */
	void loadPrintdelegate() {
		String classname = this.getClass().getName();
		classname = classname + "_PrintDelegate";
		try {
			Class<?> cls = Class.forName(classname);
			printdelegate = (PrintDelegate) cls.newInstance();
		} catch (Exception e) {
			printdelegate = new DefaultPrintDelegate();
		}
	}

	/**
	 * Same lookup with the "_CusDisDelegate" suffix. A class found this way is built with no
	 * arguments, so, unlike the fallback, it is not handed this document here.
	 */
	void loadCusDisplaydelegate() {
		String classname = this.getClass().getName();
		classname = classname + "_CusDisDelegate";
		try {
			Class<?> cls = Class.forName(classname);
			cusdisplaydelegate = (CusDisDelegate) cls.newInstance();
		} catch (Exception e) {
			cusdisplaydelegate = new DefaultCusDisDelegate(this);
		}
	}

	/**
	 * Base print delegate: both print methods return true and print nothing, and the three
	 * protected hooks are there for a subclass to fill in.
	 */
	public static class PrintDelegate {
		public boolean print(KpDocument kpdoc) {
			return true;
		}

		public boolean print(KpDocument kpdoc, boolean printsumflag) {
			return true;
		}

		protected void printMaster(KpDocument kpdoc, DirectPrinter printer)
				throws Exception {
		}

		protected void printDetail(KpDocument kpdoc, DirectPrinter printer)
				throws Exception {
		}

		protected void printSummary(KpDocument kpdoc, DirectPrinter printer)
				throws Exception {
			BigDecimal realmoney = kpdoc.getRealMoney();
		}
	}

	public void saveHang(String command) throws Exception {
		svrdelegate.saveHang(command);
	}

	public ServerResponse mySubmitRequest(ClientRequest req) throws Exception {
		return svrdelegate.mySubmitRequest(req);
	}

	/**
	 * Builds a save request from the header fields and the detail model. Commands go in this
	 * order: the command string, one parameter block with the header values, the detail rows, and
	 * then a block holding only banci. saveNormal true sends normalflag "savenormal"; false sends
	 * "savehang".
	 */
	public ClientRequest buildRequest(String command, boolean saveNormal) {
		ClientRequest req = new ClientRequest();
		StringCommand strcmd = new StringCommand(command);
		String useday = ClientUserManager.getCurrentUser().getUseday() + "";
		req.addCommand(strcmd);
		ParamCommand paramcmd = new ParamCommand();
		// 设置参数
		String normalflag = "";
		if (saveNormal) {
			normalflag = "savenormal";
		} else {
			normalflag = "savehang";
		}
		paramcmd.addParam("normalflag", normalflag);
		paramcmd.addParam("rsaid", rsaid);
		paramcmd.addParam("useday", useday);
		paramcmd.addParam("insiderid", insiderid);
		paramcmd.addParam("insidername", insidername);
		paramcmd.addParam("insidercardno", insidercardno);
		paramcmd.addParam("customer", customer);
		paramcmd.addParam("cncardid", CNCardid);
		paramcmd.addParam("prescribeid", prescribeid);
		paramcmd.addParam("credate", credate);
		paramcmd.addParam("bagid", bagid);
		paramcmd.addParam("bagname", bagname);
		paramcmd.addParam("bagnum", bagnum);
		paramcmd.addParam("dtl_lines", dtl_lines);
		// toPlainString keeps the money values free of exponent notation; for example, a value of
		// 1E+2 goes out as "100".
		paramcmd.addParam("receivalmoney", receivalmoney.toPlainString());
		paramcmd.addParam("manualrate", manualrate.toPlainString());
		paramcmd.addParam("manualmoney", manualmoney.toPlainString());
		paramcmd.addParam("manualpremoney", manualpremoney.toPlainString());
		paramcmd.addParam("realmoney", realmoney.toPlainString());
		paramcmd.addParam("recipedoctor", predoctor);
		paramcmd.addParam("recipehospital", prehospital);
		paramcmd.addParam("banci", ClientUserManager.getCurrentUser()
				.getBanci());
		paramcmd.addParam("combpremoney", combpremoney.toPlainString());
		paramcmd.addParam("cashierid", ClientUserManager.getCurrentUser()
				.getUserid());
		paramcmd.addParam("idcard", getIdcard());
		paramcmd.addParam("cardname", getCardname());
		// mtflag is "1" when the frame's MT flag is set, else "0"; print clears that flag after
		// printing.
		paramcmd.addParam("mtflag",getKpframe().getMT() ? "1" : "0" );
		req.addCommand(paramcmd);
		DataCommand datacmd = new DataCommand();
		datacmd.setDbmodel(this.kpdbmodel);
		req.addCommand(datacmd);
		ParamCommand paramcmdbanci = new ParamCommand();
		// 设置班次
		paramcmdbanci.addParam("banci", ClientUserManager.getCurrentUser()
				.getBanci());
		req.addCommand(paramcmdbanci);
		return req;
	}

	public void modifyMainMoney() {
		this.calcdelegate.modifyMainMoney();
	}

	/**
	 * Receives the one-row gift models that doProm and doMainProm build and passes them on through
	 * newGoods.
	 */
	public static abstract class NewgoodsDelegate {
		KpDocument kpdoc = null;

		public NewgoodsDelegate(KpDocument kpdoc) {
			this.kpdoc = kpdoc;
		}

		public abstract void newGoods(DBTableModel dbmodel);
	}

	public void setCurrow(int currow) {
		this.currow = currow;
	}

	public void tableChanged() {
		kpframe.tableChanged();
	}

	public void tableChanged(int row) {
		kpframe.tableChanged(row);
	}

	/**
	 * Totals and manual-discount math; KpDocument's calcSum, calcManualRate, calcMainManualRate
	 * and modifyMainMoney forward here.
	 */
	public static abstract class CalcDelegate {
		protected KpDocument kpdoc = null;

		public CalcDelegate(KpDocument kpdoc) {
			this.kpdoc = kpdoc;
		}

		public abstract BigDecimal calcSum();

		public abstract void calcManualRate(String text);

		public abstract void calcMainManualRate(String text);

		public abstract void modifyMainMoney();

	}

	/**
	 * Server side of the document; saveSa, saveCash, saveHang, queryQty, queryGoods, queryPresent,
	 * getMainMarket(String) and mySubmitRequest all forward here.
	 */
	public static abstract class SvrDelegate {
		protected KpDocument kpdoc = null;

		public SvrDelegate(KpDocument kpdoc) {
			this.kpdoc = kpdoc;
		}

		public abstract void saveSa() throws Exception;

		public abstract void queryQty();

		public abstract int queryGoods(String goodsid, String lotid,
				String batchid, String posid);

		public abstract DBTableModel queryPresent(String presentid)
				throws Exception;

		public abstract String getMainMarket(String goodsid);

		public abstract void saveCash() throws Exception;

		public abstract void saveHang(String command) throws Exception;

		public abstract ServerResponse mySubmitRequest(ClientRequest req)
				throws Exception;

		public abstract void getMainMarket();
	}

	/**
	 * Customer display. Every method may throw; the show wrappers in KpDocument pass those
	 * exceptions on, while reset and getMainMarket() catch them.
	 */
	public static abstract class CusDisDelegate {
		protected KpDocument kpdoc = null;

		public CusDisDelegate(KpDocument kpdoc) {
			this.kpdoc = kpdoc;
		}

		public abstract void cusDisInit() throws Exception;

		public abstract void cusClear() throws Exception;

		public abstract void showNum(String text) throws Exception;

		public abstract void showPrice(String text) throws Exception;

		public abstract void showRecMoney(String text) throws Exception;

		public abstract void showRealMoney(String text) throws Exception;

		public abstract void showBackMoney(String text) throws Exception;
	}

	// ////////////////////////////////////////////////

	String integral = "";

	/**
	 * zx_doCheckJfdk divides this value by base_integral to find how many multiples are available,
	 * so it should hold a number once a member is loaded.
	 */
	public void setIntegral(String integral) {
		this.integral = integral;
		kpframe.setIntegral(integral);
	}

	String addintegral = "";

	public void setAddintegral(String addintegral) {
		this.addintegral = addintegral;
		kpframe.setAddintegral(addintegral);
	}

	String addmoney = "";

	public void setAddmoney(String addmoney) {
		this.addmoney = addmoney;
		kpframe.setAddmoney(addmoney);
	}

	public void setGatherTypeModel(DBTableModel gathertypemodel) {
		this.gatherTypeModel = gathertypemodel;
	}

	public DBTableModel getGatherTypeModel() {
		return this.gatherTypeModel;
	}

	/**
	 * 是否营业员
	 */
	public void setSalerFlag(boolean salerflag) {
		this.salerflag = salerflag;
	}

	/**
	 * 是否营业员
	 */
	public boolean getSalerFlag() {
		return this.salerflag;
	}

	/**
	 * 特殊授权
	 * 
	 * @param dbmodel
	 */
	public void setSpecialAuth(DBTableModel dbmodel) {
		this.specialModel = dbmodel;
	}

	/**
	 * 特殊授权
	 */
	public DBTableModel getSpecialAuth() {
		return this.specialModel;

	}

	/**
	 * 客显命令
	 * 
	 * @param dbmodel
	 */
	public void setDisPlayIoCmd(DBTableModel dbmodel) {
		displayiocmdmodel = dbmodel;

	}

	/**
	 * 客显执行
	 */
	public DBTableModel getDisPlayIOCmd() {
		return this.displayiocmdmodel;

	}

	DBTableModel displayiocmdmodel = null;

	/**
	 * The show methods forward to the customer display and let its exceptions through;
	 * showChangeMoney maps to showBackMoney.
	 */
	public void showPrice(String price) throws Exception {
		cusdisplaydelegate.showPrice(price);
	}

	public void showRecMoney(String recmoney) throws Exception {
		cusdisplaydelegate.showRecMoney(recmoney);
	}

	public void showRealMoney(String money) throws Exception {
		cusdisplaydelegate.showRealMoney(money);
	}

	public void showChangeMoney(String backmoney) throws Exception {
		cusdisplaydelegate.showBackMoney(backmoney);
	}

	// 为了调价规则 影响商品获得的 处理临时存放
	private HashMap<String, HashMap<String, DBTableModel>> promMaps = new HashMap<String, HashMap<String, DBTableModel>>();

	/**
	 * The first map per goodsid wins; a later call with the same goodsid is ignored, and reset
	 * does not empty this map. doProm reads the "discount", "favour" and "present" entries, so all
	 * three must be present for any goodsid added here.
	 */
	public void addProm(String goodsid,
			HashMap<String, DBTableModel> prommap) {
		if (!promMaps.keySet().contains(goodsid)) {
			promMaps.put(goodsid, prommap);
		}
	}

	public HashMap<String, HashMap<String, DBTableModel>> getPromMap() {
		return promMaps;
	}

	/**
	 * Same first-wins rule as addProm, keyed by goodsid.
	 */
	private HashMap<String, HashMap<String, DBTableModel>> tieinMaps = new HashMap<String, HashMap<String, DBTableModel>>();

	public void addTiein(String goodsid,
			HashMap<String, DBTableModel> tieinmap) {
		if (!tieinMaps.keySet().contains(goodsid)) {
			tieinMaps.put(goodsid, tieinmap);
		}
	}

	public HashMap<String, HashMap<String, DBTableModel>> getTieinMap() {
		return tieinMaps;
	}

	/**
	 * 整单打折优惠和赠品
	 */
	public void doMainProm() {

		// Clears earlier whole-bill gift rows first. It then applies up to three rules in turn to
		// a running total that starts at the header realmoney: discount, then favour, then gifts.
		// Each later rule is tested against the total already reduced by the earlier ones.
		// mainmarketMap must contain "discount", "favour" and "present".
		this.clearMainMarketAndPre();
		String realsum = this.getRealMoney().toPlainString();

		// 处理整单优惠
		HashMap<String, DBTableModel> mainmarketmap = getMainMarketMap();
		DBTableModel maindiscountmodel = mainmarketmap
				.get("discount");
		String maindiscount = "";
		String discountmoney = "";
		int row = 0;
		// 整单打折
		if (maindiscountmodel.getRowCount() > 0) {
			// Only the first discount rule is used.
			row = 0;
			String main_total_line = maindiscountmodel
					.getItemValue(row, "Total_line");
			maindiscount = maindiscountmodel.getItemValue(row, "Discount");
			// The test is inclusive: a total exactly on Total_line qualifies.
			if (DecimalHelper.toDec(realsum).compareTo(
					DecimalHelper.toDec(main_total_line)) >= 0) {
				// Example: a total of 200.00, Discount 0.9 and Total_line 100 give 200 × (1 −
				// 0.90) = 20.00 off, leaving 180.00.
				discountmoney = DecimalHelper.multi(realsum, DecimalHelper.sub(
						"1", maindiscount, 2), 2);
				// 赋值整单打折和优惠 在界面
				this.setMainmarketrate(maindiscount);
				this.setMainmarketmoney(discountmoney);
				realsum = DecimalHelper.sub(realsum, discountmoney, 2);
			}
		}

		DBTableModel mainfavourmodel = mainmarketmap
				.get("favour");
		String mainfavour = "";
		String mainmarketpremoney = "";
		// 整单优惠
		if (mainfavourmodel.getRowCount() > 0) {

			row = 0;

			// Again, only the first favour rule is read.
			String main_total_line = mainfavourmodel.getItemValue(row,
					"Total_line");
			mainfavour = mainfavourmodel.getItemValue(row, "Favourmoney");
			if (DecimalHelper.toDec(realsum).compareTo(
					DecimalHelper.toDec(main_total_line)) >= 0) {
				double realsum_d = Double.parseDouble(realsum);
				double maintotal_d = Double.parseDouble(main_total_line);
				// The favour repeats once per whole multiple of Total_line. With 180.00 left,
				// Total_line 50 and Favourmoney 5, the multiple is 3, so 15.00 comes off, leaving
				// 165.00.
				int tmp = new Double(realsum_d / maintotal_d).intValue();
				mainmarketpremoney = DecimalHelper.multi(mainfavour,
						new Integer(tmp).toString(), 2);
				realsum = DecimalHelper.sub(realsum, mainmarketpremoney, 2);
				// 赋值整单优惠 在界面
				this.setMainmarketpremoney(mainmarketpremoney);
			}

		}

		// 处理整单赠
		DBTableModel presentmodel = mainmarketmap.get("present");

		String goodsstatus = "促销整单赠";

		// Unlike the two rules above, every gift rule is tried, and each one whose total_line is
		// met adds its own gift row.
		for (int presentrow = 0; presentrow < presentmodel.getRowCount(); presentrow++) {
			String main_total_line = presentmodel.getItemValue(presentrow,
					"total_line");
			// 净销售总额达到该条赠品的金额线就赠送
			if (DecimalHelper.toDec(realsum).compareTo(
					DecimalHelper.toDec(main_total_line)) >= 0) {
				// 生成新行信息
				String presentid = presentmodel.getItemValue(presentrow,
						"presentid");
				String presentopcode = presentmodel.getItemValue(presentrow,
						"presentopcode");
				String presentname = presentmodel.getItemValue(presentrow,
						"presentname");
				String presentgoodstype = presentmodel.getItemValue(presentrow,
						"presentgoodstype");
				String presentprodarea = presentmodel.getItemValue(presentrow,
						"presentprodarea");
				String presentgoodsunit = presentmodel.getItemValue(presentrow,
						"presentgoodsunit");
				String presentfactname = presentmodel.getItemValue(presentrow,
						"presentfactname");

				String presentqty = presentmodel
						.getItemValue(presentrow, "presentqty");
				String lotid = presentmodel.getItemValue(presentrow, "lotid");
				String lotno = presentmodel.getItemValue(presentrow, "lotno");
				String invaliddate = presentmodel.getItemValue(presentrow,
						"invaliddate");
				String batchid = presentmodel.getItemValue(presentrow,
						"batchid");
				String batchno = presentmodel.getItemValue(presentrow,
						"batchno");
				String posid = presentmodel.getItemValue(presentrow, "posid");
				String posno = presentmodel.getItemValue(presentrow, "posno");
				String counterid = presentmodel.getItemValue(presentrow,
						"counterid");
				String countername = presentmodel.getItemValue(presentrow,
						"countername");
				String cansaleqty = presentmodel.getItemValue(presentrow,
						"cansaleqty");
				String goodsdtlid = presentmodel.getItemValue(presentrow,
						"goodsdetailid");
				String goodsstatusid = presentmodel.getItemValue(presentrow,
						"goodsstatusid");
				String storageid = presentmodel
						.getItemValue(presentrow, "storageid");
				double realsum_d = Double.parseDouble(realsum);
				double main_total_line_d = Double.parseDouble(main_total_line);
				// Gift quantity is presentqty times the whole multiple of the line, capped at
				// cansaleqty. For example, 165.00 against a line of 100 with presentqty 1 gives 1;
				// with cansaleqty 0.5 it becomes 0.5.
				int tmp = new Double(realsum_d / main_total_line_d).intValue();

				String tmpqty = DecimalHelper.multi(presentqty, new Integer(tmp)
						.toString(), 4);

				if (DecimalHelper.toDec(tmpqty).compareTo(
						DecimalHelper.toDec(cansaleqty)) > 0) {
					tmpqty = cansaleqty;
				}
				// A one-row model with the detail structure carries the gift into newGoods.
				// PRESENDFLAG 2 lets the clearMainMarket methods remove the row later.
				DBTableModel goodsmodel = kpdbmodel.copyStruct();
				goodsmodel.appendRow();
				goodsmodel.setItemValue(0, "presendflag", "2");
				goodsmodel.setItemValue(0, "goodsid", presentid);
				goodsmodel.setItemValue(0, "goodsopcode", presentopcode);
				goodsmodel.setItemValue(0, "goodsname", presentname);
				goodsmodel.setItemValue(0, "goodstype", presentgoodstype);
				goodsmodel.setItemValue(0, "goodsunit", presentgoodsunit);
				goodsmodel.setItemValue(0, "PRODAREA", presentprodarea);
				goodsmodel.setItemValue(0, "FACTORYNAME", presentfactname);
				goodsmodel.setItemValue(0, "goodsqty", tmpqty);
				goodsmodel.setItemValue(0, "lotid", lotid);
				goodsmodel.setItemValue(0, "lotno", lotno);
				goodsmodel.setItemValue(0, "invaliddate", invaliddate);
				goodsmodel.setItemValue(0, "batchid", batchid);
				goodsmodel.setItemValue(0, "batchno", batchno);
				goodsmodel.setItemValue(0, "posid", posid);
				goodsmodel.setItemValue(0, "posno", posno);
				goodsmodel.setItemValue(0, "counterid", counterid);
				goodsmodel.setItemValue(0, "countername", countername);
				goodsmodel.setItemValue(0, "GOODSSTATUS", goodsstatus);
				goodsmodel.setItemValue(0, "PRESENDFLAG", "2");
				goodsmodel.setItemValue(0, "GOODSDTLID", goodsdtlid);
				goodsmodel.setItemValue(0, "goodsstatusid", goodsstatusid);
				goodsmodel.setItemValue(0, "storageid", storageid);

				// 插入新行在界面
				this.newGoods(goodsmodel);

			}
		}

		// 赋值实收金额在界面
		this.setRealMoney(realsum);
		// The refresh comes after the header realmoney has been set to the reduced total.
		this.tableChanged();
	}

	/**
	 * 单品折扣优惠和赠品
	 */
	public void doProm(int row) {
		// Applies the promotion rules kept in promMaps for this row's goodsid; a row whose goodsid
		// has no entry only triggers a table refresh. goodsqty and REALMONEY are read once here,
		// so all three rules use the values from before this call.
		String goodsid = this.kpdbmodel.getItemValue(row, "goodsid");
		String goodsqty = this.kpdbmodel.getItemValue(row, "goodsqty");
		String realmoney = this.kpdbmodel.getItemValue(row, "REALMONEY");

		// 按商品ID取出的一些bshmap
		if (promMaps.keySet().contains(goodsid)) {
			HashMap<String, DBTableModel> promMap = promMaps.get(goodsid);
			// 具体按评分折扣优惠赠品出来 promMap 也要根据具体情况 判断是否有效
			DBTableModel discountmodel = promMap.get("discount");
			if (discountmodel.getRowCount() > 0) {
				DBColumnDisplayInfo columninfo = discountmodel
						.getColumninfo("Discount");
				// The Discount column scale is set to 4 on the rule model before its value is
				// read.
				columninfo.setNumberscale(4);
				String discount = discountmodel.getItemValue(0, "Discount");
				this.kpdbmodel.setItemValue(row, "MARKETRATE", discount);
				// Example: REALMONEY 50.00 with Discount 0.85 sets MARKETRATE to 0.85 and
				// MARKETMONEY to 50 × 0.15 = 7.50.
				String marketmoney = DecimalHelper.multi(realmoney,
						DecimalHelper.sub("1", discount, 4), 2);
				this.kpdbmodel.setItemValue(row, "MARKETMONEY", marketmoney);

			}
			DBTableModel favourmodel = promMap.get("favour");
			if (favourmodel.getRowCount() > 0) {
				// MARKETPREMONEY is zeroed first, so a row that no longer meets total_line loses
				// its old favour.
				this.kpdbmodel.setItemValue(row, "MARKETPREMONEY", "0");
				String total_line = favourmodel.getItemValue(0, "total_line");
				String favourmoney = favourmodel.getItemValue(0, "Favourmoney");
				if (DecimalHelper.toDec(realmoney).compareTo(
						DecimalHelper.toDec(total_line)) >= 0) {
					double realmoney_d = Double.parseDouble(realmoney);
					double total_line_d = Double.parseDouble(total_line);
					// The favour repeats per whole multiple: REALMONEY 50, total_line 20 and
					// Favourmoney 3 give 2 × 3 = 6.00.
					int tmp = new Double(realmoney_d / total_line_d).intValue();
					String premoney = DecimalHelper.multi(favourmoney,
							new Integer(tmp).toString(), 2);
					this.kpdbmodel.setItemValue(row, "MARKETPREMONEY",
							premoney);
				}
			}
			DBTableModel presentmodel = promMap.get("present");
			if (presentmodel.getRowCount() > 0) {
				// 如果之前赠送 则先删除
				String rsadtlid = this.kpdbmodel.getItemValue(row,
						"RSADTLID");
				// Gift rows tied to this row by PARENTRSADTLID are removed first, so a re-run does
				// not add the gifts twice. The index steps back after each removal so that the row
				// sliding into its place is still checked.
				for (int currow = 0; currow < kpdbmodel.getRowCount(); currow++) {
					String parentrsadtlid = kpdbmodel.getItemValue(currow,
							"PARENTRSADTLID");
					if (rsadtlid.equals(parentrsadtlid)) {
						kpdbmodel.removeRow(currow);
						currow--;

					}
				}
				// 赠品
				String goodsstatus = "促销单品赠";
				// The total gift quantity is fixed by the first rule whose goodsqty threshold is
				// met and is then drawn down across the following qualifying rules.
				String dtlpresentqty = "0";
				for (int presentrow = 0; presentrow < presentmodel
						.getRowCount(); presentrow++) {
					String presentdefqty = presentmodel.getItemValue(
							presentrow, "goodsqty");
					// 销售数量达到该条赠品的起赠数量就赠送
					if (DecimalHelper.toDec(goodsqty).compareTo(
							DecimalHelper.toDec(presentdefqty)) >= 0) {
						// 生成新行信息
						String presentid = presentmodel.getItemValue(
								presentrow, "presentid");
						String presentopcode = presentmodel.getItemValue(
								presentrow, "presentopcode");
						String presentname = presentmodel.getItemValue(
								presentrow, "presentname");
						String presentgoodstype = presentmodel.getItemValue(
								presentrow, "presentgoodstype");
						String presentprodarea = presentmodel.getItemValue(
								presentrow, "presentprodarea");
						String presentgoodsunit = presentmodel.getItemValue(
								presentrow, "presentgoodsunit");
						String presentfactname = presentmodel.getItemValue(
								presentrow, "presentfactname");

						String presentqty = presentmodel.getItemValue(
								presentrow, "presentqty");
						String lotid = presentmodel.getItemValue(presentrow,
								"lotid");
						String lotno = presentmodel.getItemValue(presentrow,
								"lotno");
						String invaliddate = presentmodel.getItemValue(
								presentrow, "invaliddate");
						String batchid = presentmodel.getItemValue(presentrow,
								"batchid");
						String batchno = presentmodel.getItemValue(presentrow,
								"batchno");
						String posid = presentmodel.getItemValue(presentrow,
								"posid");
						String posno = presentmodel.getItemValue(presentrow,
								"posno");
						String counterid = presentmodel.getItemValue(
								presentrow, "counterid");
						String countername = presentmodel.getItemValue(
								presentrow, "countername");
						String cansaleqty = presentmodel.getItemValue(
								presentrow, "cansaleqty");
						String goodsdtlid = presentmodel.getItemValue(
								presentrow, "goodsdetailid");
						String goodsstatusid = presentmodel.getItemValue(
								presentrow, "goodsstatusid");
						String storageid = presentmodel.getItemValue(
								presentrow, "storageid");
						double goodsqty_d = Double.parseDouble(goodsqty);
						double presentqty_d = Double
								.parseDouble(presentdefqty);
						// Counts whole multiples of the threshold: selling 5 against a threshold
						// of 2 gives 2.
						int tmp = new Double(goodsqty_d / presentqty_d)
								.intValue();
						if (dtlpresentqty.equals("0")) {
							dtlpresentqty = DecimalHelper.multi(presentqty,
									new Integer(tmp).toString(), 4);
						}
						// Each gift row takes what is left, capped by that rule's cansaleqty.
						// Example: with 2 to give and a first rule whose cansaleqty is 1, that
						// rule adds 1, the next qualifying rule adds the remaining 1, and the loop
						// then stops.
						String tmpqty = dtlpresentqty;
						if (DecimalHelper.toDec(tmpqty).compareTo(
								DecimalHelper.toDec(cansaleqty)) > 0) {
							tmpqty = cansaleqty;
						}
						DBTableModel goodsmodel = kpdbmodel
								.copyStruct();
						goodsmodel.appendRow();
						goodsmodel.setItemValue(0, "presendflag", "1");
						goodsmodel.setItemValue(0, "PARENTRSADTLID", rsadtlid);
						goodsmodel.setItemValue(0, "goodsid", presentid);
						goodsmodel.setItemValue(0, "goodsopcode", presentopcode);
						goodsmodel.setItemValue(0, "goodsname", presentname);
						goodsmodel
								.setItemValue(0, "goodstype", presentgoodstype);
						goodsmodel
								.setItemValue(0, "goodsunit", presentgoodsunit);
						goodsmodel.setItemValue(0, "PRODAREA", presentprodarea);
						goodsmodel.setItemValue(0, "FACTORYNAME", presentfactname);
						goodsmodel.setItemValue(0, "goodsqty", tmpqty);
						goodsmodel.setItemValue(0, "lotid", lotid);
						goodsmodel.setItemValue(0, "lotno", lotno);
						goodsmodel.setItemValue(0, "invaliddate", invaliddate);
						goodsmodel.setItemValue(0, "batchid", batchid);
						goodsmodel.setItemValue(0, "batchno", batchno);
						goodsmodel.setItemValue(0, "posid", posid);
						goodsmodel.setItemValue(0, "posno", posno);
						goodsmodel.setItemValue(0, "counterid", counterid);
						goodsmodel.setItemValue(0, "countername", countername);
						goodsmodel.setItemValue(0, "GOODSSTATUS", goodsstatus);
						goodsmodel.setItemValue(0, "PRESENDFLAG", "1");
						goodsmodel.setItemValue(0, "GOODSDTLID", goodsdtlid);
						goodsmodel
								.setItemValue(0, "goodsstatusid", goodsstatusid);
						goodsmodel.setItemValue(0, "storageid", storageid);

						// 插入新行在界面
						this.newGoods(goodsmodel);

						dtlpresentqty = DecimalHelper.sub(dtlpresentqty,
								tmpqty, 4);
						// Stops once nothing is left to give; otherwise the next qualifying rule
						// takes the remainder.
						if (DecimalHelper.toDec(dtlpresentqty).compareTo(
								BigDecimal.ZERO) > 0) {

						} else {
							break;
						}
					}
				}
			}
		}
		this.tableChanged();
	}

	/**
	 * 删除改变后的明细删除赠品
	 */
	public int clearDtlMarket(int row, String rsadtlid) {
		// 先清除本行的优惠和折扣
		this.kpdbmodel.setItemValue(row, "MARKETPREMONEY", "0");
		// Resets this row's MARKET columns to no promotion (rate 1, money 0) and zeroes the four
		// MAIN share columns on every row. It also removes single-item gift rows whose
		// PARENTRSADTLID equals rsadtlid. The row it returns is the passed row, moved back by one
		// for each removed row whose own rsadtlid also equals rsadtlid; clearAllDtlMarket
		// continues its loop from that value.
		this.kpdbmodel.setItemValue(row, "MARKETMONEY", "0");
		this.kpdbmodel.setItemValue(row, "MARKETRATE", "1");
		// 清除所有关联的行的 优惠和折扣
		for (int currow = 0; currow < this.kpdbmodel.getRowCount(); currow++) {
			this.kpdbmodel.setItemValue(currow, "MAINMANUALMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMANUALPREMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETPREMONEY", "0");
			String presentflag = this.kpdbmodel.getItemValue(currow,
					"PRESENDFLAG");
			String parentrsadtlid = this.kpdbmodel.getItemValue(currow,
					"PARENTRSADTLID");
			String currentrsadtlid = this.kpdbmodel.getItemValue(currow,
					"rsadtlid");
			if (presentflag.equals("1") && parentrsadtlid.equals(rsadtlid)) {// 有人赠送
				this.kpdbmodel.removeRow(currow);
				// Stepping back keeps the row that slides into the removed slot from being
				// skipped.
				currow--;
				if (currentrsadtlid.equals(rsadtlid)) {
					row--;
				}
			}
		}
		return row;

	}

	/**
	 * Walks the rows, and for each single-item gift row whose PARENTRSADTLID equals its own
	 * rsadtlid, it clears through clearDtlMarket and resumes from the index that call returns.
	 */
	public void clearAllDtlMarket() {
		// 为了后续优惠了结构在进行赠送
		for (int row = 0; row < this.kpdbmodel.getRowCount(); row++) {
			String presentflag = this.kpdbmodel.getItemValue(row,
					"PRESENDFLAG");
			String parentrsadtlid = this.kpdbmodel.getItemValue(row,
					"PARENTRSADTLID");
			String currentrsadtlid = this.kpdbmodel.getItemValue(row,
					"rsadtlid");
			if (presentflag.equals("1") && parentrsadtlid.equals(currentrsadtlid)) {// 有人赠送
				row = this.clearDtlMarket(row, currentrsadtlid);
			}
		}
	}

	/**
	 * 清除主单所有优惠抹零信息
	 */
	public int clearMarketAndPre(int row, String rsadtlid) {
		// 先清除本行的优惠和折扣

		this.kpdbmodel.setItemValue(row, "MANUALRATE", "0");
		// Does everything clearDtlMarket does and also zeroes this row's manual rate, manual
		// money, manual favour, reduced price and reduced money.
		this.kpdbmodel.setItemValue(row, "MANUALMONEY", "0");
		this.kpdbmodel.setItemValue(row, "MANUALPREMONEY", "0");
		this.kpdbmodel.setItemValue(row, "REDUCEDPRICE", "0");
		this.kpdbmodel.setItemValue(row, "REDUCEDMONEY", "0");

		this.kpdbmodel.setItemValue(row, "MARKETPREMONEY", "0");
		this.kpdbmodel.setItemValue(row, "MARKETMONEY", "0");
		this.kpdbmodel.setItemValue(row, "MARKETRATE", "1");

		// 清除所有关联的行的 优惠和折扣
		for (int currow = 0; currow < this.kpdbmodel.getRowCount(); currow++) {
			this.kpdbmodel.setItemValue(currow, "MAINMANUALMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMANUALPREMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETPREMONEY", "0");
			String presentflag = this.kpdbmodel.getItemValue(currow,
					"PRESENDFLAG");
			String parentrsadtlid = this.kpdbmodel.getItemValue(currow,
					"PARENTRSADTLID");
			String currentrsadtlid = this.kpdbmodel.getItemValue(currow,
					"rsadtlid");
			if (presentflag.equals("1") && parentrsadtlid.equals(rsadtlid)) {// 有人赠送
				this.kpdbmodel.removeRow(currow);
				currow--;
				if (currentrsadtlid.equals(rsadtlid)) {
					row--;
				}
			}
		}
		return row;

	}

	// 整单优惠相关 主要用作重算 和界面显示
	private HashMap<String, DBTableModel> mainmarketMap = null;

	/**
	 * Holds the whole-bill rules for doMainProm and getMainMarketInfo. Both read "discount",
	 * "favour" and "present" without a null check, so the map must be set with all three first.
	 */
	public void setMainMarket(HashMap<String, DBTableModel> mainmarketMap) {
		this.mainmarketMap = mainmarketMap;
	}

	public HashMap<String, DBTableModel> getMainMarketMap() {
		return mainmarketMap;
	}

	// 特殊结构组合等
	private HashMap<String, DBTableModel> goodstieinMap = null;

	public void setGoodsTieinMap(HashMap<String, DBTableModel> mainmarketMap) {
		this.goodstieinMap = mainmarketMap;
	}

	public HashMap<String, DBTableModel> getGoodsTieinMap() {
		return goodstieinMap;
	}

	/**
	 * Builds a text listing every whole-bill rule. The discount is shown as Discount × 100, so 0.9
	 * reads as 90.00. The number scale of the Discount, Total_line, Favourmoney and total_line
	 * columns is set on the rule models here. With no rules at all, it returns the fixed
	 * no-promotion text.
	 */
	public String getMainMarketInfo() {
		String mainMarketInfo = "整单促销信息:\n";
		DBTableModel maindiscountmodel = mainmarketMap
				.get("discount");
		DBTableModel mainfavourmodel = mainmarketMap
				.get("favour");
		DBTableModel mainpresentmodel = mainmarketMap
				.get("present");
		// 获取显示整单折扣信息
		if (maindiscountmodel.getRowCount() > 0) {
			for (int row = 0; row < maindiscountmodel.getRowCount(); row++) {
				DBColumnDisplayInfo columninfo = maindiscountmodel
						.getColumninfo("Discount");
				columninfo.setNumberscale(4);
				String main_total_line = maindiscountmodel.getItemValue(row,
						"Total_line");
				String maindiscount = DecimalHelper.multi(maindiscountmodel
						.getItemValue(row, "Discount"), "100", 2);
				mainMarketInfo += "购买满:" + main_total_line + "元,打"
						+ maindiscount + "折\n";
			}

		}

		// 获取显示整单优惠信息
		if (mainfavourmodel.getRowCount() > 0) {
			for (int row = 0; row < mainfavourmodel.getRowCount(); row++) {
				DBColumnDisplayInfo totalcolumn = mainfavourmodel
						.getColumninfo("Total_line");
				totalcolumn.setNumberscale(2);
				String main_total_line = mainfavourmodel.getItemValue(row,
						"Total_line");
				DBColumnDisplayInfo favourcolumn = mainfavourmodel
						.getColumninfo("Favourmoney");
				favourcolumn.setNumberscale(2);
				String mainfavour = mainfavourmodel.getItemValue(row,
						"Favourmoney");
				mainMarketInfo += "购买满:" + main_total_line + "元，优惠:"
						+ mainfavour + "元!\n";
			}

		}

		// 获取显示整单赠品信息
		if (mainpresentmodel.getRowCount() > 0) {
			for (int row = 0; row < mainpresentmodel.getRowCount(); row++) {
				DBColumnDisplayInfo totalcolumn = mainpresentmodel
						.getColumninfo("total_line");
				totalcolumn.setNumberscale(2);
				String main_total_line = mainpresentmodel.getItemValue(row,
						"total_line");
				String presentname = mainpresentmodel.getItemValue(row,
						"presentname");
				String presentqty = mainpresentmodel.getItemValue(row,
						"presentqty");
				String presentgoodsunit = mainpresentmodel.getItemValue(row,
						"presentgoodsunit");
				mainMarketInfo += "购买满:" + main_total_line + "元,赠送："
						+ presentname + presentqty + presentgoodsunit;

			}

		}
		if (mainMarketInfo.equals("整单促销信息:\n")) {
			mainMarketInfo = "无整单促销信息!";
		}
		return mainMarketInfo;
	}

	public String getMainmarketrate() {
		return mainmarketrate;
	}

	public void setMainmarketrate(String mainmarketrate) {
		this.mainmarketrate = mainmarketrate;
		kpframe.setMainMarketRate(mainmarketrate);
	}

	public String getMainmarketmoney() {
		return mainmarketmoney;
	}

	public void setMainmarketmoney(String mainmarketmoney) {
		this.mainmarketmoney = mainmarketmoney;
		kpframe.setMainMarketMoney(mainmarketmoney);

	}

	public String getMainmarketpremoney() {
		return mainmarketpremoney;
	}

	public void setMainmarketpremoney(String mainmarketpremoney) {
		this.mainmarketpremoney = mainmarketpremoney;
		kpframe.setMainMarketPremoney(mainmarketpremoney);
	}

	/**
	 * 整单优惠 按比例分摊到各个商品
	 * 
	 */
	public void shareMain() {
		// 计算所有商品
		if (kpdbmodel.getRowCount() == 0) {
			// There is nothing to share on an empty sale.
			return;
		}
		// 取整单平台的优惠数
		String mainrealmoney = this.realmoney.toPlainString();
		// Splits four header amounts (mainmarketmoney, mainmarketpremoney, manualmoney and
		// manualpremoney) over the non-gift rows. Each row's part is proportional to its realmoney
		// against the header realmoney and is written to the matching MAIN column.
		String manualmoney_s = this.manualmoney.toPlainString();
		String manualpremoney_s = this.manualpremoney.toPlainString();
		// 找到所有实收金额中最大的那一行
		int maxrealmoneyrow = 0;
		// The largest non-gift row is found first, and the strict greater-than keeps the first of
		// equal rows. That row gets no proportional share but takes whatever is left, so each
		// column's shares add up exactly to the header amount.
		String maxrealmoney = null;
		for (int row = 0; row < kpdbmodel.getRowCount(); row++) {
			String presentflag = kpdbmodel.getItemValue(row, "PRESENDFLAG");
			if ("1".equals(presentflag) || "2".equals(presentflag)) {
				continue;
			}
			String realmoney = kpdbmodel.getItemValue(row, "realmoney");
			if (maxrealmoney == null || DecimalHelper.toDec(realmoney).compareTo(
					DecimalHelper.toDec(maxrealmoney)) > 0) {
				maxrealmoney = realmoney;
				maxrealmoneyrow = row;
			}
		}
		String tmpmarketrealmoney = "0";
		String tmpmarketrealpremoney = "0";
		String tmpmunalmoney = "0";
		String tmpmanualpremoney = "0";
		for (int row = 0; row < kpdbmodel.getRowCount(); row++) {
			String presentflag = kpdbmodel.getItemValue(row, "PRESENDFLAG");
			if ("1".equals(presentflag) || "2".equals(presentflag)) {
				continue;
			}
			if (row == maxrealmoneyrow) {
				continue;
			}
			// 赠品不算 按比例 分摊
			// 计算主单实收和 本单所占比例
			String realmoney = kpdbmodel.getItemValue(row, "realmoney");
			String percent = null;

			// percent is the row's share of the header total at 4 decimals; for example, 40.00 of
			// 100.00 gives 0.4000.
			if (Double.parseDouble(mainrealmoney) != 0) {

				percent = DecimalHelper.divide(realmoney, mainrealmoney, 4);

			}

			// 细单分摊整单打折
			String dtlmainmarketmoney = DecimalHelper.multi(percent,
					this.mainmarketmoney, 2);
			// Each share is rounded to 2 decimals and added to a running sum. With 10.00 to share
			// and percent 0.3333, two such rows take 3.33 each.
			tmpmarketrealmoney = DecimalHelper.add(tmpmarketrealmoney,
					dtlmainmarketmoney, 2);
			kpdbmodel.setItemValue(row, "MAINMARKETMONEY", dtlmainmarketmoney);
			// 细单分摊整单优惠
			String dtlmainmarketpremoney = DecimalHelper.multi(percent,
					this.mainmarketpremoney, 2);
			tmpmarketrealpremoney = DecimalHelper.add(tmpmarketrealpremoney,
					dtlmainmarketpremoney, 2);
			kpdbmodel.setItemValue(row, "MAINMARKETPREMONEY",
					dtlmainmarketpremoney);

			// 细单分摊整单手工打折
			String dtlmainmoney = DecimalHelper.multi(percent, manualmoney_s, 2);
			tmpmunalmoney = DecimalHelper
					.add(tmpmunalmoney, dtlmainmoney, 2);
			kpdbmodel.setItemValue(row, "MAINMANUALMONEY", dtlmainmoney);
			// 细单分摊手工整单优惠
			String dtlmainpremoney = DecimalHelper.multi(percent,
					manualpremoney_s, 2);
			tmpmanualpremoney = DecimalHelper.add(tmpmanualpremoney,
					dtlmainpremoney, 2);
			kpdbmodel.setItemValue(row, "MAINMANUALPREMONEY", dtlmainpremoney);
			// The row is recalculated as soon as its shares are written.
			kpdbmodel.recalc(row);

		}

		// 剩余差值计入最大行
		// 整单打折 尾差
		String maxmarketmoney = DecimalHelper.sub(this.mainmarketmoney,
				tmpmarketrealmoney, 2);
		// The largest row gets the amount minus the other rows' shares. Continuing the example,
		// 10.00 − 6.66 = 3.34, so rounding never loses or adds a cent.
		kpdbmodel.setItemValue(maxrealmoneyrow, "MAINMARKETMONEY",
				maxmarketmoney);
		// 整单优惠 尾差
		String maxmarketpremoney = DecimalHelper.sub(this.mainmarketpremoney,
				tmpmarketrealpremoney, 2);
		kpdbmodel.setItemValue(maxrealmoneyrow, "MAINMARKETPREMONEY",
				maxmarketpremoney);
		// 手工打折 尾差
		String maxmanualmoney = DecimalHelper.sub(manualmoney_s, tmpmunalmoney,
				2);
		kpdbmodel.setItemValue(maxrealmoneyrow, "MAINMANUALMONEY",
				maxmanualmoney);
		// 手工优惠 尾差
		String maxmanualpremoney = DecimalHelper.sub(manualpremoney_s,
				tmpmanualpremoney, 2);
		kpdbmodel.setItemValue(maxrealmoneyrow, "MAINMANUALPREMONEY",
				maxmanualpremoney);
		kpdbmodel.recalc(maxrealmoneyrow);

	}

	/**
	 * 清除细帐
	 * 
	 */
	public void clearMainMarketAndManual() {
		// 先清除所有细单
		for (int currow = 0; currow < this.kpdbmodel.getRowCount(); currow++) {
			// 清除所有关联的行的 优惠和折扣
			this.kpdbmodel.setItemValue(currow, "MAINMANUALMONEY", "0");
			// Zeroes the MAIN share columns on every row and removes whole-bill gift rows,
			// stepping back after each removal. It then zeroes the header whole-bill and manual
			// values; mainmarketrate ends as "0" here, while reset sets it to "1".
			this.kpdbmodel.setItemValue(currow, "MAINMANUALPREMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETPREMONEY", "0");

			this.kpdbmodel.setItemValue(currow, "MAINMANUALMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMANUALPREMONEY", "0");

			String presentflag = this.kpdbmodel.getItemValue(currow,
					"PRESENDFLAG");
			if (presentflag.equals("2")) {// 有人赠送
				this.kpdbmodel.removeRow(currow);
				currow--;

			}
		}
		this.setMainmarketmoney("0");
		this.setMainmarketpremoney("0");
		this.setMainmarketrate("0");
		this.setManualmoney("0");
		this.setManualpremoney("0");
		this.setManualrate("0");

	}

	/**
	 * 清除细帐
	 * 
	 */
	public void clearMainMarketAndDis() {
		// 先清除所有细单
		for (int currow = 0; currow < this.kpdbmodel.getRowCount(); currow++) {
			// 清除所有关联的行的 优惠和折扣
			this.kpdbmodel.setItemValue(currow, "MAINMANUALMONEY", "0");
			// Discount side only: MAINMANUALPREMONEY and the header favour amounts are kept, while
			// the other MAIN columns are zeroed and whole-bill gift rows are removed.
			this.kpdbmodel.setItemValue(currow, "MAINMARKETMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETPREMONEY", "0");
			String presentflag = this.kpdbmodel.getItemValue(currow,
					"PRESENDFLAG");
			if (presentflag.equals("2")) {// 有人赠送
				this.kpdbmodel.removeRow(currow);
				currow--;

			}
		}
		this.setMainmarketmoney("0");
		this.setMainmarketrate("0");
	}

	/**
	 * Favour side: MAINMANUALMONEY is left on the rows, and only mainmarketpremoney is reset in
	 * the header; whole-bill gift rows are removed. doMainProm and reset both start with this.
	 */
	public void clearMainMarketAndPre() {
		// 先清除所有细单
		for (int currow = 0; currow < this.kpdbmodel.getRowCount(); currow++) {
			// 清除所有关联的行的 优惠和折扣
			this.kpdbmodel.setItemValue(currow, "MAINMANUALPREMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETMONEY", "0");
			this.kpdbmodel.setItemValue(currow, "MAINMARKETPREMONEY", "0");
			String presentflag = this.kpdbmodel.getItemValue(currow,
					"PRESENDFLAG");
			if (presentflag.equals("2")) {// 有人赠送
				this.kpdbmodel.removeRow(currow);
				currow--;

			}
		}
		this.setMainmarketpremoney("0");
	}

	/**
	 * 计算所有细单的实收金额
	 */
	public void calcAllDtlRealMoney() {

		// Gift rows (flag 1 or 2) keep their stored realmoney; every other row is recalculated by
		// the model.
		for (int row = 0; row < this.kpdbmodel.getRowCount(); row++) {
			String presentflag = this.kpdbmodel.getItemValue(row, "presendflag");
			if ("1".equals(presentflag) || "2".equals(presentflag)) {
				continue;
			}
			this.kpdbmodel.calcRealMoney(row);
		}
	}

	public void doChange(int row) {
		// 重新计算 所有行的实收
		this.calcAllDtlRealMoney(); // 所有前的参数
		// The changed row is calculated once more after the full pass, and then the whole-bill
		// shares are redone with it as the current row.
		this.kpdbmodel.calcRealMoney(row); // 当前行的信息变化
		this.reCalcMainMarket(row);

	}

	/**
	 * 重新计算 整单优惠 相关参数
	 */
	public void reCalcMainMarket() {
		// Uses the last row as the current row; on an empty model that is -1.
		int row = this.kpdbmodel.getRowCount() - 1;
		this.reCalcMainMarket(row);
	}

	/**
	 * 重新计算 整单优惠 相关参数
	 */
	public void reCalcMainMarket(int row) {
		// 所有细单 之和
		calcSum(); // 整体金钱
		// Row amounts and the sum come first because shareMain splits by them, and both are
		// computed again afterwards because the shares just written feed back into them.
		this.calcAllDtlRealMoney();
		// 计算细单应该减少优惠
		this.shareMain();
		this.calcAllDtlRealMoney(); // 所有后的参数
		this.calcSum(); // 整体金钱
		this.setCurrow(row);
		// The frame then shows the given row's goods info, and the table is refreshed.
		kpframe.displayGoodsinfo(row);
		this.tableChanged();

	}

	/**
	 * 清除所有细单的折扣优惠和赠品
	 */
	public void clearAllDtlMarketAndPre() {
		// 先清除所有细单
		for (int row = 0; row < this.kpdbmodel.getRowCount(); row++) {
			// Single-item and whole-bill gift rows are skipped. Each other row is cleared with
			// clearMarketAndPre, which also drops that row's own gift rows.
			String presentflag = this.kpdbmodel.getItemValue(row, "presendflag");
			if ("1".equals(presentflag) || "2".equals(presentflag)) {
				continue;
			} else {
				String rsadtlid = this.kpdbmodel.getItemValue(row, "rsadtlid");
				this.clearMarketAndPre(row, rsadtlid);
			}
		}
	}

	/**
	 * 计算所有细单的折扣优惠和赠品
	 */
	public void doAllDtlProm() {

		// getRowCount is read on each pass, so gift rows that doProm adds are visited too; no gift
		// filter is applied here.
		for (int row = 0; row < this.kpdbmodel.getRowCount(); row++) {
			String goodsid = this.kpdbmodel.getItemValue(row, "goodsid");
			String USEPRICE = this.kpdbmodel.getItemValue(row, "useprice");
			// One fixed goodsid is skipped while its useprice is at or below a fixed amount; every
			// other row goes through doProm.
			String ls = DecimalHelper.sub(USEPRICE, "62.5", 2);
			if("23365".equals(goodsid) && DecimalHelper.comparaDecimal(ls, "0")<=0) {
				continue;
			}
			this.doProm(row);
		}
	}

	/**
	 * 整单打折 优惠应用到每个明细
	 */
	public void doMainManual() {

		// 计算细单应该减少优惠 整单优惠
		this.shareMain();
		// Shares the whole-bill amounts first. It recalculates the rows before and after the
		// per-row promotions so that doProm reads current REALMONEY values, then refreshes the sum
		// and the table.
		this.calcAllDtlRealMoney();
		// 计算所有细单应用折扣和赠品
		this.doAllDtlProm();
		this.calcAllDtlRealMoney();
		this.calcSum();
		this.tableChanged();
	}

	/**
	 * 清除细帐
	 * 
	 */
	public void clearMainMarketAndManualDis() {
		// Clears the discount side, then the header manual rate and money, and zeroes
		// mainmanualmoney on every row before refreshing.
		this.clearMainMarketAndDis();
		this.setManualrate("0");
		this.setManualmoney("0");
		for (int row = 0; row < this.kpdbmodel.getRowCount(); row++) {
			this.kpdbmodel.setItemValue(row, "mainmanualmoney", "0");
		}
		this.tableChanged();

	}

	/**
	 * 清除优惠细帐
	 * 
	 */
	public void clearMainMarketAndManualPre() {
		// Clears the favour side and refreshes the table.
		this.clearMainMarketAndPre();
		this.tableChanged();

	}

	/**
	 * 抹零金额平均分摊到各细单, 尾差计入实收金额最大的细单
	 * 
	 * @throws Exception
	 */
	public void changDtlrealmoney(BigDecimal d) throws Exception
	{
		// A zero amount changes nothing and skips the save.
		if(d.compareTo(BigDecimal.ZERO)==0)
		{
			return;
		}
		int rnum = 0;
		// rmax stays -1 until a non-gift row with realmoney above 0 is found, since dmax starts at
		// zero.
		int rmax =  -1;
		BigDecimal d3 = new BigDecimal(0);
		BigDecimal d4 = new BigDecimal(0);
		BigDecimal dr;
		BigDecimal dmax = BigDecimal.ZERO;
		String sm;
		// Only rows with PRESENDFLAG "0" take part, and rnum counts them.
		for(int i=0;i<this.kpdbmodel.getRowCount();i++)
		{
			if(this.kpdbmodel.getItemValue(i, "PRESENDFLAG").equals("0"))
			{
				rnum++;
				//找到最大金额
				sm = this.kpdbmodel.getItemValue(i, "realmoney");
				dr = new BigDecimal(sm);
				if(dr.compareTo(dmax)>0)
				{
					dmax = dr;
					rmax = i;
				}
			}
		}
		// With no non-gift rows there is nothing to spread, and the header realmoney is left
		// alone.
		if(rnum ==0)
		{
			return;
		}
		d3 = new BigDecimal(rnum);
		// RoundingMode.DOWN keeps d's scale and truncates toward zero: d = -0.10 over 3 rows gives
		// -0.03 each. With d = -1 (scale 0) over 3 rows, the share is 0, so the whole amount goes
		// to the largest row.
		dr = d.divide(d3,RoundingMode.DOWN);
		// A zero share skips the per-row pass.
		if(dr.compareTo(BigDecimal.ZERO)!=0)
		{
			String rm;
			for(int i=0;i<this.kpdbmodel.getRowCount();i++)
			{
				if(this.kpdbmodel.getItemValue(i, "PRESENDFLAG").equals("0"))
				{
					sm = this.kpdbmodel.getItemValue(i, "realmoney");
					rm = dr.add(new BigDecimal(sm)).toPlainString();
					// A row whose new unit value (realmoney plus share, over goodsqty, at 2
					// decimals) would be 0 or less keeps its amount and drops out of rnum. If
					// every row drops out, the exception below is thrown.
					if(DecimalHelper.toDec(DecimalHelper.divide(rm, this.kpdbmodel.getItemValue(i, "goodsqty"), 2)).compareTo(BigDecimal.ZERO)<=0)
					{
						rnum--;
						continue;
					}
					// calcUsePrice derives the row's price from the new realmoney.
					this.kpdbmodel.setItemValue(i, "realmoney", rm);
					this.kpdbmodel.calcUsePrice(i);
				}
			}
			if(rnum<=0)
			{
				throw new Exception("金额太小，无法抹零");
			}
		}
		d3 = new BigDecimal(rnum);
		// The remainder is d less the shares actually given, so the shares of skipped rows also
		// land on the largest row. For example, -0.10 with one of three rows skipped gives -0.10 −
		// (−0.06) = −0.04.
		d4 = d.subtract(dr.multiply(d3));
		if(d4.compareTo(BigDecimal.ZERO)!=0)
		{
			sm = this.kpdbmodel.getItemValue(rmax, "realmoney");
			String rm = d4.add(new BigDecimal(sm)).toPlainString();
			this.kpdbmodel.setItemValue(rmax, "realmoney", rm);
			this.kpdbmodel.calcUsePrice(rmax);
		}
		// The header realmoney moves by d; then, online only, the sale is saved. A save failure is
		// printed and rethrown to the caller.
		this.setRealMoney(realmoney.add(d).toPlainString());
		try
		{
			if(isOnline())
			{
				saveSa();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		
	}

	/**
	 * Cleared by reset and cancelCash when set, and sent by buildSaveCashRequest.
	 */
	public void setCashSlotmodel(DBTableModel m) {
		this.cashSlotModel = m;
	}

	public DBTableModel getCashSlotmodel() {
		return this.cashSlotModel;
	}

	/**
	 * A model is accepted only with exactly one row; otherwise the call is ignored and the earlier
	 * model stays. salerflag becomes true unless the value is null, empty or "0".
	 */
	public void setShopInfomodel(DBTableModel m) {
		if ((m != null) && (m.getRowCount() == 1)) {
			this.shopInfoModel = m;
			String f = m.getItemValue(0, "salerflag");
			setSalerFlag(f != null && f.length() != 0 && !f.equals("0"));
		}
	}

	public DBTableModel getShopInfomodel() {
		return this.shopInfoModel;
	}

	/**
	 * Returns a fixed id whatever the state.
	 */
	public String getGathertypeid4Svcard() {
		return "6";
	}

	public String getTablename() {
		return null;
	}

	public String getSaveCommandString() {
		return null;
	}

	/**
	 * Offline, always false. Online, true only when shop info row 0 has printflag "1". It throws
	 * if no shop info model has been set, which crePromSrv catches.
	 */
	public boolean getprintflag() throws Exception
	{
		if(this.online)
		{
			if(this.shopInfoModel.getItemValue(0, "printflag").equals("1")){
				return true;
			}
			else{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	/**
	 * Returns the first processor whose process key code equals keycode. Each registered action is
	 * cast to KeyprocBase, so all of them must extend it for this to work.
	 */
	public KeyprocBase getKeyAction(String keycode) {
		KeyprocBase action = null;
		Enumeration<KpAction> en = keyactions.elements();
		while (en.hasMoreElements()) {
			action = (KeyprocBase) en.nextElement();
			if (action.getProcesskeycode().equals(keycode))
				break;
		}
		return action;
	}

	/**
	 * Checks and applies a points offset of jfdkvalue multiples. Preconditions: a member card, a
	 * whole-number jfdkvalue, a running multiple that stays non-negative, and positive
	 * base_integral and against_money in shop info row 0.
	 */
	public String zx_doCheckJfdk(BigDecimal decChange, String jfdkvalue) throws Exception {
		if (getInsidercardno().length() == 0)
			throw new Exception("不是会员，不能积分冲抵金额");
		// A zero or positive decChange means the tendered money already covers the due amount, so
		// there is nothing to offset.
		if (decChange.compareTo(BigDecimal.ZERO) >= 0)
			throw new Exception("收款金额不小于实收金额，不能积分冲抵金额");
		// A whole number equals itself after DecimalHelper.add with scale 0.
		if (DecimalHelper.comparaDecimal(jfdkvalue, DecimalHelper.add(jfdkvalue, "0", 0)) != 0)
			throw new Exception("请输入整数");
		// Rejects a value that would bring the running multiple below zero, for example -3 with 2
		// already used.
		if ((Integer.valueOf(jfdkvalue).intValue() + getAgainstNX()) < 0)
			throw new Exception("积分倍数将会是负数");
		String base_integral = this.getShopInfomodel().getItemValue(0, "base_integral"); // 积分基数
		if(DecimalHelper.comparaDecimal(base_integral, "0") <= 0)
		throw new Exception("没有定义门店的冲抵积分基数");
		String against_money = this.getShopInfomodel().getItemValue(0, "against_money"); // 积分冲抵金额基数
		if(DecimalHelper.comparaDecimal(against_money, "0") <= 0)
		throw new Exception("没有定义门店的冲抵金额");		
		// n is the shortfall in against_money units, rounded half up; m is how many base_integral
		// units the member's integral holds. The allowed multiple x is the smaller of n plus the
		// multiples already used, and m.
		BigDecimal n = decChange.abs().divide(DecimalHelper.toDec(against_money), 0, BigDecimal.ROUND_HALF_UP);
		BigDecimal m = DecimalHelper.toDec(integral).divideToIntegralValue(DecimalHelper.toDec(base_integral));
		int x = Math.min(n.intValue() + getAgainstNX(), m.intValue());
		int v = Integer.valueOf(jfdkvalue).intValue() + getAgainstNX();
		if (x >= v) {
			// Example: shortfall 25, against_money 10, integral 350, base_integral 100, none used
			// and jfdkvalue 2 give n = 3, m = 3, x = 3 and v = 2. It returns the smaller of 25.0
			// and 20.0 as "20.0" and stores 2 in againstNX.
			jfdkvalue = "" + Math.min(decChange.abs().doubleValue(), Double.valueOf(DecimalHelper.multi(against_money, jfdkvalue, 6)).doubleValue());
			setAgainstNX(v);
		} else {
			throw new Exception("-Error 最多可以使用" + x + "倍的积分基数");
		}
		return jfdkvalue;
	}

	/**
	 * 是否为电子宝收款
	 * 
	 * @return
	 */
	public boolean isEBao() {
		// With no ebao object, online or offline, it returns false.
		return (com.callebex.resale.sale.kp.prom.PromSrv.getEbao() == null) ? false : com.callebex.resale.sale.kp.prom.PromSrv.getEbao()
				.iseBao();
	}

	/**
	 * 获取电子宝收款编号
	 * 
	 * @return
	 */
	public String getEBaoGatherType() {
		// Returns an empty string when PromSrv has no ebao object.
		return com.callebex.resale.sale.kp.prom.PromSrv.getEbao() == null ? "" : com.callebex.resale.sale.kp.prom.PromSrv.getEbao().getGather_type();
	}

	/**
	 * 收款命令
	 * 
	 * @param command
	 * @return
	 */
	public ClientRequest buildSaveCashRequest(String command) {
		// Builds the payment request. Commands follow a fixed order: the command, rsaid, the cash
		// rows, the slot rows, and the promotion save model from promsrv. Next come a block with
		// AgainstNX, insiderid, base_integral and userid, then a payment-parameter block and the
		// codebar string; for typeid "14", one more block follows.
		com.callebex.np.communicate.ClientRequest req = new ClientRequest();
		StringCommand strcmd = new StringCommand(command);
		req.addCommand(strcmd);
		// 销售单号
		String tmp_docid = this.getRsaid();
		StringCommand doccmd = new StringCommand(tmp_docid);
		req.addCommand(doccmd);

		DataCommand datacmd = new DataCommand();
		DBTableModel model = this.getCashlistmodel();
		datacmd.setDbmodel(model);
		req.addCommand(datacmd);

		DataCommand datacmd1 = new DataCommand();
		DBTableModel slotmodel = this.getCashSlotmodel();
		datacmd1.setDbmodel(slotmodel);
		req.addCommand(datacmd1);
		
		DataCommand datacmd2 = new DataCommand();
		datacmd2.setDbmodel(promsrv.creSavemodel());
		req.addCommand(datacmd2);
		
		ParamCommand pc = new ParamCommand();
		pc.addParam("AgainstNX", String.valueOf(this.getAgainstNX()));
		pc.addParam("insiderid", this.getInsiderid());
		pc.addParam("base_integral", this.getShopInfomodel().getItemValue(0, "base_integral")); // 积分基数
		pc.addParam("userid", ClientUserManager.getCurrentUser().getUserid()); 
		req.addCommand(pc);
		
		ParamCommand pc1 = new ParamCommand();
		DBTableModel zfbmodel = this.getTbpaymodel();
		// Parameters from row 0 of tbpaymodel are added only when it has rows; the block itself is
		// always sent, possibly empty.
		if (zfbmodel != null && zfbmodel.getRowCount() > 0) {
			pc1.addParam("partner_id", zfbmodel.getItemValue(0, "partner_id"));
			pc1.addParam("alipay_public_key", zfbmodel.getItemValue(0, "alipay_public_key"));
			pc1.addParam("app_id", zfbmodel.getItemValue(0, "app_id"));
			pc1.addParam("private_key", zfbmodel.getItemValue(0, "private_key"));
			pc1.addParam("public_key", zfbmodel.getItemValue(0, "public_key"));
			pc1.addParam("time_expire", zfbmodel.getItemValue(0, "time_expire"));
			pc1.addParam("sys_partner_id", zfbmodel.getItemValue(0, "sys_partner_id"));
		}
		String typeid = "";
		model = this.getCashlistmodel();
		// Only the first payment row's typeid decides the auth code. With no payment rows, typeid
		// stays empty, and neither an authcode nor the final block is added.
		if (model.getRowCount() > 0) { // 获取支付方式 如果是14
			
			typeid = model.getItemValue(0, "typeid");
			if (typeid.equals("14")) {
				pc1.addParam("authcode", this.getWs().getAuthCode());
			} else {
				pc1.addParam("authcode", "");
			}
		}
		req.addCommand(pc1);

		this.getCodebar();
		StringCommand codebar = new StringCommand(this.getCodebar());
		req.addCommand(codebar);

		// Merchant values come from row 0 of the wxpay model when it has rows, and are empty
		// strings otherwise. rsaid serves as both body and out_trade_no, and the amount and auth
		// code come from ws.
		if ("14".equals(typeid)) {
			DBTableModel weixinbmodel = this.getWxbpaymodel();
			String wx_mch_id = "";
			String wx_appid = "";
			String partnerKey  = "";
			String wx_sub_mch_id = "";
			if (weixinbmodel != null && weixinbmodel.getRowCount() > 0) {
				wx_mch_id = weixinbmodel.getItemValue(0, "wx_mch_id");
				wx_appid = weixinbmodel.getItemValue(0, "wx_appid");
				partnerKey = weixinbmodel.getItemValue(0, "partnerKey");
				wx_sub_mch_id = weixinbmodel.getItemValue(0, "wx_sub_mch_id");
			}
			ParamCommand wxapParams = new ParamCommand();
			wxapParams.addParam("body", this.getRsaid());
			wxapParams.addParam("out_trade_no", this.getRsaid());
			wxapParams.addParam("device_info", ClientUserManager.getCurrentUser().getPlacepointid());
			wxapParams.addParam("total_fee", this.getWs().getWxapMoney() + "");
			wxapParams.addParam("auth_code", this.getWs().getAuthCode());
			wxapParams.addParam("wx_mch_id", wx_mch_id);
			wxapParams.addParam("wx_appid", wx_appid);
			wxapParams.addParam("partnerKey", partnerKey);
			wxapParams.addParam("wx_sub_mch_id", wx_sub_mch_id);
			req.addCommand(wxapParams);
		}
		return req;
	}

	/**
	 * Must be set with setTK before reset, which calls reSet on it.
	 */
	private TKRS tkrs = null;

	public void setTK(TKRS tk) {
		this.tkrs = tk;
	}

	public TKRS getTK() {
		return this.tkrs;
	}

	/**
	 * 商品提示信息
	 * 
	 * @return
	 */
	public HashMap<String, String> getGoodsLimitMsg() {
		return goodsLimitMsg;
	}

	public void setGoodsLimitMsg(HashMap<String, String> goodsLimitMsg) {
		this.goodsLimitMsg = goodsLimitMsg;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
	String codebar = ""; // 商家支付宝码
	/**
	 * buildSaveCashRequest sends this as its own string command.
	 */
	public String getCodebar() {
		return codebar;
	}
	public void setCodebar(String codebar) {
		this.codebar = codebar;
	}
	DBTableModel tbpaymodel = null;
	DBTableModel wxpaymodel = null;
	public DBTableModel getTbpaymodel() {
		return tbpaymodel;
	}

	public void setTbpaymodel(DBTableModel tbpaymodel) {
		this.tbpaymodel = tbpaymodel;
	}

	public DBTableModel getWxbpaymodel() {
		return wxpaymodel;
	}

	public void setWxpaymodel(DBTableModel wxpaymodel) {
		this.wxpaymodel = wxpaymodel;
	}

	protected WxapService ws = new WxapService();

	public WxapService getWs() {
		return ws;
	}

	public void setWs(WxapService ws) {
		this.ws = ws;
	}

	/**
	 * When online and shop info row 0 holds a non-null WX_MCH_ID, logs the value and returns it;
	 * otherwise it returns an empty string.
	 */
	public String getWxapMacId() {
		if (this.isOnline() == true && this.getShopInfomodel().getItemValue(0, "WX_MCH_ID") != null) {
			logger.error("getWxapMacId获取微信商号："+this.getShopInfomodel().getItemValue(0, "WX_MCH_ID"));
			return this.getShopInfomodel().getItemValue(0, "WX_MCH_ID");
		}
		else return "";
	}

	/**
	 * reset replaces this with a new instance.
	 */
	protected EBaoCustomer eBaoCustomer = new EBaoCustomer();

	public EBaoCustomer getEBaoCustomer() {
		return eBaoCustomer;
	}

	protected Calendar saleDate = null; // 销售时间

	public Calendar getSaledate() {
		return saleDate;
	}

	/**
	 * Null clears the date. Otherwise a date is set only if none is held yet, so the first
	 * non-null call wins until the date is cleared. Online, the date is parsed from d by
	 * PromSrv.parseCalendar; offline, d is ignored and the current time is used. reset does not
	 * clear it.
	 */
	public void setSaleDate(String d) {
		if (d == null) {
			saleDate = null;
		} else {
			if (saleDate == null) {
				if (isOnline()) {
					saleDate = PromSrv.parseCalendar(d);
				} else {
					saleDate = Calendar.getInstance();
				}
			}
		}
	}
}
