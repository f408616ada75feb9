/*
 * Adds a combination product to the sale. The user picks the combination in a lookup dialog:
 * online by docgoodsid, offline from local document and detail files filtered by place point. The
 * user then enters how many combinations to sell. For each component, the server is queried for
 * sellable rows, rows without enough stock are dropped, and the rest are tagged with combination
 * data and added to the document. If any component fails, every row already added for this
 * combination is removed. Only when all components succeed is the combination id recorded and the
 * totals recalculated.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.CommandBase;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpFrame;
import com.callebex.resale.sale.kp.QueryCombHov;

import java.math.BigDecimal;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class MainCombProcess extends KeyprocBase {
    Category logger=Category.getInstance(MainCombProcess.class);
    public MainCombProcess(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode="MAINCOMB";
    }
    public String getName(){
        return "组合商品";
    }

    protected int process(String text)
    {
        QueryCombHov combhov=new QueryCombHov();
        KpFrame kpframe=kpdoc.getKpframe();
        DBTableModel result=null;

        // The place point id is used only by the offline lookup.
        String placepointid=ClientUserManager.getCurrentUser().getPlacepointid();
        if(kpdoc.isOnline())
            result=combhov.showDialog(kpframe, "组合商品查询", "docgoodsid", text, "");
        else
        {
            combhov.setUsefile(true);
            combhov.setFilename("resa_comb_goods_doc_v");
            combhov.setDtlfilename("resa_comb_goods_dtl_v");
            result=combhov.showDialog(kpframe, "组合商品查询", "Placepointid", "=", placepointid);
        }

        // A dismissed lookup dialog returns null, and nothing is added.
        if(result==null)
            return 0;

        String docgoodsid=result.getItemValue(0, "docgoodsid");
        // The component list comes from the detail grid of the same lookup dialog.
        DBTableModel dtlmodel=(DBTableModel)combhov.getDtltable().getModel();
        String goodsid=null;
        String price=null;

        // Cancelling this dialog gives null, which fails the number check and shows the error.
        String baseQty=getBaseQty();
        if(!this.isNumber(baseQty))
        {
            this.kpdoc.errorMessage("错误", "组合商品数量必须为数字！");
            return 0;
        }
        // A zero or negative quantity ends the action silently.
        if(DecimalHelper.toDec(baseQty).compareTo(BigDecimal.ZERO)<=0)
            return 0;

        // Online the sale date comes from the lookup row's sysdate; offline it is cleared.
        if(this.kpdoc.isOnline())
            this.kpdoc.setSaleDate(result.getItemValue(0, "sysdate"));
        else
            this.kpdoc.setSaleDate("");

        // The lookup's detail grid ends with a blank row, which the loop leaves out.
        for(int row=0;row<dtlmodel.getRowCount()-1; row++)
        {
        	System.out.println("组合商品包含"+dtlmodel.getRowCount()+"种商品===============");
            goodsid=dtlmodel.getItemValue(row, "goodsid");
            price=dtlmodel.getItemValue(row, "permoney");
            String qty=dtlmodel.getItemValue(row, "goodsqty");
            // The required quantity is the per-combination quantity times the number of
            // combinations. For example, 2 per combination times 3 combinations needs 6.
            String overqty=DecimalHelper.multi(qty, baseQty, 6);
            try
            {
                DBTableModel dbmodel=queryGoodsReturnDBtableModel(goodsid);
                int temp=dbmodel.getRowCount();
                System.out.println("查到组合商品"+temp+"条===============");

                // The loop walks backwards so that removing a row does not shift rows not yet
                // visited.
                for(int currow=dbmodel.getRowCount()-1; currow>=0; currow--)
                {
                    String stqty=dbmodel.getItemValue(currow, "cansaleqty");
                    // Rows that can sell less than the required quantity are dropped. With 6
                    // needed, a row with cansaleqty 4 is removed and a row with exactly 6 is kept.
                    if(DecimalHelper.comparaDecimal(overqty, stqty)>0)
                    {
                        dbmodel.removeRow(currow);
                        continue;
                    }
                    // Every kept row carries the combined quantity, the combination price, the
                    // source combination id and the number of combinations.
                    dbmodel.setItemValue(currow, "goodsqty", overqty);
                    dbmodel.setItemValue(currow, "COMBPRICE", price);
                    dbmodel.setItemValue(currow, "combinesourceid", docgoodsid);
                    dbmodel.setItemValue(currow, "combinegoodsqty", baseQty);
                }

                if(dbmodel.getRowCount()==0)
                    throw new Exception(dtlmodel.getItemValue(row, "goodsname")+"库存不足！");

                // A single remaining row is added directly; several rows go to the selection
                // dialog.
                if(dbmodel.getRowCount()==1)
                    kpdoc.newGoods(dbmodel);
                else
                    kpdoc.showSelectGoods(dbmodel);
            }
            catch(Exception e)
            {
                kpdoc.errorMessage("", e.getMessage());
                logger.error("提示", e);

                // Components already added for this combination are removed before returning -1,
                // so no partial combination stays in the sale.
                clearComb(docgoodsid);
                return -1;
            }

        }

        // The id is recorded only after every component has been added.
        addComb(docgoodsid);

        kpdoc.tableChanged();
        kpdoc.calcSum();

        return 0;
    }

    /**
     * Scans the sale model for rows whose COMBINESOURCEID equals the given combination id. It
     * clears each match and drops its promotion price at the same index.
     */
    private void clearComb(String docid)
    {
        KpDBModel kpmodel=kpdoc.getKpdbmodel();
        for(int row=0; row<kpmodel.getRowCount(); row++)
        {
            String docgoodsid=kpmodel.getItemValue(row, "COMBINESOURCEID");
            if(docid.equals(docgoodsid))
            {
                kpmodel.clearRow(row);
                kpdoc.promsrv.removeInfoPrice(row);

                // The index steps back after each match so the same position is checked again.
                row--;
            }
        }

        kpdoc.tableChanged();
        kpdoc.calcSum();
    }

    String getBaseQty()
    {
        // The dialog defaults to "1" and returns null when cancelled.
        return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入组合商品数量", "1");
    }

    void addComb(String docgoodsid)
    {
        kpdoc.getVcomb().add(docgoodsid);
    }
    /**
     * Asks the server for the sellable rows of one goods id for the current member and card. Lot,
     * batch and pos are left blank, and the request ends with the string command "0". Only replies
     * starting with "-ERROR" or "-Error" count as failures. Otherwise the data model at index 1 is
     * returned. Errors are logged and rethrown to process, which then rolls the combination back.
     */
    private DBTableModel queryGoodsReturnDBtableModel(String goodsid)throws Exception
    {
        ClientRequest req=new ClientRequest("ngpcs:零售前台输入goodsid");

        String insiderid=kpdoc.getInsiderid();
        String securyid=kpdoc.getCNCardid();

        ParamCommand paramcmd=new ParamCommand();
        paramcmd.addParam("goodsid", goodsid);
        paramcmd.addParam("insiderid", insiderid);
        paramcmd.addParam("securyid", securyid);
        paramcmd.addParam("lotid", "");
        paramcmd.addParam("batchid", "");
        paramcmd.addParam("posid", "");

        req.addCommand(paramcmd);
        req.addCommand(new StringCommand("0"));

        ServerResponse svrresp=null;
        try {
            svrresp = SendHelper.sendRequest(req);
        }
        catch (Exception e) {
            logger.error("ERROR", e);
            throw e;
        }
        CommandBase respcmd1=svrresp.commandAt(0);

        StringCommand strcmdresp=(StringCommand)respcmd1;
        if(strcmdresp.getString().startsWith("-ERROR")||strcmdresp.getString().startsWith("-Error"))
            throw new Exception(strcmdresp.getString());

        DataCommand datacmd=(DataCommand )svrresp.commandAt(1);

        DBTableModel dbmodel=datacmd.getDbmodel();
        return dbmodel;
    }
}
