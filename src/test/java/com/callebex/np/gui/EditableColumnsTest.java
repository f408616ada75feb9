package com.callebex.np.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Whether the grid lets a cell be edited: table switch, getEditablecolumns, readonly, on_beforemodify. */
public class EditableColumnsTest {

    @BeforeClass
    public static void createTable() throws Exception {
        DefaultNPParam.debug = 1;
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database after its last connection closes, so
        // the table made here outlives con.close().
        DefaultNPParam.dburl = "jdbc:h2:mem:np_gui_edit;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        Statement st = con.createStatement();
        st.execute("create table np_test_doc(docid number(10) primary key, memo varchar2(40),"
                + " qty number(12,2), usestatus number(1))");
        st.execute("insert into np_test_doc values(1, 'a', 1, 1)");
        st.execute("insert into np_test_doc values(2, 'b', 2, 2)");
        con.commit();
        con.close();
    }

    /** rows with usestatus 2 may be edited, and of those only the columns in editable */
    static class DocModel extends CSteModel {
        String editable = "";

        DocModel() {
            super(null, "单据");
            setUsequerythread(false);
            setTableeditable(true);
            doRetrieve("");
            // Sorted by docid, row 0 is docid 1 (usestatus 1) and row 1 is docid 2 (usestatus 2).
            // The tests address rows by these positions.
            getDBtableModel().sort(new String[] {"docid"}, true);
        }

        public String getTablename() {
            return "np_test_doc";
        }

        protected String getEditablecolumns(int row) {
            return editable;
        }

        protected int on_beforemodify(int row) {
            // Only rows whose usestatus reads "2" get past this. Row 0 is refused before the
            // framework check runs.
            if (!"2".equals(getItemValue(row, "usestatus"))) {
                return -1;
            }
            return super.on_beforemodify(row);
        }
    }

    /**
     * Finds the view column whose model column has this database name, ignoring case, because view
     * and model column order can differ.
     */
    private static boolean editable(CSteModel m, int row, String colname) {
        CTable t = m.getTable();
        DBTableModel d = m.getDBtableModel();
        for (int c = 0; c < t.getColumnCount(); c++) {
            if (d.getColumnDBName(t.convertColumnIndexToModel(c)).equalsIgnoreCase(colname)) {
                return t.isCellEditable(row, c);
            }
        }
        // A misspelt column name fails the test instead of passing unnoticed.
        throw new AssertionError("no column " + colname);
    }

    @Test
    public void cellEditability() {
        DocModel m = new DocModel();
        // no restriction: every column of the row on_beforemodify accepts
        assertTrue(editable(m, 1, "memo"));
        assertTrue(editable(m, 1, "qty"));
        // on_beforemodify refuses row 0
        assertFalse(editable(m, 0, "memo"));
        // a comma list limits the columns
        m.editable = "qty, usestatus";
        assertTrue(editable(m, 1, "qty"));
        assertFalse(editable(m, 1, "memo"));
        // a name that is no column makes the row read-only
        m.editable = "nothing";
        assertFalse(editable(m, 1, "qty"));
        // a read-only column stays read-only
        m.editable = "";
        m.getDBColumnDisplayInfo("qty").setReadonly(true);
        assertFalse(editable(m, 1, "qty"));
        assertTrue(editable(m, 1, "memo"));
        // a deleted row cannot be edited
        m.setRow(1);
        m.actionPerformed(new java.awt.event.ActionEvent(m, 0, "删除"));
        assertFalse(editable(m, 1, "memo"));
        // a grid that is not editable
        m.actionPerformed(new java.awt.event.ActionEvent(m, 0, "撤消修改"));
        assertTrue(editable(m, 1, "memo"));
        m.setTableeditable(false);
        assertFalse(editable(m, 1, "memo"));
    }
}
