/*
 * Lot lookup that defines six display columns, the same six names as a list, an unfiltered default
 * query over the saleable stock view, one search field on the lot number, and the window title.
 */
package com.callebex.retail.hov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lot lookup over the saleable stock (RESA_ST_IO_QTY_HOV_V, the view of KpGoodsHov); callers limit
 * it to one goods and read lotid and lotno.
 */
public class Resa_st_io_qty_hov extends CHovBase {

    /**
     * Column order matches getColumns and the select list in getDefaultsql.
     */
    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("lotid", "number", "批号ID", false));
        cols.add(new DBColumnDisplayInfo("lotno", "varchar", "批号", false));
        cols.add(new DBColumnDisplayInfo("invaliddate", "date", "有效期至", false));
        cols.add(new DBColumnDisplayInfo("goodsid", "number", "货品ID", false));
        cols.add(new DBColumnDisplayInfo("goodsname", "varchar", "品名", false));
        cols.add(new DBColumnDisplayInfo("cansaleqty", "number", "可销数量", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // There is no where clause and no order by, so any goods restriction comes only from the
        // caller, and rows arrive in whatever order the view returns them.
        return "select lotid,lotno,invaliddate,goodsid,goodsname,cansaleqty from resa_st_io_qty_hov_v";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        // The user can search on lotno only; the other columns get no condition line.
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("lotno", "varchar", "批号", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"lotid", "lotno", "invaliddate", "goodsid", "goodsname", "cansaleqty"};
    }

    public String getDesc() {
        return "选择货品批号";
    }
}
