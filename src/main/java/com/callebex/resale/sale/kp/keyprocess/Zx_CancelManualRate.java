/*
 * Key handler for ZXCANCELMANUALRATE that zeroes the selected line's manual rate and money when a
 * manual amount is set. It then has the document clear the market and manual discounts, recompute
 * line money and recalculate the sums.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;

public class Zx_CancelManualRate extends KeyprocBase{

	public Zx_CancelManualRate(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode="ZXCANCELMANUALRATE";
	}

	public String getName() {
		return "取消总单折扣";
	}

	protected int process(String command) {
		KpDBModel dbmodel = kpdoc.getKpdbmodel();
		int currow=kpdoc.getKpframe().getTable().getSelectedRow();
		// With no selected row it shows an error and returns before any discount is touched.
		if(currow<0){
			kpdoc.errorMessage("错误", "请选择一行记录！");
			return 0;
		}
		String tmp=dbmodel.getItemValue(currow,"manualmoney");
		if(tmp==null||tmp.equals("")||tmp.equals("0")){
		}else{
			dbmodel.setItemValue(currow,"manualrate","0");
			dbmodel.setItemValue(currow,"manualmoney","0");
			dbmodel.calcRealMoney(currow);
			dbmodel.calcUsePrice(currow);
			
			kpdoc.getKpframe().tableChanged(currow);
			kpdoc.calcSum();
		}
		
		kpdoc.clearMainMarketAndManualDis();
		kpdoc.calcAllDtlRealMoney();
		kpdoc.calcSum();
		
		return 0;
	}
}
