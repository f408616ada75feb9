/*
 * Sells the selected line as a split sale, and only while online. The goods' split units and
 * prices are fetched from the server by goodsid and shown in NopackDlg, where the user picks a row
 * and then enters a split quantity. The chosen split unit, split price and entered quantity go
 * into the line's BREAK* columns. Nopack then rewrites the line's price, quantity and totals,
 * flags it with BREAKSALES=1 and recalculates the document sum. Any failure in the server exchange
 * or the response casts is shown as an error dialog.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDBModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.NopackDlg;

import javax.swing.JOptionPane;

// 拆零销售
public class Pf_nopackProcess extends KeyprocBase
{
    public Pf_nopackProcess(KpDocument kpdoc)
    {
        super(kpdoc);
        processkeycode = "NOPACK";
    }

    @Override
    public String getName()
    {
        return "拆零销售";
    }

    @Override
    protected int process(String text)
    {
        KpDBModel dbmodel = kpdoc.getKpdbmodel();
        // 获得当前所选的记录
        int currow = kpdoc.getKpframe().getTable().getSelectedRow();
        // With no selected line the key does nothing and shows no message.
        if (currow < 0) { return 0; }

        if (!kpdoc.isOnline())
        {
            kpdoc.infoMessage("提示", "脱机不支持拆零销售");
            return 0;
        }

        //发出请求
        String goodsid = dbmodel.getItemValue(currow, "goodsid");

        ClientRequest req = new ClientRequest();
        StringCommand cmd1 = new StringCommand("ngpcs:拆零销售");
        ParamCommand paramcmd = new ParamCommand();
        paramcmd.addParam("goodsid", goodsid);
        req.addCommand(cmd1);
        req.addCommand(paramcmd);

        StringCommand strcmd = null;
        ServerResponse svrresp = null;
        try
        {
            svrresp = SendHelper.sendRequest(req);
            // The response layout is command 0, a status string, followed by command 1, a
            // DataCommand whose model holds the candidate unit and price rows.
            strcmd = (StringCommand) svrresp.commandAt(0);
            if (!strcmd.getString().startsWith("+OK"))
            { throw new Exception(strcmd.getString()); }
            // 这里返回的是查询的结果
            DataCommand datacmd = (DataCommand) svrresp.commandAt(1);
    		//选择单位与价格
    		NopackDlg dlg = new NopackDlg(kpdoc.getKpframe(),
                    "选择拆零单位和价格", kpdoc);

            dlg.pack();

            // 将单位和价格信息设置到界面
            dlg.resetMemds(datacmd.getDbmodel());
            // The chosen row is read after this call; a negative row means nothing was chosen and
            // the line is left untouched.
            dlg.setVisible(true);

            //得到用户选择单位和价格后的行号
            int resultrow = dlg.getResultrow();
            if (resultrow < 0) { return 0; }
            String priceid = datacmd.getDbmodel().getItemValue(resultrow,"priceid");
            String price = datacmd.getDbmodel().getItemValue(resultrow, "price");
            String priceunit = datacmd.getDbmodel().getItemValue(resultrow,"priceunit");
            // The chosen row's baseunitqty is multiplied by the entered quantity to give goodsqty.
            // For example, entering 3 with baseunitqty 0.1 gives 0.3.
            String tmpgoodsqty = datacmd.getDbmodel().getItemValue(resultrow,"baseunitqty");

            String goodsqty = returnNum();
            // A cancelled dialog returns null, which, like empty input, stops before any column is
            // changed.
            if (goodsqty==null || goodsqty.equals("")) return 0;
            // The BREAK* columns keep the quantity in split units, while goodsqty, set in Nopack,
            // holds the converted quantity.
            dbmodel.setItemValue(currow, "BREAKGOODSQTY", goodsqty);//拆零数量
            dbmodel.setItemValue(currow, "BREAKGOODSUNIT", datacmd.getDbmodel().getItemValue(resultrow,"breakunit"));
            dbmodel.setItemValue(currow, "BREAKPRICE", datacmd.getDbmodel().getItemValue(resultrow,"breakprice"));
            Nopack(priceid,price,priceunit,DecimalHelper.multi(goodsqty,tmpgoodsqty,6));


        } catch (Exception e)
        {
            e.printStackTrace();
            kpdoc.errorMessage("拆零销售失败", e.getMessage());
        }

        return 0;
    }


    /**
     * Shows a quantity prompt with 1 as the default; the result is null when the user cancels.
     */
    String returnNum() {
    	String inNum = JOptionPane.showInputDialog(kpdoc
    			.getKpframe(), "请输入拆零货品数量", "1");
    	return inNum;
    }

    /**
     * Rereads the selected row rather than taking it as an argument, and returns without changes
     * when nothing is selected. Both unitprice and useprice get the chosen price. total_line is
     * goodsqty × price to two decimals, so 0.3 × 12.50 gives 3.75, and realmoney gets the same
     * value. tableChanged and calcSum then refresh the row and the document totals.
     */
    public void Nopack(String priceid,String price,String priceunit,String goodsqty )
    {
    	//判断行号是否合法
        int row = kpdoc.getKpframe().getTable().getSelectedRow();
        if (row < 0) return;

        KpDBModel dbmodel = kpdoc.getKpdbmodel();
        dbmodel.setItemValue(row, "priceid",priceid);
        dbmodel.setItemValue(row, "unitprice", price);
        dbmodel.setItemValue(row, "useprice", price);
        dbmodel.setItemValue(row, "goodsqty",goodsqty);

        //value = 单价*数量
        String total_line = DecimalHelper.multi(goodsqty,price,2);
        dbmodel.setItemValue(row, "total_line", total_line);
        dbmodel.setItemValue(row, "realmoney",total_line);
        dbmodel.setItemValue(row, "BREAKSALES", "1");//拆零销售标志
        kpdoc.tableChanged(row);
        kpdoc.calcSum();
    }

}
