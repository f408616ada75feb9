/*
 * Copies a store's base data from the server into the local file database, so the point-of-sale
 * client has goods, lots, staff, device commands and promotion data to work with. Two overloads of
 * downloadData run a fixed sequence of SQL queries, and each result goes to
 * FiledbManager.downloadData under a local table name. The first overload also calls downPromdata,
 * which requests a bundle of offline promotion tables through SendHelper and saves each one into
 * the filedb directory in the order the server returns them. The bShowMessage flag, set through
 * setShowMessage, decides whether the first overload shows a closing dialog and whether a failed
 * promotion request throws or is silently skipped.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.env.Configer;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.gui.control.CProgressIF;
import com.callebex.np.util.SendHelper;

import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * <p>Description: 基础数据下载类</p>
 */

public class KpbasedataDownloader {
    /**
     * Package-private logger shared by the first overload; the second overload declares its own
     * local logger under the same class category.
     */
    Category logger = Category.getInstance(KpbasedataDownloader.class);

    /**
     * Defaults to true. It is read only by the first overload's final dialog and by downPromdata's
     * failure branch; the progress-reporting overload ignores it.
     */
    private boolean bShowMessage = true;

    /**
     * Runs the promotion download first, then about a dozen table downloads in a fixed order. An
     * exception from any step ends the method, so the later steps do not run and no completion
     * dialog appears. placepointid is pasted unquoted into several WHERE clauses, so it must be
     * numeric text for those queries to parse.
     */
    public void downloadData(String placepointid) throws Exception {

        FiledbManager fdb = FiledbManager.getInstance();
        String sql=null;
        // rowcount is overwritten by every step and only logged after the goods and lot downloads,
        // so the other counts are discarded.
        int rowcount=0;

        /**
         * 下载促销数据
         */
        downPromdata();

        //下载系统信息
        sql = "select ddlid,ddlname ,keyword from sys_ddl_all_v where keyword = 'GATHERTYPE' order by ddlid";
        // Each fdb.downloadData call pairs a query with the local table name it is stored under,
        // and that name need not match the source view, as with sys_ddl here.
        rowcount = fdb.downloadData(sql,"sys_ddl");

        //下载人员信息
        sql = "select employeeid,webpass,placepointid,placepointname,storageid,storagename,sthouseid "+
                "from GPCS_placepoint_v p,pub_employee e where p.PLACEPOINTID=e.deptid(+) and p.PLACEPOINTID="+placepointid;
        // The (+) outer join keeps the store's row even when no employee has this store as deptid;
        // the employee columns then come back null.
        rowcount = fdb.downloadData(sql,"pub_empdept_v");

        //下载班次信息
        sql = "select rsaclass,classname from resa_class ";
        rowcount = fdb.downloadData(sql,"resa_class");

        // The storage id comes from the logged-in user, not from the parameter, and it filters the
        // goods and lot queries below. It is also concatenated unquoted.
        String storageid=ClientUserManager.getCurrentUser().getStorageid();

        // Builds one row per distinct goods/shelf/counter combination that has stock above zero in
        // the user's storage, then outer-joins goods and factory details. The trailing literal
        // zero columns give every local goods row priceid, price and quantity columns set to 0.
        // decode maps accflag 5 to presendflag 1 and any other value, null included, to 0. In
        // Oracle '' is NULL, so CLERKERID and CLERKERNAME are always null here.
        sql="select \n"+
            "goods.goodsid,\n"+
            "pub_goods.opcode,\n"+
            "pub_goods.goodsname,\n"+
            "pub_goods.goodstype,\n"+
            "pub_goods.goodsunit, \n"+
            "pub_goods.prodarea, \n"+
            "pub_factory.factoryname,pub_goods.BARCODE ,"+
            "pub_goods.otcflag,"+
            "decode(pub_goods.accflag,5,1,0) presendflag,"+
            "goods.posid,goods.posno,goods.counterid, \n"+
            "goods.countername, \n"+
            "goods.CLERKERID,\n"+
            "goods.CLERKERNAME,\n"+
            " 0 priceid,\n"+
            " 0 useprice,\n"+
            " 0 parentrsadtlid,\n"+
            " 0 UNITPRICE,\n"+
            " 0 resaprice,\n"+
            " 0 reduceprice,\n"+
            " 0 goodsqty\n"+
            "from\n"+
            "(select distinct bms_st_qty_lst.goodsid,\n"+
            "                 bms_storer_pos.posid,\n"+
            "                 bms_storer_pos.posno,\n"+
            " \t\t\t\t  resa_counter.counterid,\n"+
            " \t\t\t\t  resa_counter.countername,\n"+
            "\t\t\t\t  '' CLERKERID,\n "+
            "                  '' CLERKERNAME\n "+
            "from bms_st_qty_lst, resa_postocounter, resa_counter,bms_storer_pos\n "+
            " where bms_st_qty_lst.posid = bms_storer_pos.posid(+)\n "+
            "and bms_storer_pos.posid = resa_postocounter.posid(+)\n "+
            "and resa_postocounter.counterid = resa_counter.counterid(+)\n "+
            "and bms_st_qty_lst.storageid = "+storageid+"  and bms_st_qty_lst.goodsqty > 0) goods,\n"+
            "pub_employee saler,pub_goods\n"+
            ","+
            "pub_factory "+
            "where goods.goodsid=pub_goods.goodsid(+)\n"+
            "and goods.CLERKERID=saler.employeeid(+)"+
            "and pub_goods.factoryid = pub_factory.factoryid(+)";

        rowcount = fdb.downloadData(sql,"pub_goods");
        // The count logged is the value returned by fdb.downloadData for the goods table.
        logger.info("成功下载货品基础"+rowcount+"条");


        //下载批号信息
        sql = "Select goodsid,lotid,lotno,invaliddate,proddate from bms_lot_def where LOTID IN (select LOTID from bms_stqty_sum_v where storageid = "+storageid+ " and goodsqty>0)";
        // Only lots that still have positive quantity in this storage, per bms_stqty_sum_v, are
        // fetched. A goods item with stock but no matching lot row simply has no local lot
        // entries.
        rowcount = fdb.downloadData(sql,"bms_lot_def");
        logger.info("成功下载批号数据信息"+rowcount+"条");

        //下载组合商品信息
        sql = "select * from resa_comb_goods_doc_v";
        // Header and detail views for combination goods are copied whole, with no store or storage
        // filter, under their own view names.
        rowcount = fdb.downloadData(sql,"resa_comb_goods_doc_v");
        sql = "select * from resa_comb_goods_dtl_v";
        rowcount = fdb.downloadData(sql,"resa_comb_goods_dtl_v");

        /**
         * 下载设备命令
         */
        Configer conf = new Configer(new File("conf/ngpcs.properties"));
        // If conf.get yields null for a key, Java string concatenation turns it into the text
        // null, and that clause then matches only a device literally named null.
        String printdevice = (String)conf.get("printdevice");
        String moneyboxdevice = (String)conf.get("moneyboxdevice");
        String customdisplaydevice = (String)conf.get("customdisplaydevice");

         // Selects the three configured devices by name. The outer join keeps a device that has no
         // rows in ngpcs_iodevice_control, returning its control columns as null. A device with
         // three control rows produces three result rows.
         sql = " select ngpcs_iodevice.deviceid,ngpcs_iodevice.devicename,ngpcs_iodevice.devicetype,\n"+
                " ngpcs_iodevice_control.ctlid,ngpcs_iodevice_control.command,ngpcs_iodevice_control.controlchar\n"+
                " from ngpcs_iodevice,ngpcs_iodevice_control\n"+
                " where ngpcs_iodevice.deviceid = ngpcs_iodevice_control.deviceid(+)\n"+
                " and (devicename = '"+printdevice+"' or devicename = '"+moneyboxdevice+"' or devicename = '"+customdisplaydevice+"')";

        rowcount = fdb.downloadData(sql,"ngpcs_iodevice");

        //下载货架营业员对应关系
        sql = "select rsaclass,posid,posno,clerkerid,clerkername  from NGPCS_DEF_CLERKER_V where placepointid = "+placepointid;
        // Shelf-to-clerk assignments for this store, with one row per class, shelf and clerk as
        // the view provides them.
        rowcount = fdb.downloadData(sql,"NGPCS_DEF_CLERKER_V");

        //下载本门店人员
        sql = "select employeeid,employeename,opcode from pub_employee where deptid ="+placepointid;
        rowcount = fdb.downloadData(sql,"pub_employee");

        // 添加销售点对应柜组信息 resa_counter_v
        sql = "select * from resa_counter_v where placepointid="
              +ClientUserManager.getCurrentUser().getPlacepointid();
        rowcount = fdb.downloadData(sql,"resa_counter_v");

        // 添加销售点对应货架信息 bms_storer_pos_v
        sql = "select * from bms_storer_pos_v where placepointid="+placepointid;
        rowcount = fdb.downloadData(sql,"bms_storer_pos_v");

        // 加载处方药数据
        sql = "select * from YPLS_PRESCRIPT";
        // Prescription header and detail tables are copied in full, without filtering.
        rowcount = fdb.downloadData(sql,"YPLS_PRESCRIPT");
        sql = "select * from YPLS_PRESCRIPT_DTL";
        rowcount = fdb.downloadData(sql,"YPLS_PRESCRIPT_DTL");


        //添加特殊授权
        sql = "select ngpcs_special_authority.specialauthid,ngpcs_special_authority.specialauthname, "+
                " ngpcs_specialauth_emp.employeeid,ngpcs_specialauth_emp.usestatus "+
                " from ngpcs_special_authority,ngpcs_specialauth_emp "+
                " where ngpcs_special_authority.specialauthid = ngpcs_specialauth_emp.specialauthid(+) ";
        rowcount = fdb.downloadData(sql,"ngpcs_specialauth");
        logger.info("基础数据下载完毕。");

        // A null parent makes Swing centre the dialog on the screen. The call blocks until the
        // user closes it, so the method does not return before then.
        if(bShowMessage) JOptionPane.showMessageDialog(null,"基础数据下载完毕！~");
    }
    /**
          *@param placepointid 门店Id
          *@param progressif 进度监控，可为null
          */
    public void downloadData(String placepointid,CProgressIF progressif) throws Exception {
        // Progress variant: every step appends a start message and a count message when progressif
        // is non-null, and passing null silences all reporting. Unlike the first overload it skips
        // downPromdata and pub_empdept_v, but it adds the promotion view, store, price type and
        // price downloads.
        Category  logger = Category.getInstance(KpbasedataDownloader.class);


        FiledbManager fdb = FiledbManager.getInstance();
        String sql=null;
        int rowcount=0;

        //下载系统信息
        sql = "select ddlid,ddlname ,keyword from sys_ddl_all_v where keyword = 'GATHERTYPE' order by ddlid";
        if (progressif!=null) progressif.appendMessage("正在下载系统信息基础数据.......");
        rowcount = fdb.downloadData(sql,"sys_ddl");
        if (progressif!=null) progressif.appendMessage("成功系统信息"+rowcount+"条");

        //下载班次信息
        sql = "select rsaclass,classname from resa_class ";
        if (progressif!=null) progressif.appendMessage("正在下载班次信息基础数据.......");
        rowcount = fdb.downloadData(sql,"resa_class");
        if (progressif!=null) progressif.appendMessage("成功下载班次信息"+rowcount+"条");

        //下载商品信息
        String storageid=ClientUserManager.getCurrentUser().getStorageid();

        // Same goods query as the first overload, limited to goods with stock above zero in the
        // user's storage, with zero-filled price and quantity columns.
        sql="select \n"+
            "goods.goodsid,\n"+
            "pub_goods.opcode,\n"+
            "pub_goods.goodsname,\n"+
            "pub_goods.goodstype,\n"+
            "pub_goods.goodsunit, \n"+
            "pub_goods.prodarea, \n"+
            "pub_factory.factoryname,pub_goods.BARCODE ,"+
            "pub_goods.otcflag,"+
            "decode(pub_goods.accflag,5,1,0) presendflag,"+
            "goods.posid,goods.posno,goods.counterid, \n"+
            "goods.countername, \n"+
            "goods.CLERKERID,\n"+
            "goods.CLERKERNAME,\n"+
            " 0 priceid,\n"+
            " 0 useprice,\n"+
            " 0 parentrsadtlid,\n"+
            " 0 UNITPRICE,\n"+
            " 0 resaprice,\n"+
            " 0 reduceprice,\n"+
            " 0 goodsqty\n"+
            "from\n"+
            "(select distinct bms_st_qty_lst.goodsid,\n"+
            "                 bms_storer_pos.posid,\n"+
            "                 bms_storer_pos.posno,\n"+
            " \t\t\t\t  resa_counter.counterid,\n"+
            " \t\t\t\t  resa_counter.countername,\n"+
            "\t\t\t\t  '' CLERKERID,\n "+
            "                  '' CLERKERNAME\n "+
            "from bms_st_qty_lst, resa_postocounter, resa_counter,bms_storer_pos\n "+
            " where bms_st_qty_lst.posid = bms_storer_pos.posid(+)\n "+
            "and bms_storer_pos.posid = resa_postocounter.posid(+)\n "+
            "and resa_postocounter.counterid = resa_counter.counterid(+)\n "+
            "and bms_st_qty_lst.storageid = "+storageid+"  and bms_st_qty_lst.goodsqty > 0) goods,\n"+
            "pub_employee saler,pub_goods\n"+
            ","+
            "pub_factory "+
            "where goods.goodsid=pub_goods.goodsid(+)\n"+
            "and goods.CLERKERID=saler.employeeid(+)"+
            "and pub_goods.factoryid = pub_factory.factoryid(+)";

        if (progressif!=null) progressif.appendMessage("正在下载货品基础数据.......");
        rowcount = fdb.downloadData(sql,"pub_goods");
        logger.info("成功下载货品基础"+rowcount+"条");
        if (progressif!=null) progressif.appendMessage("成功下载货品基础"+rowcount+"条");

        //下载批号信息
        sql = "Select goodsid,lotid,lotno,invaliddate,proddate from bms_lot_def where LOTID IN (select LOTID from bms_stqty_sum_v where storageid = "+storageid+ " and goodsqty>0)";
        if (progressif!=null) progressif.appendMessage("正在下载批号信息.......");
        rowcount = fdb.downloadData(sql,"bms_lot_def");
        logger.info("成功下载批号数据信息"+rowcount+"条");
        if (progressif!=null) progressif.appendMessage("成功下载批号数据信息"+rowcount+"条");

        //下载促销信息
        sql = "SELECT"
              + " DOC.PROMSALESID,"
              + "doc.BEGINDATE,"
              + "doc.ENDDATE,"
              + "promprice.GOODSID prompricegoodsid,"
              + "promprice.PROMPRICE,"
              + "promdiscount.GOODSID promdisgoodsid,"
              + "promdiscount.DISCOUNT,"
              + "promfavour.GOODSID promfavgoodsid,"
              + "promfavour.TOTAL_LINE,"
              + "promfavour.FAVOURMONEY promfavourmoney,"
              + "prominsider.INTEGRALRATE,"
              + "prompresent.GOODSID prompresgoodsid,"
              + "prompresent.PRESENTID prompresentid,"
              + "prompresent.PRESENTNAME prompresentname,"
              + "prompresent.PRESENTQTY prompresentqty,"
              +

              "promwdiscount.promwdiscountid,"
              + "promwdiscount.TOTAL_LINE wdistotalline,"
              + "promwdiscount.DISCOUNT wdiscount,"
              + "promwfavour.promwfavourid,"
              + "promwfavour.TOTAL_LINE wfavtotalline,"
              + "promwfavour.FAVOURMONEY,"
              + "promwpresent.promwpresentid,"
              + "promwpresent.TOTAL_LINE wpretotalline,"
              + "promwpresent.PRESENTID,"
              + "promwpresent.presentname,"
              + "promwpresent.presentqty"
              +
              " from NGPCS_PROMSALES_V doc,"
              +
              "RESA_PROM_DISCOUNT_V promdiscount,"
              + "RESA_PROM_PRICE_V promprice,"
              + "RESA_PROM_FAVOUR_V promfavour,"
              + "RESA_PROM_INSIDER_V prominsider,"
              + "RESA_PROM_PRESENT_V prompresent,"
              + "NGPCS_PROMSALES_SHOP_V promshop,"
              +
              "RESA_PROM_W_DISCOUNT_V promwdiscount,"
              + "RESA_PROM_W_FAVOUR_V promwfavour,"
              + "RESA_PROM_W_PRESENT_V promwpresent"
              +
              " WHERE"
              +
              " DOC.PROMSALESID = promdiscount.PROMSALESID(+)"
              + " and doc.PROMSALESID=promprice.PROMSALESID(+)"
              + " and doc.PROMSALESID=promfavour.PROMSALESID(+)"
              + " and doc.PROMSALESID=prominsider.PROMSALESID(+)"
              + " and doc.PROMSALESID=prompresent.PROMSALESID(+)"
              + " and doc.PROMSALESID=promshop.PROMSALESID(+)"
              +
              " and doc.PROMSALESID=promwdiscount.PROMSALESID(+)"
              + " and doc.PROMSALESID=promwfavour.PROMSALESID(+)"
              + " and doc.PROMSALESID=promwpresent.PROMSALESID(+)"
              +

              " AND DOC.USESTATUS = 2"
              + " and doc.BEGINDATE<sysdate AND DOC.ENDDATE > SYSDATE"
              + " AND promshop.PLACEPOINTID = " + placepointid;

        if (progressif!=null) progressif.appendMessage("正在下载促销策略信息数据.......");
        // Stored locally under the lowercase name ngpcs_promsales_v, whatever the server-side view
        // names are.
        rowcount = fdb.downloadData(sql, "ngpcs_promsales_v");
        if (progressif!=null) progressif.appendMessage("成功下载促销策略信息数据"+rowcount+"条");


        //下载组合商品信息
        sql = "select * from resa_comb_goods_doc_v";
        if (progressif!=null) progressif.appendMessage("正在下载组合商品总单信息.......");
        rowcount = fdb.downloadData(sql,"resa_comb_goods_doc_v");
        if (progressif!=null) progressif.appendMessage("成功下载组合商品总单信息"+rowcount+"条");

        sql = "select * from resa_comb_goods_dtl_v";
        if (progressif!=null) progressif.appendMessage("正在下载组合商品细单信息.......");
        rowcount = fdb.downloadData(sql,"resa_comb_goods_dtl_v");
        if (progressif!=null) progressif.appendMessage("成功下载组合商品细单信息"+rowcount+"条");

        /**
         * 下载设备命令
         */
        Configer conf = new Configer(new File("conf/ngpcs.properties"));
        String printdevice = (String)conf.get("printdevice");
        String moneyboxdevice = (String)conf.get("moneyboxdevice");
        String customdisplaydevice = (String)conf.get("customdisplaydevice");

         sql = " select ngpcs_iodevice.deviceid,ngpcs_iodevice.devicename,ngpcs_iodevice.devicetype,\n"+
                " ngpcs_iodevice_control.ctlid,ngpcs_iodevice_control.command,ngpcs_iodevice_control.controlchar\n"+
                " from ngpcs_iodevice,ngpcs_iodevice_control\n"+
                " where ngpcs_iodevice.deviceid = ngpcs_iodevice_control.deviceid(+)\n"+
                " and (devicename = '"+printdevice+"' or devicename = '"+moneyboxdevice+"' or devicename = '"+customdisplaydevice+"')";
        if (progressif!=null) progressif.appendMessage("正在下载设备命令信息.......");
        rowcount = fdb.downloadData(sql,"ngpcs_iodevice");
        if (progressif!=null) progressif.appendMessage("成功下载设备命令信息"+rowcount+"条");

        //下载门市信息
        sql = "select * from gpcs_placepoint_v where placepointid = "+placepointid;
        if (progressif!=null) progressif.appendMessage("正在下载门店信息基础数据.......");
        // In this overload the store row comes from the SQL download. In the other overload
        // gpcs_placepoint_v is written instead by downPromdata from the server bundle.
        rowcount = fdb.downloadData(sql,"gpcs_placepoint_v");
        if (progressif!=null) progressif.appendMessage("成功下载门店信息"+rowcount+"条");

        //下载价格类型
        sql = "select * from pub_price_type";
        if (progressif!=null) progressif.appendMessage("正在下载价格类型信息.......");
        rowcount = fdb.downloadData(sql,"pub_price_type");
        logger.info("成功下载价格类型信息"+rowcount+"条");
        if (progressif!=null) progressif.appendMessage("成功下载价格类型信息"+rowcount+"条");

        //下载零售价
        sql = "select a.priceid,a.price,a.goodsid from ngpcs_all_price a,pub_price_type b\n "+
                "where a.priceid=b.priceid and  b.wholeresaleflag=2 and a.placepointid="+placepointid+
                " and a.goodsid in (select goodsid from bms_st_qty_lst where storageid = "+storageid+")";
        if (progressif!=null) progressif.appendMessage("正在下载零售价.......");
        rowcount = fdb.downloadData(sql,"pub_company_price");
        if (progressif!=null) progressif.appendMessage("成功下载零售价"+rowcount+"条");

        //下载最低限价
        sql = "select a.priceid,a.price,a.goodsid from pub_goods_price a,pub_price_type b\n"
              +
              "     where a.priceid=b.priceid and  b.wholeresaleflag=10 and a.goodsid in (select goodsid from bms_st_qty_lst where storageid = "+storageid+")";
        if (progressif!=null) progressif.appendMessage("正在下载货品最低限价.......");
        rowcount = fdb.downloadData(sql,"goods_low_price");
        if (progressif!=null) progressif.appendMessage("成功下载货品最低限价"+rowcount+"条");

        //下载货架营业员对应关系
        sql = "select rsaclass,posid,posno,clerkerid,clerkername  from NGPCS_DEF_CLERKER_V where placepointid = "+placepointid;
        if (progressif!=null) progressif.appendMessage("正在下载货架营业员对应关系.......");
        rowcount = fdb.downloadData(sql,"NGPCS_DEF_CLERKER_V");
        if (progressif!=null) progressif.appendMessage("成功下载货架营业员对应关系"+rowcount+"条");

        //下载本门店人员
        sql = "select employeeid,employeename,opcode from pub_employee where deptid ="+placepointid;
        if (progressif!=null) progressif.appendMessage("正在下载本门店人员.......");
        rowcount = fdb.downloadData(sql,"pub_employee");
        // The finishing message wording differs from the start message, but the count is the
        // pub_employee rows for this store.
        if (progressif!=null) progressif.appendMessage("成功下载本门店柜组及营业员"+rowcount+"条");

        // 添加销售点对应柜组信息 resa_counter_v
        sql = "select * from resa_counter_v where placepointid="+placepointid;
        if (progressif!=null) progressif.appendMessage("正在下载柜组信息........");
        rowcount = fdb.downloadData(sql, "resa_counter_v");
        if (progressif!=null) progressif.appendMessage("成功下载柜组信息"+rowcount+"条");

        // 添加销售点对应货架信息 bms_storer_pos_v
        sql = "select * from bms_storer_pos_v where placepointid="+placepointid;
        if (progressif!=null) progressif.appendMessage("正在下载货架信息........");
        rowcount = fdb.downloadData(sql,"bms_storer_pos_v");
        if (progressif!=null) progressif.appendMessage("成功下载货架信息"+rowcount+"条");

        // 加载处方药数据
        sql = "select * from YPLS_PRESCRIPT";
        if (progressif!=null) progressif.appendMessage("正在下载药方总单数据.......");
        rowcount = fdb.downloadData(sql,"YPLS_PRESCRIPT");
        if (progressif!=null) progressif.appendMessage("成功下载药方总单信息"+rowcount+"条");

        sql = "select * from YPLS_PRESCRIPT_DTL";
        if (progressif!=null) progressif.appendMessage("正在下载药方细单数据.......");
        rowcount = fdb.downloadData(sql,"YPLS_PRESCRIPT_DTL");
        if (progressif!=null) progressif.appendMessage("成功下载药方细单信息"+rowcount+"条");

         //添加特殊授权
        sql = "select ngpcs_special_authority.specialauthid,ngpcs_special_authority.specialauthname, "+
                " ngpcs_specialauth_emp.employeeid,ngpcs_specialauth_emp.usestatus "+
                " from ngpcs_special_authority,ngpcs_specialauth_emp "+
                " where ngpcs_special_authority.specialauthid = ngpcs_specialauth_emp.specialauthid(+) ";
        if (progressif!=null) progressif.appendMessage("正在下载特殊授权信息.......");
        // The final message is appended after the last table, so a caller watching progressif sees
        // it only when every step succeeded.
        rowcount = fdb.downloadData(sql,"ngpcs_specialauth");

        if (progressif!=null) progressif.appendMessage("成功下载特殊授权信息"+rowcount+"条");

        if (progressif!=null) progressif.appendMessage("基础数据下载完毕。");
    }
    /**
     * 向服务端请求脱机促销数据，按返回顺序逐个保存到本地filedb目录
     */
    private void downPromdata() throws Exception{
        // Sends a three-command request: a service name, an action and an empty argument. The
        // first command of the reply is a status string, and a leading + means success.
        ServerResponse resp = null;

        ClientRequest req = new ClientRequest();
        req.addCommand(new StringCommand(
                    "retailshop.sale.kp.prom.促销服务后台处理"));
        String action="下载脱机数据";
        req.addCommand(new StringCommand(action));
        req.addCommand(new StringCommand(""));
        // SendHelper performs the round trip, and any transport exception propagates to
        // downloadData before any table is downloaded.
        resp = SendHelper.sendRequest(req);
        StringCommand scm=(StringCommand)resp.commandAt(0);
        // On a reply not starting with +, the method returns quietly when messages are off, saving
        // nothing. When messages are on, it throws an exception whose message is the reply text,
        // which aborts the first overload.
        if (!scm.getString().startsWith("+")){
            if (!bShowMessage) return;
            throw new Exception(scm.getString());
        }
        // c starts at 1 because command 0 is the status. Each save reads command c and then
        // advances, so the 19 saves consume commands 1 through 19 in order, and the file names
        // must stay in the same order as the server fills the reply.
        int c=1;
        String fpath="filedb";
        File filedbfile=new File(fpath);
        // Creates a single filedb directory under the working directory if it is absent. mkdir
        // does not create parent directories, and its result is not checked.
        if (!filedbfile.exists()) filedbfile.mkdir();
        fpath+=File.separator;
        // Each command is cast to DataCommand and its model is written to a file named after the
        // table. A non-data command at that position causes a ClassCastException, and a short
        // reply fails in commandAt, with earlier files already written.
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"pub_price_type"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"GPCS_INSIDER_CARDTYPE"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"nopromgoods"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"gpcs_placepoint_v"));

        // The w_ prefixed tables are saved as their own files, separate from the unprefixed
        // discount, favours, trade and present files that follow.
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_goods"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_discount"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_favours"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_trade"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_present"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_insider"));

        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"discount"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"favours"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"trade"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"present"));

        // The last five entries, from limitqty to w_prominsidertype, close the sequence. Adding a
        // table means inserting a save at the position the server uses.
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"limitqty"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"ngpcs_all_price"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"promprice"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_limitdiscount"));
        FiledbManager.saveFile(((DataCommand)resp.commandAt(c++)).getDbmodel(),new File(fpath+"w_prominsidertype"));
    }

    /**
     * Turning this off suppresses the completion dialog and makes a failed promotion request
     * return silently instead of throwing.
     */
    public void setShowMessage(boolean b) {
        bShowMessage=b;
    }
    /**
     * Reports the current flag, which is true until setShowMessage(false) is called.
     */
    public boolean isShowMessage() {
        return bShowMessage;
    }


}
