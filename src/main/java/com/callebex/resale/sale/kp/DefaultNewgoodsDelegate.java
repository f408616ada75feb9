/*
 * Builds one sale detail line at the till from a single-row model. Unless the row is a gift
 * (PRESENDFLAG "1" or "2"), it first looks up the price through the promotion service, warns when
 * expiry is close, loads tie-in sale data from the server when online, and asks for prescription
 * details for prescription goods. It then binds the row into the document's detail model and fills
 * in a default quantity. When offline it picks a lot from local files. It then reruns the
 * promotion calculation, refreshes the table, copies the clerk from the line above and writes the
 * prescription fields. The detail model and frame are read from the document once, and a
 * PrescriptionSrv is created on first need and reused.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.SendHelper;
import com.callebex.pubsrv.hov.bms_lot_def_hov.Bms_lot_def_hov;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * 前台产生一条货品明细的通用算法实现
 */
public class DefaultNewgoodsDelegate extends KpDocument.NewgoodsDelegate {
    Category logger = Category.getInstance(DefaultNewgoodsDelegate.class);

    /**
     * Detail model of the sale document; bindMemds appends each new line here, and every later
     * step addresses that line by row index.
     */
    protected KpDBModel kpdbmodel = null;
    protected KpFrame kpframe = null;

    /**
     * Reads the document's detail model and frame once and keeps them for every later call.
     */
    public DefaultNewgoodsDelegate(KpDocument kpdoc) {
        super(kpdoc);
        this.kpdbmodel = kpdoc.getKpdbmodel();
        this.kpframe = kpdoc.getKpframe();
    }

    @Override
    public void newGoods(DBTableModel dbmodel) {
        // An empty or missing combinesourceid becomes "0", which means the goods are not sold as
        // part of a combination.
        String comboflag = dbmodel.getItemValue(0, "combinesourceid");
        comboflag = (comboflag != null && !comboflag.equals("")) ? comboflag : "0";

        // Exactly one input row is accepted; anything else is logged and nothing is added.
        if (dbmodel.getRowCount() != 1) {
            logger.error("!!!!!!!不可能!!!!!!!!newGoods(DBTableModel dbmodel) ,dbmodel只能有一条");
            return;
        }
        String presendvalue = dbmodel.getItemValue(0, "PRESENDFLAG");
        String tmp_goodsid = dbmodel.getItemValue(0, "goodsid");
        String tmp_goodsdtlid = dbmodel.getItemValue(0, "goodsdtlid");
        String tmp_price = "";
        String lowprice = "";
        // Saleable stock, used later to cap the default quantity when online.
        String cansaleqty = dbmodel.getItemValue(0, "cansaleqty");//库存
        ParamCommand pc = null;

//		默认附加该货是非处方药
        dbmodel.setItemValue(0, "RECIPEFLAG", "0");
        String RECIPENO = "";
        String RECIPTDATE = "";
        String RECIPEHOSPITAL = "";
        String RECIPEDOCTOR = "";
        boolean receptflag = false;
//        对于赠品 不用进行价格查找
        boolean presendflag = false;
         // Gift lines skip the price lookup, so pc stays null and tmp_price stays empty; the same
         // flag later skips the promotion recalculation that needs pc.
         if ( "1".equals(presendvalue) ||"2".equals(presendvalue)) {
            presendflag = true;
        }
        if (!presendflag) {
            // Loads the goods' price data into the promotion service and reads it back as pc; pc
            // is kept so the row can be marked for price promotion after binding.
            kpdoc.promsrv.addPrice(tmp_goodsid);//当前goodsid的价格数据存储到bean
            pc = kpdoc.promsrv.getprice(tmp_goodsid);//查询当前goodsid的价格，并返回pc中
            String invaliddays = kpdoc.getShopInfomodel().getItemValue(0, "invaliddays");// 失效天数不超过店铺设定时提示
            // Warns only when the shop sets a threshold and the row has a lot number; with a
            // threshold of 30, a row with 20 or 30 days left shows a message, but the line is
            // still added.
            if (!invaliddays.equals("")) {
                String validdays = dbmodel.getItemValue(0, "invaliddays");
                if (!dbmodel.getItemValue(0, "lotno").equals("") && DecimalHelper.comparaDecimal(validdays, invaliddays) <= 0) {
                    kpdoc.errorMessage("提示：", "该货品失效天数：" + validdays);
                }
            }
            dbmodel.setItemValue(0, "priceid", pc.getValue("priceid"));
            dbmodel.setItemValue(0, "useprice", pc.getValue("price"));
            dbmodel.setItemValue(0, "UNITPRICE", pc.getValue("price"));
            dbmodel.setItemValue(0, "resaprice", pc.getValue("rsaprice"));
            dbmodel.setItemValue(0, "lowprice", pc.getValue("lowprice"));

            tmp_price = dbmodel.getItemValue(0, "useprice");//价格
            lowprice = dbmodel.getItemValue(0, "lowprice");//最低价格
			// For a combination sale, the unit price is COMBPRICE divided by the ratio
			// goodsqty/combinegoodsqty, with scale 2 for the inner division and 6 for the outer;
			// COMBPRICE 30 with goodsqty 2 of combinegoodsqty 4 gives 30 / 0.50 = 60.
			if (!comboflag.equals("0")) {// 若组合销售，则根据组合价格重新计算出单品价格
                tmp_price = DecimalHelper.divide(dbmodel.getItemValue(0, "COMBPRICE"), DecimalHelper.divide(dbmodel.getItemValue(0, "goodsqty"),
                        dbmodel.getItemValue(0, "combinegoodsqty"), 2), 6);
            }
            // With no price, the method returns before the row is bound, so no line appears.
            if (tmp_price == null || tmp_price.equals("")) {//如果该产品没有定义价格
                kpdoc.errorMessage("错误", "货品:" + tmp_goodsid + ",价格没有定义，请定义价格~!");
                return;
            }
            kpdoc.promsrv.addGoods(tmp_goodsid); //当前tmp_goodsid数据保存在货品促销bean的dbmodel中
            if (kpdoc.online) {
                //查询货品搭配销售信息
                ClientRequest req1 = new ClientRequest();
                StringCommand cmd = new com.callebex.np.communicate.StringCommand("零售前台查询货品搭配销售信息");
                ParamCommand cmdparam = new ParamCommand();
                cmdparam.addParam("goodsid", tmp_goodsid);
                cmdparam.addParam("entryid", ClientUserManager.getCurrentUser().getEntryid());
                req1.addCommand(cmd);
                req1.addCommand(cmdparam);
                ServerResponse svrresp1 = null;
                // The reply carries a status string as command 0, which must start with "+OK", and
                // the tie-in table as command 1; any other status is thrown with its text, shown
                // to the user, and the line is not added.
                try {
                    svrresp1 = SendHelper.sendRequest(req1);
                    StringCommand strcmd1 = (StringCommand) svrresp1.commandAt(0);
                    if (!strcmd1.getString().startsWith("+OK")) {
                        throw new Exception(strcmd1.getString());
                    }
                    DataCommand goodstieindata = (DataCommand) svrresp1.commandAt(1);
                    DBTableModel goodstieindbmodel = goodstieindata.getDbmodel();
                    HashMap<String, DBTableModel> goodstieinMap = new HashMap<>();
                    goodstieinMap.put("goodstiein", goodstieindbmodel);
                    // The map holds the single key "goodstiein"; it becomes the document's current
                    // tie-in map and is also recorded under this goodsid.
                    kpdoc.setGoodsTieinMap(goodstieinMap);
                    kpdoc.addTiein(tmp_goodsid, goodstieinMap);
                } catch (Exception ex) {
                    logger.error("ERROR", ex);
                    ex.printStackTrace();
                    kpdoc.errorMessage("错误", ex.getMessage());
                    return;
                }
            }
            //对于处方药 进行处方录入 并在newGoods时候设置 RECIPEFLAG为1
            String rxflag = dbmodel.getItemValue(0, "rxflag"); //处方药标示
            if ("1".equals(rxflag)) {
                // Created on the first prescription item and reused for later ones.
                if (ppsrv == null) {
                    ppsrv = new PrescriptionSrv(kpframe, kpdoc.getShopInfomodel());
                }
                ParamCommand paramcmd = ppsrv.getPrescriptionValues();
                // A null result means the prescription was not entered; the line is not added.
                if (paramcmd == null) {
                    kpdoc.getKpframe().errorMessage("错误", "处方输入失败");
                    return;
                }
                RECIPENO = paramcmd.getValue("RECIPENO");
                RECIPTDATE = paramcmd.getValue("RECIPTDATE");
                RECIPEHOSPITAL = paramcmd.getValue("RECIPEHOSPITAL");
                RECIPEDOCTOR = paramcmd.getValue("RECIPEDOCTOR");

                // RECIPEFLAG becomes "1" only when both hospital and doctor are non-empty; a
                // prescription number and date alone leave it "0".
                receptflag = RECIPEHOSPITAL.length() > 0 && RECIPEDOCTOR.length() > 0;

                // The document header also takes these values, so each prescription item
                // overwrites the previous one there.
                kpdoc.setCredate(RECIPTDATE);
                kpdoc.setPrescribeid(RECIPENO);
                kpdoc.setPrehospital(RECIPEHOSPITAL);
                kpdoc.setPredoctor(RECIPEDOCTOR);
            }
            // Writes tmp_price back, which for a combination sale replaces the list price written
            // above.
            dbmodel.setItemValue(0, "UNITPRICE", tmp_price);
            dbmodel.setItemValue(0, "lowprice", lowprice);
        }
        /**
         * 弹出对话框前自报
         */
        try {
            // Failures here are only logged; gift lines announce an empty price.
            kpdoc.showPrice(tmp_price);
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("错误", ex);
        }
        // The code treats the last row of the detail model as the one just bound.
        kpdbmodel.bindMemds(dbmodel);//数据绑定
        int row = kpdbmodel.getRowCount() - 1;
        // Kept so this line can be found again after the promotion recalculation, which may split
        // it.
        String rsadtlid = kpdbmodel.getItemValue(row, "rsadtlid");
        //如果销售数量为空，则默认为1；联机且库存不足1时取库存数量
        String goodsqty=kpdbmodel.getItemValue(row, "goodsqty");
        if (goodsqty==null|| goodsqty.equals("")) {
            // An empty quantity defaults to 1, except online when stock is below 1, where the
            // stock itself is used: stock 0.5 gives 0.5, stock 3 gives 1, and offline always gives
            // 1.
            if (DecimalHelper.sub(cansaleqty, "1",2).startsWith("-")&& kpdoc.isOnline()) {
                if (cansaleqty == null || "".equals(cansaleqty)) {
                    kpdbmodel.setItemValue(row, "goodsqty", "1");
                }else{
                    kpdbmodel.setItemValue(row, "goodsqty", cansaleqty);
                }
            }else{
            	kpdbmodel.setItemValue(row, "goodsqty", "1");
            }
        }
        // 如果是赠送，保留原货品明细
        if ("1".equals(presendvalue)  ||"2".equals(presendvalue)) {
            // Gift lines keep the goodsdtlid from the input row.
            kpdbmodel.setItemValue(row, "GOODSDTLID", tmp_goodsdtlid);
        }
        if (!kpdoc.isOnline()) { //如果是脱机的 直接查找当前goodsid的批次
           searchLotfromfile(tmp_goodsid, kpdbmodel, row);
        }

        // The line count is taken from the frame's table, not from the detail model.
        kpdoc.setDtl_lines(String.valueOf(kpframe.getTable().getRowCount()));
        if (!presendflag) {
            /**
             * 标识货品参加了价格促销
             */
            kpdoc.promsrv.setInfoPrice(row, pc);
            /**
             * 执行重新促销计算
             */
            kpdoc.clearMainMarketAndManual();
            // After promotions are cleared, the line is located again by rsadtlid; with an empty
            // rsadtlid the row stays the last index.
            if (rsadtlid.length() > 0) { //如果拆单，则把拆出来的那条行定位并重算
                for (int i = 0; i < kpdbmodel.getRowCount(); i++) {
                    String tmprsadtlid = kpdbmodel.getItemValue(i, "rsadtlid");
                    if (tmprsadtlid.equals(rsadtlid)) {
                        row = i;
                        break;
                    }
                }
            }
            // Recalculates the located line and then propagates the change through the document.
            kpdbmodel.recalc(row);
            kpdoc.doChange(row);
        }
        kpframe.initTable();
        kpframe.getTable().autoSize();
        kpframe.tableChanged();
        //--- 自动复制上一条营业员
        String clerkerid = kpdbmodel.getItemValue(row, "clerkerid");
        // A line with no clerk takes the clerk id and name from the row above; for the first row
        // the clerk entry dialog is opened instead.
        if (clerkerid == null || clerkerid.equals("")) {
            int prerow = row - 1;
            if (prerow < 0) {//如果是第1条.则弹出营业员输入对话框
                kpdoc.onkey("", "DTLCLERKER");
            } else {
                String preclerkerid = kpdoc.getKpdbmodel().getItemValue(prerow, "clerkerid");
                String preclerkername = kpdoc.getKpdbmodel().getItemValue(prerow, "CLERKERNAME");
                kpdbmodel.setItemValue(row, "clerkerid", preclerkerid);
                kpdbmodel.setItemValue(row, "CLERKERNAME", preclerkername);
            }
        }
        // Prescription fields are written last on every line, as empty strings for
        // non-prescription goods.
        kpdbmodel.setItemValue(row, "RECIPEFLAG", receptflag ? "1" : "0");
        kpdbmodel.setItemValue(row, "RECIPENO", RECIPENO);
        kpdbmodel.setItemValue(row, "RECIPTDATE", RECIPTDATE);
        kpdbmodel.setItemValue(row, "RECIPEHOSPITAL", RECIPEHOSPITAL);
        kpdbmodel.setItemValue(row, "RECIPEDOCTOR", RECIPEDOCTOR);
    }

    //脱机时按店铺的批号管理模式选择批号
    void searchLotfromfile(String goodsid, DBTableModel kpdbmodel, int row) {
        // Reads the current user's place point from the local file table gpcs_placepoint_v,
        // fetching at most one row.
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        FiledbSearchCond filedbcond = new FiledbSearchCond("placepointid", "=", placepointid);
        FiledbSearchCond[] conds = new FiledbSearchCond[]{filedbcond};

        DBTableModel searchplace = null;
        try {
            searchplace = FiledbManager.searchFile("gpcs_placepoint_v", conds, 1);
        } catch (Exception ex) {
            kpdoc.errorMessage("错误", ex.getMessage());
            logger.error("ERROR", ex);
            return;
        }
        // An unknown place point sets lotid to "0".
        if (searchplace == null || searchplace.getRowCount() == 0) {
            //如果没找到店铺，直接把明细的lotid 置为 0
            kpdbmodel.setItemValue(row, "lotid", "0");
            return;
        }
        String lot_manager_mode = searchplace.getItemValue(0, "lot_manager_mode");
        // Only lot mode "1" opens the lot dialog over local bms_lot_def filtered by goodsid; other
        // modes keep the bound lot.
        if (lot_manager_mode.equals("1")) {
            FiledbSearchCond lotcond = new FiledbSearchCond("goodsid", "=", goodsid);
            Bms_lot_def_hov lots = new Bms_lot_def_hov();
            lots.setUsefile(true);
            lots.setFilename("bms_lot_def");
            lots.setOtherFilecond(new FiledbSearchCond[]{lotcond});
            DBTableModel lotsresult = lots.showDialog(kpdoc.getKpframe(), "货品批号维护");
            // With no selection, or a selection with an empty lotid, the row is unchanged;
            // otherwise the first selected row's lotid, lotno and invaliddate are copied.
            if (lotsresult != null) {
                //覆盖kpdbmodel中的lotid
                String lotno = lotsresult.getItemValue(0, "lotno");
                String lotid = lotsresult.getItemValue(0, "lotid");
                if(lotid==null||lotid.equals("")){
                    return;
                }
                kpdbmodel.setItemValue(row, "lotid", lotid);
                kpdbmodel.setItemValue(row, "lotno", lotno);
                kpdbmodel.setItemValue(row, "invaliddate", lotsresult.getItemValue(0, "invaliddate"));
            }
        }
    }

    /**
     * True when m parses as yyyy-MM-dd; SimpleDateFormat is lenient by default, so month 13 rolls
     * into the next year, and text after a valid date is ignored.
     */
    boolean isDate(String m) {
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
        try {
            datef.parse(m);
        } catch (ParseException ex) {
            return false;
        }
        return true;
    }

    /**
     * Created lazily by newGoods and shared across its calls.
     */
    private PrescriptionSrv ppsrv = null;
}
