/*
 * Handles the SHOPPEGOODS key, which adds a counter goods line and works only online. The cashier
 * picks goods in a lookup dialog, and row 0 gives the goods data. A price request keyed by goods
 * id, current member id and card id returns the price, position and counter details. These are put
 * into a one-row model shaped like the document's detail model and passed to newGoods, after which
 * totals are recalculated.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.SelectShoppeGoodsHov;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class SelectShoppeProcess extends KeyprocBase {
    public SelectShoppeProcess(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode = "SHOPPEGOODS";
    }

    public String getName() {
        return "选择专柜货品";
    }

    protected int process(String text) {
        SelectShoppeGoodsHov sshov = new SelectShoppeGoodsHov();
        DBTableModel result = null;
        // Offline, no lookup is opened; a notice is shown and -1 is returned.
        if (this.kpdoc.isOnline()) {
            result = sshov.showDialog(this.kpdoc.getKpframe(), "专柜货品查询");
            if (result == null)
                return 0;
            String goodsid = result.getItemValue(0, "goodsid");
            this.logger.error("the goods is is :" + goodsid);

            String otcflag = result.getItemValue(0, "otcflag");

            String goodsname = result.getItemValue(0, "goodsname");
            String goodstype = result.getItemValue(0, "goodstype");
            String goodsunit = result.getItemValue(0, "goodsunit");
            String prodarea = result.getItemValue(0, "prodarea");

            // Member and card ids are taken from the document so the server can price for the
            // current member. They are sent as they are, even if empty.
            String insiderid = this.kpdoc.getInsiderid();
            String securyid = this.kpdoc.getCNCardid();
            ClientRequest req = new ClientRequest("ngpcs:根据货品ID查询货品价格");
            ParamCommand param = new ParamCommand();
            param.addParam("goodsid", goodsid);
            param.addParam("insiderid", insiderid);
            param.addParam("securyid", securyid);
            req.addCommand(param);
            StringCommand strcmd = null;
            try {
                ServerResponse svrresp = null;
                svrresp = SendHelper.sendRequest(req);
                strcmd = (StringCommand)svrresp.commandAt(0);
                // A reply not starting with "+OK" becomes an exception. The catch shows it under
                // the title "选择专柜货品", and the method still returns 0.
                if (!strcmd.getString().startsWith("+OK")) {
                    throw new Exception(strcmd.getString());
                }
                ParamCommand datacmd = (ParamCommand)svrresp.commandAt(1);
                String priceid = datacmd.getValue("priceid");
                String useprice = datacmd.getValue("useprice");

                String posid = datacmd.getValue("posid");
                String posno = datacmd.getValue("posno");

                String counterid = datacmd.getValue("counterid");
                String countername = datacmd.getValue("countername");
                this.logger.error("the price is:" + useprice);

                // The temporary model is built from the document model's copyStruct, and appendRow
                // gives it the row 0 that the lines below fill.
                DBTableModel tmpmodel = this.kpdoc.getKpdbmodel()
                        .copyStruct();
                tmpmodel.appendRow();

                tmpmodel.setItemValue(0, "goodsid", goodsid);
                tmpmodel.setItemValue(0, "goodsname", goodsname);
                tmpmodel.setItemValue(0, "goodstype", goodstype);
                tmpmodel.setItemValue(0, "goodsunit", goodsunit);
                tmpmodel.setItemValue(0, "prodarea", prodarea);

                tmpmodel.setItemValue(0, "priceid", priceid);
                tmpmodel.setItemValue(0, "useprice", useprice);
                // The line is marked PRESENDFLAG "0" and SHOPPEFLAG "1". Its position and counter
                // come from the price reply, not from the lookup dialog.
                tmpmodel.setItemValue(0, "PRESENDFLAG", "0");
                tmpmodel.setItemValue(0, "SHOPPEFLAG", "1");

                tmpmodel.setItemValue(0, "POSID", posid);
                tmpmodel.setItemValue(0, "posno", posno);

                tmpmodel.setItemValue(0, "counterid", counterid);
                tmpmodel.setItemValue(0, "countername", countername);

                tmpmodel.setItemValue(0, "otcflag", otcflag);

                this.kpdoc.newGoods(tmpmodel);
                this.kpdoc.calcSum();
            } catch (Exception e) {
                this.logger.error("ERROR", e);
                this.kpdoc.errorMessage("选择专柜货品", e.getMessage());
            }
            return 0;
        }
        JOptionPane.showMessageDialog(this.kpdoc.getKpframe(),
                "脱机状态不作专柜货品查询！");
        return -1;
    }

    Category logger = Category.getInstance(SelectShoppeProcess.class);
}
