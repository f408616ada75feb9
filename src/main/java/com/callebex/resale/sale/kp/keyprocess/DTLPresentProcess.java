/*
 * Handles the DTLPRESENT key at the retail till: it lets the cashier pick a gift item for the
 * selected detail line, asks how many, and appends the gift as a new line tied to that detail.
 * process first checks that the document is online, that the table has rows and that the selected
 * line is not itself a gift. It then runs the gift lookup and presendQty, and only when both
 * return a value does it call kpdoc.newGoods and then calcChangePresend. calcChangePresend relies
 * on newGoods having appended the gift as the table's last row.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.QueryPresendHov;

import javax.swing.JOptionPane;

/**
 * 零售单品手工赠品
 */
public class DTLPresentProcess extends KeyprocBase
{
    public DTLPresentProcess(KpDocument kpdoc)
    {
        super(kpdoc);
        this.processkeycode = "DTLPRESENT";
    }

    @Override
    public String getName()
    {
        return "零售前台细单手工赠品";
    }

    @Override
    protected int process(String text)
    {
        if (!kpdoc.isOnline())
        {
            kpdoc.errorMessage("错误","脱机状态不支持查询赠品！");
            return 0;
        }
        if(kpdoc.getKpframe().getTable().getRowCount() == 0)
        {
            JOptionPane.showMessageDialog(kpdoc.getKpframe(),"没有细单,无法单品手工赠");
            return 0;
        }
        //当前选中表格的行数
        int currRow = kpdoc.getKpframe().getTable().getSelectedRow();
        // PRESENDFLAG values 1 and 2 both mark a gift line; any other value, null included, lets
        // the flow continue.
        String presendflag = kpdoc.getKpdbmodel().getItemValue(currRow, "PRESENDFLAG");
        if("1".equals(presendflag) || "2".equals(presendflag))
        {
            kpdoc.errorMessage("提示", "该明细为赠品，不允许为赠品添加赠品!");
            return 0;
        }
        QueryPresendHov presendhov = new QueryPresendHov();
        DBTableModel result = presendhov.showDialog(kpdoc.getKpframe(),"赠品查询");
        // A null lookup result ends the action before any row is added.
        if (result == null)
        {
            System.err.println("赠品查询失败!");
            return 0;
        }
        // The parent's rsadtlid is read before newGoods appends a row, so it still comes from the
        // selected line.
        String rsadtlid = kpdoc.getKpdbmodel().getItemValue(currRow, "rsadtlid");
        // A cancelled input dialog yields null; no gift line is added then.
        String presendQty = presendQty();
        if (presendQty == null)
        {
            return 0;
        }
        kpdoc.newGoods(result);
        calcChangePresend(presendQty, rsadtlid);
        kpdoc.getKpframe().tableChanged();
        return 0;
    }

    /**
     * 输入赠品的赠送数量
     */
    String presendQty()
    {
        return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入赠品数量", "1");
    }

    /**
     * 赠品
     * @param presendQty  赠品数量
     * @param rsadtlid   赠品明细的赠品对应的明细的rsadtlid
     */
    void calcChangePresend(String presendQty, String rsadtlid)
    {
       // The last table row is taken as the gift that newGoods has just appended; an empty table
       // leaves everything unchanged.
       int row = kpdoc.getKpframe().getTable().getRowCount() - 1;
       if (row < 0) return ;

       // The quantity string is stored as it was typed, and parentrsadtlid links the gift line to
       // its source detail.
       kpdoc.getKpdbmodel().setItemValue(row,"goodsqty",presendQty);
       kpdoc.getKpdbmodel().setItemValue(row,"parentrsadtlid",rsadtlid);

        kpdoc.getKpdbmodel().setItemValue(row, "GOODSSTATUS", "细单手工赠品");
        //重算合计
        kpdoc.calcSum();
    }

}
