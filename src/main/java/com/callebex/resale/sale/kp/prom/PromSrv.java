/*
 * Works out the prices and promotions for the rows of a sale document (`kpdoc.kpdbmodel`) and
 * writes the results back into the row money columns. The constructor loads shared tables and
 * whole-document promotion tables through `doAction`, which sends a request to the server when the
 * document is online and otherwise builds the same response from local file data in
 * `doActionOfLine`. `addPrice` and `addGoods` cache each goods' price and promotion tables in maps
 * keyed by goodsid. `doDtlProm` applies the per-goods rules and records their hints in
 * `infoGprom`; `doWProm` then applies the whole-document rules, using eligible totals that
 * `calcWpromMonry` caches per promotion document. `infoprice` holds one price pointer per detail
 * row, and `creSavemodel` turns everything applied into save records.
 */
package com.callebex.resale.sale.kp.prom;

import com.callebex.ebao.EBaoPlacePoint;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.env.Configer;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.QueryMainMarketofline;
import com.callebex.resale.sale.kp.dpcx.beans.DPCX_Doc;
import com.callebex.resale.sale.kp.dpcx.promoSrv.DPCX_ResaSrv;
import com.callebex.resale.sale.kp.tkrs.TKRS;
import com.callebex.util.GsonHelper;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * 促销服务。行所用的促销单据id存放在ZXCOLUMN1列
 */
public class PromSrv {
	/**
	 * Sale document whose detail model every method reads and writes; set once by the constructor.
	 */
	KpDocument kpdoc = null;//单据实例
	/**
	 * Price type ids found by `set_priceid` from `pricetype`; an empty string means no matching
	 * price type has been found yet.
	 */
	String cnPriceid = "";//赠送价格id
	String rsaPriceid = "";//售价id
	String lowPriceid = "";//底价id
	DBTableModel pricetype = null;//价格类型
	DBTableModel insidertype = null;//指定会员卡类型价格信息
	DBTableModel nopromgoods = null;//不参与促销的商品
	Vector<String> vNoPromGoods = null;//不参与促销的商品
	DBTableModel w_goods = null;//总单促销商品范围
	DBTableModel w_discount = null;//总单折扣
	DBTableModel w_favours = null;//总单特价
	DBTableModel w_present = null;//总单赠品
	DBTableModel w_trade = null;
	DBTableModel w_insider = null;//仅会员
	DBTableModel w_limitdiscount = null; //限额折扣
	DBTableModel w_prominsidertype = null;//仅会员多样促销使用
	/**
	 * Customer-range codes that send a rule to the two-argument `isCustomrang`, which checks the
	 * card types listed for that promotion document in `w_prominsidertype`.
	 */
	private static final String EXCLUDE_TYPE = "4";
	private static final String APPLY_TYPE = "5";
	//商品对应的价格及促销规则
	HashMap<String, DBTableModel> price = new HashMap<String, DBTableModel>();
	/**
	 * Promotional prices per goodsid, sorted by PROMPRICE ascending in `addPrice`, so the first
	 * row `getPromPrice` accepts is the cheapest one in force.
	 */
	HashMap<String, DBTableModel> promprice = new HashMap<String, DBTableModel>();
	/**
	 * Quantity-limit rules per goodsid, sorted by price ascending and then limit descending;
	 * `doLimitQty` uses the first rule that applies.
	 */
	HashMap<String, DBTableModel> limitqty = new HashMap<String, DBTableModel>();
	/**
	 * Discount rules per goodsid, sorted by rate ascending in `addGoods`; the key also marks that
	 * the goods' promotion data has been loaded.
	 */
	HashMap<String, DBTableModel> discount = new HashMap<String, DBTableModel>();
	HashMap<String, DBTableModel> favours = new HashMap<String, DBTableModel>();
	HashMap<String, DBTableModel> present = new HashMap<String, DBTableModel>();
	HashMap<String, DBTableModel> trade = new HashMap<String, DBTableModel>();
	String w_prom_txt = "";//总单促销信息
	HashMap<String, String> prom_txt = new HashMap<String, String>();//商品促销信息
	/**
	 * Price pointer for each detail row, kept at the same index as the row: `doLimitQty` inserts
	 * an entry when it splits a row, and `on_beforeDoProm` removes one when it drops a generated
	 * present row.
	 */
	LinkedList<ParamCommand> infoprice = new LinkedList<ParamCommand>();//表中行价格促销指向
	/**
	 * Hint models keyed first by promotion kind ("discount", "favours", "present", "limitqty",
	 * "trade") and then by goodsid; the `nx` column of each model holds the money saved or the
	 * number of gift sets.
	 */
	HashMap<String, HashMap<String, DBTableModel>> infoGprom = new HashMap<String, HashMap<String, DBTableModel>>();//商品促销信息提示
	/**
	 * Whole-document rules chosen in the last `doWProm` pass; the models are created once from
	 * their source structure and then cleared and refilled on later passes.
	 */
	DBTableModel promWdiscount = null;//最优总单折扣
	DBTableModel promWfavours = null;//最优总单特价
	DBTableModel promWlimitDiscount = null;//最优限额折扣
	DBTableModel promWpresent = null;//最优总单赠品
	DBTableModel promWtrade = null;//最优总单换购
	ParamCommand promWinsider = null;
	ParamCommand promWminsider = null;
	/**
	 * Eligible real money per promsalesid for the current pass; `on_beforeDoProm` creates or
	 * clears it, so `doDtlProm` must run before `doWProm` in each pass.
	 */
	HashMap<String, BigDecimal> promDocRealMoney = null;//总单促销实收金额
	/**
	 * Row indexes, stored as strings, that were counted in each promotion document's eligible
	 * total.
	 */
	HashMap<String, ArrayList<String>> promDocRealRow = null;//总单促销对应的单品行
	/**
	 * Trade selections returned by the trade dialog; each row's `thisnx` is the number of trades
	 * chosen.
	 */
	DBTableModel useTrade = null;//换购
	private DPCX_ResaSrv dpcxSrv = null;//单品促销服务

	/**
	 * 促销服务构造函数
	 * 
	 * @param doc
	 */
	public PromSrv(KpDocument doc) {
		// `loadPubData` must run first, because it sets the shop info that `doAction` reads and
		// creates `dpcxSrv`; if a download fails, the fields it would fill stay null.
		kpdoc = doc;
		loadPubData();
		loadWData();
	}

	/**
	 * 增加促销的新商品
	 * 
	 * @param goodsid
	 */
	public void addGoods(String goodsid) {
		// The discount map is the loaded marker, so a goods is fetched only once; when the request
		// fails nothing is stored, and the next call tries again.
		if (discount.containsKey(goodsid)) {
			return;
		}
		ParamCommand cmd = new ParamCommand();
		cmd.addParam("action", "下载单品促销信息");
		cmd.addParam("goodsid", goodsid);
		// The response holds "+OK" at index 0, then the discount, favours, trade, present and
		// limit models at indexes 1 to 5, which is the order `doActionOfLine` builds.
		ServerResponse resp = doAction(cmd);
		if (resp == null) {
			return;
		}
		int c = 1;
		// A failed sort is printed and the model is stored unsorted, so the rule order
		// `doDiscount` relies on is lost for that goods.
		try {
			((DataCommand) resp.commandAt(c)).getDbmodel().sort("discount:asc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		discount.put(goodsid, ((DataCommand) resp.commandAt(c++)).getDbmodel());

		try {
			((DataCommand) resp.commandAt(c)).getDbmodel().sort("favourmoney:desc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		favours.put(goodsid, ((DataCommand) resp.commandAt(c++)).getDbmodel());
		trade.put(goodsid, ((DataCommand) resp.commandAt(c++)).getDbmodel());
		present.put(goodsid, ((DataCommand) resp.commandAt(c++)).getDbmodel());
		// 限购按价格升序、限量降序排序
		try {
			((DataCommand) resp.commandAt(c)).getDbmodel().sort("price:asc:limitqty:desc");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Last model in the response, so `c` is not advanced here.
		limitqty.put(goodsid, ((DataCommand) resp.commandAt(c)).getDbmodel());
		setPromInfoText(goodsid);
	}

	/**
	 * 增加赠品到表尾
	 */
	void addPresentRows() {
		//----------------------------------------------------单品赠品行
		HashMap<String, DBTableModel> hm = getInfoGpromHM("present");
		// Appends gift rows at the end of the table. Single-goods gifts get PRESENDFLAG "1" and
		// whole-document gifts get "2", so `isSPresent` and `isWPresent` recognise them and
		// `on_beforeDoProm` removes them before the next pass.
		KpDBModel dtlm = kpdoc.kpdbmodel;
		int row = 0;
		if (hm != null && !hm.isEmpty()) {
			ArrayList<DBTableModel> sm = new ArrayList<DBTableModel>(hm.values());
			DBTableModel m = null;
			for (int i = 0; i < sm.size(); i++) {
				m = sm.get(i);
				if (m == null || m.getRowCount() == 0) {
					continue;
				}
				for (int j = 0; j < m.getRowCount(); j++) {
					dtlm.appendRow();
					row = dtlm.getRowCount() - 1;
					dtlm.setItemValue(row, "goodsid", m.getItemValue(j, "PRESENTID"));
					dtlm.setItemValue(row, "goodsname", m.getItemValue(j, "PRESENTNAME"));
					dtlm.setItemValue(row, "goodsunit", m.getItemValue(j, "PRESENTGOODSUNIT"));
					dtlm.setItemValue(row, "goodstype", m.getItemValue(j, "PRESENTGOODSTYPE"));
					// The quantity is the per-set gift quantity times the number of sets in `nx`,
					// kept to 6 decimals; for example, PRESENTQTY 2 with nx 3 gives 6.
					dtlm.setItemValue(
							row,
							"goodsqty",
							DecimalHelper.multi(m.getItemValue(j, "PRESENTQTY"),
									m.getItemValue(j, "nx"), 6));
					dtlm.setItemValue(row, "PRODAREA", m.getItemValue(j, "PRESENTPRODAREA"));
					dtlm.setItemValue(row, "FACTORYNAME", m.getItemValue(j, "PRESENTFACTNAME"));
					dtlm.setItemValue(row, "PRESENDFLAG", "1");
				}
			}
		}
		//----------------------------------------------------总单赠品行
		if (promWpresent == null) {
			return;
		}
		// Each whole-document gift rule chosen by `doWPresent` adds one row, and its `nx` has
		// already been capped by stock through `getPresentMinNX`.
		for (int j = 0; j < promWpresent.getRowCount(); j++) {
			dtlm.appendRow();
			row = dtlm.getRowCount() - 1;
			dtlm.setItemValue(row, "goodsid", promWpresent.getItemValue(j, "PRESENTID"));
			dtlm.setItemValue(row, "goodsname", promWpresent.getItemValue(j, "PRESENTNAME"));
			dtlm.setItemValue(row, "goodsunit", promWpresent.getItemValue(j, "PRESENTGOODSUNIT"));
			dtlm.setItemValue(row, "goodstype", promWpresent.getItemValue(j, "PRESENTGOODSTYPE"));
			dtlm.setItemValue(
					row,
					"goodsqty",
					DecimalHelper.multi(promWpresent.getItemValue(j, "PRESENTQTY"),
							promWpresent.getItemValue(j, "nx"), 6));
			dtlm.setItemValue(row, "PRODAREA", promWpresent.getItemValue(j, "PRESENTPRODAREA"));
			dtlm.setItemValue(row, "FACTORYNAME", promWpresent.getItemValue(j, "PRESENTFACTNAME"));
			dtlm.setItemValue(row, "PRESENDFLAG", "2");
		}
	}

	/**
	 * 增加价格的促销的新商品，进入修改价格提示
	 * 
	 * @param goodsid
	 */
	public void addPrice(String goodsid) {
		// The price map is the loaded marker; index 1 of the response holds every price of the
		// goods and index 2 holds its promotional prices.
		if (price.containsKey(goodsid)) {
			return;
		}
		ParamCommand cmd = new ParamCommand();
		cmd.addParam("action", "下载单品价格信息");
		cmd.addParam("goodsid", goodsid);
		ServerResponse resp = doAction(cmd);
		if (resp == null) {
			return;
		}
		// Sorted ascending so that `getPromPrice` meets the lowest promotional price first.
		DBTableModel m = ((DataCommand) resp.commandAt(2)).getDbmodel();
		try {
			m.sort("PROMPRICE:ASC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		promprice.put(goodsid, m);
		price.put(goodsid, ((DataCommand) resp.commandAt(1)).getDbmodel());
	}

	/**
	 * 增加换购赠品到表尾
	 */
	void addTradeRows() {
		// Appends the trades chosen in the dialog as priced rows; does nothing when no dialog
		// result exists.
		if (useTrade == null) {
			return;
		}
		KpDBModel dtlm = kpdoc.kpdbmodel;
		int row = 0;
		String thisnx = "";
		for (int j = 0; j < useTrade.getRowCount() - 1; j++) {
			thisnx = useTrade.getItemValue(j, "thisnx");
			// Empty, zero, negative and below-one counts are skipped; a count such as "2.7" is
			// then cut down to "2".
			if (thisnx == null || thisnx.length() == 0 || thisnx.equals("0")
					|| thisnx.startsWith("0.") || thisnx.startsWith("-") || thisnx.startsWith(".")) {
				continue;
			}
			thisnx = DecimalHelper.toDec(thisnx).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
			dtlm.appendRow();
			row = dtlm.getRowCount() - 1;
			dtlm.setItemValue(row, "goodsid", useTrade.getItemValue(j, "PRESENTID"));
			dtlm.setItemValue(row, "goodsname", useTrade.getItemValue(j, "PRESENTNAME"));
			dtlm.setItemValue(row, "goodsunit", useTrade.getItemValue(j, "PRESENTGOODSUNIT"));
			dtlm.setItemValue(row, "goodstype", useTrade.getItemValue(j, "PRESENTGOODSTYPE"));
			dtlm.setItemValue(row, "goodsqty",
					DecimalHelper.multi(useTrade.getItemValue(j, "PRESENTQTY"), thisnx, 6));
			dtlm.setItemValue(row, "PRODAREA", useTrade.getItemValue(j, "PRESENTPRODAREA"));
			dtlm.setItemValue(row, "FACTORYNAME", useTrade.getItemValue(j, "PRESENTFACTNAME"));
			dtlm.setItemValue(row, "PRESENDFLAG", useTrade.getItemValue(j, "PRESENDFLAG"));

			// Row money is the extra payment times the trade count, and the unit price is derived
			// back from it; for example, addmoney 5 with thisnx 2 gives 10.00, and with PRESENTQTY
			// 1 the goods quantity is 2 and the unit price is 5.
			String money = DecimalHelper.multi(useTrade.getItemValue(j, "addmoney"), thisnx, 2);
			dtlm.setItemValue(row, "realmoney", money);
			dtlm.setItemValue(row, "total_line", money);
			money = DecimalHelper.divide(money, dtlm.getItemValue(row, "goodsqty"), 10);
			dtlm.setItemValue(row, "unitprice", money);
			dtlm.setItemValue(row, "useprice", money);
		}
	}

	/**
	 * 计算总单促销实付金额
	 * 
	 * @param promW
	 * @param r
	 * @return
	 */
	BigDecimal calcWpromMonry(DBTableModel promW, int r) {
		// Sums the real money of the rows that whole-document rule `r` covers and remembers both
		// the sum and the row list per promsalesid, so rules from the same document reuse one
		// result within a pass.
		String docid = "";
		docid = promW.getItemValue(r, "promsalesid");
		ArrayList<String> rows = null;
		if (promDocRealMoney.containsKey(docid)) {
			return promDocRealMoney.get(docid);
		}
		DBTableModel m = null;
		BigDecimal t = new BigDecimal(0);
		KpDBModel dtlm = kpdoc.kpdbmodel;
		// 总单促销的单品范围
		if (!promW.getItemValue(r, "wgoodsrang").equals("1")) {
			if (promW.getItemValue(r, "wgoodsrang").equals("2")) {
				// *******************************2 限定的商品********************************
				m = searchModel(w_goods, "promsalesid", "=", docid);
				// A goods-limited document with no listed goods returns 0 without caching
				// anything, so no threshold above zero is reached.
				if (m == null || m.getRowCount() == 0) {
					return t;
				}
				DBTableModel p = null;
				String goodsid = "";
				for (int i = 0; i < dtlm.getRowCount(); i++) {
					goodsid = dtlm.getItemValue(i, "goodsid");
					// Gift rows, goods that never take promotions, and goods handled by the
					// single-item promotion service do not count towards a whole-document total.
					if (isPresent(i) || vNoPromGoods.contains(goodsid) || dpcxSrv.isDPCXGoods(goodsid)) {
						continue;
					}
					p = searchModel(m, "goodsid", "=", goodsid);
					if (p == null || p.getRowCount() == 0) {
						continue;
					}
					// 计算总单促销实付金额
					t = DecimalHelper.toDec(dtlm.getItemValue(i, "realmoney")).add(t);
					if (rows == null) {
						rows = new ArrayList<String>();
					}
					rows.add(String.valueOf(i));
				}
			} else {
				// *******************************除外的商品********************************
				m = searchModel(w_goods, "promsalesid", "=", docid);
				if (m == null || m.getRowCount() == 0) {
					return t;
				}
				DBTableModel p = null;
				String goodsid = "";
				for (int i = 0; i < dtlm.getRowCount(); i++) {
					goodsid = dtlm.getItemValue(i, "goodsid");
					if (isPresent(i) || vNoPromGoods.contains(goodsid) || dpcxSrv.isDPCXGoods(goodsid)) {
						continue;
					}
					p = searchModel(m, "goodsid", "=", goodsid);
					if (p.getRowCount() > 0) {
						continue;
					}

					// 计算总单促销实付金额
					t = DecimalHelper.toDec(dtlm.getItemValue(i, "realmoney")).add(t);
					if (rows == null) {
						rows = new ArrayList<String>();
					}
					rows.add(String.valueOf(i));
				}
			}
		} else {
			// *******************************1 所有商品********************************
			for (int i = 0; i < dtlm.getRowCount(); i++) {
				if (isPresent(i) || vNoPromGoods.contains(dtlm.getItemValue(i, "goodsid"))
						|| dpcxSrv.isDPCXGoods(dtlm.getItemValue(i, "goodsid"))) {
					continue;
				}
				// 计算总单促销实付金额
				t = DecimalHelper.toDec(dtlm.getItemValue(i, "realmoney")).add(t);
				if (rows == null) {
					rows = new ArrayList<String>();
				}
				rows.add(String.valueOf(i));
			}
		}
		// 放入缓存
		promDocRealMoney.put(docid, t);
		if (rows != null) {
			promDocRealRow.put(docid, rows);
		}
		return t;
	}

	/**
	 * 清空单行促销模式
	 * 
	 * @param i
	 */
	public void clearDtlMarkProm(int i) {
		// Puts the row's per-goods promotion columns back to neutral: no money off and a rate of
		// 1. Callers then recalculate the row.
		kpdoc.kpdbmodel.setItemValue(i, "MARKETPREMONEY", "0");
		kpdoc.kpdbmodel.setItemValue(i, "MARKETMONEY", "0");
		kpdoc.kpdbmodel.setItemValue(i, "MARKETRATE", "1");
	}

	/**
	 * 清空单行总单促销模式
	 * 
	 * @param i
	 */
	public void clearDtlWMarkProm(int i) {
		kpdoc.kpdbmodel.setItemValue(i, "MAINMARKETMONEY", "0");
		kpdoc.kpdbmodel.setItemValue(i, "MAINMARKETPREMONEY", "0");
	}

	/**
	 * 清空商品促销信息
	 */
	public void clearInfoGprom() {
		infoGprom.clear();
		dpcxSrv.reset();
	}

	/**
	 * 清空行价格促销指向
	 */
	public void clearInfoPrice() {
		infoprice.clear();
	}

	/**
	 * 取得创建促销的实体信息
	 * 
	 * @return
	 */
	public DBTableModel creSavemodel() {
		// Builds one save record for each promotion applied to the document, marked by `comefrom`
		// and `sourceid`. It walks `infoprice` by index, so its entries must line up with the
		// detail rows.
		DBTableModel m = new DBTableModel(new KpPromInfo().get_SaveModel());
		ParamCommand p = null;
		int row = 0;
		KpDBModel dtlm = kpdoc.kpdbmodel;
		String price = "0";
		// 行价格促销
		for (int i = 0; i < infoprice.size(); i++) {
			// A combined-promotion row records its combine source and money under `comefrom` "12"
			// and is then passed over.
			if (isCombined(i)) {
				m.appendRow();
				row = m.getRowCount() - 1;
				m.setItemValue(row, "comefrom", "12");
				m.setItemValue(row, "sourceid", dtlm.getItemValue(i, "COMBINESOURCEID"));
				m.setItemValue(row, "Prommoney", dtlm.getItemValue(i, "combpremoney"));
				continue;
			}
			if (isManualProm(i) || isPresent(i)) {
				continue;
			}
			p = infoprice.get(i);
			// Rows priced from a plain price list have an empty `sourceid`, so only promotional
			// price pointers are saved.
			if (p == null || p.getValue("sourceid").length() == 0) {
				continue;
			}
			m.appendRow();
			row = m.getRowCount() - 1;
			m.setItemValue(row, "comefrom", p.getValue("comefrom"));
			m.setItemValue(row, "sourceid", p.getValue("sourceid"));
			// Money saved is (RESAPRICE − useprice) × quantity; for example, (10.00 − 8.50) × 4 =
			// 6.00.
			price = DecimalHelper.sub(dtlm.getItemValue(i, "RESAPRICE"),
					dtlm.getItemValue(i, "useprice"), 10);
			m.setItemValue(row, "Prommoney",
					DecimalHelper.multi(price, dtlm.getItemValue(i, "goodsqty"), 2));
		}
		// 折扣
		ArrayList<DBTableModel> sglist = getInfoGpromAL("discount");
		DBTableModel sg = null;
		for (int i = 0; sglist != null && i < sglist.size(); i++) {
			sg = sglist.get(i);
			if (sg == null || sg.getRowCount() == 0) {
				continue;
			}
			m.appendRow();
			row = m.getRowCount() - 1;
			m.setItemValue(row, "comefrom", "7");
			m.setItemValue(row, "sourceid", sg.getItemValue(0, "promdiscountid"));
			m.setItemValue(row, "Prommoney", sg.getItemValue(0, "nx"));
		}
		// 总单折扣
		if (promWdiscount != null && promWdiscount.getRowCount() > 0) {
			m.appendRow();
			row = m.getRowCount() - 1;
			m.setItemValue(row, "comefrom", "2");
			m.setItemValue(row, "sourceid", promWdiscount.getItemValue(0, "promwdiscountid"));
			m.setItemValue(row, "Prommoney", promWdiscount.getItemValue(0, "nx"));
		}
		// 特价
		sglist = getInfoGpromAL("favours");
		for (int i = 0; sglist != null && i < sglist.size(); i++) {
			sg = sglist.get(i);
			if (sg == null || sg.getRowCount() == 0) {
				continue;
			}
			m.appendRow();
			row = m.getRowCount() - 1;
			m.setItemValue(row, "comefrom", "8");
			m.setItemValue(row, "sourceid", sg.getItemValue(0, "promfavourid"));
			m.setItemValue(row, "Prommoney", sg.getItemValue(0, "nx"));
		}
		// 总单特价
		if (promWfavours != null && promWfavours.getRowCount() > 0) {
			m.appendRow();
			row = m.getRowCount() - 1;
			m.setItemValue(row, "comefrom", "3");
			m.setItemValue(row, "sourceid", promWfavours.getItemValue(0, "promwfavourid"));
			m.setItemValue(row, "Prommoney", promWfavours.getItemValue(0, "nx"));
		}
		// 赠品
		sglist = getInfoGpromAL("present");
		for (int i = 0; sglist != null && i < sglist.size(); i++) {
			sg = sglist.get(i);
			if (sg == null || sg.getRowCount() == 0) {
				continue;
			}
			// Gift records save the gift quantity as `nx` sets times the per-set quantity.
			for (int j = 0; j < sg.getRowCount(); j++) {
				m.appendRow();
				row = m.getRowCount() - 1;
				m.setItemValue(row, "comefrom", "6");
				m.setItemValue(row, "sourceid", sg.getItemValue(j, "PROMPRESENTID"));
				m.setItemValue(row, "Presentid", sg.getItemValue(j, "Presentid"));
				m.setItemValue(row, "Presentqty", DecimalHelper.multi(sg.getItemValue(j, "nx"),
						sg.getItemValue(j, "Presentqty"), 6));
			}
		}
		// 总单赠品
		if (promWpresent != null) {
			for (int i = 0; i < promWpresent.getRowCount(); i++) {
				m.appendRow();
				row = m.getRowCount() - 1;
				m.setItemValue(row, "comefrom", "1");
				m.setItemValue(row, "sourceid", promWpresent.getItemValue(i, "PROMWPRESENTID"));
				m.setItemValue(row, "Presentid", promWpresent.getItemValue(i, "Presentid"));
				m.setItemValue(row, "Presentqty", DecimalHelper.multi(
						promWpresent.getItemValue(i, "nx"),
						promWpresent.getItemValue(i, "Presentqty"), 6));
			}
		}

		// 换购
		if (useTrade != null) {
			String thisnx = "";
			// Applies the same count filter and truncation as `addTradeRows`; a PRESENDFLAG of "1"
			// on the trade row selects `comefrom` "9" and any other value selects "4".
			for (int i = 0; i < useTrade.getRowCount(); i++) {
				thisnx = useTrade.getItemValue(i, "thisnx");
				if (thisnx == null || thisnx.startsWith("0.") || thisnx.length() == 0
						|| thisnx.startsWith("-") || thisnx.startsWith(".")) {
					continue;
				}
				thisnx = DecimalHelper.toDec(thisnx).setScale(0, BigDecimal.ROUND_DOWN)
						.toPlainString();
				m.appendRow();
				row = m.getRowCount() - 1;
				// 类型为1，单品换购
				if (useTrade.getItemValue(i, "PRESENDFLAG").equals("1")) {
					m.setItemValue(row, "comefrom", "9");
				} else {
					// 否则为总单换购
					m.setItemValue(row, "comefrom", "4");
				}
				m.setItemValue(row, "sourceid", useTrade.getItemValue(i, "promtradeinid"));
				m.setItemValue(row, "Presentid", useTrade.getItemValue(i, "Presentid"));
				m.setItemValue(row, "Presentqty",
						DecimalHelper.multi(useTrade.getItemValue(i, "presentqty"), thisnx, 6));
				m.setItemValue(row, "addmoney", DecimalHelper.multi(useTrade.getItemValue(i, "addmoney"), thisnx, 2));
			}
		}
		return m;
	}

	/**
	 * 执行后台操作通讯，未连接状态按离线数据处理
	 * 
	 * @param cmd
	 *            参数命令
	 * @return 返回服务器信息
	 */
	protected ServerResponse doAction(ParamCommand cmd) {
		// Builds the request in a fixed layout: index 0 is the service name, index 1 the action,
		// index 2 the retail centre id (or "" when no shop info is loaded), and after that any
		// extra parameters for the action.
		ServerResponse resp = null;
		ClientRequest req = new ClientRequest();
		req.addCommand(new StringCommand("retailshop.sale.kp.prom.促销服务后台处理"));
		String action = cmd.getValue("action");
		req.addCommand(new StringCommand(action));

		// retailcenterid
		DBTableModel m = kpdoc.getShopInfomodel();
		if (m == null || m.getRowCount() == 0) {
			req.addCommand(new StringCommand(""));
		} else {
			req.addCommand(new StringCommand(m.getItemValue(0, "retailcenterid")));
		}

		// The two download actions also send the customer display device name read from the local
		// properties file.
		if (action.equals("下载公共信息") || action.equals("下载脱机数据")) {
			Configer conf = new Configer(new File("conf/ngpcs.properties"));
			String cusdisname = (String) conf.get("customdisplaydevice");
			req.addCommand(new StringCommand(cusdisname));
		}

		// goodsid
		String goodsid = "";
		// 促销
		if (action.equals("下载单品促销信息") || action.equals("下载单品价格信息")
				|| action.equals("查询货品库存")) {
			goodsid = cmd.getValue("goodsid");
			req.addCommand(new StringCommand(goodsid));
		}
		if (action.equals("查询会员消费数量")) {
			req.addCommand(cmd);
		}
		try {
			// Any failure shows an error naming the action and returns null; every caller takes
			// null to mean that there is no data.
			if (kpdoc.isOnline()) {
				resp = SendHelper.sendRequest(req);
			} else {
				resp = doActionOfLine(req);
			}
		} catch (Exception e) {
			kpdoc.errorMessage("提示", action + "操作失败：\n" + e.getMessage());
			return null;
		}
		return resp;
	}

	/**
	 * 执行后台操作
	 * 
	 * @param req
	 *            客户端请求
	 * @return 服务器返回信息
	 * @throws Exception
	 *             处理失败则抛出异常
	 */
	protected ServerResponse doActionOfLine(ClientRequest req) throws Exception {
		// 验证客户端请求信息
		StringCommand cmd0 = (StringCommand) req.commandAt(0);
		// Answers requests from local file data, in the same response layout the server uses; it
		// returns null when the service name does not match.
		if (!cmd0.getString().equals("retailshop.sale.kp.prom.促销服务后台处理")) {
			return null;
		}
		// 请求的操作
		String action = ((StringCommand) req.commandAt(1)).getString();
		// 装配服务器响应
		ServerResponse resp = new ServerResponse();
		// Each branch adds its data models after "+OK", in exactly the order the loaders read them
		// by index. An action with no branch here gets "+OK" only.
		resp.addCommand(new StringCommand("+OK"));
		if (action.equals("下载公共信息")) {
			DataCommand dc1 = new DataCommand();
			dc1.setDbmodel(FiledbManager.loadDatafile("pub_price_type"));
			resp.addCommand(dc1);
			DataCommand dc2 = new DataCommand();
			dc2.setDbmodel(FiledbManager.loadDatafile("GPCS_INSIDER_CARDTYPE"));
			resp.addCommand(dc2);
			DataCommand dc3 = new DataCommand();
			dc3.setDbmodel(FiledbManager.loadDatafile("nopromgoods"));
			resp.addCommand(dc3);

			//门店信息
			DataCommand dc4 = new DataCommand();
			dc4.setDbmodel(FiledbManager.loadDatafile("gpcs_placepoint_v"));
			resp.addCommand(dc4);
			DataCommand dcw = new DataCommand();
			dcw.setDbmodel(FiledbManager.loadDatafile("w_prominsidertype"));
			resp.addCommand(dcw);

			QueryMainMarketofline qmmof = new QueryMainMarketofline();
			//特殊权限
			DataCommand dc5 = new DataCommand();
			dc5.setDbmodel(qmmof.getSpecialAuth());
			resp.addCommand(dc5);
			//客显配置
			DataCommand dc6 = new DataCommand();
			dc6.setDbmodel(qmmof.getIoDeviceModel());
			resp.addCommand(dc6);
			// offline the eBao and Taikang cards (charged by the server) and the multi-buy
			// promotions (not downloaded) are not offered
			resp.addCommand(new ParamCommand());
			// The empty string and "[]" keep indexes 9 and 10 readable in `loadPubData`; "[]"
			// parses to an empty promotion list.
			resp.addCommand(new StringCommand(""));
			resp.addCommand(new StringCommand("[]"));

		}else if (action.equals("下载总单促销信息")) {
			DataCommand dc1 = new DataCommand();
			dc1.setDbmodel(FiledbManager.loadDatafile("w_goods"));
			resp.addCommand(dc1);
			DataCommand dc2 = new DataCommand();
			dc2.setDbmodel(FiledbManager.loadDatafile("w_discount"));
			resp.addCommand(dc2);
			DataCommand dc3 = new DataCommand();
			dc3.setDbmodel(FiledbManager.loadDatafile("w_favours"));
			resp.addCommand(dc3);
			DataCommand dc4 = new DataCommand();
			dc4.setDbmodel(FiledbManager.loadDatafile("w_trade"));
			resp.addCommand(dc4);
			DataCommand dc5 = new DataCommand();
			dc5.setDbmodel(FiledbManager.loadDatafile("w_present"));
			resp.addCommand(dc5);
			DataCommand dc6 = new DataCommand();
			dc6.setDbmodel(FiledbManager.loadDatafile("w_insider"));
			resp.addCommand(dc6);
			DataCommand dc7 = new DataCommand();
			dc7.setDbmodel(FiledbManager.loadDatafile("w_limitdiscount"));
			resp.addCommand(dc7);
		} else if (action.equals("下载单品促销信息")) {
			String goodsid = ((StringCommand) req.commandAt(3)).getString();
			// Each of the five goods tables is filtered on goodsid and returned in the order
			// `addGoods` reads them.
			FiledbSearchCond cond = new FiledbSearchCond("goodsid", "=", goodsid);
			DataCommand dc1 = new DataCommand();

			// 商品折扣
			dc1.setDbmodel(FiledbManager.searchFile("discount", new FiledbSearchCond[] { cond },
					DefaultNPParam.fetchmaxrow));
			resp.addCommand(dc1);
			DataCommand dc2 = new DataCommand();
			dc2.setDbmodel(FiledbManager.searchFile("favours", new FiledbSearchCond[] { cond },
					DefaultNPParam.fetchmaxrow));
			resp.addCommand(dc2);
			DataCommand dc3 = new DataCommand();
			dc3.setDbmodel(FiledbManager.searchFile("trade", new FiledbSearchCond[] { cond },
					DefaultNPParam.fetchmaxrow));
			resp.addCommand(dc3);
			DataCommand dc4 = new DataCommand();
			dc4.setDbmodel(FiledbManager.searchFile("present", new FiledbSearchCond[] { cond },
					DefaultNPParam.fetchmaxrow));
			resp.addCommand(dc4);
			DataCommand dc5 = new DataCommand();
			dc5.setDbmodel(FiledbManager.searchFile("limitqty", new FiledbSearchCond[] { cond },
					DefaultNPParam.fetchmaxrow));
			resp.addCommand(dc5);
		} else if (action.equals("下载单品价格信息")) {
			String goodsid = ((StringCommand) req.commandAt(3)).getString();
			FiledbSearchCond cond = new FiledbSearchCond("goodsid", "=", goodsid);
			DataCommand dc1 = new DataCommand();
			dc1.setDbmodel(FiledbManager.searchFile("ngpcs_all_price",
					new FiledbSearchCond[] { cond }, DefaultNPParam.fetchmaxrow));
			resp.addCommand(dc1);
			DataCommand dc2 = new DataCommand();
			dc2.setDbmodel(FiledbManager.searchFile("promprice",
					new FiledbSearchCond[] { cond }, DefaultNPParam.fetchmaxrow));
			resp.addCommand(dc2);
		}
		return resp;
	}

	/**
	 * 制单时检索单品折扣促销,一行为界，多行同使用一种折扣
	 * 
	 * @param goodsid
	 *            商品号
	 * @param row
	 *            开始行
	 */
	void doDiscount(String goodsid, int row) {
		// Applies the first discount rule in force for this goods, in ascending rate order, to
		// every row of the goods from `row` downwards; a rule for type 4 or 5 must pass the
		// promotion's card-type list.
		DBTableModel d = this.discount.get(goodsid);
		if (d == null || d.getRowCount() == 0) {
			return;
		}
		RecordTrunk p = null;
		String discount = "";
		for (int i = 0; i < d.getRowCount(); i++) {
			String customrang = d.getItemValue(i, "customrang");
			String promsalesid = d.getItemValue(i, "promsalesid");
			if (isTimeRang(d, i)) {
				if (EXCLUDE_TYPE.equals(customrang) || APPLY_TYPE.equals(customrang)) {
					if (isCustomrang(customrang, promsalesid)) {
						p = d.getRecordThunk(i);
						discount = d.getItemValue(i, "discount");
						break;
					}
				} else {
					if (isCustomrang(customrang)) {
						p = d.getRecordThunk(i);
						discount = d.getItemValue(i, "discount");
						break;
					}
				}
				if (isCustomrang(d.getItemValue(i, "customrang"))) {
					p = d.getRecordThunk(i);
					discount = d.getItemValue(i, "discount");
					break;
				}
			}
		}
		if (p == null) {
			return;
		}
		// 写入金额
		String total = "0";
		int r = row;
		// `findGoods` returns the next row holding the same goods, or -1 to end the loop. Each row
		// gets the rate and a saving of (1 − rate) × real money; for example, a rate of 0.85 on
		// 200 gives 30.00.
		while (r >= 0) {
			if (!isCombined(r) && !isPresent(r)) {
				kpdoc.kpdbmodel.setItemValue(r, "MARKETRATE", discount);
				String t = DecimalHelper.sub("1", discount, 4);
				t = DecimalHelper.multi(t, kpdoc.kpdbmodel.getItemValue(r, "realmoney"), 2);
				kpdoc.kpdbmodel.setItemValue(r, "MARKETMONEY", t);
				total = DecimalHelper.add(total, t, 2);
				kpdoc.kpdbmodel.calcNormalMoney(r);
			}
			r = findGoods(goodsid, r + 1, true);
		}

		// 提示文字
		DBTableModel m = d.copyStruct();
		m.appendRecord(p);
		m.setItemValue(0, "nx", total);
		setInfoGprom(goodsid, "discount", m);
	}

	/**
	 * 检索商品促销，包括换购，特价，折扣，赠品，限购
	 * 
	 * @throws Exception
	 */
	public void doDtlProm() throws Exception {
		// 促销前的预先处理
		on_beforeDoProm();
		
		//单品促销
		dpcxSrv.doPromo();
		
		// Each goodsid is handled once, starting from its first row; the do methods reach its
		// later rows themselves. The row count is read before the loop, so rows appended by a
		// limit split are not visited again.
		Vector<String> algoods = new Vector<String>();
		String goodsid = "";
		KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
		int rowcount = kpdbmodel.getRowCount();
		for (int r = 0; r < rowcount; r++) {
			goodsid = kpdbmodel.getItemValue(r, "goodsid");

			if (algoods.contains(goodsid) || isCombined(r) || isPresent(r)) {
				continue;
			}
			// The quantity limit runs first because it may split rows and change unit prices, and
			// the discount and favour amounts depend on the resulting real money.
			if(!dpcxSrv.isDPCXGoods(goodsid)){
			doLimitQty(goodsid, r);// 限购
			doDiscount(goodsid, r);// 折扣
			doFavours(goodsid, r);// 特价
			doTrade(goodsid, r);// 换购
			}
			// Whether a goods gets its own gifts is decided by the single-item promotion service,
			// including for goods that service handles.
			if (dpcxSrv.isCalcSPresent(goodsid)) {
				// 赠品
				doPresent(goodsid, r);
			}
			algoods.add(goodsid);
		}
	}

	/**
	 * 多行同特价，按比例分摊金额
	 * 
	 * @param goodsid
	 * @param row
	 */
	void doFavours(String goodsid, int row) {
		// Gives a fixed saving when the goods' total real money reaches a rule's threshold and
		// spreads it across the goods' rows in proportion to their money.
		DBTableModel d = favours.get(goodsid);
		if (d == null || d.getRowCount() == 0) {
			return;
		}
		RecordTrunk p = null;
		String favourmoney = "0";
		String total_line = "0";
		int r = row;
		String total = "0";
		Stack<String> hm = new Stack<String>();
		// The start row is always pushed, because `doDtlProm` only calls from a row that is
		// neither combined nor a gift, so the final pop always finds a row.
		while (r >= 0) {
			if (!isPresent(r) && !isCombined(r)) {
				hm.push(String.valueOf(r));
				total = DecimalHelper.add(total, kpdoc.kpdbmodel.getItemValue(r, "realmoney"), 2);
			}
			r = findGoods(goodsid, r + 1, true);
		}
		for (int i = 0; i < d.getRowCount(); i++) {
			total_line = d.getItemValue(i, "total_line");
			String customrang = d.getItemValue(i, "customrang");
			String promsalesid = d.getItemValue(i, "promsalesid");
			if (isTimeRang(d, i)) {
				if (EXCLUDE_TYPE.equals(customrang) || APPLY_TYPE.equals(customrang)) {
					if (!isCustomrang(customrang, promsalesid)) {
						continue;
					}
					// A rule is skipped when total − threshold is negative, so the first rule in
					// descending saving order whose threshold the total reaches is used.
					if (DecimalHelper.sub(total, total_line, 2).startsWith("-")) {
						continue;
					}
				} else {
					if (!isCustomrang(customrang)) {
						continue;
					}
					if (DecimalHelper.sub(total, total_line, 2).startsWith("-")) {
						continue;
					}
				}
				favourmoney = d.getItemValue(i, "favourmoney");
				p = d.getRecordThunk(i);
				break;
			}
		}
		if (p == null) {
			return;
		}
		DBTableModel m = d.copyStruct();
		m.appendRecord(p);
		m.setItemValue(0, "nx", favourmoney);
		setInfoGprom(goodsid, "favours", m);
		String f = "0";
		// Each row except the start row gets saving × (row money ÷ total, 4 decimals). Example:
		// rows of 60 and 40 with a saving of 10; the 40 row gets 0.4 × 10 = 4.00 and the start row
		// gets 10 − 4 = 6.00.
		while (hm.size() > 1) {
			r = Integer.valueOf(hm.pop());
			total_line = DecimalHelper.divide(kpdoc.kpdbmodel.getItemValue(r, "realmoney"), total, 4);
			total_line = DecimalHelper.multi(total_line, favourmoney, 2);
			kpdoc.kpdbmodel.setItemValue(r, "MARKETPREMONEY", total_line);
			f = DecimalHelper.add(f, total_line, 2);
			kpdoc.kpdbmodel.calcNormalMoney(r);
		}
		// 最后一行取剩余金额，避免分摊误差
		r = Integer.valueOf(hm.pop());
		kpdoc.kpdbmodel.setItemValue(r, "MARKETPREMONEY", DecimalHelper.sub(favourmoney, f, 2));
		kpdoc.kpdbmodel.calcNormalMoney(r);
	}

	/**
	 * 限购促销，网络判断
	 * 
	 * @param goodsid
	 * @param row
	 * @throws Exception
	 */
	void doLimitQty(String goodsid, int row) throws Exception {
		// Sells up to a limited quantity at the rule's price. It uses the first rule in force and
		// checks both the quantity the member has already bought and the quantity the shop has
		// already sold.
		DBTableModel d = this.limitqty.get(goodsid);
		if (d == null || d.getRowCount() == 0) {
			return;
		}
		RecordTrunk p = null;
		DBTableModel m = d.copyStruct();
		String price = "";
		String limitqty = "";
		String limittype = "";
		String customrang = "";
		String promdocid = "";
		String buyqty = "0";
		String saqty = "0";
		String point_limit = "";
		String sourceid = "";
		for (int i = 0; i < d.getRowCount(); i++) {
			customrang = d.getItemValue(i, "customrang");
			String promsalesid = d.getItemValue(i, "promsalesid");
			if (isTimeRang(d, i)) {
				if (EXCLUDE_TYPE.equals(customrang) || APPLY_TYPE.equals(customrang)) {
					if (isCustomrang(customrang, promsalesid)) {
						p = d.getRecordThunk(i);
						price = d.getItemValue(i, "price");
						limitqty = d.getItemValue(i, "limitqty");
						limittype = d.getItemValue(i, "limittype");
						promdocid = d.getItemValue(i, "promsalesid");
						sourceid = d.getItemValue(i, "promlimitqtyid");
						point_limit = d.getItemValue(i, "point_limit");
						break;
					}
				} else {
					if (isCustomrang(customrang)) {
						p = d.getRecordThunk(i);
						price = d.getItemValue(i, "price");
						limitqty = d.getItemValue(i, "limitqty");
						limittype = d.getItemValue(i, "limittype");
						promdocid = d.getItemValue(i, "promsalesid");
						sourceid = d.getItemValue(i, "promlimitqtyid");
						point_limit = d.getItemValue(i, "point_limit");
						break;
					}
				}
			}
		}
		if (p == null) {
			return;
		}

		// Offline, both counts stay "0". Online, the counts come back at indexes 1 and 2, and the
		// goods' prompt text has its bought/sold suffix replaced.
		if (kpdoc.isOnline()) {
			// 网络查询限购数量
			ParamCommand pc = new ParamCommand();
			pc.addParam("action", "查询会员消费数量");
			pc.addParam("docid", promdocid);
			pc.addParam("goodsid", goodsid);
			pc.addParam("insiderid", kpdoc.getInsiderid());
			pc.addParam("limittype", limittype);
			pc.addParam("placepointid", ClientUserManager.getCurrentUser().getPlacepointid());
			ServerResponse resp = doAction(pc);
			if (resp == null) {
				return;
			}
			buyqty = ((StringCommand) resp.commandAt(1)).getString();
			saqty = ((StringCommand) resp.commandAt(2)).getString();
			String s = prom_txt.get(goodsid);
			if (s != null && !s.equals("")) {
				int index = s.indexOf("已购数量");
				s = index > 0 ? s.substring(0, index) : s;
				s = s + "已购数量 " + buyqty + "  已销数量" + saqty;
				prom_txt.put(goodsid, s);
				kpdoc.getKpframe().displayGoodsinfo(row);
			}
		}
		KpDBModel dtlm = kpdoc.getKpdbmodel();
		int i = row, newrow;
		// 计算限购掉的数量
		BigDecimal b_buyqty = new BigDecimal(buyqty);
		BigDecimal b_limtqty = new BigDecimal(limitqty);
		// No promotion is given when the member has already bought the limit.
		if (b_buyqty.compareTo(b_limtqty) >= 0) {
			return;
		}
		// An empty shop limit counts as unlimited (99999999). Otherwise the shop must still have
		// sold less than its limit.
		if (point_limit.equals("") || DecimalHelper.comparaDecimal(point_limit, saqty) > 0) {
			BigDecimal b_saqty = new BigDecimal(saqty);
			BigDecimal b_pointlimtqty = point_limit.equals("") ? new BigDecimal(99999999)
					: new BigDecimal(point_limit);
			boolean islimit = false;
			while (i >= 0) {
				// 比较价格并且判断不是组合促销的行，限量销售的行不在赠品行的范围
				if (DecimalHelper.toDec(price).compareTo(
						DecimalHelper.toDec(dtlm.getItemValue(i, "unitprice"))) <= 0
						&& !isCombined(i) && !isPresent(i)) {
					String rowqty = dtlm.getItemValue(i, "goodsqty");
					BigDecimal b_rowqty = DecimalHelper.toDec(rowqty);
					// The excess is the larger of the member overrun (row qty + bought − limit)
					// and the shop overrun (row qty + sold − shop limit); for example, a limit of
					// 5, 3 bought and a row of 4 give an excess of 2.
					BigDecimal b_qty = b_rowqty.add(b_buyqty).subtract(b_limtqty);
					// 门店限量超出的数量
					BigDecimal b_pqty = b_rowqty.add(b_saqty).subtract(b_pointlimtqty);
					if (b_qty.compareTo(b_pqty) < 0) {
						b_qty = b_pqty;
					}
					// 大于0拆分行
					if (b_qty.compareTo(BigDecimal.ZERO) > 0) {
						// 拆分行
						newrow = dtlm.getRowCount();
						dtlm.appendRow();
						for (int j = 0; j < dtlm.getColumnCount(); j++) {
							dtlm.setItemValue(newrow, j, dtlm.getItemValue(i, j));
						}
						dtlm.setItemValue(newrow, "rsadtlid", "");
						dtlm.setItemValue(newrow, "goodsqty", b_qty.toPlainString());
						// 修改realmoney和useprice等
						dtlm.setItemValue(
								newrow,
								"total_line",
								DecimalHelper.multi(b_qty.toPlainString(),
										dtlm.getItemValue(newrow, "unitprice"), 2));
						dtlm.fireTableDataChanged();
						dtlm.calcRealMoney(newrow);
						kpdoc.getKpframe().setSelectedRow(newrow);
						ParamCommand o = infoprice.get(i);
						infoprice.add(newrow, o);
						islimit = true;
					}
					// An excess of zero or more uses up the limit on this row: it keeps row qty −
					// excess at the limit price, records the hint and pointer, and the method
					// returns.
					if (b_qty.compareTo(BigDecimal.ZERO) >= 0) {
						String qty = b_rowqty.subtract(b_qty).toPlainString();
						dtlm.setItemValue(i, "goodsqty", qty);
						dtlm.setItemValue(i, "unitprice", price);
						dtlm.setItemValue(i, "total_line", DecimalHelper.multi(qty, price, 2));
						dtlm.calcRealMoney(i);

						setPromoComeFrom(i, promdocid);

						m.appendRecord(p);
						m.setItemValue(
								m.getRowCount() - 1,
								"nx",
								DecimalHelper.multi(qty,
										DecimalHelper.sub(dtlm.getItemValue(i, "resaprice"), price,
												10), 2));

						setInfoGprom(goodsid, "limitqty", m);
						kpdoc.tableChanged();

						// 设置行价格促销
						ParamCommand o = infoprice.get(i);
						ParamCommand n = new ParamCommand();
						n.addParam("comefrom", "11"); // 11.限量促销
						n.addParam("sourceid", sourceid);
						n.addParam("priceid", "");
						n.addParam("price", price);
						n.addParam("rsaprice", o.getValue("rsaprice"));
						n.addParam("pricename", "");
						infoprice.set(i, n);
						return;
					}
					// 全数限量销售
					String qty = dtlm.getItemValue(i, "goodsqty");
					dtlm.setItemValue(i, "unitprice", price);
					dtlm.setItemValue(i, "total_line", DecimalHelper.multi(qty, price, 2));
					dtlm.calcRealMoney(i);

					// 设置行价格促销指向---------------
					setPromoComeFrom(i, promdocid);
					// 总的提示行信息列
					m.appendRecord(p);
					m.setItemValue(
							m.getRowCount() - 1,
							"nx",
							DecimalHelper.multi(qty,
									DecimalHelper.sub(dtlm.getItemValue(i, "resaprice"), price, 10),
									2));
					b_buyqty = b_buyqty.add(DecimalHelper.toDec(qty));
					b_saqty = b_saqty.add(DecimalHelper.toDec(qty));

					// 设置行价格促销指向---------------
					ParamCommand o = infoprice.get(i);
					ParamCommand n = new ParamCommand();
					n.addParam("comefrom", "11"); // 11.限量促销
					n.addParam("sourceid", sourceid);
					n.addParam("priceid", "");
					n.addParam("price", price);
					n.addParam("rsaprice", o.getValue("rsaprice"));
					n.addParam("pricename", "");
					infoprice.set(i, n);
					// 找下一行
					i = findGoods(goodsid, i + 1, true);
				} else {
					i = findGoods(goodsid, i + 1, true);
				}
			}
			if (islimit) {
				setInfoGprom(goodsid, "limitqty", m);
			}
			kpdoc.tableChanged();
		}
	}

	/**
	 * 设置 kpdoc model 中行 zxcolumn 促销指向
	 * @param row
	 * @param promo_id
	 */
	private void setPromoComeFrom(int row, String promo_id) {
		// Tags the row with the promotion document that priced it; `on_beforeDoProm` clears this
		// tag on every pass.
		kpdoc.getKpdbmodel().setItemValue(row, "ZXCOLUMN1", promo_id);

	}

	/**
	 * 多件买-送，累加
	 * 
	 * @param goodsid
	 * @param row
	 */
	void doPresent(String goodsid, int row) {
		// Finds every gift rule the goods' total quantity qualifies for. Unlike discount and
		// favours, all matching rules are added to the hint, not just the first one.
		DBTableModel d = present.get(goodsid);
		if (d == null || d.getRowCount() == 0) {
			return;
		}
		String totalqty = "0";
		boolean t = false;
		int r = row;
		while (r >= 0) {
			if (!isCombined(r) && !isPresent(r)) {
				totalqty = DecimalHelper.add(kpdoc.kpdbmodel.getItemValue(r, "goodsqty"), totalqty,
						6);
			}
			r = findGoods(goodsid, r + 1, true);
		}
		DBTableModel m = d.copyStruct();
		String minNX = "0";
		for (int i = 0; i < d.getRowCount(); i++) {
			// With no upper quantity, `hi` is set to "1" so the upper check passes, and the gift
			// sets are floor(total ÷ GOODSQTY); for example, 7 ÷ 3 gives 2. With an upper
			// quantity, the total must stay below it and one set is given.
			String low = DecimalHelper.sub(totalqty, d.getItemValue(i, "GOODSQTY"), 6);
			String hi = d.getItemValue(i, "higoodsqty");
			if (hi == null || hi.length() == 0) {
				hi = "1";
				t = true;
			} else {
				hi = DecimalHelper.sub(hi, totalqty, 6);
				t = false;
			}
			String customrang = d.getItemValue(i, "customrang");
			String promsalesid = d.getItemValue(i, "promsalesid");
			if (isTimeRang(d, i)) {
				if (EXCLUDE_TYPE.equals(customrang) || APPLY_TYPE.equals(customrang)) {
					if (!isCustomrang(customrang, promsalesid)) {
						continue;
					}
					if (DecimalHelper.toDec(low).compareTo(BigDecimal.ZERO) < 0) {
						continue;
					}
					if (DecimalHelper.toDec(hi).compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (t) {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), DecimalHelper
								.toDec(totalqty)
								.divide(DecimalHelper.toDec(d.getItemValue(i, "GOODSQTY")), 0,
										BigDecimal.ROUND_DOWN),
								d.getItemValue(i, "presentqty"));
					} else {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), BigDecimal.ONE, d
								.getItemValue(i, "presentqty"));
					}
					// A result of "0" means no stock is available, or the stock query failed, so
					// the rule is dropped.
					if (minNX.equals("0")) {
						continue;
					}
					m.appendRecord(d.getRecordThunk(i));
					m.setItemValue(m.getRowCount() - 1, "nx", minNX);
				} else {
					if (!isCustomrang(customrang)) {
						continue;
					}
					if (DecimalHelper.toDec(low).compareTo(BigDecimal.ZERO) < 0) {
						continue;
					}
					if (DecimalHelper.toDec(hi).compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (t) {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), DecimalHelper
								.toDec(totalqty)
								.divide(DecimalHelper.toDec(d.getItemValue(i, "GOODSQTY")), 0,
										BigDecimal.ROUND_DOWN),
								d.getItemValue(i, "presentqty"));
					} else {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), BigDecimal.ONE, d
								.getItemValue(i, "presentqty"));
					}
					if (minNX.equals("0")) {
						continue;
					}
					m.appendRecord(d.getRecordThunk(i));
					m.setItemValue(m.getRowCount() - 1, "nx", minNX);
				}
			}
		}
		if (m.getRowCount() > 0) {
			setInfoGprom(goodsid, "present", m);
		}
	}

	/**
	 * 换购促销，累加
	 * 
	 * @param goodsid
	 * @param row
	 */
	void doTrade(String goodsid, int row) {
		// Follows the same steps as `doPresent`, using the LOWQTY threshold and the hiqty cap; the
		// matching trade offers are later shown in the trade dialog.
		DBTableModel d = trade.get(goodsid);
		if (d == null || d.getRowCount() == 0) {
			return;
		}
		String totalqty = "0";
		boolean t = false;
		int r = row;
		while (r >= 0) {
			if (!isCombined(r) && !isPresent(r)) {
				totalqty = DecimalHelper.add(kpdoc.kpdbmodel.getItemValue(r, "goodsqty"), totalqty,
						6);
			}
			r = findGoods(goodsid, r + 1, true);
		}
		DBTableModel m = d.copyStruct();
		String minNX = "0";
		for (int i = 0; i < d.getRowCount(); i++) {
			String low = DecimalHelper.sub(totalqty, d.getItemValue(i, "LOWQTY"), 6);
			String hi = d.getItemValue(i, "hiqty");
			if (hi == null || hi.length() == 0) {
				hi = "1";
				t = true;
			} else {
				hi = DecimalHelper.sub(hi, totalqty, 6);
				t = false;
			}
			String customrang = d.getItemValue(i, "customrang");
			String promsalesid = d.getItemValue(i, "promsalesid");
			if (isTimeRang(d, i)) {
				if (EXCLUDE_TYPE.equals(customrang) || APPLY_TYPE.equals(customrang)) {
					if (!isCustomrang(customrang, promsalesid)) {
						continue;
					}
					if (DecimalHelper.toDec(low).compareTo(BigDecimal.ZERO) < 0) {
						continue;
					}
					if (DecimalHelper.toDec(hi).compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (t) {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), DecimalHelper
								.toDec(totalqty)
								.divide(DecimalHelper.toDec(d.getItemValue(i, "LOWQTY")), 0,
										BigDecimal.ROUND_DOWN),
								d.getItemValue(i, "presentqty"));
					} else {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), BigDecimal.ONE, d
								.getItemValue(i, "presentqty"));
					}
					if (minNX.equals("0")) {
						continue;
					}
					m.appendRecord(d.getRecordThunk(i));
					m.setItemValue(m.getRowCount() - 1, "nx", minNX);
				} else {
					if (!isCustomrang(customrang)) {
						continue;
					}
					if (DecimalHelper.toDec(low).compareTo(BigDecimal.ZERO) < 0) {
						continue;
					}
					if (DecimalHelper.toDec(hi).compareTo(BigDecimal.ZERO) <= 0) {
						continue;
					}
					if (t) {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), DecimalHelper
								.toDec(totalqty)
								.divide(DecimalHelper.toDec(d.getItemValue(i, "LOWQTY")), 0,
										BigDecimal.ROUND_DOWN),
								d.getItemValue(i, "presentqty"));
					} else {
						minNX = getPresentMinNX(d.getItemValue(i, "presentid"), BigDecimal.ONE, d
								.getItemValue(i, "presentqty"));
					}
					if (minNX.equals("0")) {
						continue;
					}
					m.appendRecord(d.getRecordThunk(i));
					m.setItemValue(m.getRowCount() - 1, "nx", minNX);
				}
			}
		}
		if (m.getRowCount() > 0) {
			setInfoGprom(goodsid, "trade", m);
		}
	}

	/**
	 * 计算总单折扣促销
	 */
	void doWDiscount() {
		// The main rate and money are reset first so that an earlier pass leaves nothing behind
		// when no rule applies.
		kpdoc.setMainmarketrate("1");
		kpdoc.setMainmarketmoney("0");
		if (w_discount == null || w_discount.getRowCount() == 0) {
			return;
		}
		if (promWdiscount == null) {
			promWdiscount = w_discount.copyStruct();
		} else {
			promWdiscount.clearAll();
		}
		String docid = "";
		// 寻找总单的折扣促销
		BigDecimal maxmoney = new BigDecimal(0);
		BigDecimal rowmoney = new BigDecimal(0);
		String dis = "";
		RecordTrunk p = null;
		for (int r = 0; r < w_discount.getRowCount(); r++) {
			String customrang = w_discount.getItemValue(r, "customrang");
			String promsalesid = w_discount.getItemValue(r, "promsalesid");
			boolean exclude = !EXCLUDE_TYPE.equals(customrang) && !APPLY_TYPE.equals(customrang);
			if (isTimeRang(w_discount, r)
					&& (exclude ? isCustomrang(customrang) : isCustomrang(customrang, promsalesid))) {
				// 单据促销比较
				rowmoney = calcWpromMonry(w_discount, r);
				if (rowmoney.compareTo(DecimalHelper.toDec(w_discount.getItemValue(r, "total_line"))) >= 0) {
					dis = DecimalHelper.sub("1", w_discount.getItemValue(r, "discount"), 4);
					dis = DecimalHelper.multi(dis, rowmoney.toPlainString(), 2);
					if (maxmoney.compareTo(DecimalHelper.toDec(dis)) < 0) {
						maxmoney = DecimalHelper.toDec(dis);
						p = w_discount.getRecordThunk(r);
					}
				}
			}
		}
		if (p == null) {
			return;
		}
		promWdiscount.appendRecord(p);
		promWdiscount.setItemValue(0, "nx", maxmoney.toPlainString());
		// 填写折扣信息和金额
		String discount = promWdiscount.getItemValue(0, "discount");
		kpdoc.setMainmarketrate(discount);
		kpdoc.setMainmarketmoney(maxmoney.toPlainString());

		// 填写预先保存的商品行
		KpDBModel dtlm = kpdoc.kpdbmodel;
		int r = 0;
		docid = promWdiscount.getItemValue(0, "promsalesid");
		ArrayList<String> sRows = promDocRealRow.get(docid);
		// For a goods-limited rule with cached rows, only those rows are visited; otherwise every
		// row is scanned, and goods excluded under `wgoodsrang` "3" are skipped.
		boolean wgr = (sRows != null) && (sRows.size() > 0)
				&& promWdiscount.getItemValue(0, "wgoodsrang").equals("2");// 指定商品区域
		int c = 0;
		dis = DecimalHelper.sub("1", discount, 4);
		if (wgr) {
			r = Integer.valueOf(sRows.get(c++));
		}
		while (r < dtlm.getRowCount()) {
			if (!isPresent(r) && !vNoPromGoods.contains(dtlm.getItemValue(r, "goodsid"))) {
				boolean noprogoodsflag = false;// 商品是否在除外范围内
				for (int i = 0; i < w_goods.getRowCount()
						&& promWdiscount.getItemValue(0, "wgoodsrang").equals("3"); i++) {
					if (w_goods.getItemValue(i, "promsalesid").equals(docid)
							&& w_goods.getItemValue(i, "goodsid")
							.equals(dtlm.getItemValue(r, "goodsid"))) { // 在除外范围内
						noprogoodsflag = true;
						break;
					}
				}
				if (!noprogoodsflag) {
					dtlm
							.setItemValue(
									r,
									"MAINMARKETMONEY",
									DecimalHelper.multi(dis, kpdoc.kpdbmodel.getItemValue(r,
											"realmoney"), 2));
					kpdoc.kpdbmodel.calcNormalMoney(r);
				}
			}
			if (wgr) {
				if (sRows.size() > c) {
					r = Integer.valueOf(sRows.get(c++));
				} else {
					r = dtlm.getRowCount();
				}
			} else {
				r++;
			}
		}
	}

	/**
	 * 计算总单特价促销
	 */
	void doWFavours() {
		// Unlike the discount, the main saving is left untouched when no whole-document favour
		// table exists.
		if (w_favours == null || w_favours.getRowCount() == 0) {
			return;
		}
		kpdoc.setMainmarketpremoney("0");
		if (promWfavours == null) {
			promWfavours = w_favours.copyStruct();
		} else {
			promWfavours.clearAll();
		}
		String docid = "";
		// 寻找总单的特价促销
		BigDecimal maxmoney = new BigDecimal(0);
		BigDecimal rowmoney = new BigDecimal(0);
		String dis = "";
		RecordTrunk p = null;
		for (int r = 0; r < w_favours.getRowCount(); r++) {
			String customrang = w_favours.getItemValue(r, "customrang");
			String promsalesid = w_favours.getItemValue(r, "promsalesid");
			boolean exclude = !EXCLUDE_TYPE.equals(customrang) && !APPLY_TYPE.equals(customrang);
			if (isTimeRang(w_favours, r)
					&& (exclude ? isCustomrang(customrang) : isCustomrang(customrang, promsalesid))) {
				// 单据促销比较
				rowmoney = calcWpromMonry(w_favours, r);
				// The rule with the largest fixed saving among those whose threshold the eligible
				// total reaches is chosen.
				if (rowmoney.compareTo(DecimalHelper.toDec(w_favours.getItemValue(r, "total_line"))) >= 0) {
					dis = w_favours.getItemValue(r, "favourmoney");
					if (maxmoney.compareTo(DecimalHelper.toDec(dis)) < 0) {
						maxmoney = DecimalHelper.toDec(dis);
						p = w_favours.getRecordThunk(r);
					}
				}
			}
		}
		if (p == null) {
			return;
		}
		promWfavours.appendRecord(p);
		promWfavours.setItemValue(0, "nx", maxmoney.toPlainString());
		// 填写金额
		kpdoc.setMainmarketpremoney(maxmoney.toPlainString());
		// 填写预先保存的商品行
		KpDBModel dtlm = kpdoc.kpdbmodel;
		int r = 0;
		docid = promWfavours.getItemValue(0, "promsalesid");
		ArrayList<String> sRows = promDocRealRow.get(docid);
		boolean wgr = (sRows != null) && (sRows.size() > 0)
				&& promWfavours.getItemValue(0, "wgoodsrang").equals("2");
		int c = 0;
		dis = promDocRealMoney.get(docid).toPlainString();// 总单促销实付金额
		String total = "0";
		String total_line = "0";
		int last = -1;
		if (wgr) {
			r = Integer.valueOf(sRows.get(c++));
		}
		// 按金额比例分摊，最后一行取剩余金额
		while (wgr ? sRows.size() > c : r < dtlm.getRowCount() - 1) {
			if (isPresent(r) || vNoPromGoods.contains(dtlm.getItemValue(r, "goodsid"))) {
				if (wgr) {
					r = Integer.valueOf(sRows.get(c++));
				} else {
					r++;
				}
				continue;
			}
			total_line = DecimalHelper.multi(maxmoney.toPlainString(), DecimalHelper.divide(dtlm
					.getItemValue(r, "realmoney"), dis, 4), 2);
			total = DecimalHelper.add(total, total_line, 2);
			// 写入金额
			dtlm.setItemValue(r, "MAINMARKETPREMONEY", total_line);
			kpdoc.kpdbmodel.calcNormalMoney(r);
			last = r;

			if (wgr) {
				r = Integer.valueOf(sRows.get(c++));
			} else {
				r++;
			}
		}
		// If the stopping row is a gift or a no-promotion goods, the remainder is moved to the
		// last row that was written, after taking back its proportional share.
		if (isPresent(r) || vNoPromGoods.contains(dtlm.getItemValue(r, "goodsid"))) {
			if (last < 0) {
				return;
			}
			r = last;
			total = DecimalHelper.sub(total, total_line, 2);
		}
		dtlm.setItemValue(r, "MAINMARKETPREMONEY", DecimalHelper.sub(maxmoney.toPlainString(),
				total, 2));
		kpdoc.kpdbmodel.calcNormalMoney(r);
	}

	/**
	 * 计算总单限额折扣
	 */
	void doWLimitDiscount() {
		// The main rate and money are reset here only when doWDiscount chose no rule.
		if (promWdiscount == null || promWdiscount.getRowCount() == 0) {
			kpdoc.setMainmarketrate("1");
			kpdoc.setMainmarketmoney("0");
		}
		if (w_limitdiscount == null || w_limitdiscount.getRowCount() == 0) {
			return;
		}
		if (promWlimitDiscount == null) {
			promWlimitDiscount = w_limitdiscount.copyStruct();
		} else {
			promWlimitDiscount.clearAll();
		}
		String docid = "";
		// 寻找总单的折扣促销
		BigDecimal maxmoney = new BigDecimal(0);
		BigDecimal rowmoney = new BigDecimal(0);
		String dis = "";
		RecordTrunk p = null;
		System.out.println(w_limitdiscount.getRowCount());
		System.out.println(w_limitdiscount.getItemValue(0, "discount"));
		for (int r = 0; r < w_limitdiscount.getRowCount(); r++) {
			String customrang = w_limitdiscount.getItemValue(r, "customrang");
			String promsalesid = w_limitdiscount.getItemValue(r, "promsalesid");
			boolean exclude = !EXCLUDE_TYPE.equals(customrang) && !APPLY_TYPE.equals(customrang);
			if (isTimeRang(w_limitdiscount, r)
					&& (exclude ? isCustomrang(customrang) : isCustomrang(customrang, promsalesid))) {
				// 单据促销比较
				rowmoney = calcWpromMonry(w_limitdiscount, r);
				dis = DecimalHelper.sub("1", w_limitdiscount.getItemValue(r, "discount"), 4);
				if (rowmoney.compareTo(DecimalHelper.toDec(w_limitdiscount.getItemValue(r,
						"limitmoney"))) < 0) {
					dis = DecimalHelper.multi(dis, rowmoney.toPlainString(), 2);
					System.out.println("*************计算=============" + dis);
				} else {
					dis = DecimalHelper.multi(dis, w_limitdiscount.getItemValue(r, "limitmoney"), 2);
					System.out.println("*************计算2++++++++++++" + dis);
				}
				if (maxmoney.compareTo(DecimalHelper.toDec(dis)) < 0) {
					maxmoney = DecimalHelper.toDec(dis);
					System.out.println("*************计算**************" + maxmoney);
					p = w_limitdiscount.getRecordThunk(r);
				}
			}
		}
		if (p == null) {
			return;
		}
		promWlimitDiscount.appendRecord(p);
		promWlimitDiscount.setItemValue(0, "nx", maxmoney.toPlainString());
		// 填写折扣信息和金额
		String discount = promWlimitDiscount.getItemValue(0, "discount");
		String limitmoney = promWlimitDiscount.getItemValue(0, "limitmoney");
		// When a rule is found, this replaces any main rate and money that `doWDiscount` wrote.
		kpdoc.setMainmarketrate(discount);
		kpdoc.setMainmarketmoney(maxmoney.toPlainString());
		// 填写预先保存的商品行
		KpDBModel dtlm = kpdoc.kpdbmodel;
		int r = 0;
		docid = promWlimitDiscount.getItemValue(0, "promsalesid");
		ArrayList<String> sRows = promDocRealRow.get(docid);
		boolean wgr = (sRows != null) && (sRows.size() > 0)
				&& promWlimitDiscount.getItemValue(0, "wgoodsrang").equals("2");// 指定商品区域
		int c = 0;
		dis = DecimalHelper.sub("1", discount, 4);
		if (wgr) {
			r = Integer.valueOf(sRows.get(c++));
		}
		while (r < dtlm.getRowCount()) {
			if (!isPresent(r) && !vNoPromGoods.contains(dtlm.getItemValue(r, "goodsid"))) {
				boolean noprogoodsflag = false;// 商品是否在除外范围内
				for (int i = 0; i < w_goods.getRowCount()
						&& promWlimitDiscount.getItemValue(0, "wgoodsrang").equals("3"); i++) {
					if (w_goods.getItemValue(i, "promsalesid").equals(docid)
							&& w_goods.getItemValue(i, "goodsid")
							.equals(dtlm.getItemValue(r, "goodsid"))) { // 在除外范围内
						noprogoodsflag = true;
						break;
					}
				}
				if (!noprogoodsflag) {
					System.out.println(dtlm.getItemValue(r, "realmoney"));
					// 写入金额限额折扣
					if (DecimalHelper.comparaDecimal(limitmoney, dtlm.getItemValue(r, "realmoney")) < 0) {
						dtlm.setItemValue(r, "MAINMARKETMONEY", DecimalHelper.multi(dis, limitmoney,
								2));
						limitmoney = "0";
					} else {
						limitmoney = DecimalHelper.sub(limitmoney, dtlm.getItemValue(r, "realmoney"), 2);
						dtlm.setItemValue(r, "MAINMARKETMONEY", DecimalHelper.multi(dis, dtlm
								.getItemValue(r, "realmoney"), 2));
					}
					dtlm.calcNormalMoney(r);
				}
			}
			if (wgr) {
				if (sRows.size() > c) {
					r = Integer.valueOf(sRows.get(c++));
				} else {
					r = dtlm.getRowCount();
				}
			} else {
				r++;
			}
		}
	}

	/**
	 * 计算总单赠送
	 */
	void doWPresent() {
		// PRESENDFLAG：1表示单品赠品，2表示总单赠品
		if (w_present == null || w_present.getRowCount() == 0) {
			return;
		}
		if (promWpresent == null) {
			promWpresent = w_present.copyStruct();
		} else {
			promWpresent.clearAll();
		}
		BigDecimal rowmoney = new BigDecimal(0);
		String himoney = "";
		String lowmoney = "";
		boolean t = false;
		String minNX = "0";
		for (int r = 0; r < w_present.getRowCount(); r++) {
			String customrang = w_present.getItemValue(r, "customrang");
			String promsalesid = w_present.getItemValue(r, "promsalesid");
			boolean exclude = !EXCLUDE_TYPE.equals(customrang) && !APPLY_TYPE.equals(customrang);
			if (isTimeRang(w_present, r)
					&& (exclude ? isCustomrang(customrang) : isCustomrang(customrang, promsalesid))) {
				// The eligible total here comes from `zx_calcWpromMonry`, which can ask for and
				// subtract a points deduction.
				rowmoney = zx_calcWpromMonry(w_present, r);
				himoney = w_present.getItemValue(r, "himoney");
				lowmoney = w_present.getItemValue(r, "total_line");
				t = himoney == null || himoney.length() == 0;
				if (t) {
					// Putting "1" in front of a non-negative amount always gives a larger number
					// (250.00 becomes 1250.00), so the upper check passes when no upper amount is
					// set.
					himoney = "1" + rowmoney.toPlainString();
				}
				if (rowmoney.compareTo(DecimalHelper.toDec(lowmoney)) < 0) {
					continue;
				}
				if (rowmoney.compareTo(DecimalHelper.toDec(himoney)) >= 0) {
					continue;
				}
				// With no upper amount, the sets are floor(total ÷ threshold), so 250 over a
				// threshold of 100 gives 2; otherwise one set is given.
				if (t) {
					minNX = getPresentMinNX(w_present.getItemValue(r, "presentid"), rowmoney
							.divide(DecimalHelper.toDec(lowmoney), 0, BigDecimal.ROUND_DOWN),
							w_present.getItemValue(r, "presentqty"));
				} else {
					minNX = getPresentMinNX(w_present.getItemValue(r, "presentid"), BigDecimal.ONE,
							w_present.getItemValue(r, "presentqty"));
				}
				if (minNX.equals("0")) {
					continue;
				}
				promWpresent.appendRecord(w_present.getRecordThunk(r));
				promWpresent.setItemValue(promWpresent.getRowCount() - 1, "nx", minNX);
			}
		}
	}

	/**
	 * 执行总单促销，并加入换购及赠品行
	 */
	public void doWProm() {
		// The discount runs before the limit discount, because the limit discount checks
		// `promWdiscount`. Gifts and trades are chosen before the dialog so it can list them, and
		// gift rows are appended after the trade rows.
		doWDiscount();
		doWFavours();
		doWLimitDiscount();
		doWPresent();
		doWTrade();
		showTradeDlg();
		addPresentRows();
		kpdoc.tableChanged();
		kpdoc.getKpframe().initTable();
	}

	/**
	 * 计算总单换购促销
	 */
	void doWTrade() {
		// The result model is created even when the rule table is empty, so `showTradeDlg` can
		// check its row count.
		if (promWtrade == null) {
			promWtrade = w_trade == null ? null : w_trade.copyStruct();
		} else {
			promWtrade.clearAll();
		}
		if (w_trade == null || w_trade.getRowCount() == 0) {
			return;
		}
		BigDecimal rowmoney = new BigDecimal(0);
		String himoney = "";
		String lowmoney = "";
		boolean t = false;
		String minNX = "0";
		for (int r = 0; r < w_trade.getRowCount(); r++) {
			String customrang = w_trade.getItemValue(r, "customrang");
			String promsalesid = w_trade.getItemValue(r, "promsalesid");
			boolean exclude = !EXCLUDE_TYPE.equals(customrang) && !APPLY_TYPE.equals(customrang);
			if (isTimeRang(w_trade, r)
					&& (exclude ? isCustomrang(customrang) : isCustomrang(customrang, promsalesid))) {
				rowmoney = calcWpromMonry(w_trade, r);
				himoney = w_trade.getItemValue(r, "himoney");
				lowmoney = w_trade.getItemValue(r, "lowmoney");
				t = himoney == null || himoney.length() == 0;
				if (t) {
					himoney = "1" + rowmoney.toPlainString();
				}
				if (rowmoney.compareTo(DecimalHelper.toDec(lowmoney)) < 0) {
					continue;
				}
				if (rowmoney.compareTo(DecimalHelper.toDec(himoney)) >= 0) {
					continue;
				}
				if (t) {
					minNX = getPresentMinNX(w_trade.getItemValue(r, "presentid"), rowmoney
							.divide(new BigDecimal(lowmoney), 0, BigDecimal.ROUND_DOWN),
							w_trade.getItemValue(r, "presentqty"));
				} else {
					minNX = getPresentMinNX(w_trade.getItemValue(r, "presentid"), BigDecimal.ONE,
							w_trade.getItemValue(r, "presentqty"));
				}
				if (minNX.equals("0")) {
					continue;
				}
				promWtrade.appendRecord(w_trade.getRecordThunk(r));
				promWtrade.setItemValue(promWtrade.getRowCount() - 1, "nx", minNX);
			}
		}
	}

	/**
	 * 找商品行
	 * 
	 * @param goodsid
	 *            参照商品号
	 * @param row
	 *            开始搜索行，-1为当前选中行
	 * @param down
	 *            向下搜索
	 * @return 找到的行，-1为没有找到
	 */
	int findGoods(String goodsid, int row, boolean down) {
		// A negative start uses the document's current row. The search moves in the given
		// direction and returns the first index holding the goodsid; for rows A, B, A,
		// `findGoods(A, 1, true)` returns 2.
		int i = row < 0 ? kpdoc.getCurrow() : row;
		while (kpdoc.kpdbmodel.getRowCount() > i && i >= 0) {
			if (!kpdoc.kpdbmodel.getItemValue(i, "goodsid").equals(goodsid)) {
				i += down ? 1 : -1;
				continue;
			}
			return i;
		}
		return -1;
	}

	/**
	 * 取得商品的赠送价格
	 * 
	 * @param goodsid
	 *            商品编号
	 * @return 返回赠送价格，没有则返回空参数
	 */
	ParamCommand getCnprice(String goodsid) {
		// Relies on `cnPriceid` having been filled by `set_priceid`; `getPriceAfterDpcx` calls
		// `getRsaprice` first, which triggers that lookup.
		ParamCommand pc = new ParamCommand();
		String cnid = kpdoc.getCNCardid();
		if (cnid == null || cnid.length() == 0) {
			return pc;
		}

		DBTableModel m = price.get(goodsid);
		if (m == null || m.getRowCount() == 0) {
			return pc;
		}
		if (cnPriceid.length() == 0) {
			return pc;
		}
		for (int i = 0; i < m.getRowCount(); i++) {
			if (!m.getItemValue(i, "priceid").equals(cnPriceid)) {
				continue;
			}
			pc.addParam("comefrom", "");
			pc.addParam("sourceid", "");
			pc.addParam("priceid", m.getItemValue(i, "priceid"));
			pc.addParam("pricename", m.getItemValue(i, "pricename"));
			pc.addParam("price", m.getItemValue(i, "price"));
			break;
		}
		return pc;
	}

	/**
	 * 取得促销适用客户范围文本
	 * 
	 * @param customrang
	 * @return
	 */
	String getCustomrangTxt(String customrang) {
		// 1所有客户,2非会员,3限会员,4/5指定会员类型
		if (customrang.equals("1")) {
			return "所有客户";
		} else if (customrang.equals("2")) {
			return "非会员";
		} else if (customrang.equals("3")) {
			return "限会员";
		} else if (customrang.equals(EXCLUDE_TYPE) || customrang.equals(APPLY_TYPE)) {
			return "指定会员类型";
		}
		return "";
	}

	/**
	 * 提示信息数据
	 * 
	 * @param prom
	 *            促销标识 discount ：折扣，favours：数量特价，present：赠品，limitqty：限购，trade：换购
	 * @return
	 */
	public ArrayList<DBTableModel> getInfoGpromAL(String prom) {
		// Returns null when no hint of that kind exists; the list order follows the HashMap and is
		// not the row order.
		ArrayList<DBTableModel> rv = null;
		HashMap<String, DBTableModel> hm = getInfoGpromHM(prom);
		if (hm != null) {
			rv = new ArrayList<DBTableModel>(hm.values());
		}
		return rv;
	}

	/**
	 * 提示信息数据
	 * 
	 * @param prom
	 *            促销标识 discount ：折扣，favours：数量特价，present：赠品，limitqty：限购，trade：换购
	 * @return
	 */
	private HashMap<String, DBTableModel> getInfoGpromHM(String prom) {
		HashMap<String, DBTableModel> h = null;
		if (infoGprom.containsKey(prom)) {
			h = infoGprom.get(prom);
		}
		return h;
	}

	/**
	 * 取得行的商品价格，初次创建参数
	 * 
	 * @param row
	 *            行号
	 * @return
	 */
	public ParamCommand getInfoPrice(int row) {
		// The entry may itself be null when `setInfoPrice` padded the list.
		if (infoprice.size() <= row) {
			return null;
		}
		return infoprice.get(row);
	}

	/**
	 * 取得指定会员的商品价格
	 * 
	 * @param goodsid
	 * @return
	 */
	private ParamCommand getInsiderPrice(String goodsid) {
		// Finds the member's card type. If the goods has a price under that type's PRICEID, it is
		// returned as `comefrom` "ins"; otherwise `comefrom` "rsa" is returned with the type's
		// REBATE, and the caller applies that rate to the sales price.
		ParamCommand pc = new ParamCommand();
		String cardtypeid = kpdoc.getInsiderTypeId();
		if (cardtypeid == null || cardtypeid.length() == 0) {
			return pc;
		}
		DBTableModel m = price.get(goodsid);
		if (m == null || m.getRowCount() == 0) {
			return pc;
		}
		for (int j = 0; j < insidertype.getRowCount(); j++) {
			if (insidertype.getItemValue(j, "INSCARDTYPEID").equals(cardtypeid)) {
				for (int i = 0; i < m.getRowCount(); i++) {
					if (m.getItemValue(i, "priceid").equals(
							insidertype.getItemValue(j, "PRICEID"))) {
						pc.addParam("comefrom", "ins");
						pc.addParam("sourceid", "");
						pc.addParam("priceid", m.getItemValue(i, "priceid"));
						pc.addParam("pricename", m.getItemValue(i, "pricename"));
						pc.addParam("price", m.getItemValue(i, "PRICE"));
						return pc;
					}
				}
				// 没有会员价格时按售价折扣
				pc.addParam("comefrom", "rsa");
				pc.addParam("sourceid", "");
				pc.addParam("priceid", insidertype.getItemValue(j, "priceid"));
				pc.addParam("pricename", insidertype.getItemValue(j, "pricename"));
				pc.addParam("REBATE", insidertype.getItemValue(j, "REBATE"));
				break;
			}
		}
		return pc;
	}

	/**
	 * 取得商品的底价
	 * 
	 * @param goodsid
	 *            商品编号
	 * @return 返回底价，没有则返回空参数
	 */
	private ParamCommand getLowprice(String goodsid) {
		ParamCommand pc = new ParamCommand();
		DBTableModel m = price.get(goodsid);
		if (m == null || m.getRowCount() == 0) {
			return pc;
		}
		if (lowPriceid.length() == 0) {
			return pc;
		}
		for (int i = 0; i < m.getRowCount(); i++) {
			if (!m.getItemValue(i, "priceid").equals(lowPriceid)) {
				continue;
			}
			pc.addParam("price", m.getItemValue(i, "price"));
			break;
		}
		return pc;
	}

	/**
	 * 取得赠品的最小可送赠品数，如果有库存管理，读取库存数量，则计算最小送货数量
	 * 
	 * @param presentid
	 * @param maxNX
	 * @param perQty
	 * @return
	 */
	String getPresentMinNX(String presentid, BigDecimal maxNX, String perQty) {
		// Without stock checking, or when offline, the full number of sets is allowed. Otherwise
		// the sets are capped at floor(stock ÷ per-set quantity); for example, a stock of 7, 2 per
		// set and up to 5 sets gives 3.
		if (!isPresStockFlag() || !kpdoc.isOnline()) {
			return maxNX.toPlainString();
		}
		ParamCommand cmd = new ParamCommand();
		cmd.addParam("action", "查询货品库存");
		cmd.addParam("goodsid", presentid);
		ServerResponse resp = doAction(cmd);
		if (resp == null) {
			return "0";
		}
		String qty = ((StringCommand) resp.commandAt(1)).getString();
		if (qty == null || qty.length() == 0 || qty.startsWith("-") || qty.equals("0")) {
			return "0";
		}
		BigDecimal stNX = DecimalHelper.toDec(qty).divide(DecimalHelper.toDec(perQty), 0,
				BigDecimal.ROUND_DOWN);
		if (stNX.compareTo(maxNX) >= 0) {
			return maxNX.toPlainString();
		}
		return stNX.toPlainString();
	}

	/**
	 * 赠品显示文本
	 * 
	 * @param p
	 * @param r
	 * @return
	 */
	String getPresentTxt(DBTableModel p, int r) {
		String s = p.getItemValue(r, "presentname") + "(" + p.getItemValue(r, "presentgoodstype")
				+ ")" + p.getItemValue(r, "presentqty") + p.getItemValue(r, "presentgoodsunit");
		return s;
	}

	/**
	 * 外部访问根据商品ID得到价格
	 * 
	 * @param goodsid
	 * @return
	 */
	public ParamCommand getprice(String goodsid) {
		// 获取基本售价信息
		ParamCommand rsa = getRsaprice(goodsid);
		// An empty result means the goods has no sales price, and then no low price is added.
		if (rsa.getNvpairs().isEmpty()) {
			return rsa;
		}
		// 查询底价
		ParamCommand low = getLowprice(goodsid);
		String lowprice = low.getValue("price");
		rsa.addParam("lowprice", lowprice);

		return rsa;
	}

	/**
	 * 取得商品在单品促销之后的价格：依次取专用价格、促销价格、会员价格
	 * 
	 * @param goodsid
	 * @return 没有可用价格则null
	 */
	private ParamCommand getPriceAfterDpcx(String goodsid) {

		// 获取基本售价信息
		ParamCommand rsa = getRsaprice(goodsid);
		// The order of preference is the special-card price, then the promotional price, then the
		// member price. For the "rsa" case the price is sales price × rebate, so 20 × 0.9 =
		// 18.0000. With none of these it returns null, and the row is left unchanged.
		String rsaprice = rsa.getValue("price");
		// 查询底价
		ParamCommand low = getLowprice(goodsid);
		String lowprice = low.getValue("price");
		rsa.addParam("lowprice", lowprice);

		// 取得专用价格
		ParamCommand cn = getCnprice(goodsid);
		if (!cn.getNvpairs().isEmpty()) {
			cn.addParam("lowprice", lowprice);
			cn.addParam("rsaprice", rsaprice);
			return cn;
		}
		// 取得促销价格
		ParamCommand prom = getPromPrice(goodsid);
		if (!prom.getNvpairs().isEmpty()) {
			prom.addParam("lowprice", lowprice);
			prom.addParam("rsaprice", rsaprice);
			return prom;
		}
		// 取得会员价格
		ParamCommand ins = getInsiderPrice(goodsid);
		if (!ins.getNvpairs().isEmpty()) {
			ins.addParam("lowprice", lowprice);
			ins.addParam("rsaprice", rsaprice);
			if (ins.getValue("comefrom").equalsIgnoreCase("rsa")) {
				String rate = ins.getValue("REBATE");
				ins.addParam("price", DecimalHelper.multi(rsaprice, rate, 4));
			}
			return ins;
		}

		return null;
	}

	/**
	 * 取得当前的促销信息文本，没有则空白的文本
	 * 
	 * @return
	 */
	public String getPromInfoText(String goodsid) {
		if (!prom_txt.containsKey(goodsid)) {
			return "";
		}
		return prom_txt.get(goodsid);
	}

	/**
	 * 取得商品的促销价格
	 * 
	 * @param goodsid
	 * @return
	 */
	private ParamCommand getPromPrice(String goodsid) {
		ParamCommand pc = new ParamCommand();
		if (promprice.containsKey(goodsid)) {
			DBTableModel m = promprice.get(goodsid);
			// Rows are in ascending price order, so the first row in force whose customer range
			// matches sets the price.
			for (int i = 0; i < m.getRowCount(); i++) {
				String customrang = m.getItemValue(i, "customrang");
				String promsalesid = m.getItemValue(i, "promsalesid");
				if (isTimeRang(m, i)) {
					if (EXCLUDE_TYPE.equals(customrang) || APPLY_TYPE.equals(customrang)) {
						if (!isCustomrang(customrang, promsalesid)) {
							continue;
						}
						pc.addParam("comefrom", "10");
						pc.addParam("sourceid", m.getItemValue(i, "PROMPRICEID"));
						pc.addParam("priceid", "");
						pc.addParam("pricename", "");
						pc.addParam("price", m.getItemValue(i, "PROMPRICE"));
						break;
					} else {
						if (!isCustomrang(customrang)) {
							continue;
						}
						pc.addParam("comefrom", "10");
						pc.addParam("sourceid", m.getItemValue(i, "PROMPRICEID"));
						pc.addParam("priceid", "");
						pc.addParam("pricename", "");
						pc.addParam("price", m.getItemValue(i, "PROMPRICE"));
						break;
					}
				}
			}
		}
		return pc;
	}

	/**
	 * 取得商品的售价
	 * 
	 * @param goodsid
	 * @return
	 */
	private ParamCommand getRsaprice(String goodsid) {
		ParamCommand pc = new ParamCommand();
		DBTableModel m = price.get(goodsid);
		if (m == null || m.getRowCount() == 0) {
			return pc;
		}
		// The price type ids are filled in lazily on the first lookup.
		if (rsaPriceid.length() == 0) {
			set_priceid();
		}
		for (int i = 0; i < m.getRowCount(); i++) {
			if (!m.getItemValue(i, "priceid").equals(rsaPriceid)) {
				continue;
			}
			pc.addParam("comefrom", "");
			pc.addParam("sourceid", "");
			pc.addParam("priceid", m.getItemValue(i, "priceid"));
			pc.addParam("pricename", m.getItemValue(i, "pricename"));
			pc.addParam("price", m.getItemValue(i, "price"));
			pc.addParam("rsaprice", m.getItemValue(i, "price"));
			break;
		}
		return pc;
	}

	/**
	 * 取得当前的总单促销信息
	 * 
	 * @return
	 */
	public String getWPromInfoText() {
		return w_prom_txt;
	}

	/**
	 * 取得总单促销适用范围
	 * 
	 * @param p
	 * @param r
	 * @return
	 */
	String getWpromRangtxt(DBTableModel p, int r) {
		// Builds the range note that is shown. For example, `customrang` "3" with `wgoodsrang` "2"
		// gives "（限所有会员，限定货品）".
		String s = "";
		String customrang = p.getItemValue(r, "customrang");
		String goodsrang = p.getItemValue(r, "wgoodsrang");
		if (customrang.equals("3")) {
			s = "（限所有会员";
		} else if (customrang.equals("2")) {
			s = "（限非会员";
		}
		if (goodsrang.equals("2")) {
			s = s + (s.length() == 0 ? "（限定货品）" : "，限定货品）");
		}
		return s;
	}

	/**
	 * 判断是否组合促销
	 * 
	 * @param row
	 * @return
	 */
	public boolean isCombined(int row) {
		if (kpdoc.kpdbmodel.getItemValue(row, "combinesourceid").length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断会员范围的条件
	 * 
	 * @param customrang
	 */
	boolean isCustomrang(String customrang) {
		System.out.println(kpdoc.getInsidercardno());
		// Range "1" always passes, "2" passes only without a member card number, and "3" or the
		// member's own card type id passes only with a card number.
		if (!customrang.equals("1")
				&& !(customrang.equals("2") && kpdoc.getInsidercardno().length() == 0)
				&& !isInsiderCustomrang(customrang)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断指定会员类型的范围条件，4为排除所列类型，5为仅限所列类型
	 * 
	 * @param customrang
	 * @param promsalesid
	 *            促销标识
	 */
	boolean isCustomrang(String customrang, String promsalesid) {
		// 该促销单据对应的会员类型
		List<String> insidertype = new ArrayList<String>();
		// Collects the card types linked to this promotion document. Type 4 passes a member whose
		// type is not in the list; any other code passes a member whose type is in the list. With
		// no type table loaded, nothing passes.
		if (w_prominsidertype != null && w_prominsidertype.getRowCount() > 0) {
			for (int i = 0; i < w_prominsidertype.getRowCount(); i++) {
				String w_promsalesid = w_prominsidertype.getItemValue(i, "promsalesid");
				if (promsalesid.equals(w_promsalesid)) {
					insidertype.add(w_prominsidertype.getItemValue(i, "inscardtypeid"));
				}
			}
			if (EXCLUDE_TYPE.equals(customrang)) {
				System.out.println(kpdoc.getInsiderTypeId());
				System.out.println(!insidertype.contains(kpdoc.getInsiderTypeId()));
				if (!insidertype.contains(kpdoc.getInsiderTypeId())
						&& kpdoc.getInsidercardno().length() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				if (insidertype.contains(kpdoc.getInsiderTypeId())
						&& kpdoc.getInsidercardno().length() > 0) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"格式的String转换为Calendar
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar parseCalendar(String date) {
		// A string that cannot be parsed leaves the calendar at the current time, because
		// `Calendar.getInstance()` starts there.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(date);
			c.setTime(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 判断时间范围
	 * 
	 * @param prom
	 * @param row
	 * @return
	 */
	private boolean isTimeRang(DBTableModel prom, int row) {
		return isTimeRang(prom.getItemValue(row, "begindate"), prom.getItemValue(row, "enddate"));
	}

	/**
	 * 判断时间范围
	 * 
	 * @param begindate
	 * @param enddate
	 * @return
	 */
	public boolean isTimeRang(String begindate, String enddate) {
		Calendar C_begindate = parseCalendar(begindate);
		Calendar C_enddate = parseCalendar(enddate);
		// Both bounds are inclusive and are compared with the document's sale date, not the clock.
		boolean v = kpdoc.getSaledate().compareTo(C_begindate) >= 0
				&& kpdoc.getSaledate().compareTo(C_enddate) <= 0;
		return v;
	}

	/**
	 * 判断是否是会员范围标识
	 * 
	 * @param customrang
	 * @return
	 */
	private boolean isInsiderCustomrang(String customrang) {
		if (customrang.equals("3") || customrang.equals(kpdoc.getInsiderTypeId())) {
			if (kpdoc.getInsidercardno().length() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否有人工促销
	 * 
	 * @param i
	 *            行
	 * @return
	 */
	boolean isManualProm(int i) {
		KpDBModel dtlm = kpdoc.kpdbmodel;
		String v = "";
		v = dtlm.getItemValue(i, "MANUALMONEY");
		// Any non-zero value in the five manual columns counts as a manual promotion.
		if (v != null && BigDecimal.ZERO.compareTo(DecimalHelper.toDec(v)) != 0) {
			return true;
		}
		v = dtlm.getItemValue(i, "MANUALPREMONEY");
		if (v != null && BigDecimal.ZERO.compareTo(DecimalHelper.toDec(v)) != 0) {
			return true;
		}
		v = dtlm.getItemValue(i, "REDUCEDPRICE");
		if (v != null && BigDecimal.ZERO.compareTo(DecimalHelper.toDec(v)) != 0) {
			return true;
		}
		v = dtlm.getItemValue(i, "REDUCEDMONEY");
		if (v != null && BigDecimal.ZERO.compareTo(DecimalHelper.toDec(v)) != 0) {
			return true;
		}
		v = dtlm.getItemValue(i, "MAINMANUALPREMONEY");
		if (v != null && BigDecimal.ZERO.compareTo(DecimalHelper.toDec(v)) != 0) {
			return true;
		}

		return false;
	}

	/**
	 * 判断是否赠品行
	 * 
	 * @param row
	 * @return
	 */
	boolean isPresent(int row) {
		if (isSPresent(row) || isWPresent(row)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否开启了赠品库存验证
	 * 
	 * @return
	 */
	boolean isPresStockFlag() {
		String f = kpdoc.getShopInfomodel().getItemValue(0, "presstockflag");
		if (f != null && f.equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是单品促销的赠品
	 * 
	 * @param row
	 * @return
	 */
	boolean isSPresent(int row) {
		return kpdoc.kpdbmodel.getItemValue(row, "PRESENDFLAG").equals("1");
	}

	/**
	 * 判断单品范围促销商品
	 * 
	 * @param docid
	 * @param r
	 * @return
	 */
	boolean isWgoodsRang(String docid, String r) {
		// With no row list for the document, every row is taken as in range; otherwise the row
		// index, as a string, must be in the list.
		if (promDocRealRow == null) {
			return true;
		}
		if (!promDocRealRow.containsKey(docid)) {
			return true;
		}
		ArrayList<String> s = promDocRealRow.get(docid);
		if (s.isEmpty()) {
			return true;
		}
		return s.contains(r);
	}

	/**
	 * 判断是否是总单促销的赠品
	 * 
	 * @param row
	 * @return
	 */
	boolean isWPresent(int row) {
		return kpdoc.kpdbmodel.getItemValue(row, "PRESENDFLAG").equals("2");
	}

	/**
	 * 载入公共信息
	 */
	void loadPubData() {
		ParamCommand cmd = new ParamCommand();
		cmd.addParam("action", "下载公共信息");
		ServerResponse resp = doAction(cmd);
		if (resp == null) {
			return;
		}
		// Reads the response by index, in the order `doActionOfLine` writes it: price types, card
		// types, no-promotion goods, shop info, card types per promotion, special rights and
		// display config. After these come the medical-insurance data, the card string and the
		// promotion JSON.
		int c = 1;
		pricetype = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		insidertype = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		nopromgoods = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		kpdoc.setShopInfomodel(((DataCommand) resp.commandAt(c++)).getDbmodel());

		// The saler flag is on only when the shop info has "1".
		String salerflag = kpdoc.getShopInfomodel().getItemValue(0, "salerflag");
		kpdoc.setSalerFlag((salerflag != null) && salerflag.equals("1"));
		// 仅会员多样促销增加
		w_prominsidertype = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		System.out.println(w_prominsidertype.getRowCount());
		// 获取特殊权限
		kpdoc.setSpecialAuth(((DataCommand) resp.commandAt(c++)).getDbmodel());
		// 获取客显配置
		kpdoc.setDisPlayIoCmd(((DataCommand) resp.commandAt(c++)).getDbmodel());
		// 读取不参与促销的商品
		if (vNoPromGoods == null) {
			vNoPromGoods = new Vector<String>();
			if (nopromgoods != null) {
				for (int i = 0; i < nopromgoods.getRowCount(); i++) {
					vNoPromGoods.add(nopromgoods.getItemValue(i, "goodsid"));
				}
			}
		}
		//加载特殊药品限购信息
		if(kpdoc!=null&&!"".equals(kpdoc)){
			String sql="select a.goodsid,a.goodsqty from zx_resa_kp_goods_limit a";
			RemotesqlHelper rh = new RemotesqlHelper();
			try {
				DBTableModel model=rh.doSelect(sql, 0, Integer.MAX_VALUE-1);
				for(int i=0;i<model.getRowCount();i++){
					kpdoc.getGoodsLimitMsg().put(model.getItemValue(i, "goodsid"), model.getItemValue(i, "goodsqty"));
				}
			} catch (Exception e) {
				kpdoc.errorMessage("错误", "加载特殊药品限购信息失败");
			}
		}	
		//读取医保门店信息
		setEbao(new EBaoPlacePoint((ParamCommand)(resp.commandAt(c++))));
		//读取tk 信息
		kpdoc.setTK(new TKRS(((StringCommand)resp.commandAt(c++)).getString()));
		//读取单品促销信息
		String dpcxStr=((StringCommand)resp.commandAt(c)).getString();
		// The promotion list is parsed from JSON, so the "[]" returned offline gives an empty list
		// to the promotion service.
		List<DPCX_Doc> dpcxList= GsonHelper.jsonToList(DPCX_Doc[].class, dpcxStr);
		dpcxSrv=new DPCX_ResaSrv(kpdoc,dpcxList);
	}

	/**
	 * 下载总单促销信息
	 */
	void loadWData() {
		ParamCommand cmd = new ParamCommand();
		cmd.addParam("action", "下载总单促销信息");
		ServerResponse resp = doAction(cmd);
		if (resp == null) {
			return;
		}
		int c = 1;
		// Indexes follow the order of the "下载总单促销信息" branch in `doActionOfLine`.
		w_goods = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		w_discount = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		w_favours = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		w_trade = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		w_present = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		w_insider = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		w_limitdiscount = ((DataCommand) resp.commandAt(c++)).getDbmodel();
		setWPromInfoText();
	}

	/**
	 * 制单促销前的预先处理
	 */
	void on_beforeDoProm() {
		clearInfoGprom();
		if (promDocRealMoney == null) {
			promDocRealMoney = new HashMap<String, BigDecimal>();
		} else {
			promDocRealMoney.clear();
		}
		if (promDocRealRow == null) {
			promDocRealRow = new HashMap<String, ArrayList<String>>();
		} else {
			promDocRealRow.clear();
		}
		// 清除行促销金额，去除自动生成的赠品行
		KpDBModel dtlm = kpdoc.kpdbmodel;
		String GOODSSTATUS = "";
		// Rows are walked from the bottom up so that removing a row does not shift rows still to
		// be visited. Ordinary rows ("0") are reset, manual gift rows are kept, and every other
		// flagged row is removed together with its price pointer.
		for (int i = dtlm.getRowCount() - 1; i >= 0; i--) {
			if (dtlm.getItemValue(i, "PRESENDFLAG").equals("0")) {
				dtlm.setItemValue(i, "MARKETPREMONEY", "0");
				dtlm.setItemValue(i, "MARKETMONEY", "0");
				dtlm.setItemValue(i, "MARKETRATE", "1");
				dtlm.setItemValue(i, "MAINMARKETMONEY", "0");
				dtlm.setItemValue(i, "MAINMARKETPREMONEY", "0");
				dtlm.calcRealMoney(i);
			} else {
				// 手工赠品行保留
				GOODSSTATUS = dtlm.getItemValue(i, "GOODSSTATUS");
				if (!GOODSSTATUS.equals("细单手工赠品") && !GOODSSTATUS.equals("整单手工赠品")) {
					dtlm.removeRow(i);
					// 移除赠品行价格指向
					removeInfoPrice(i);
					continue;
				}
			}

			dtlm.setItemValue(i, "ZXCOLUMN1", "");
		}
		kpdoc.getKpframe().initTable();
	}

	/**
	 * 拿掉行促销信息
	 * 
	 * @param row
	 * @return
	 */
	public ParamCommand removeInfoPrice(int row) {
		// Removing an entry shifts the later entries up, matching a row removal.
		if (infoprice.size() <= row) {
			return null;
		}
		return infoprice.remove(row);
	}

	/**
	 * 重置所有行的商品价格
	 */
	public void reSetPrice() {
		KpDBModel dtl = kpdoc.kpdbmodel;
		if (dtl == null || dtl.getRowCount() == 0) {
			return;
		}
		for (int i = 0; i < dtl.getRowCount(); i++) {
			reSetPrice(i);
		}
		kpdoc.calcSum();
		kpdoc.tableChanged();
	}

	/**
	 * 重置指定行的商品价格，组合促销行和赠品行除外
	 * 
	 * @param i
	 */
	public void reSetPrice(int i) {
		// Resets the row to its base sales price and clears all promotion money; for example, a
		// price of 12.5 and a quantity of 3 give 37.50. `infoprice` must already have an entry at
		// this index.
		KpDBModel dtl = kpdoc.kpdbmodel;
		String goodsid = null;
		String goodsqty = null;
		String useprice = null;
		String priceid = null;
		// 获取商品编号
		goodsid = dtl.getItemValue(i, "goodsid");
		// 获取购买数量
		goodsqty = dtl.getItemValue(i, "goodsqty");
		if (isCombined(i) || isPresent(i)) {
			return;
		}
		// 查询商品价格信息
		ParamCommand pc = getprice(goodsid);
		infoprice.set(i, pc); // 保存价格指向
		// 填写价格，更新价格
		useprice = pc.getValue("price");
		priceid = pc.getValue("priceid");
		dtl.setItemValue(i, "useprice", useprice);
		dtl.setItemValue(i, "unitprice", useprice);
		dtl.setItemValue(i, "priceid", priceid);
		dtl.setItemValue(i, "total_line", DecimalHelper.multi(useprice, goodsqty, 2));
		dtl.setItemValue(i, "realmoney", DecimalHelper.multi(useprice, goodsqty, 2));
		clearDtlMarkProm(i);
		clearDtlWMarkProm(i);
		dtl.calcRealMoney(i);
	}

	/**
	 * 按单品促销之后的价格重置指定行，不包括组合促销、赠品及单品促销商品
	 * 
	 * @param i
	 *            行
	 */
	public void setPriceAfterDpcx(int i) {
		// Works the same way as `reSetPrice`, but uses `getPriceAfterDpcx`, and it leaves the row
		// alone for goods the promotion service handles or when no price is found.
		if (isCombined(i) || isPresent(i)) {
			return;
		}
		KpDBModel dtl = kpdoc.kpdbmodel;
		String goodsid = null;
		String goodsqty = null;
		String useprice = null;
		String priceid = null;
		// 获取商品编号
		goodsid = dtl.getItemValue(i, "goodsid");
		// 跳过单品促销范围内的商品
		if(dpcxSrv.isDPCXGoods(goodsid)){
			return;
		}
		// 获取购买数量
		goodsqty = dtl.getItemValue(i, "goodsqty");
		// 查询商品价格信息
		ParamCommand pc = getPriceAfterDpcx(goodsid);
		if (pc == null) {
			return;
		}
		infoprice.set(i, pc); // 保存价格指向
		// 填写价格，更新价格
		useprice = pc.getValue("price");
		priceid = pc.getValue("priceid");
		dtl.setItemValue(i, "useprice", useprice);
		dtl.setItemValue(i, "unitprice", useprice);
		dtl.setItemValue(i, "priceid", priceid);
		dtl.setItemValue(i, "total_line", DecimalHelper.multi(useprice, goodsqty, 2));
		dtl.setItemValue(i, "realmoney", DecimalHelper.multi(useprice, goodsqty, 2));
		clearDtlMarkProm(i);
		clearDtlWMarkProm(i);
		dtl.calcRealMoney(i);

	}

	/**
	 * 在 model 中查找特定列为特定值的行，组成新的 model
	 * 
	 * @param model
	 * @param col
	 * @param op
	 * @param value
	 * @return
	 */
	DBTableModel searchModel(DBTableModel model, String col, String op, String value) {
		// Only the "=" operator selects rows; any other operator returns an empty model with the
		// same columns.
		DBTableModel m = new DBTableModel(model.getDisplaycolumninfos());
		String colvalue = "";
		for (int i = 0; i < model.getRowCount(); i++) {
			colvalue = model.getItemValue(i, col);
			if (op.equals("=")) {
				if (colvalue.equals(value)) {
					m.appendRecord(model.getRecordThunk(i));
				}
			}
		}
		return m;
	}

	/**
	 * 设置特殊价格的id
	 */
	void set_priceid() {
		// Maps `wholeresaleflag` "5", "2" and "10" to the special-card, sales and low price ids; a
		// later row with the same flag overwrites an earlier one.
		if (pricetype == null || pricetype.getRowCount() == 0) {
			return;
		}
		for (int i = 0; i < pricetype.getRowCount(); i++) {
			if (pricetype.getItemValue(i, "wholeresaleflag").equals("5")) {
				cnPriceid = pricetype.getItemValue(i, "priceid");
			} else if (pricetype.getItemValue(i, "wholeresaleflag").equals("2")) {
				rsaPriceid = pricetype.getItemValue(i, "priceid");
			} else if (pricetype.getItemValue(i, "wholeresaleflag").equals("10")) {
				lowPriceid = pricetype.getItemValue(i, "priceid");
			}
		}
	}

	/**
	 * 设置商品促销提示数据
	 * 
	 * @param goodsid
	 * @param prom
	 * @param l
	 */
	private void setInfoGprom(String goodsid, String prom, DBTableModel l) {
		// A second call for the same kind and goodsid replaces the earlier hint.
		HashMap<String, DBTableModel> h;
		if (infoGprom.containsKey(prom)) {
			h = infoGprom.get(prom);
			if (h == null) {
				h = new HashMap<String, DBTableModel>();
			}
		} else {
			h = new HashMap<String, DBTableModel>();
		}
		h.put(goodsid, l);
		infoGprom.put(prom, h);
	}

	/**
	 * 增加一个商品行信息
	 * 
	 * @param row
	 * @param pc
	 */
	public void setInfoPrice(int row, ParamCommand pc) {
		// Pads with nulls up to `row` and then inserts, which shifts later entries. For example, a
		// list of size 2 with row 4 gets nulls at 2 and 3 and `pc` at 4.
		for (int i = infoprice.size(); i < row; i++) {
			infoprice.add(i, null);
		}
		infoprice.add(row, pc);
	}

	/**
	 * 设置商品促销信息文本，目前不生成文本
	 * 
	 * @param goodsid
	 */
	void setPromInfoText(String goodsid) {}

	/**
	 * 设置总单促销信息文本
	 */
	void setWPromInfoText() {
		// The text is always the fixed prompt that tells the user to look at the promotion query.
		w_prom_txt = "";
		if (w_prom_txt.length() == 0) {
			w_prom_txt = "请查看当前促销管理查询促销信息";
		}
	}

	/**
	 * 有换购促销时弹出换购选择窗口，并加入选中的换购行
	 */
	public void showTradeDlg() {
		// The dialog opens only when some goods has a trade hint or whole-document trade rules
		// matched. OK stores the dialog's model and appends the trade rows; otherwise an earlier
		// selection is cleared, so `creSavemodel` records no trades.
		if (getInfoGpromAL("trade") == null && (promWtrade == null || promWtrade.getRowCount() == 0)) {
			return;
		}
		ShowTradeInfo_dlg s = new ShowTradeInfo_dlg(kpdoc.getKpframe(), "选择换购货品", this);
		s.pack();
		s.setVisible(true);
		if (s.isOk()) {
			useTrade = s.inputmodel;
			addTradeRows();
		} else if (useTrade != null) {
			useTrade.clearAll();
		}
	}

	/**
	 * 计算总单赠品促销实付金额，会员可输入积分抵款金额并扣除
	 * 
	 * @param promW
	 * @param r
	 * @return
	 */
	BigDecimal zx_calcWpromMonry(DBTableModel promW, int r) {
		// Counts rows the same way as `calcWpromMonry`, except that eligibility is decided by
		// `dpcxSrv.isCalcWPresent`, and then subtracts a points deduction. If the document already
		// has a cached total, that total is returned as it is.
		String docid = "";
		docid = promW.getItemValue(r, "promsalesid");
		ArrayList<String> rows = null;
		if (promDocRealMoney.containsKey(docid)) {
			return promDocRealMoney.get(docid);
		}
		DBTableModel m = null;
		BigDecimal t = new BigDecimal(0);
		KpDBModel dtlm = kpdoc.kpdbmodel;
		// 总单促销的单品范围
		if (!promW.getItemValue(r, "wgoodsrang").equals("1")) {
			if (promW.getItemValue(r, "wgoodsrang").equals("2")) {
				// *******************************2 限定的商品********************************
				m = searchModel(w_goods, "promsalesid", "=", docid);
				if (m == null || m.getRowCount() == 0) {
					return t;
				}
				DBTableModel p = null;
				String goodsid = "";
				for (int i = 0; i < dtlm.getRowCount(); i++) {
					goodsid = dtlm.getItemValue(i, "goodsid");
					if (isPresent(i) || vNoPromGoods.contains(goodsid)
							|| !dpcxSrv.isCalcWPresent(goodsid)) {
						continue;
					}
					p = searchModel(m, "goodsid", "=", goodsid);
					if (p == null || p.getRowCount() == 0) {
						continue;
					}
					// 计算总单促销实付金额
					t = DecimalHelper.toDec(dtlm.getItemValue(i, "realmoney")).add(t);
					if (rows == null) {
						rows = new ArrayList<String>();
					}
					rows.add(String.valueOf(i));
				}
			} else {
				// *******************************除外的商品********************************
				m = searchModel(w_goods, "promsalesid", "=", docid);
				if (m == null || m.getRowCount() == 0) {
					return t;
				}
				DBTableModel p = null;
				String goodsid = "";
				for (int i = 0; i < dtlm.getRowCount(); i++) {
					goodsid = dtlm.getItemValue(i, "goodsid");
					if (isPresent(i) || vNoPromGoods.contains(goodsid)
							|| !dpcxSrv.isCalcWPresent(goodsid)) {
						continue;
					}
					p = searchModel(m, "goodsid", "=", goodsid);
					if (p.getRowCount() > 0) {
						continue;
					}
					// 计算总单促销实付金额
					t = DecimalHelper.toDec(dtlm.getItemValue(i, "realmoney")).add(t);
					if (rows == null) {
						rows = new ArrayList<String>();
					}
					rows.add(String.valueOf(i));
				}
			}
		} else {
			// *******************************1 所有商品********************************
			for (int i = 0; i < dtlm.getRowCount(); i++) {
				if (isPresent(i) || vNoPromGoods.contains(dtlm.getItemValue(i, "goodsid"))
						|| !dpcxSrv.isCalcWPresent(dtlm.getItemValue(i, "goodsid"))) {
					continue;
				}
				// 计算总单促销实付金额
				t = DecimalHelper.toDec(dtlm.getItemValue(i, "realmoney")).add(t);
				if (rows == null) {
					rows = new ArrayList<String>();
				}
				rows.add(String.valueOf(i));
			}
		}
		// 扣除积分抵款
		String jfdknet = kpdoc.getZx_beforejfdk();
		kpdoc.setAgainstNX(0);
		// A member with no stored deduction is asked for one. A blank entry or cancel means 0. A
		// check that throws stores a marker value and asks again until an amount passes.
		if (kpdoc.getInsidercardno().length() > 0 && (jfdknet == null || "".equals(jfdknet))) {
			while (true) {
				jfdknet = JOptionPane.showInputDialog("积分抵款金额：");
				if (jfdknet == null || "".equals(jfdknet)) {
					jfdknet = "0";
					break;
				}
				try {
					jfdknet = kpdoc.zx_doCheckJfdk(new BigDecimal("0")
							.subtract(kpdoc.getRealMoney()), jfdknet);
				} catch (Exception e) {
					kpdoc.infoMessage("错误", e.getMessage());
					jfdknet = "-99999999999999";
				}
				if (!"-99999999999999".equals(jfdknet))
					break; // 校验未通过则重新输入
			}
		}
		// The deduction is subtracted (for example, 300 − 50 = 250) and stored on the document, so
		// later calls do not ask again.
		if (jfdknet != null && !"-99999999999999".equals(jfdknet)) {
			t = DecimalHelper.toDec(DecimalHelper.sub(String.valueOf(t), jfdknet, 2));
			kpdoc.setZx_beforejfdk(jfdknet);
		}

		// 放入缓存
		promDocRealMoney.put(docid, t);
		if (rows != null) {
			promDocRealRow.put(docid, rows);
		}
		return t;
	}

	/**
	 * Medical-insurance shop data shared by all instances; it is replaced whenever `loadPubData`
	 * runs.
	 */
	private static EBaoPlacePoint ebao = null;

	public static EBaoPlacePoint getEbao() {
		return ebao;
	}

	public static void setEbao(EBaoPlacePoint ebao) {
		PromSrv.ebao = ebao;
	}
}
