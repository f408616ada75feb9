/*
 * Checks that the default-shelf screen adds rows for goods that have stock but no shelf. One shelf
 * is given to both new rows through the lookup and saved for store 1.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.goodspos.GoodsPos_ste;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 货品默认货架: goods in stock without a shelf are added, get a shelf from the lookup and are saved. */
public class GoodsPosTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("storegoodspos");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void goodsInStockGetADefaultShelf() throws Exception {
        GoodsPos_ste model = new GoodsPos_ste(new CFrame("货品默认货架"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        // Generated rows are appended after the rows already shelved, so index shelved is the
        // first new one.
        int shelved = model.getRowCount();
        assertTrue(shelved >= 2);

        // The dialog opened by 生成数据 is answered with 确定. The handler is registered before the
        // action so it is waiting when the dialog appears.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "确定");
            }
        });
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, "生成数据"));
        // goods 3 and 4 have stock but no shelf
        assertEquals(shelved + 2, model.getRowCount());

        // Both new rows are selected before the lookup, and the saved count of 2 shows that one
        // pick covers each of them.
        model.getTable().setRowSelectionInterval(shelved, shelved + 1);
        // The lookup is answered by picking the row with posid 3.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("posid", "3"));
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, "选择货架"));
        // posid 3 is shown as shelf number B01.
        assertEquals("B01", model.getItemValue(shelved, "posno"));

        model.doSaveSlient();
        assertEquals(StoreTestSupport.messages.toString(), "2", StoreTestSupport.value(
                "select count(*) from resa_goodstopos where posid = 3 and placepointid = 1 and goodsid in (3, 4)"));
    }
}
