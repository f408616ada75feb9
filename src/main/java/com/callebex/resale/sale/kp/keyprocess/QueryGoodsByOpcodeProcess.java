/*
 * Handles the F12 key on the sale screen. It opens a goods lookup dialog and takes row 0 of the
 * selection. It passes that goods id to the inherited goods-id handling, then sends CHANGEQTY to
 * the document so the cashier goes on to the quantity. Offline, the lookup reads the local
 * "pub_goods" file and passes only the goods id. Online, it rejects bills that carry a bag id and
 * asks the server once for the store's lot mode. That mode picks a lot-aware or a lot-free lookup,
 * and the lot, batch and position ids go along with the goods id.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.KpGoodsHov;
import com.callebex.resale.sale.kp.KpGoodsNoLotHov;
import com.callebex.resale.sale.kp.KpHelper;

import java.util.HashMap;

import org.apache.log4j.Category;

public class QueryGoodsByOpcodeProcess extends GoodsidProcess {
    Category logger = Category.getInstance(QueryGoodsByOpcodeProcess.class);

    public QueryGoodsByOpcodeProcess(KpDocument kpdoc) {
        super(kpdoc);
        this.processkeycode = "F12";
    }

    public String getName() {
        return "输入操作码查询货品";
    }

    /**
     * Server answer cached by fetchLotmode. Null means it has not been fetched yet or the last
     * fetch failed, so the next online F12 asks again.
     */
    String lotmanagermode = null;

    protected int process(String text) {
        if (!this.kpdoc.isOnline()) {
            DBTableModel goodsmodel = null;
            CHovBase hov = new KpGoodsHov();
            hov.setUsefile(true);
            hov.setFilename("pub_goods");
            goodsmodel = hov.showDialog(this.kpdoc.getKpframe(), "根据操作码查询货品");
            if (goodsmodel == null) {
                return 0;
            }
            String goodsid = goodsmodel.getItemValue(0, "goodsid");
            super.processGoodsid(goodsid);
            this.kpdoc.onkey("", "CHANGEQTY");
        } else {
            // A non-empty bag id means the whole bill is a prescription, so adding a detail line
            // is refused with -1.
            if (!this.kpdoc.getBagid().equals("")) {
                this.kpdoc.errorMessage("错误", "整单为药方无法新增细单");
                return -1;
            }
            if (this.lotmanagermode == null) {
                try {
                    fetchLotmode();
                } catch (Exception e) {
                    logger.error("error", e);
                    this.kpdoc.errorMessage("错误",
                            "查询是否管理批号出错：" + e.getMessage());
                    return 0;
                }
            }
            DBTableModel goodsmodel = null;
            CHovBase hov = null;
            // A cached mode of "1" selects the lot-aware lookup. Any other value, including null
            // after a failed fetch, falls back to the lot-free lookup.
            if (isLotManage())
                hov = new KpGoodsHov();
            else
                hov = new KpGoodsNoLotHov();
            goodsmodel = hov.showDialog(this.kpdoc.getKpframe(), "根据操作码查询货品");
            if (goodsmodel == null) {
                return 0;
            }
            // Only row 0 of the dialog result is read, and its four ids are passed together to the
            // four-argument goods-id handler.
            String goodsid = goodsmodel.getItemValue(0, "goodsid");
            String lotid = goodsmodel.getItemValue(0, "lotid");
            String posid = goodsmodel.getItemValue(0, "posid");
            String batchid = goodsmodel.getItemValue(0, "batchid");
            super.processGoodsid(goodsid, lotid, batchid, posid);
            this.kpdoc.onkey("", "CHANGEQTY");
        }
        return 0;
    }

    HashMap getPriceOfl(String goodsid, String insidercardtype, String cncardid)
            throws Exception {
        return KpHelper.getPrice(goodsid,
                insidercardtype, cncardid);
    }

    /**
     * Sends the store lot-maintenance query. If the first reply command does not start with "+OK",
     * its text is raised as an exception; on success the second command's string becomes
     * lotmanagermode. Failures are logged and shown here and are not rethrown, so the mode stays
     * null.
     */
    void fetchLotmode() throws Exception {
        StringCommand cmd = new StringCommand("ngpcs:零售前台查询门店批号维护");
        ClientRequest req = new ClientRequest();
        req.addCommand(cmd);
        ServerResponse resp = null;
        try {
            resp = this.kpdoc.mySubmitRequest(req);
            StringCommand cmd1 = (StringCommand) resp.commandAt(0);
            String tmpcmdvalue = cmd1.getString();
            if (!tmpcmdvalue.startsWith("+OK")) {
                String errormessage = ((StringCommand) resp.commandAt(0))
                        .getString();
                throw new Exception(errormessage);
            }
            this.lotmanagermode = ((StringCommand) resp.commandAt(1))
                    .getString();
        } catch (Exception e) {
            logger.error("error", e);
            this.kpdoc.errorMessage("错误", "查询批号模式出错：" + e.getMessage());
        }
    }

    /**
     * True only when the cached mode is exactly "1"; null or any other text gives false.
     */
    boolean isLotManage() {
        if ((this.lotmanagermode != null)
                && (this.lotmanagermode.equals("1"))) {
            return true;
        }
        return false;
    }
}
