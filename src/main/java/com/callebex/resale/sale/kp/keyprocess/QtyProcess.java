/*
 * Handles the CHANGEQTY key by changing the selected line's quantity. process refuses the change
 * when a whole-document discount or reduction is set, when the line itself has a manual discount
 * or reduction, or when the line is part of a combination or a prescription. proc then refuses
 * split-sale lines and takes the quantity from the key text or, failing that, from an input
 * dialog. setQty checks the quantity against saleable stock when online, clears market prices and
 * reductions, and stores the quantity. It then recalculates the line and refreshes the document.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.util.DecimalHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

//input qty
public class QtyProcess  extends KeyprocBase{

	public QtyProcess(KpDocument kpdoc) {
		super(kpdoc);
		this.processkeycode ="CHANGEQTY";
	}

	@Override
	public String getName() {
		return "输入货品数量";
	}


	@Override
	protected int process(String text) {
		// An empty detail table is refused before any row lookup.
		if (kpdoc.getKpdbmodel().getRowCount() == 0) {
			kpdoc.errorMessage("错误", "无细单！");
			return -1;
		}

		BigDecimal manualmoney = kpdoc.getManualmoney();
		if(manualmoney==null||manualmoney.equals("")){
			// Null header amounts count as zero so the compareTo checks below can run.
			manualmoney = new BigDecimal(0);
		}
		BigDecimal manualpremoney = kpdoc.getManualpremoney();
		if(manualpremoney==null||manualpremoney.equals("")){
			manualpremoney = new BigDecimal(0);
		}
		BigDecimal value = new BigDecimal(0);
		int currentrow = kpdoc.getKpframe().getTable().getSelectedRow();
		String dtlmanualmoney = kpdoc.getKpdbmodel().getItemValue(currentrow, "MANUALMONEY");
		if(dtlmanualmoney==null||dtlmanualmoney.equals("")){
			dtlmanualmoney = "0";
		}
		String dtlmanualpremoney = kpdoc.getKpdbmodel().getItemValue(currentrow, "MANUALPREMONEY");
		if(dtlmanualpremoney==null||dtlmanualpremoney.equals("")){
			dtlmanualpremoney = "0";
		}
		String combinesourceid = kpdoc.getKpdbmodel().getItemValue(currentrow, "COMBINESOURCEID");
		String bagdtlid = kpdoc.getKpdbmodel().getItemValue(currentrow, "PRESCRIPTIONID");
		// compareTo against zero treats 0 and 0.00 alike, so only a real nonzero amount blocks the
		// change.
		if(manualmoney.compareTo(value)!=0 || manualpremoney.compareTo(value)!=0){
			kpdoc.errorMessage("错误", "整单折扣、优惠后不允许更改单品数量！");
			return -1;
		}else if(DecimalHelper.toDec(dtlmanualmoney).compareTo(value)!=0 || DecimalHelper.toDec(dtlmanualpremoney).compareTo(value)!=0){
			kpdoc.errorMessage("错误", "所选货品已被折扣或优惠，不允许更改数量！");
			return -1;
		}else if(!combinesourceid.equals("")){
			kpdoc.errorMessage("错误", "所选货品为组合商品，不允许更改数量！");
			return -1;
		}else if(bagdtlid !=null && !bagdtlid.equals("")){
			kpdoc.errorMessage("错误", "所选货品为药方商品，不允许更改数量！");
			return -1;
		}else{
			int ret = proc(text);
			return ret;
		}

	}


	//获取数量
	String inputQty(){
		// The dialog has no parent frame, defaults to 1 and returns null on cancel.
		String inNum = JOptionPane.showInputDialog("请输入数量","1");//输入数量对话框
		return inNum;
	}

	private int proc(String text)
	{
		KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
		KpFrame kpframe = kpdoc.getKpframe();

		// 判断行数是否合法
		int currow = kpframe.getTable().getSelectedRow();
		if (currow < 0) { return -1; }

		String breaksales = kpdbmodel.getItemValue(currow,"BREAKSALES");
		// BREAKSALES 1 marks a line set by the split-sale key, and such a line keeps its quantity.
		if(breaksales.equals("1"))
		{
			kpdoc.infoMessage("提示","本记录是拆零销售，不可以修改数量，若修改拆零数量，请重新进行拆零销售！");
			return 0;
		}
		// Key text that passes isNumber is used directly, so no dialog is shown.
		if(isNumber(text))
		{
			setQty(text);
			return 0;
		}
		text = inputQty();
		// A cancelled dialog or non-numeric input leaves the line unchanged.
		if(isNumber(text))
		{
			setQty(text);
			return 0;
		}
		return 0;
	}


	//设置数量
	public int setQty(String strqty)
	{
		//数量必须大于0
		if(DecimalHelper.toDec(strqty).compareTo(DecimalHelper.toDec("0"))<=0)
		{
			// Zero is rejected as well as negatives, because the check is <= 0.
			kpdoc.errorMessage("错误", "数量不允许为负数!");
			return 0;
		}

		KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
		KpFrame kpframe = kpdoc.getKpframe();
		int currow = kpframe.getTable().getSelectedRow();
		if (currow < 0) { return -1; }
		//检查合法性 -----------------------------
		if(kpdoc.isOnline())
		{
			// Saleable stock is checked only while online; offline any positive quantity is
			// accepted.
			String cansaleqty = kpdbmodel.getItemValue(currow, "CANSALEQTY");
			if(cansaleqty == null ||cansaleqty.equals("")) cansaleqty = "0";
			// Thousands separators are stripped first, so "1,200" is read as 1200.
			BigDecimal cansaleqty_b = DecimalHelper.toDec(cansaleqty.replaceAll(",", ""));
			BigDecimal strqty_b = DecimalHelper.toDec(strqty);

			// 获取shoperflag
			String shoperflag = kpdbmodel.getItemValue(currow, "SHOPPEFLAG");

			/** 0是预售 */
			String presendflag = kpdbmodel.getItemValue(currow, "PRESENDFLAG");
			String presstockflag = kpdoc.getShopInfomodel().getItemValue(0,"presstockflag");
			// shoperflag为1时不检查可销库存
			if ("1".equals(presstockflag) || presendflag.equals("0")){
				if (!shoperflag.equals("1") && strqty_b.compareTo(cansaleqty_b)>0){
					kpdoc.errorMessage("错误", "数量不可以大于可销库存！");
					return 0;
				}
			}
		}
		//-----------------------------------
		String rsadtlid = kpdbmodel.getItemValue(currow, "rsadtlid");
		//如果有整单和单品的市场价或者优惠大于0，则取消这些优惠 然后再更改数量
		currow = kpdoc.clearMarketAndPre(currow,rsadtlid);
		// clearMarketAndPre returns the row index to use, which may differ from the one passed in,
		// so the write goes to the returned row.
		kpdbmodel.setItemValue(currow, "goodsqty", strqty);
		kpframe.tableChanged(currow);
		kpdoc.clearMainMarketAndManual();
		kpdbmodel.calcNormalMoney(currow);

		// 按rsadtlid重新定位当前行
		for(int i=0;i<kpdbmodel.getRowCount();i++)
		{
			// The row is found again by rsadtlid after the recalculations. If no row matches,
			// doChange gets the previous currow.
			String tmprsadtlid=kpdbmodel.getItemValue(i, "rsadtlid");
			if(tmprsadtlid.equals(rsadtlid))
			{
				currow=i;
				break;
			}
		}
		kpdoc.doChange(currow);

		//set sum qty
		kpdoc.setEphedSumqty();
		return 0;
	}




}
