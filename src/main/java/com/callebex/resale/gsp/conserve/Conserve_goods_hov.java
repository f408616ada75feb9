/*
 * Defines a lot lookup whose grid columns, query and column list share the same nine names in the
 * same order. The query totals goods quantity per goods, lot and expiry over bms_st_qty_lst_v,
 * keeps totals above zero and sorts by opcode and lot number. The two query conditions filter on
 * opcode, marked upper case, and on goodsname.
 */
package com.callebex.resale.gsp.conserve;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lookup of the goods of a maintenance record: the lots in stock (bms_st_qty_lst_v) by storage,
 * with the goods kind (medicinetype) that Conserve_ste filters on; gives the goods and its lot.
 */
public class Conserve_goods_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("opcode", "varchar", "操作码", false));
        cols.add(new DBColumnDisplayInfo("goodsname", "varchar", "品名", false));
        cols.add(new DBColumnDisplayInfo("goodstype", "varchar", "规格", false));
        cols.add(new DBColumnDisplayInfo("goodsunit", "varchar", "单位", false));
        cols.add(new DBColumnDisplayInfo("lotno", "varchar", "批号", false));
        cols.add(new DBColumnDisplayInfo("invaliddate", "date", "有效期至", false));
        cols.add(new DBColumnDisplayInfo("goodsqty", "number", "库存数量", false));
        cols.add(new DBColumnDisplayInfo("goodsid", "number", "货品ID", false));
        cols.add(new DBColumnDisplayInfo("lotid", "number", "批号ID", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // The descriptive columns are grouped along with goodsid and lotid, so one row stands for
        // one goods and lot; a lot whose rows sum to zero or less is left out.
        return "select opcode,goodsname,goodstype,goodsunit,lotno,invaliddate,sum(goodsqty) goodsqty,goodsid,lotid"
                + " from bms_st_qty_lst_v group by opcode,goodsname,goodstype,goodsunit,lotno,invaliddate,goodsid,lotid"
                + " having sum(goodsqty) > 0 order by opcode,lotno";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        DBColumnDisplayInfo opcode = new DBColumnDisplayInfo("opcode", "varchar", "操作码", false);
        // Only the opcode condition is marked upper case; goodsname is left as typed.
        opcode.setUppercase(true);
        querycond.add(new Querycondline(querycond, opcode));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("goodsname", "varchar", "品名", false)));
        return querycond;
    }

    public String[] getColumns() {
        // The order matches createTablemodel and the select list of getDefaultsql.
        return new String[] {"opcode", "goodsname", "goodstype", "goodsunit", "lotno", "invaliddate", "goodsqty",
                "goodsid", "lotid"};
    }

    public String getDesc() {
        return "选择货品批号";
    }
}
