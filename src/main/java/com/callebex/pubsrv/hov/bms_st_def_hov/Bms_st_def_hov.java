/*
 * Describes a storage picker for the lookup base class: three grid columns, the select behind
 * them, two search fields and a dialog title. The model, the select and getColumns name the same
 * three columns in the same order, so a new column has to be added in all three places.
 */
package com.callebex.pubsrv.hov.bms_st_def_hov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Storage (保管帐) lookup over bms_st_def; callers limit it to an accounting entry and read
 * storageid, opcode and storagename.
 */
public class Bms_st_def_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("storageid", "number", "保管帐ID", false));
        cols.add(new DBColumnDisplayInfo("opcode", "varchar", "操作码", false));
        cols.add(new DBColumnDisplayInfo("storagename", "varchar", "保管帐", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // Nothing is filtered and rows are sorted by id, so every storage is listed until the
        // caller narrows the list.
        return "select storageid,opcode,storagename from bms_st_def order by storageid";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        // Storages can be searched by id or by operation code, but not by name.
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("storageid", "number", "保管帐ID", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("opcode", "varchar", "操作码", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"storageid", "opcode", "storagename"};
    }

    public String getDesc() {
        return "选择保管帐";
    }
}
