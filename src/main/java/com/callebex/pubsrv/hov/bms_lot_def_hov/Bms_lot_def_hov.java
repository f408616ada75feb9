/*
 * Describes a lot picker for the lookup base class: the five grid columns, the select that fills
 * them, one search field and a dialog title. The model, the select and getColumns name the same
 * five columns in the same order, so adding or dropping a column means changing all three
 * together.
 */
package com.callebex.pubsrv.hov.bms_lot_def_hov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lot lookup over bms_lot_def; callers limit it to one goods and read lotno, lotid and
 * invaliddate.
 */
public class Bms_lot_def_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("lotno", "varchar", "批号", false));
        cols.add(new DBColumnDisplayInfo("proddate", "date", "生产日期", false));
        cols.add(new DBColumnDisplayInfo("invaliddate", "date", "有效期至", false));
        // goodsid is kept in each row as the column that a one-goods limit can match against.
        cols.add(new DBColumnDisplayInfo("lotid", "number", "批号ID", false));
        cols.add(new DBColumnDisplayInfo("goodsid", "number", "货品ID", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // Nothing is filtered here, so every lot of every goods is listed in lot-number order
        // until a caller adds its goods limit.
        return "select lotno,proddate,invaliddate,lotid,goodsid from bms_lot_def order by lotno";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("lotno", "varchar", "批号", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"lotno", "proddate", "invaliddate", "lotid", "goodsid"};
    }

    public String getDesc() {
        return "选择批号";
    }
}
