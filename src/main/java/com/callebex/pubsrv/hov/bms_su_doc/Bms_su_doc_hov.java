/*
 * Describes a purchase-order-line picker for the lookup base class from one table of column specs.
 * Each COLS entry gives a column's name, type and title, and both the grid model and the select
 * are built from it, so a column is added or removed in one place. Only the first SHOWN entries
 * are visible, and the rest stay in the rows hidden. Lines can be searched by order id, operation
 * code or goods name.
 */
package com.callebex.pubsrv.hov.bms_su_doc;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Picker of purchase order lines (bms_su_dtl_qry_v); callers limit it to one supplier's executed
 * orders of an entry and read the selected lines from getDlgtable().
 */
public class Bms_su_doc_hov extends CHovBase {
    /** column, type, title of the lines; the ids after goodsstatus are kept but not shown */
    private static final String[] COLS = {"sudocid,number,进货单ID", "sudocdtlid,number,细单ID", "credate,date,日期",
            "opcode,varchar,操作码", "goodsname,varchar,品名", "goodstype,varchar,规格", "goodsunit,varchar,单位",
            "goodsqty,number,数量", "unitprice,number,单价", "total_line,number,金额", "lotno,varchar,批号",
            "invaliddate,date,有效期至", "posno,varchar,货位", "storagename,varchar,保管帐", "goodsstatus,varchar,货品状态",
            "goodsno,varchar,货品编号", "currencyname,varchar,通用名", "prodarea,varchar,产地",
            "factoryname,varchar,生产厂家", "packname,varchar,包装", "packsize,number,包装数量",
            "goodsuseunit,varchar,使用单位", "goodsuseqty,number,使用数量", "taxrate,number,税率",
            "costingprice,number,成本价", "costingmoney,number,成本金额", "paylimit,number,付款期限",
            "resaleprice,number,零售价", "wholesaleprice,number,批发价", "batchno,varchar,批次",
            "supplyeropcode,varchar,采购员操作码", "supplyername,varchar,采购员", "deptopcode,varchar,部门操作码",
            "deptname,varchar,部门", "storageopcode,varchar,保管帐操作码", "supplyerid,number,采购员ID",
            "deptid,number,部门ID", "goodsid,number,货品ID", "factoryid,number,厂家ID", "goodsdtlid,number,包装ID",
            "storageid,number,保管帐ID", "batchid,number,批次ID", "lotid,number,批号ID", "posid,number,货位ID",
            "goodsstatusid,number,货品状态ID"};
    /**
     * This is the count of leading COLS entries that stay visible: indexes 0 to 14, sudocid
     * through goodsstatus. From goodsno at index 15 on, every column is hidden, so inserting an
     * entry before index 15 pushes goodsstatus out of view.
     */
    private static final int SHOWN = 15;

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        for (int i = 0; i < COLS.length; i++) {
            // Each entry must split into exactly three parts on its commas, so a title may not
            // contain a comma; if it did, f[2] would keep only the text before that comma.
            String[] f = COLS[i].split(",");
            DBColumnDisplayInfo col = new DBColumnDisplayInfo(f[0], f[1], f[2], false);
            col.setHide(i >= SHOWN);
            cols.add(col);
        }
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        StringBuilder sql = new StringBuilder("select ");
        for (int i = 0; i < COLS.length; i++) {
            // Takes the text before the first comma of each entry, which gives select
            // sudocid,sudocdtlid,...,goodsstatusid. There is no leading comma because only indexes
            // above 0 get one.
            sql.append(i > 0 ? "," : "").append(COLS[i].substring(0, COLS[i].indexOf(',')));
        }
        return sql.append(" from bms_su_dtl_qry_v order by sudocid,sudocdtlid").toString();
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("sudocid", "number", "进货单ID", false)));
        DBColumnDisplayInfo opcode = new DBColumnDisplayInfo("opcode", "varchar", "操作码", false);
        opcode.setUppercase(true);
        querycond.add(new Querycondline(querycond, opcode));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("goodsname", "varchar", "品名", false)));
        return querycond;
    }

    public String getDesc() {
        return "选择进货单";
    }
}
