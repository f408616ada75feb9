/*
 * Exercises counter management through its buttons and the server commands. It covers stopping and
 * enabling a counter, refusing to enable one that is already enabled, and saving a new counter for
 * the store. setUp builds the model with the query thread off. Each test retrieves before acting,
 * and act selects one row before firing a command.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.counter.Counter_ste;

import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 柜组管理: the store's counters are listed, stopped and enabled, and new ones saved. */
public class CounterTest {
    private Counter_ste model;

    @Before
    public void setUp() {
        StoreTestSupport.init("storecounter");
        model = new Counter_ste(new CFrame("柜组管理"));
        model.getRootpanel();
        model.setUsequerythread(false);
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Only the given row is selected, then the command is fired as if its button were pressed.
     */
    private void act(String command, int row) {
        model.getTable().setRowSelectionInterval(row, row);
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * The row is looked up by counterid every time instead of keeping an index. The test fails
     * when the counter is not listed.
     */
    private int rowOf(String counterid) {
        for (int i = 0; i < model.getRowCount(); i++) {
            if (counterid.equals(model.getItemValue(i, "counterid"))) {
                return i;
            }
        }
        throw new AssertionError("没有柜组 " + counterid);
    }

    @Test(timeout = 60000)
    public void stopAndEnableCounters() throws Exception {
        model.doRetrieve("");
        assertEquals(2, model.getRowCount());

        act("停用", rowOf("1"));
        assertEquals("0", StoreTestSupport.value("select usestatus from resa_counter where counterid = 1"));
        // The screen row shows the new status too, not only the table.
        assertEquals("0", model.getItemValue(rowOf("1"), "usestatus"));

        act("启用", rowOf("1"));
        assertEquals("1", StoreTestSupport.value("select usestatus from resa_counter where counterid = 1"));
        // messages collects what the screen reported, and its text is printed on failure.
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("操作成功"));
    }

    @Test(timeout = 60000)
    public void enablingAnEnabledCounterIsRefused() throws Exception {
        model.doRetrieve("");
        act("启用", rowOf("2"));
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.contains("请选择\"作废\"状态的柜组\"启用\"！~"));

        // the server refuses it as well, and changes nothing of the request
        String reply = StoreTestSupport.send("柜组_停用", "counterid0", "2");
        // +OK is the success reply. Counter 2 is now stopped for the step that follows.
        assertEquals("+OK", reply);
        // Counter 1 is still enabled, so the request naming both is refused with -Error:
        // mentioning 西药柜. Counter 2, though stopped, stays at 0.
        reply = StoreTestSupport.send("柜组_启用", "counterid0", "2", "counterid1", "1");
        assertTrue(reply, reply.startsWith("-Error:") && reply.contains("西药柜"));
        assertEquals("0", StoreTestSupport.value("select usestatus from resa_counter where counterid = 2"));
        // Enabling counter 2 alone succeeds and leaves it enabled again.
        StoreTestSupport.send("柜组_启用", "counterid0", "2");
        assertEquals("1", StoreTestSupport.value("select usestatus from resa_counter where counterid = 2"));
    }

    @Test(timeout = 60000)
    public void newCounterBelongsToTheStore() throws Exception {
        model.doRetrieve("");
        model.doNew();
        // After doNew, the new line is the current row.
        int row = model.getRow();
        model.setItemValue(row, "counterno", "03");
        model.setItemValue(row, "counteropcode", "ZYG");
        model.setItemValue(row, "countername", "中药柜");
        model.doSaveSlient();
        // 0 is the status the save must leave on the new row.
        assertEquals(0, model.getdbStatus(row));
        // placepointid and usestatus are never set in this test; after the save they hold store 1
        // and status 1.
        assertEquals("1", StoreTestSupport.value("select placepointid from resa_counter where countername = '中药柜'"));
        assertEquals("1", StoreTestSupport.value("select usestatus from resa_counter where countername = '中药柜'"));
        model.doRetrieve("");
        // The new counter is listed along with the two seeded ones.
        assertEquals(3, model.getRowCount());
    }
}
