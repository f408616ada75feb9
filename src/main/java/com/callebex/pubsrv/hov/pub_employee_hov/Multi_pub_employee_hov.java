/*
 * Describes a multi-select employee picker for the lookup base class: eleven grid columns with
 * personal data, the select behind them, three search fields and a title. It also turns off
 * returning a single match at once. The model, the select and getColumns name the same eleven
 * columns in the same order, so a column change has to be made in all three.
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
 * Multi-select lookup of employees in service (pub_employee_v) with their personal data; callers
 * read the selected rows of getDlgtable() and limit the rows by department.
 */
public class Multi_pub_employee_hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("employeeid", "number", "人员ID", false));
        cols.add(new DBColumnDisplayInfo("opcode", "varchar", "操作码", false));
        cols.add(new DBColumnDisplayInfo("employeename", "varchar", "姓名", false));
        cols.add(new DBColumnDisplayInfo("sex", "varchar", "性别", false));
        cols.add(new DBColumnDisplayInfo("birthdate", "date", "出生日期", false));
        cols.add(new DBColumnDisplayInfo("edulevel", "varchar", "学历", false));
        cols.add(new DBColumnDisplayInfo("specialty", "varchar", "专业", false));
        cols.add(new DBColumnDisplayInfo("jobedu", "varchar", "职称", false));
        cols.add(new DBColumnDisplayInfo("address", "varchar", "地址", false));
        // deptid travels with each row so the rows can be narrowed by department, and deptname is
        // shown beside it.
        cols.add(new DBColumnDisplayInfo("deptid", "number", "部门ID", false));
        cols.add(new DBColumnDisplayInfo("deptname", "varchar", "部门", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // usestatus 1 is fixed here, so people who are no longer in service never appear, whatever
        // a caller adds. Rows are sorted by employee id.
        return "select employeeid,opcode,employeename,sex,birthdate,edulevel,specialty,jobedu,address,deptid,deptname"
                + " from pub_employee_v where usestatus = 1 order by employeeid";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("opcode", "varchar", "操作码", false)));
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("employeename", "varchar", "姓名", false)));
        // Search works on operation code, name or id only; personal fields such as sex or address
        // cannot be searched.
        querycond.add(new Querycondline(querycond, new DBColumnDisplayInfo("employeeid", "number", "人员ID", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"employeeid", "opcode", "employeename", "sex", "birthdate", "edulevel", "specialty",
                "jobedu", "address", "deptid", "deptname"};
    }

    public String getDesc() {
        return "多选人员";
    }

    /** the user picks several rows, so a single match is not returned at once */
    protected boolean autoReturn() {
        return false;
    }
}
