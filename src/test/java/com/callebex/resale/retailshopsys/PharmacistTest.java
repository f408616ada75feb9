/*
 * Tests the pharmacist screen through one model, built and retrieved in setUp from a fresh
 * database that holds one pharmacist. One test types a name into the grid and expects the code ZS
 * to be derived from it, then fires 启用 twice; the second time a message box must be recorded. The
 * other test queues a lookup handler that picks staff 1002 and 1003 before 多选人员生成 opens the
 * dialog, then saves both. Actions are sent through actionPerformed with their command text.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.pharmacist.Resa_pharmacist_frame;
import com.callebex.resale.retailshopsys.pharmacist.Resa_pharmacist_ste;

import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 执业药师管理: pharmacists are added (typed or picked from the staff), saved and enabled. */
public class PharmacistTest {
    private Resa_pharmacist_ste model;

    @Before
    public void setUp() {
        StoreTestSupport.init("storepharmacist");
        model = new Resa_pharmacist_ste(new Resa_pharmacist_frame());
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    private void act(String command) {
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * Walks the view columns, maps each one to its model index and compares the column name
     * ignoring case. It returns the view index because setValueAt on the table takes view
     * coordinates; if model column 3 is shown first, it returns 0. A missing column fails the
     * test.
     */
    private int viewColumn(String colname) {
        for (int c = 0; c < model.getTable().getColumnCount(); c++) {
            int m = model.getTable().convertColumnIndexToModel(c);
            if (model.getDBtableModel().getColumninfo(m).getColname().equalsIgnoreCase(colname)) {
                return c;
            }
        }
        throw new AssertionError("没有列 " + colname);
    }

    @Test(timeout = 60000)
    public void typedPharmacistGetsOpcodeAndIsEnabled() throws Exception {
        assertEquals(1, model.getRowCount());
        model.doNew();
        int row = model.getRow();
        assertEquals("0", model.getItemValue(row, "usestatus"));
        // The name is set through the table rather than setItemValue, so the screen's edit
        // handling fills opcode: 张三 gives ZS.
        model.getTable().setValueAt("张三", row, viewColumn("employeename"));
        assertEquals("ZS", model.getItemValue(row, "opcode"));
        model.doSaveSlient();
        assertEquals("ZS", StoreTestSupport.value("select opcode from resa_pharmacist where employeename = '张三'"));

        // Points the model back at the saved row, so 启用 acts on it.
        model.setRow(row);
        act("启用");
        assertEquals("1", StoreTestSupport.value("select usestatus from resa_pharmacist where employeename = '张三'"));
        act("启用");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("已经启用！"));
    }

    @Test(timeout = 60000)
    public void staffArePickedAsPharmacists() throws Exception {
        int before = model.getRowCount();
        // The handler is queued first because the lookup dialog opens inside the action call.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("employeeid", "1002", "1003"));
        act("多选人员生成");
        assertEquals(before + 2, model.getRowCount());
        // Picked staff are appended after the existing rows, so the first one sits at index
        // before.
        assertEquals("1002", model.getItemValue(before, "employeeid"));
        model.doSaveSlient();
        assertEquals(StoreTestSupport.messages.toString(), "2",
                StoreTestSupport.value("select count(*) from resa_pharmacist where employeeid in (1002, 1003)"));
    }
}
