/*
 * Computes the money totals of a sale document from the detail rows in the table model and writes
 * them back to the document. A whole-order rate or a selected-row rate is turned into a discount
 * amount first, and then each row's real money and the document totals are recomputed. calcSum is
 * the shared step that adds up every money column over all rows. modifyMainMoney builds the
 * receivable and real money from line totals scaled by the bag count. All amounts pass through
 * DecimalHelper as decimal strings.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.util.DecimalHelper;

import java.math.BigDecimal;

import org.apache.log4j.Category;

public class DefaultCalcDelegate extends KpDocument.CalcDelegate
{
	Category logger = Category.getInstance(DefaultCalcDelegate.class);
	protected KpDBModel kpdbmodel = null;
	protected KpFrame kpframe = null;

	public DefaultCalcDelegate(KpDocument kpdoc)
	{
		super(kpdoc);
		this.kpdbmodel = kpdoc.getKpdbmodel();
		this.kpframe = kpdoc.getKpframe();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.callebex.resale.sale.kp.KpDocument.CalcDelegate#calcMainManualRate(java.lang.String)
	 */
	@Override
	public void calcMainManualRate(String text)
	{
		// 1.首先需要以当前零售价重新计算,将除预赠商品的销售商品的优惠清除为0
		kpdoc.clearMainMarketAndManualDis();
		// 2.根据需求计算单行实收金额
		kpdoc.calcAllDtlRealMoney();
		// 3.重新计算总消费额
		kpdoc.calcSum();
		// 4.设置整单折扣率
		kpdoc.setManualrate(text);
		// 5.计算总优惠额
		String mainrealmoney = kpdoc.getRealMoney().toPlainString();
		// The rate is read as a percentage, and the base is the real money that calcSum has just
		// set. Example: real money 200.00 and text "90" give 0.9000, then 1 - 0.9000 = 0.1000, so
		// the discount is 200.00 × 0.1000 = 20.00.
		String mainmanualmoney = DecimalHelper.multi(mainrealmoney, DecimalHelper.sub("1",
				DecimalHelper.divide(text, "100", 4), 4), 2);
		kpdoc.setManualmoney(mainmanualmoney);
		// This runs only after manualmoney holds the newly derived order discount.
		kpdoc.doMainManual();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.callebex.resale.sale.kp.KpDocument.CalcDelegate#calcManualRate(java.lang.String)
	 */
	@Override
	public void calcManualRate(String rate) 
	{
		// With no row selected, there is nothing to apply the rate to.
		int row = kpframe.getTable().getSelectedRow();
		if (row < 0)
			return;
		// Only rows whose PRESENDFLAG is "0" take a line discount, and any other value leaves the
		// row unchanged.
		String presendflag = kpdbmodel.getItemValue(row,"PRESENDFLAG");
		if (!presendflag.equals("0"))
			return;
		// Like the order rate, this divides to four places, so a rate like 87.5 becomes 0.875
		// before use.
		String xrate = DecimalHelper.divide(rate, "100", 4);
		kpdbmodel.setItemValue(row, "manualrate", rate);
		//根据折扣率计算折后金额
		String realmoney = kpdbmodel.getItemValue(row, "TOTAL_LINE");
		// The base is the undiscounted TOTAL_LINE. Example: TOTAL_LINE 50.00 and rate "80" give
		// xrate 0.8000, so manualmoney = 50.00 × 0.2000 = 10.00.
		String
				manualmoney = DecimalHelper.multi(realmoney, DecimalHelper.sub("1", xrate, 4), 2);
		kpdbmodel.setItemValue(row, "manualmoney", manualmoney);
		// The row is recomputed before calcSum because calcSum reads each row's REALMONEY.
		// Reversing the order would total stale values.
		kpdbmodel.calcRealMoney(row);
		kpdbmodel.calcUsePrice(row);
		this.calcSum();
		this.kpdoc.tableChanged();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.callebex.resale.sale.kp.KpDocument.CalcDelegate#calcSum()
	 */
	@Override
	public BigDecimal calcSum()
	{
		String sum="0";//总消费额
		String realsum="0";//总实收额
		String mainManualMoney="0";//整日单折扣优惠总额
		String mainpremoney="0";//预赠主单折扣优惠总额
		String dtlmanualmoneysum ="0";//单行折扣总额
		String dtlmanualpremoneysum="0";//预赠单行折扣优惠总额
		String dtlcombpremoney="0";//组合预赠优惠
		String dtlreducedmoneysum="0";//单行减钱总额
		// Empty or null discount columns count as 0. total_line and REALMONEY are added without
		// that guard. Each addition is rounded to two places.
		for (int r = 0; r < kpdbmodel.getRowCount(); r++)
		{
			//计算总的消费额(没有使用任何优惠折扣的总额)
			String submoney = kpdbmodel.getItemValue(r, "total_line");
			sum = DecimalHelper.add(sum,submoney,2);
			//计算总的实收额(使用了单行优惠折扣的总额)
			String subrealmoney = kpdbmodel.getItemValue(r, "REALMONEY");
			realsum = DecimalHelper.add(realsum,subrealmoney,2);
			//计算整单折扣总额
			String mainmanualmoney_tmp = kpdbmodel.getItemValue(r, "MAINMANUALMONEY");
			if(mainmanualmoney_tmp==null||mainmanualmoney_tmp.equals(""))
				mainmanualmoney_tmp="0";
			mainManualMoney = DecimalHelper.add(mainManualMoney, mainmanualmoney_tmp, 2);
			//计算预赠主单折扣优惠总额
			String mainpremoney_s = kpdbmodel.getItemValue(r,"MAINMANUALPREMONEY");				
			if(mainpremoney_s==null||mainpremoney_s.equals(""))
				mainpremoney_s ="0";
			mainpremoney = DecimalHelper.add(mainpremoney,mainpremoney_s,2);			
			//计算单行折扣总额
			String dtlmanualmoney = kpdbmodel.getItemValue(r, "MANUALMONEY");
			if(dtlmanualmoney==null||dtlmanualmoney.equals(""))
				dtlmanualmoney="0";
			dtlmanualmoneysum = DecimalHelper.add(dtlmanualmoneysum,dtlmanualmoney,2);
			//计算单行预赠折扣总额
			String dtlpremoney = kpdbmodel.getItemValue(r,"manualpremoney");
			if(dtlpremoney==null||dtlpremoney.equals(""))
				dtlpremoney ="0";
			dtlmanualpremoneysum = DecimalHelper.add(dtlmanualpremoneysum,dtlpremoney,2);
			//计算单行减钱总额
			String dtlreducedmoney= kpdbmodel.getItemValue(r,"REDUCEDMONEY");
			if(dtlreducedmoney==null||dtlreducedmoney.equals(""))
				dtlreducedmoney ="0";
			dtlreducedmoneysum = DecimalHelper.add(dtlreducedmoneysum,dtlreducedmoney,2);
			//计算组合预赠优惠总额
			String combpremoney = kpdbmodel.getItemValue(r,"combpremoney");
			if(combpremoney==null||combpremoney.equals(""))
				combpremoney ="0";
			dtlcombpremoney = DecimalHelper.add(dtlcombpremoney,combpremoney,2);			
		}
		kpdoc.setReceivalmoney(sum);
		kpdoc.setRealMoney(realsum);
		kpdoc.setManualmoney(mainManualMoney);
		kpdoc.setManualpremoney(mainpremoney);
		// The line count comes from the frame's table rows, not from the model's row count.
		kpdoc.setDtl_lines(String.valueOf(kpframe.getTable().getRowCount()));
		kpdoc.setDtlManualMoneySum(dtlmanualmoneysum);
		kpdoc.setDtlManualPreMoneySum(dtlmanualpremoneysum);
		kpdoc.setDtlReducedMoneySum(dtlreducedmoneysum);
		kpdoc.setCombPreMoney(dtlcombpremoney);
		// The return value is the gross total before any discount.
		return new BigDecimal(sum);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.callebex.resale.sale.kp.KpDocument.CalcDelegate#modifyMainMoney()
	 */
	@Override
	public void modifyMainMoney()
	{
		//设置整单的应收额、实收额等内容等于单行的各个内容相加的结果。
		int rowcout = kpdbmodel.getRowCount();
		String receivalmoney = "0";
		String manualmoney = "0";
		String manualpremoney = "0";
		// An empty bag number is treated as 1, so the totals keep their plain sum.
		String bagqty = kpdoc.getBagnum();
		if(bagqty.equals(""))
			bagqty = "1";
		for(int i=0;i<rowcout;i++)
		{
			receivalmoney = DecimalHelper.add(receivalmoney,kpdbmodel.getItemValue(i,"TOTAL_LINE"),2);
			manualmoney = DecimalHelper.add(manualmoney,zeroIfEmpty(kpdbmodel.getItemValue(i,"MANUALMONEY")),2);
			manualpremoney = DecimalHelper.add(manualpremoney,zeroIfEmpty(kpdbmodel.getItemValue(i,"MANUALPREMONEY")),2) ; 
		}
		// Example: line totals 30.00 and 20.00 with bagqty "2" give a receivable of 100.00.
		receivalmoney = DecimalHelper.multi(receivalmoney,bagqty,2);
		manualmoney = DecimalHelper.multi(manualmoney,bagqty,2);
		manualpremoney = DecimalHelper.multi(manualpremoney,bagqty,2);
		kpdoc.setReceivalmoney(receivalmoney);
		// Real money is receivable minus line discounts minus present discounts, with the
		// receivable read back through the document getter. Example: 100.00 - 10.00 - 4.00 =
		// 86.00. manualmoney itself is not stored on the document here.
		kpdoc.setRealMoney(DecimalHelper.sub(DecimalHelper.sub(String.valueOf(kpdoc.getReceivalmoney()),manualmoney,2),manualpremoney,2));
	}

	/**
	 * Maps null or "" to "0" so the value can be summed.
	 */
	private static String zeroIfEmpty(String value)
	{
		return (value == null || value.equals("")) ? "0" : value;
	}
}
