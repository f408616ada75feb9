/*
 * Tests the hand-in of a cashier's takings. Sales are made on DAY, the hand-in screen is opened
 * and queried, an amount is typed in and the hand-in action runs on the event thread. The first
 * test then checks the database and the hand-in query screen. The second shows that a sale made
 * between the query and the hand-in stops it.
 */
package com.callebex.resale.sale.handin;

import static com.callebex.resale.sale.BackOfficeTestSupport.DAY;
import static com.callebex.resale.sale.BackOfficeTestSupport.assertMoney;
import static com.callebex.resale.sale.BackOfficeTestSupport.sale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;
import com.callebex.resale.sale.handinqry.Handinqry_ste;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 零售缴款 and 零售缴款明细查询: the cashier's takings of a logic day and shift, per
 * payment kind, are handed in and leave the hand-in screen; the hand-in query lists what was handed in.
 */
public class HandinTest {

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficehandin");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Builds the hand-in screen, checks that it shows DAY (the day the tests' sales are made on)
     * as its logic day, and queries it.
     */
    private Handin_ste queried() {
        Handin_ste ste = new Handin_ste(new CFrame("零售缴款"));
        ste.getRootpanel();
        assertEquals(DAY, ste.jtUseday.getText());
        ste.doQuery();
        return ste;
    }

    @Test(timeout = 60000)
    public void handInRecordsTheCashiersTakings() throws Exception {
        String a = sale(DAY, "7", "1", "26");
        String b = sale(DAY, "6", "2", "8.5");
        Handin_ste ste = queried();
        // Both sales fall on one day and shift, so they make a single row: 26 plus 2 × 8.5 gives
        // the 43 of realmoney.
        assertEquals(1, ste.getRowCount());
        assertMoney("43", ste.getItemValue(0, "realmoney"));
        ste.setItemValue(0, "contributes", "40");
        StoreTestSupport.edt(() -> ste.on_actionPerformed("零售首款-零售缴款"));
        // The loop waits for the one hand-in document to be written instead of taking the action
        // as done when edt returns; the test timeout ends the wait if it never comes.
        while (!"1".equals(StoreTestSupport.value("select count(*) from gresa_handin_doc"))) {
            Thread.sleep(100);
        }
        // nvl counts a null flag as not handed in, so this checks that every line of both sales
        // now carries flag 1.
        assertEquals("0", StoreTestSupport.value("select count(*) from gresa_sa_lst where nvl(handinflag,0) <> 1"
                + " and rsaid in (" + a + "," + b + ")"));

        Handinqry_ste qry = new Handinqry_ste(new CFrame("零售缴款明细查询"));
        // With the query thread off, the rows can be counted as soon as doRetrieve returns.
        qry.setUsequerythread(false);
        qry.doRetrieve("");
        assertEquals(1, qry.getRowCount());
        assertMoney("43", qry.getItemValue(0, "realmoney"));
        // 40 handed in less 43 taken gives −3.
        assertMoney("-3", qry.getItemValue(0, "diffmoney"));
    }

    /** a sale made after the query is told of, and the hand-in waits for the user's choice */
    @Test(timeout = 60000)
    public void newSalesSinceTheQueryHoldTheHandIn() throws Exception {
        sale(DAY, "6", "1", "8.5");
        Handin_ste ste = queried();
        ste.setItemValue(0, "contributes", "8.5");
        // This sale comes after the query, so the queried figures no longer cover all the takings.
        sale(DAY, "6", "1", "8.5");
        StoreTestSupport.edt(() -> ste.on_actionPerformed("零售首款-零售缴款"));
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.toString().contains("有新销售单产生"));
        // No hand-in document is written.
        assertEquals("0", StoreTestSupport.value("select count(*) from gresa_handin_doc"));
    }
}
