/*
 * Cancels one combination product on the sale ticket. It builds an IN filter from the document's
 * combination ids and lets the user pick one in a lookup dialog. It then removes every ticket row
 * whose COMBINESOURCEID matches the picked docgoodsid, clears main-market and pre data, recomputes
 * totals and redraws the table.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.QueryCombHov;

import java.util.Vector;

public class CancelCombProcess extends KeyprocBase{

    public CancelCombProcess(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode = "ECALCEL";
    }
    public String getName(){
        return "取消组合商品";
    }

    protected int process(java.lang.String text){
        Vector<String> v = kpdoc.getVcomb();
        if(v.size() <= 0)
            return 0;
        QueryCombHov combhov =new  QueryCombHov();
        // Builds the filter text; for ids 12 and 15 the loop yields "docgoodsid in ( 12, 15" and
        // the closing parenthesis is added in the call below. Ids are joined as raw text without
        // quotes.
        String otherwheres = "docgoodsid in (";
        for(int i=0;i<v.size();i++){
            if(i == v.size() -1){
                otherwheres = otherwheres+" "+v.get(i);
                break;
            }
            otherwheres = otherwheres+" "+v.get(i)+",";
        }
        combhov.doSelectHov("", "",null, otherwheres+")" );
        DBTableModel result = combhov.showDialog(kpdoc.getKpframe(),"取消组合商品");
         if (result == null) {
            System.err.println("组合商品查询失败!");
            return 0;
        }
        // Only the first row of the dialog result is used; a null id ends the process without
        // changes.
        String docid = result.getItemValue(0,"docgoodsid");
        if(docid == null)
            return 0;
        KpDBModel kpmodel = kpdoc.getKpdbmodel();
        for (int row = 0; row < kpmodel.getRowCount(); row++) {
            String docgoodsid = kpmodel.getItemValue(row,"COMBINESOURCEID");
            if(docid.equals(docgoodsid)){
                kpmodel.clearRow(row);
                // Steps back so the same index is checked again, because the loop treats clearRow
                // as removing the row and moving the next one up.
                row--;
            }
        }
        kpdoc.clearMainMarketAndPre();
        kpdoc.calcSum();
        kpdoc.getKpframe().tableChanged();
        kpdoc.getKpframe().initTable();
        return 0;
    }


}
