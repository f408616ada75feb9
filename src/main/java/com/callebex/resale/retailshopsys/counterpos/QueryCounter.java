/*
 * Describes a counter query dialog for the current user's store: the display columns and their
 * order, a default SQL listing only counters with usestatus = 1, and the condition lines offered
 * for searching by ID, operation code and name. CounterPos_ste reads the dialog's selected row
 * through getDlgTable and closes it with disponse. getColumns, createTablemodel and the default
 * SQL select list must name the same five columns in the same order.
 */
package com.callebex.resale.retailshopsys.counterpos;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.table.TableModel;

public class QueryCounter extends MyQueryInfos {

    /**
     * Stores the listener in the inherited actionlistener field.
     */
    public QueryCounter(ActionListener l) {
        actionlistener = l;
    }


    /**
     * Builds the five display columns in the same order as getColumns and the select list of
     * getDefaultsql.
     */
    protected TableModel createTablemodel() {

        Vector<DBColumnDisplayInfo> tablecolumndisplayinfos = new
                Vector<DBColumnDisplayInfo>();
        DBColumnDisplayInfo editor = null;

        editor = new DBColumnDisplayInfo("counterid", "number", "柜组ID", false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("countername", "number", "柜组名称", false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("counteropcode", "number", "柜组操作码", false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("counterno", "number", "柜组编码", false);
        tablecolumndisplayinfos.add(editor);

        editor = new DBColumnDisplayInfo("credate", "number", "建立时间", false);
        tablecolumndisplayinfos.add(editor);

        TableModel tempmodel = new DBTableModel(tablecolumndisplayinfos);
        return tempmodel;
    }

    /**
     * 这个有用，注意返回什么是和createTableModel的列数匹配的
     *
     * @return String[]
     */
    public String[] getColumns() {

        // Count and order must match createTablemodel; adding a column means changing both methods
        // and the SQL select list.
        String[] columns = {"counterid", "countername", "counteropcode", "counterno",
                           "credate"};
        return columns;
    }

    public String getDesc() {
        return "查询柜组";
    }

    public String getDefaultsql() {
        String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
        // placepointid is concatenated directly into the query, and the usestatus = 1 condition
        // leaves out counters in any other status.
        String sql =
                "select  counterid,countername,counteropcode,counterno,credate "
                 +" from RESA_COUNTER where placepointid = "+placepointid+" and usestatus = 1 ";
        return sql;
    }

    public Querycond getQuerycond() {

        Querycond querycond = new Querycond();
        DBColumnDisplayInfo colinfo = null;
        colinfo = new DBColumnDisplayInfo("counterid", "number",
                                          "柜组ID", false);
        querycond.add(new Querycondline(querycond, colinfo));
        colinfo = new DBColumnDisplayInfo("counteropcode", "varchar",
                                          "柜组操作码", false);
        // Only the operation-code condition line is marked updateable.
        colinfo.setUpdateable(true);
        querycond.add(new Querycondline(querycond, colinfo));
       colinfo = new DBColumnDisplayInfo("countername", "varchar",
                                         "柜组名称", false);
       querycond.add(new Querycondline(querycond, colinfo));
       return querycond;
    }
     /**
      * Closes hovdialog; selectOK calls this after copying the chosen counter's values.
      */
     public void disponse() {
        hovdialog.dispose();
     }

    /**
     * Returns the dialog's table (dlgtable), whose selection selectOK reads; getTable returns the
     * separate table field.
     */
    public CTable getDlgTable() {
        return dlgtable;
    }
    public CTable getTable() {
        return table;
    }
}
