/*
 * Drives a CSteModel over a real in-memory H2 table through its own commands and grid edits, then
 * checks each row's status code and what a save leaves in the table. The expected codes are 0 for
 * unchanged, 1 for new, 2 for changed and 3 for deleted. A second query with a fresh model
 * confirms what the database holds.
 */
package com.callebex.np.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Row statuses set by the model's own commands, and the framework save of CSteModel. */
public class RowStatusSaveTest {

    @BeforeClass
    public static void createTable() throws Exception {
        DefaultNPParam.debug = 1;
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
        // the models can query the table created here.
        DefaultNPParam.dburl = "jdbc:h2:mem:np_gui_save;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        Statement st = con.createStatement();
        st.execute("create table np_test_goods(goodsid number(10) primary key, goodsname varchar2(40),"
                + " price number(12,2))");
        // Ids 1, 2 and 4 are taken; the tests insert 3 and use 4 as a duplicate key.
        st.execute("insert into np_test_goods values(1, 'aspirin', 1.50)");
        st.execute("insert into np_test_goods values(2, 'vitamin', 3.00)");
        st.execute("insert into np_test_goods values(4, 'gauze', 0.80)");
        con.commit();
        con.close();
    }

    /** a goods screen whose messages are collected instead of shown */
    static class GoodsModel extends CSteModel {
        /**
         * Any nonzero value replaces on_checkrow's result; the second test sets -1 to refuse the
         * row.
         */
        int checkresult = 0;
        List<String> messages = new ArrayList<String>();

        GoodsModel() {
            super(null, "货品");
            setUsequerythread(false);
            setTableeditable(true);
        }

        public String getTablename() {
            return "np_test_goods";
        }

        public String getSaveCommandString() {
            return "保存测试货品";
        }

        protected int on_checkrow(int row, DBTableModel m) {
            return checkresult != 0 ? checkresult : super.on_checkrow(row, m);
        }

        /**
         * Messages are collected rather than shown, so a save error can be counted without a
         * dialog.
         */
        public void infoMessage(String title, String msg) {
            messages.add(msg);
        }

        public void errorMessage(String title, String msg) {
            messages.add(msg);
        }
    }

    private static void command(CSteModel m, String cmd) {
        m.actionPerformed(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, cmd));
    }

    /** types a value into the grid cell of the column */
    private static void type(CSteModel m, int row, String colname, String value) {
        // Searches the view columns by database name, since the grid's column order may differ
        // from the model's, and sets the value through the table the way an edit would.
        CTable t = m.getTable();
        for (int c = 0; c < t.getColumnCount(); c++) {
            if (m.getDBtableModel().getColumnDBName(t.convertColumnIndexToModel(c)).equalsIgnoreCase(colname)) {
                t.setValueAt(value, row, c);
                return;
            }
        }
        throw new AssertionError("no column " + colname);
    }

    private static int rowOf(CSteModel m, String goodsid) {
        for (int r = 0; r < m.getRowCount(); r++) {
            // Ids are compared as numbers, so two texts of the same value still match.
            if (new BigDecimal(m.getItemValue(r, "goodsid")).compareTo(new BigDecimal(goodsid)) == 0) {
                return r;
            }
        }
        return -1;
    }

    private static GoodsModel query() {
        GoodsModel m = new GoodsModel();
        m.doRetrieve("");
        return m;
    }

    @Test
    public void newChangedAndDeletedRowsAreSaved() {
        GoodsModel m = query();
        int r1 = rowOf(m, "1");
        m.setRow(r1);
        type(m, r1, "price", "2.5");
        assertEquals(2, m.getdbStatus(r1));

        int r2 = rowOf(m, "2");
        m.setRow(r2);
        command(m, "删除");
        // A deleted row stays in the model with status 3 until the save.
        assertEquals(3, m.getdbStatus(r2));

        command(m, "新增");
        int r3 = m.getRow();
        assertEquals(1, m.getdbStatus(r3));
        type(m, r3, "goodsid", "3");
        type(m, r3, "goodsname", "cotton");
        // Typing into a new row leaves it new, not changed.
        assertEquals(1, m.getdbStatus(r3));

        command(m, "保存");
        // After the save the deleted row is gone, rows 1, 4 and the new 3 remain, and every status
        // is back to 0.
        assertEquals(3, m.getRowCount());
        for (int r = 0; r < m.getRowCount(); r++) {
            assertEquals(0, m.getdbStatus(r));
        }
        assertEquals(-1, rowOf(m, "2"));

        GoodsModel fresh = query();
        assertEquals(0, new BigDecimal("2.5").compareTo(new BigDecimal(fresh.getItemValue(rowOf(fresh, "1"), "price"))));
        assertEquals(-1, rowOf(fresh, "2"));
        assertEquals("cotton", fresh.getItemValue(rowOf(fresh, "3"), "goodsname"));
    }

    @Test
    public void checkrowVetoAndServerErrorKeepTheRows() {
        GoodsModel m = query();
        int r = rowOf(m, "4");
        m.setRow(r);
        type(m, r, "price", "9.9");
        m.checkresult = -1;
        command(m, "保存");
        // The veto stops the save before any message: the row keeps status 2 and the table still
        // holds 0.80.
        assertEquals(2, m.getdbStatus(r));
        assertTrue(m.messages.isEmpty());
        GoodsModel fresh = query();
        assertEquals(0, new BigDecimal("0.80").compareTo(new BigDecimal(fresh.getItemValue(rowOf(fresh, "4"), "price"))));

        m.checkresult = 0;
        command(m, "新增");
        int n = m.getRow();
        // Key 4 already exists, so the server refuses the save; one message is collected, and both
        // the new row and the still-changed row keep their statuses.
        type(m, n, "goodsid", "4");
        command(m, "保存");
        assertEquals(1, m.getdbStatus(n));
        assertEquals(2, m.getdbStatus(r));
        assertEquals(1, m.messages.size());
    }
}
