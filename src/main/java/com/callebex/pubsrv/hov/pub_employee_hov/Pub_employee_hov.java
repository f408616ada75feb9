/*
 * Describes a single-employee picker for the lookup base class: five grid columns, the select
 * behind them, three search fields and a title. Unlike Multi_pub_employee_hov, it leaves the
 * single-match return as the base class sets it and carries no personal data. The model, the
 * select and getColumns name the same five columns in the same order and change together.
 */
package com.callebex.pubsrv.hov.pub_employee_hov;

import com.callebex.np.gui.control.CHovBase;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Lookup of one employee in service (pub_employee_v), employeeid first; callers limit the rows by
 * department and read employeeid, employeename and opcode.
 */
public class Pub_employee_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("employeeid", "number", "人员ID", false));
        cols.add(new DBColumnDisplayInfo("employeename", "varchar", "姓名", false));
        cols.add(new DBColumnDisplayInfo("opcode", "varchar", "操作码", false));
        // deptid is kept in each row so callers can narrow the list to one department.
        cols.add(new DBColumnDisplayInfo("deptid", "number", "部门ID", false));
        cols.add(new DBColumnDisplayInfo("deptname", "varchar", "部门", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // Employees with a usestatus other than 1 never appear, whatever a caller adds, and rows
        // are sorted by id.
        return "select employeeid,employeename,opcode,deptid,deptname from pub_employee_v where usestatus = 1"
                + " order by employeeid";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("opcode", "varchar", "操作码", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("employeename", "varchar", "姓名", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("employeeid", "number", "人员ID", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"employeeid", "employeename", "opcode", "deptid", "deptname"};
    }

    public String getDesc() {
        return "选择人员";
    }
}
