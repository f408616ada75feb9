/*
 * Builds a lookup dialog for combined goods on top of CMdeHov: the master query lists the current
 * user's storage's combined-goods documents whose usestatus is 2, and the detail table shows their
 * component goods from resa_comb_goods_dtl_v. The two tables are linked because getMastercolname
 * and getDetailcolname both return docgoodsid. createTablemodel and createDetailTablemodel define
 * the columns each grid shows. getQuerycond supplies the filter fields, and main opens the dialog
 * against a debug database.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CMdeHov;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;
import com.callebex.np.util.DefaultNPParam;

import java.io.File;
import java.util.Vector;

import javax.swing.table.TableModel;

public class QueryCombHov extends CMdeHov {

    /**
     * 查询细单的数据模型
     */
    @Override
    protected DBTableModel createDetailTablemodel() {
        // All detail columns are read-only, so the component rows can only be viewed.
        Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<>();
        DBColumnDisplayInfo editor = null;

        editor = new DBColumnDisplayInfo("goodsname", "varchar", "货品名称", false);
        // Both goodsname and goodsid are flagged as keys, so a component row is identified by the
        // two together.
        editor.setIspk(true);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("goodsunit", "number", "基本单位", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("unitprice", "number", "单价", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("goodsqty", "varchar", "货品数量", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("permoney", "varchar", "总价", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("dtlgoodsid", "number", "货品细单ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("goodsid", "number", "货品ID", false);
        editor.setIspk(true);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("docgoodsid", "number", "组合商品ID", false);
        editor.setReadonly(true);
        tablecolumndisplayinfos.add(editor);

        return new DBTableModel(tablecolumndisplayinfos);
    }

    @Override
    protected String getDetailcolname() {
        // Detail rows are selected by this column of the view.
        return "docgoodsid";
    }

    @Override
    protected String getDetailtablename() {
        return "resa_comb_goods_dtl_v";
    }

    @Override
    protected String getMastercolname() {
        // This master column has the same name as the detail column, so a selected master row's
        // docgoodsid picks out its component rows in the detail view.
        return "docgoodsid";
    }

    /**
     * 查询的结果的数据模型
     */
    @Override
    protected TableModel createTablemodel() {
        // Unlike the detail model, these columns are left editable. The only exception is the
        // hidden sysdate column.
        Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new Vector<>();
        DBColumnDisplayInfo editor = null;

        editor = new DBColumnDisplayInfo("goodsname", "varchar", "货品名称", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("goodspinyin", "number", "拼音", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("goodstype", "varchar", "货品规格", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("goodsunit", "varchar", "货品单位", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("goodsopcode", "number", "操作码", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("combinflag", "varchar", "组合商品标志", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("usestatus", "varchar", "状态", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("price", "varchar", "价格", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("docgoodsid", "number", "组合货品ID", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("storageid", "number", "保管帐ID", false);
        editor.setReadonly(false);
        tablecolumndisplayinfos.add(editor);

        // the database time the query selects: MainCombProcess dates the sale with it
        editor = new DBColumnDisplayInfo("sysdate", "date", "时间", false);
        editor.setReadonly(true);
        editor.setWithtime(true);
        editor.setHide(true);
        tablecolumndisplayinfos.add(editor);

        return new DBTableModel(tablecolumndisplayinfos);
    }

    /**
     * Set once, when the dialog object is constructed, so the filter uses the storage of the user
     * logged in at that moment, not at query time.
     */
    String storageid = ClientUserManager.getCurrentUser().getStorageid();

    @Override
    public String getDefaultsql() {
        // The result model's sysdate column is filled by selecting sysdate. With storageid "15",
        // the text ends in "a.usestatus=2 and a.storageid=15", so only rows with status 2 in that
        // storage are returned.
        String sql =
                "select a.*,sysdate from resa_comb_goods_doc a where a.usestatus=2"
                        + " and a.storageid=" + storageid;
        return sql;
    }

    /**
     * 查询的条件
     */
    @Override
    public Querycond getQuerycond() {
        // Three filter lines are offered: operation code, goods name and docgoodsid. Each is
        // flagged for upper case.
        Querycond querycond = new Querycond();
        DBColumnDisplayInfo colinfo = null;
        DBColumnDisplayInfo colinfo1 = null;

        colinfo = new DBColumnDisplayInfo("goodsopcode", "varchar", "操作码", false);
        colinfo.setUppercase(true);
        querycond.add(new Querycondline(querycond, colinfo));

        colinfo = new DBColumnDisplayInfo("goodsname", "varchar", "货品名称", false);
        colinfo.setUppercase(true);
        querycond.add(new Querycondline(querycond, colinfo));

        colinfo = new DBColumnDisplayInfo("docgoodsid", "number", "货品ID", false);
        colinfo.setUppercase(true);
        querycond.add(new Querycondline(querycond, colinfo));

        return querycond;
    }

    /**
     * 返回查询的结果的字段
     */
    @Override
    public String[] getColumns() {
        // The field names are listed in this order, and docgoodsid appears first.
        String[] columns = {"docgoodsid", "docgoodsid", "goodsopcode", "goodspinyin", "goodsname",
                "goodstype", "goodsunit", "processfee", "combinflag",
                "status", "price", "quondamid", "storageid", "qubuffid"};

        return columns;
    }

    @Override
    public String getDesc() {
        return "零售前台组合商品查询";
    }

    public static void main(String[] args) {
        // Makes sure the bin and logs folders exist under the working directory before the dialog
        // runs.
        new File("bin").mkdirs();
        new File("logs").mkdirs();
        // Turns on debug and develop mode and points the connection settings at a database on the
        // local machine.
        DefaultNPParam.debug = 1;
        DefaultNPParam.develop = 1;
        DefaultNPParam.debugdbip = "127.0.0.1";
        DefaultNPParam.debugdbusrname = "DB_USER";
        DefaultNPParam.debugdbpasswd = "DB_PASSWORD";
        DefaultNPParam.debugdbsid = "orcl";
        DefaultNPParam.prodcontext = "Ngpcs";
        QueryCombHov dlg = new QueryCombHov();
        // Opens the dialog without a parent window, titled as a tester.
        dlg.showDialog(null, "组合商品-tester");
    }
}
