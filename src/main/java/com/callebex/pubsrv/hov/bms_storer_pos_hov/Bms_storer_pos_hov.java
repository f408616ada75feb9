/*
 * Describes a shelf picker for the lookup base class: four grid columns, the select behind them,
 * two search fields and a dialog title. Multi_bms_storer_pos_hov inherits all of it and changes
 * only the title and the single-match return. The model, the select and getColumns name the same
 * four columns in the same order and have to change together.
 */
package com.callebex.pubsrv.hov.bms_storer_pos_hov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lookup of the shelves in use (bms_storer_pos_v); callers limit them to their place point and read
 * posid and posno.
 */
public class Bms_storer_pos_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("posid", "number", "货架ID", false));
        cols.add(new DBColumnDisplayInfo("posno", "varchar", "货架编号", false));
        cols.add(new DBColumnDisplayInfo("mastername", "varchar", "负责人", false));
        // placepointid is selected and kept in each row so that rows can be narrowed to one place
        // point.
        cols.add(new DBColumnDisplayInfo("placepointid", "number", "门店ID", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // usestatus 1 is fixed in the select, so a shelf that is out of use never appears,
        // whatever condition a caller adds.
        return "select posid,posno,mastername,placepointid from bms_storer_pos_v where usestatus = 1 order by posno";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("posno", "varchar", "货架编号", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("posid", "number", "货架ID", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"posid", "posno", "mastername", "placepointid"};
    }

    public String getDesc() {
        return "选择货架";
    }
}
