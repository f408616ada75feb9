/*
 * Lookup of every row of ngpcs_special_authority, ordered by id, which the user can filter by name
 * and by operation code. createTablemodel, getDefaultsql and getColumns keep the same three
 * columns in the same order. autoReturn is overridden to return false.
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
 * Multi-select lookup of the special authorities (ngpcs_special_authority); callers read the
 * selected rows of getDlgtable().
 */
public class Ngpcs_Special_Authority_Hov extends CHovBase {

    protected TableModel createTablemodel() {
        Vector<DBColumnDisplayInfo> cols = new Vector<DBColumnDisplayInfo>();
        cols.add(new DBColumnDisplayInfo("specialauthid", "number", "特殊授权ID", false));
        cols.add(new DBColumnDisplayInfo("specialauthname", "varchar", "特殊授权名称", false));
        cols.add(new DBColumnDisplayInfo("specialauthopcode", "varchar", "操作码", false));
        return new DBTableModel(cols);
    }

    public String getDefaultsql() {
        // The rows are ordered by specialauthid, so the list keeps the same sequence across
        // queries.
        return "select specialauthid,specialauthname,specialauthopcode from ngpcs_special_authority"
                + " order by specialauthid";
    }

    public Querycond getQuerycond() {
        Querycond querycond = new Querycond();
        // The name and the operation code each get their own condition line, so the user can
        // filter on either one or on both.
        querycond.add(new Querycondline(querycond,
                new DBColumnDisplayInfo("specialauthname", "varchar", "特殊授权名称", false)));
        querycond.add(new Querycondline(querycond,
                new DBColumnDisplayInfo("specialauthopcode", "varchar", "操作码", false)));
        return querycond;
    }

    public String[] getColumns() {
        return new String[] {"specialauthid", "specialauthname", "specialauthopcode"};
    }

    public String getDesc() {
        return "选择特殊授权";
    }

    /** the user picks several rows, so a single match is not returned at once */
    protected boolean autoReturn() {
        return false;
    }
}
