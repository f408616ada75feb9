/*
 * Makes one sale, then presses the generate-ephedrine-records action twice on the special-drug
 * records screen. Retrieving by the sale's rsaid must then give exactly one record, for 新康泰克, so
 * the second press does not record the sale again.
 */
package com.callebex.resale.specialrsa;

import static com.callebex.resale.sale.BackOfficeTestSupport.DAY;
import static com.callebex.resale.sale.BackOfficeTestSupport.onEdt;
import static com.callebex.resale.sale.BackOfficeTestSupport.sale;
import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.ste.COpframe;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 特殊药品销售记录: the ephedrine lines of the POS's sales become records, once each.
 */
public class SpecialrsaTest {

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficespecial");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void ephedrineSaleIsRecordedOnce() throws Exception {
        // sale returns the new sale's rsaid, which later filters the retrieve.
        String rsaid = sale(DAY, "7", "1", "26", "6", "1", "8.5");
        final Specialrsa_ste ste = new Specialrsa_ste(new COpframe("特殊药品销售记录"));
        // The grid is built before any action or retrieve runs on the screen.
        ste.getRootpanel();
        for (int i = 0; i < 2; i++) {
            // Each press runs on the event thread through onEdt, as a toolbar click would.
            onEdt(new Callable<Object>() {
                public Object call() {
                    return ste.on_actionPerformed("生成麻黄碱药品销售记录");
                }
            });
        }
        // With the query thread off, doRetrieve fills the rows before getRowCount reads them.
        ste.setUsequerythread(false);
        ste.doRetrieve("rsaid = " + rsaid);
        assertEquals(1, ste.getRowCount());
        assertEquals(rsaid, ste.getItemValue(0, "rsaid"));
        assertEquals("新康泰克", ste.getItemValue(0, "goodsname"));
    }
}
