/*
 * Counter lookup that supplies its own column model, column name list and default query, so the
 * grid shows six columns of counters in use, named the same way in all three places.
 */
package com.callebex.retail.hov;

import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.resale.retailshopsys.counterpos.QueryCounter;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Counter lookup: QueryCounter's counters in use, read from resa_counter_v so that the counter's
 * master (mastername) comes along. The place point filter is given by the caller.
 */
public class Resa_counter_hov extends QueryCounter {

    public Resa_counter_hov() {
        super(null);
    }

    /**
     * Column names must match the select list of getDefaultsql, in the same order as getColumns.
     */
    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("counterid", "number", "柜组ID", false));
        cols.add(new DBColumnDisplayInfo("countername", "varchar", "柜组名称", false));
        cols.add(new DBColumnDisplayInfo("counteropcode", "varchar", "柜组操作码", false));
        cols.add(new DBColumnDisplayInfo("counterno", "varchar", "柜组编码", false));
        cols.add(new DBColumnDisplayInfo("mastername", "varchar", "负责人", false));
        cols.add(new DBColumnDisplayInfo("credate", "date", "建立时间", false));
        return new DBTableModel(cols);
    }

    public String[] getColumns() {
        return new String[] {"counterid", "countername", "counteropcode", "counterno", "mastername", "credate"};
    }

    public String getDefaultsql() {
        // Only rows with usestatus 1 are read, sorted by counterno; mastername is a column of the
        // view itself.
        return "select counterid,countername,counteropcode,counterno,mastername,credate"
                + " from resa_counter_v where usestatus = 1 order by counterno";
    }
}
