/*
 * Deletes the selected detail line from the retail ticket. process refuses in three cases: the
 * ticket is a prescription (bagid is not empty), a whole-ticket manual discount or fee share is
 * non-zero, or the line belongs to a combined item. Otherwise deleteDTL clears the row, calls
 * promsrv.removeInfoPrice and reCalcMainMarket, updates the line count and reselects a nearby row.
 * Emptying the table also clears the prescription fields and the sale date.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;

import java.math.BigDecimal;

public class DeleteDTLprocess extends KeyprocBase
{
    public DeleteDTLprocess(KpDocument kpdoc)
    {
        super(kpdoc);
        this.processkeycode = "DELETE";
    }

    @Override
    public String getName()
    {
        return "零售开票删除选中细单";
    }

    /**
     * Zero value that the document's manual amounts are compared against.
     */
    BigDecimal zero = new BigDecimal(0);
    @Override
    protected int process(String text)
    {
        String bigid = kpdoc.getBagid();
        //整单优惠=手工金额
        BigDecimal manualmoney = kpdoc.getManualmoney();
        //整单费用分摊
        BigDecimal manualpremoney = kpdoc.getManualpremoney();
        //选中的行号
        int currentrow = kpdoc.getKpframe().getTable().getSelectedRow();
        // With no selected row, nothing is checked or deleted.
        if(currentrow<0){
            return 0;
        }
        //组合商品来源
        String combinesourceid = kpdoc.getKpdbmodel().getItemValue(currentrow,"COMBINESOURCEID");
        
        if(!bigid.equals(""))
        {
            kpdoc.errorMessage("错误","整单为药方无法删除细单");
            return 0;
        }
        if(manualmoney.compareTo(zero)!=0
             ||manualpremoney.compareTo(zero)!=0)
        {
            kpdoc.errorMessage("错误","整单折扣、优惠后不允许删除细单！");
            return  0;
        }
        if(!combinesourceid.equals(""))
        {
            kpdoc.errorMessage("错误","所选货品为组合商品，不允许删除细单！");
            return 0;
        }
        deleteDTL();
        return 0;
    }

    void deleteDTL()
    {
        KpDBModel kpdbmodel = kpdoc.getKpdbmodel();
        KpFrame kpframe = kpdoc.getKpframe();

        int row = kpframe.getTable().getSelectedRow();
        if( row < 0 )
            return;


        // 表格可能无行,故加try
        try
        {
                kpdbmodel.clearRow(row);
        }
        catch(Exception e)
        {
            kpdoc.infoMessage("错误", e.getMessage());
            e.printStackTrace();
        }
        // removeInfoPrice runs with the same row index even when clearRow threw.
        kpdoc.promsrv.removeInfoPrice(row);
        if( kpdoc.getKpdbmodel().getRowCount()==0)
        {
            kpdoc.setBagid("") ;
            kpdoc.setBagname("");
            kpdoc.setBagnum("");
            //药方明细行数清空
            kpdoc.setDtl_lines("");
        }
        kpdoc.reCalcMainMarket();
        // 调整表格的选择行
        int maxrow = kpframe.getTable().getRowCount() - 1;
        // Example: deleting row 4 of 5 leaves maxrow 3, so the selection moves to row 3; deleting
        // the only row gives maxrow -1.
        if( row > maxrow )
        {
            row = maxrow;
        }
        //总行数
        kpdoc.setDtl_lines(String.valueOf(kpdoc.getKpdbmodel().getRowCount()));
        kpframe.setSelectedRow(row);

        // 当细单删完时，回到初始可操作的状态
        if( row < 0 )
        {
            // row becomes negative only when maxrow is -1, that is, when no rows remain.
            kpdoc.setSaleDate(null); // 交易日期
        }
    }

}
