/*
 * Handles a goods code typed at the sale counter and turns it into a sale line. process refuses
 * input once a prescription bag is loaded, then hands the code to processGoodsid. When online,
 * processGoodsid sends it to the document's queryGoods. When offline, processOfl searches the
 * local pub_goods file and fills in price and clerk itself. If the line count grew afterwards, the
 * online saleable stock is checked and the CHANGEQTY key is fired so the quantity can be edited.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpHelper;
import com.callebex.resale.sale.kp.edit.ResaFiledbSearchCond;

import java.math.BigDecimal;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * 处理缺省事件，如输入货品编码条码等
 * 
 */
public class GoodsidProcess extends KeyprocBase {
	Category logger = Category.getInstance(GoodsidProcess.class);
	public GoodsidProcess(KpDocument kpdoc) {
		super(kpdoc);
		// The key code this handler answers to is a newline character.
		processkeycode = "\n";
	}


	public String getName() {
		return "输入货品ID";
	}

	protected int process(String goodsid){
		//如果有输入药方，则不允许直接输入的goodsid为销售明细
		String bagid = kpdoc.getBagid();
		if(bagid != null && !bagid.equals("")){
			kpdoc.errorMessage("提示", "已经录入药方，不允许再新增货品！");
			return 0;
		}
		//取当前销售明细总数
		int c = kpdoc.getKpdbmodel().getRowCount();
		processGoodsid(goodsid);
		//如果销售明细总数增加了，则修改数量
		//否则,不改变.
		if(kpdoc.getKpdbmodel().getRowCount() > c){
			if(kpdoc.isOnline()){
				//联网情况下,查看可销售库存
				c = kpdoc.getCurrow();
				String goodsqty = kpdoc.getKpdbmodel().getItemValue(c, "goodsqty");
				String cansqty = kpdoc.getKpdbmodel().getItemValue(c, "CANSALEQTY");
				//销售数量-可销售库存
				c = DecimalHelper.toDec(DecimalHelper.sub(goodsqty, cansqty, 4)).compareTo(BigDecimal.ZERO);
				if(c > 0){
					//可销售库存不足
					kpdoc.errorMessage("提示", "可销库存不足！");
					return 0;
				}else{
					// When quantity exactly equals saleable stock, setEphedSumqty runs and
					// CHANGEQTY is skipped.
					if(c == 0){
						kpdoc.setEphedSumqty();
						return 0;
					}
				}
			}
			// Reached when offline, or when online and stock exceeds the quantity.
			kpdoc.onkey("","CHANGEQTY");
		}
		return 0;
	}


	/**
	 * 按键处理缺省事件的处理
	 */
	protected void processGoodsid(String goodsid){
		// A null or empty code is ignored, with no message.
		if(null == goodsid || goodsid.equals(""))
			return ;
		else{
			if(!kpdoc.isOnline()){
				processOfl(goodsid);
			}else{
				kpdoc.queryGoods(goodsid,null,null,null);
			}
		}
	}
	/**
	 * This overload has no empty check, and the lot, batch and position ids reach only the online
	 * query; offline uses the goods id alone.
	 */
	protected void processGoodsid(String goodsid,String lotid,String batchid,String posid){
		if(!kpdoc.isOnline()){
			processOfl(goodsid);
		}else{
			kpdoc.queryGoods(goodsid,lotid,batchid,posid);
		}
	}
	/**
	 * 零售前台脱机销售时输入货品id处理,按以下顺序查找pub_goods,前一项没找到才找下一项,最后没找到则失败:
	 * 1.货品id(goodsid)
	 * 2.条码(BARCODE)
	 * 3.货品名称包含输入内容(goodsname)
	 * 4.助记码包含输入内容的大写(opcode)
	 * @param goodsid
	 */
	int processOfl(String goodsid){
		//设置结果集
		DBTableModel resultdbmodel = createEmptyResultdbmodel();
		// Any exception below, including a missing price, ends the whole lookup and shows its
		// message in an error dialog.
		try{
			//按货品id查找优先
			ResaFiledbSearchCond goodsidcond = new ResaFiledbSearchCond("goodsid", "=", goodsid);
			ResaFiledbSearchCond goodscodecond = new ResaFiledbSearchCond("BARCODE", "=", goodsid);
			ResaFiledbSearchCond goodsnamecond = new ResaFiledbSearchCond("goodsname", "contains", goodsid);
			// The mnemonic code is matched against the upper-cased input, so typing "abc" searches
			// for "ABC".
			ResaFiledbSearchCond goodsopcodecond = new ResaFiledbSearchCond("opcode", "contains", goodsid.toUpperCase());
			DBTableModel searchgoods = null;
			// The searches cascade: the next one runs only if the previous one found no rows, so
			// an exact id match hides any name matches.
			searchgoods = FiledbManager.searchFile("pub_goods", new FiledbSearchCond[]{goodsidcond},DefaultNPParam.fetchmaxrow);
			if(searchgoods.getRowCount() == 0){
				searchgoods = FiledbManager.searchFile("pub_goods", new ResaFiledbSearchCond[]{goodscodecond},DefaultNPParam.fetchmaxrow);
				if(searchgoods.getRowCount() == 0){
					searchgoods = FiledbManager.searchFile("pub_goods", new ResaFiledbSearchCond[]{goodsnamecond},DefaultNPParam.fetchmaxrow);
					if(searchgoods.getRowCount() == 0){
						searchgoods = FiledbManager.searchFile("pub_goods", new ResaFiledbSearchCond[]{goodsopcodecond},DefaultNPParam.fetchmaxrow);
					}
				}
			}
			resultdbmodel.bindMemds(searchgoods);
			if(resultdbmodel.getRowCount() == 0){
				kpdoc.errorMessage("提示", "没有找到货品:" + goodsid);
				return 0;
			}
			//找出班次对应的rsaclass
			String banci = ClientUserManager.getCurrentUser().getBanci();
			FiledbSearchCond bancicond = new FiledbSearchCond("classname","=",banci);
			DBTableModel searchbanci = FiledbManager.searchFile("resa_class", new FiledbSearchCond[]{bancicond},DefaultNPParam.fetchmaxrow);
			String rsaclass = searchbanci.getItemValue(0, "rsaclass");
			String msg = "";
			// Each found goods row gets its clerk, price and default fields before it is shown or
			// added.
			for(int row = 0;row < resultdbmodel.getRowCount();row++){
				String posid = resultdbmodel.getItemValue(row, "posid");
				//找出营业员
				FiledbSearchCond clerkerrsaclasscond = new FiledbSearchCond("rsaclass","=",rsaclass);
				FiledbSearchCond clerkerposcond = new FiledbSearchCond("posid","=",posid);
				DBTableModel clerkermodel = FiledbManager.searchFile("NGPCS_DEF_CLERKER_V", new FiledbSearchCond[]{clerkerrsaclasscond,clerkerposcond},DefaultNPParam.fetchmaxrow);
				String clerkerid = "";
				String clerkername = "";
				// With no clerk defined for this class and position, the clerk id and name stay
				// empty.
				if(clerkermodel.getRowCount() > 0){
					clerkerid = clerkermodel.getItemValue(0, "CLERKERID");
					clerkername = clerkermodel.getItemValue(0, "CLERKERNAME");
				}
				goodsid = resultdbmodel.getItemValue(row, "goodsid");
				String price = "";
				String priceid = "0";
				String lowprice = "0";
				//找出销售价格
				kpdoc.promsrv.addPrice(goodsid);
				ParamCommand pricePC = kpdoc.promsrv.getprice(goodsid);
				// If any row lacks a price, the exception aborts every row, even those already
				// filled.
				if(pricePC == null)
					throw new Exception("没有定义价格");
				priceid = pricePC.getValue("priceid");
				price = pricePC.getValue("price");
				if(price == null || price.length() == 0){
					throw new Exception("没有定义价格");
				}
				lowprice = pricePC.getValue("lowprice");
				resultdbmodel.setItemValue(row, "useprice", price);
				resultdbmodel.setItemValue(row, "priceid", priceid);
				resultdbmodel.setItemValue(row, "PRESENDFLAG", "0");
				// Each new line starts with quantity 1 and the present flag set to 0.
				resultdbmodel.setItemValue(row, "goodsqty", "1");
				resultdbmodel.setItemValue(row, "CLERKERID", clerkerid);
				resultdbmodel.setItemValue(row, "CLERKERNAME", clerkername);

				resultdbmodel.setItemValue(row, "lowprice", lowprice);
			}
			if(msg.length() > 0){
				kpdoc.errorMessage("提示", "以下货品没有定义价格:\n\r" + msg);
			}
			//重新设置为现销
			kpdoc.setSaleDate("");
			// A single match is added straight away, while several matches go to a selection
			// dialog and add no row yet.
			if(resultdbmodel.getRowCount() == 1){
				kpdoc.newGoods(resultdbmodel);
			}else if(resultdbmodel.getRowCount() > 1){
				//多个结果时让用户选择
				kpdoc.showSelectGoods(resultdbmodel);
			}
		}catch(Exception e){
			logger.error("error", e);
			kpdoc.errorMessage("错误", e.getMessage());
		}
		return 0;
	}
	/**
	 * Offline price lookup, delegated to KpHelper.getPrice with the member card type and card id.
	 */
	HashMap<String,String> getPriceOfl(String goodsid,String insidercardtype,String cncardid) throws Exception{
			return KpHelper.getPrice(goodsid,insidercardtype,cncardid);
	}

	DBTableModel createEmptyResultdbmodel(){
		return kpdoc.createEmptyResultdbmodel();
	}
}
