/*
 * Drives the counter–shelf screen through retrieve, generate, counter lookup and save, then checks
 * the saved counter in the database.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.counterpos.CounterPos_ste;

import java.awt.event.ActionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 柜组货架关系: shelves without a counter are added, get a counter from the lookup and are saved. */
public class CounterPosTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("storecounterpos");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void generatedShelfGetsACounter() throws Exception {
        CounterPos_ste model = new CounterPos_ste(new CFrame("柜组货架关系"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        assertEquals(3, model.getRowCount());

        // 生成数据 appends rows for shelves that have no counter. One is added after the three listed
        // rows, posid 4.
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, "生成数据"));
        assertEquals(4, model.getRowCount());
        assertEquals("4", model.getItemValue(3, "posid"));

        model.getTable().setRowSelectionInterval(3, 3);
        // The lookup is answered ahead of time by picking the row with counterid 2, so the handler
        // must be registered before the action that opens the dialog.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("counterid", "2"));
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, "选择柜组"));
        // The pick also fills the counter's name and master name on the selected row.
        assertEquals("中成药柜", model.getItemValue(3, "countername"));
        assertEquals("赵营业员", model.getItemValue(3, "countermastername"));

        model.doSaveSlient();
        // The collected messages are the failure text, so a failed save shows what the screen
        // reported.
        assertEquals(StoreTestSupport.messages.toString(), "2",
                StoreTestSupport.value("select counterid from resa_postocounter where posid = 4"));
    }
}
