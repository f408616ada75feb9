/*
 * Removes the manual discount from the selected ticket row by clearing manualrate and manualmoney.
 * It then recomputes that row's real money and use price, refreshes the row and recalculates the
 * totals.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;

public class CancelManualRate extends KeyprocBase{

    public CancelManualRate(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode = "CANCELMANUALRATE";
    }
    public String getName(){
        return "取消细单手工折扣";
    }

    protected int process(java.lang.String text){
        KpDBModel dbmodel = kpdoc.getKpdbmodel();
        int currow = kpdoc.getKpframe().getTable().getSelectedRow();
        if(currow<0){
            kpdoc.errorMessage("错误","请选择一行记录！");
            return 0;
        }
        String tmp = dbmodel.getItemValue(currow,"manualmoney");
        // A row counts as undiscounted when manualmoney is null, empty or exactly the text "0".
        if(tmp==null|| tmp.equals("")||tmp.equals("0")){
            kpdoc.errorMessage("错误","本细单没有折扣！");
            return 0;
        }
        dbmodel.setItemValue(currow,"manualrate","");
        dbmodel.setItemValue(currow,"manualmoney","");
        // Both recalculations run after the fields are cleared, so they see the row without its
        // discount.
        dbmodel.calcRealMoney(currow);
        dbmodel.calcUsePrice(currow);
        kpdoc.getKpframe().tableChanged(currow);
        kpdoc.calcSum();

        return 0;
    }


}
