/*
 * Builds a lookup of the count sheets whose judgeflag is 0, each joined to its store's input
 * method, which the user can filter by sheet number. createTablemodel declares four visible
 * columns and six hidden number columns. getDefaultsql supplies the rows, and getColumns names the
 * same ten fields in the order of the select list. getQuerycond adds a single condition line on
 * cutno.
 */
package com.callebex.resale.stio.realcut;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lookup of the count sheets not yet posted (bms_st_qty_cut_v) for a real-count entry: the sheet,
 * its dimension flags and the real-count input method of its store (gpcs_placepoint.inputmethod).
 */
public class Bms_st_qty_cut_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("cutid", "number", "盘点表ID", false));
        cols.add(new DBColumnDisplayInfo("cutno", "varchar", "盘点表编号", false));
        cols.add(new DBColumnDisplayInfo("placepointname", "varchar", "门店", false));
        cols.add(new DBColumnDisplayInfo("credate", "date", "日期", false));
        // These columns hold the sheet's flags and the store's input method, so a caller can read
        // them from the chosen row without them being shown; each is declared as a number column
        // whose title is its own name.
        String[] hidden = {"lotflag", "batchflag", "posflag", "goodsstatusflag", "judgeflag", "inputmethod"};
        for (int i = 0; i < hidden.length; i++) {
            DBColumnDisplayInfo col = new DBColumnDisplayInfo(hidden[i], "number", hidden[i], false);
            col.setHide(true);
            cols.add(col);
        }
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // The select is wrapped as an inner query aliased cut so the outer order by can use the
        // plain column name cutid. The left join keeps a sheet whose store has no gpcs_placepoint
        // row, and its inputmethod is then null.
        return "select * from (select c.cutid,c.cutno,c.placepointname,c.credate,c.lotflag,c.batchflag,c.posflag,"
                + "c.goodsstatusflag,c.judgeflag,p.inputmethod from bms_st_qty_cut_v c"
                + " left join gpcs_placepoint p on p.placepointid = c.placepointid where c.judgeflag = 0) cut"
                + " order by cutid";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("cutno", "varchar", "盘点表编号", false)));
        return querycond;
    }

    public String[] getColumns() {
        // The order here matches the select list and the table model, visible columns first and
        // then the six hidden ones.
        return new String[] {"cutid", "cutno", "placepointname", "credate", "lotflag", "batchflag", "posflag",
                "goodsstatusflag", "judgeflag", "inputmethod"};
    }

    public String getDesc() {
        return "选择盘点表";
    }
}
