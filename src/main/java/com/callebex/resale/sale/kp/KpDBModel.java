/*
 * Keeps the money columns of one sale's line table consistent and deletes saved lines on the
 * server. A row edit goes through recalc, which sets total_line from unit price and quantity, then
 * realmoney as total_line less nine discount columns, then useprice back from realmoney.
 * Whole-order rate discounts and prepayments are put on one chosen line, and that line is
 * recalculated. Most money steps skip a row whose PRESENDFLAG is not "0". clearRow asks the server
 * to delete a saved line and removes it from the local data only after a reply that does not start
 * with -ERROR.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;

import java.math.BigDecimal;

import org.apache.log4j.Category;

public class KpDBModel  extends DBTableModel{
	// static: the lines travel to the server inside the sale's requests, and a logger can't be sent
	static Category logger = Category.getInstance(KpDBModel.class) ;
	
	public KpDBModel(){
		super(new KpColumnInfos()) ;
	}
	
	/**
	 * Entry point for a row edit: calcNormalMoney runs calcRealMoney, which runs calcUsePrice, so
	 * the three derived columns refresh in that order.
	 */
	public void recalc(int row){
		calcNormalMoney(row);
	}
	
	public void calcNormalMoney(int row){
		//赠送和赠品行不做计算
		String presendflag = getItemValue(row, "PRESENDFLAG") ;
		// Only flag "0" is calculated, and the value is dereferenced directly, so PRESENDFLAG must
		// not be null here.
		if(!presendflag.equals("0")){
			return;
		}
		String useprice = getItemValue(row, "UNITPRICE") ;
		String goodsqty = getItemValue(row, "goodsqty") ;
		// Product kept at 2 decimals, e.g. 12.50 × 3 gives 37.50; it must be stored before
		// calcRealMoney, which reads total_line back from the row.
		String total_line =DecimalHelper.multi(useprice, goodsqty, 2);
		setItemValue(row, "total_line", total_line) ;
		
		calcRealMoney(row) ;
	}
	
	/**
	 * Writes REDUCEDMONEY as REDUCEDPRICE × goodsqty, e.g. 1.20 × 3 gives 3.60, but does not
	 * recompute realmoney itself.
	 */
	public void calcReduceMoney(int row){
		String goodsqty = getItemValue(row, "goodsqty") ;
		String reduceprice = getItemValue(row, "REDUCEDPRICE") ;
		String reducedmoney =DecimalHelper.multi(reduceprice, goodsqty, 2) ;
		setItemValue(row,"REDUCEDMONEY", reducedmoney) ;
	}
	
	public void calcUsePrice(int row){
		//赠送和赠品行不做计算
		String presendflag = getItemValue(row, "PRESENDFLAG") ;
		if(!presendflag.equals("0")){
			return;
		}
		String realmoney = getItemValue(row, "realmoney") ;
		String goodsqty = getItemValue(row, "goodsqty") ;
		// Ten places keep the unit price derived from realmoney precise, e.g. 100.00 over 3 gives
		// 33.3333333333.
		String useprice = DecimalHelper.divide(realmoney, goodsqty, 10);
		setItemValue(row, "useprice", useprice) ;
	}

	public void calcRealMoney(int row){
		for(int i=0;i<this.getRowCount();i++){
			System.out.println("在类KpDBModel方法calcRealMoney中第"+i+"行的realmoney值为："+getItemValue(i,"realmoney")+"=========================");
		}
		//赠送和赠品行不做计算
		String presendflag = getItemValue(row, "PRESENDFLAG") ;
		// Unlike the "0"-only checks elsewhere, only "1" and "2" stop here, so a null, empty or
		// other flag is still calculated.
		if("1".equals(presendflag)||"2".equals(presendflag)){
			return;
		}
		
		//应收金额依次减去各项优惠金额，空值按0处理
		String total_line = getItemValue(row, "total_line") ; //用来保存原始的应收金额
		
		// Each discount column below is read, null or blank taken as "0", and subtracted from the
		// running value at 2 decimals; e.g. total_line 100.00 with manualmoney 10 and
		// MAINMANUALMONEY 5, all others blank, gives 85.00.
		String manualmoney = getItemValue(row, "manualmoney") ;
		manualmoney = (manualmoney==null || manualmoney.equals(""))?"0":manualmoney;
		String tmp = DecimalHelper.sub(total_line, manualmoney, 2) ;
		String manualpremoney = getItemValue(row, "manualpremoney") ;
		manualpremoney = (manualpremoney==null || manualpremoney.equals(""))?"0":manualpremoney;
		tmp = DecimalHelper.sub(tmp, manualpremoney, 2);
		String reducedmoney = getItemValue(row, "reducedmoney") ;
		reducedmoney = (reducedmoney==null || reducedmoney.equals(""))?"0":reducedmoney;
		tmp = DecimalHelper.sub(tmp, reducedmoney, 2);
		String marketpremoney = getItemValue(row, "MARKETPREMONEY") ;
		marketpremoney = (marketpremoney==null || marketpremoney.equals(""))?"0":marketpremoney;
		tmp = DecimalHelper.sub(tmp, marketpremoney, 2);
		String marketmoney = getItemValue(row, "MARKETMONEY") ;
		marketmoney = (marketmoney==null || marketmoney.equals(""))?"0":marketmoney;
		tmp = DecimalHelper.sub(tmp, marketmoney, 2);
		String mainmanualmoney = getItemValue(row, "MAINMANUALMONEY") ;
		mainmanualmoney = (mainmanualmoney==null || mainmanualmoney.equals(""))?"0":mainmanualmoney;
		tmp = DecimalHelper.sub(tmp, mainmanualmoney, 2);
		
		String mainmanualpremoney = getItemValue(row, "MAINMANUALPREMONEY") ;
		mainmanualpremoney = (mainmanualpremoney==null || mainmanualpremoney.equals(""))?"0":mainmanualpremoney;
		tmp = DecimalHelper.sub(tmp, mainmanualpremoney, 2);
		
		String mainmarketmoney = getItemValue(row, "MAINMARKETMONEY") ;
		mainmarketmoney = (mainmarketmoney==null || mainmarketmoney.equals(""))?"0":mainmarketmoney;
		tmp = DecimalHelper.sub(tmp, mainmarketmoney, 2);
		
		String mainmarketpremoney = getItemValue(row, "MAINMARKETPREMONEY") ;
		mainmarketpremoney = (mainmarketpremoney==null || mainmarketpremoney.equals(""))?"0":mainmarketpremoney;
		tmp = DecimalHelper.sub(tmp, mainmarketpremoney, 2);		
		
		String realmoney = tmp ;
		
		//如果组合来源（combinesourceid）不为空，则组差价(combpremoney)为：该行原价金额减去该行应收金额
		String combsrcid = getItemValue(row, "COMBINESOURCEID") ;
		// For such lines combpremoney is GOODSQTY × resaprice minus the undiscounted total_line,
		// not realmoney; e.g. 2 × 60 − 100.00 gives 20.00.
		if(!(combsrcid == null || combsrcid.equals(""))){//说明：不为空即是拆单后的组中子标记
			String combqty = getItemValue(row, "GOODSQTY") ;
			String combprice = getItemValue(row, "resaprice") ;
			//组差价字段为(原价之和)- (应收金额)
			setItemValue(row, "combpremoney", DecimalHelper.sub(DecimalHelper.multi(combqty, combprice, 2), total_line, 2));
		}
		
		// Must be written before calcUsePrice, which reads realmoney back from the row.
		setItemValue(row, "realmoney", realmoney) ; //实收金额
		//根据实收金额重新计算实际零售单价
		calcUsePrice(row);
	}
	
	
	/**
	 * Only a row with a non-empty rsadtlid, meaning it was saved, goes to the server; a row index
	 * below 0 or an empty id leaves the table unchanged, and a failed send or an -ERROR reply is
	 * only logged, so the row stays.
	 */
	public void clearRow(int row){
		String rsadtlid = "" ;
		String rsaid = "" ;
		if(row>=0){
			rsadtlid = getItemValue(row, "rsadtlid") ;
			rsaid = getItemValue(row, "rsaid") ;
		}
		if(rsadtlid.length()>0){
			ClientRequest req = new ClientRequest() ;
			StringCommand sc0 = new StringCommand("retail零售开票删除细单") ;
			StringCommand sc1 = new StringCommand(rsadtlid) ;
			StringCommand sc2 = new StringCommand(rsaid) ;
			req.addCommand(sc0) ;
			req.addCommand(sc1) ;
			req.addCommand(sc2) ;
			try {
				ServerResponse resp = SendHelper.sendRequest(req) ;
				String strResp = ((StringCommand)resp.commandAt(0)).getString();
				if(strResp.startsWith("-ERROR")){
					throw new Exception(strResp) ;
				}
				this.getDataVector().remove(row) ;
			} catch (Exception e) {
				logger.info("零售开票删除细单出错..."+e.getMessage());
			}
		}
		
	}
	
	/**
	 * rate is a percentage; the line discount is mainmoney × (1 − rate/100), e.g. rate 90 and
	 * mainmoney 200 give 0.9, then 0.1, then 20.00.
	 */
	public void calcMainRate(String rate,String mainmoney){
		String mainrate_s =DecimalHelper.divide(rate, "100", 10);
		String mainmanualmoney = DecimalHelper.multi(mainmoney, DecimalHelper.sub("1", mainrate_s, 10),2);
		int maxmoneyrow = 0 ;
		BigDecimal maxmoney = new BigDecimal(0) ;
		for(int row=0; row<getRowCount(); row++){
			//赠送和赠品行跳过不做计算
			String presendflag = getItemValue(row, "PRESENDFLAG") ;
			if(!presendflag.equals("0")){
				continue;
			}
			//以总金额最大的行为主
			String realmoney_s = getItemValue(row, "total_line") ;
			BigDecimal realmoney_d = DecimalHelper.toDec(realmoney_s) ;
			// Strict comparison keeps the first of equal totals; if no flag-"0" row has a positive
			// total_line, row 0 is used whatever its flag.
			if(realmoney_d.compareTo(maxmoney)>0){
				maxmoneyrow = row ;
				maxmoney = realmoney_d ;
			}
		}
		// The whole main-order discount lands on one row. Any amount set earlier on another row is
		// cleared here and that row is recalculated.
		for(int row=0; row<getRowCount(); row++){
			String oldmainmanual = getItemValue(row, "MAINMANUALMONEY") ;
			// Gift rows are cleared too, but calcRealMoney returns early for flags "1" and "2".
			if(row!=maxmoneyrow && oldmainmanual!=null && oldmainmanual.length()>0){
				setItemValue(row, "MAINMANUALMONEY", "0") ;
				calcRealMoney(row) ;
			}
		}
		setItemValue(maxmoneyrow, "MAINMANUALMONEY", mainmanualmoney) ;
		calcRealMoney(maxmoneyrow) ;
	}
	
	//把主单预付记到总金额最大的行上并重新计算该行实收金额
	public void calcMainPre(String text){
		int maxmoneyrow = 0 ;
		BigDecimal maxmoney = new BigDecimal(0) ;
		for(int row=0; row<getRowCount(); row++){
			//赠送和赠品行跳过不做计算
			String presendflag = getItemValue(row, "PRESENDFLAG") ;
			if(!presendflag.equals("0")){
				continue;
			}
			//以总金额最大的行为主
			String realmoney_s = getItemValue(row, "total_line") ;
			BigDecimal realmoney_d = DecimalHelper.toDec(realmoney_s) ;
			if(realmoney_d.compareTo(maxmoney)>0){
				maxmoneyrow = row ;
				maxmoney = realmoney_d ;
			}
		}
		// Same row choice as calcMainRate; text is stored as given and feeds the
		// MAINMANUALPREMONEY deduction in calcRealMoney.
		setItemValue(maxmoneyrow, "mainmanualpremoney", text) ;
		calcRealMoney(maxmoneyrow) ;
	}
	
	//实收金额 = 实际零售单价 * 数量
	public void calcsubPrice(int row){
		//赠送和赠品行跳过不做计算，空标记按正常处理
		String presendflag = getItemValue(row, "PRESENDFLAG") ;
		// An empty flag counts as "0"; realmoney is then set straight from useprice × goodsqty at
		// 2 decimals, e.g. 33.3333333333 × 3 gives 100.00, without running the discount chain or
		// calcUsePrice.
		presendflag=(presendflag.length()==0)?"0":presendflag ;
		if(!presendflag.equals("0")){
			return;
		}
		String realmoney_s = DecimalHelper.multi(getItemValue(row, "useprice"), getItemValue(row, "goodsqty"),2);
		setItemValue(row, "realmoney", realmoney_s) ;
	
	}

}
