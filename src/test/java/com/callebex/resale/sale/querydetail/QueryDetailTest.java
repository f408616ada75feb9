/*
 * Makes one paid sale and checks that 零售明细查询, retrieved with its query thread off and filtered on
 * that sale's rsaid, returns the sale's lines.
 */
package com.callebex.resale.sale.querydetail;

import static com.callebex.resale.sale.BackOfficeTestSupport.DAY;
import static com.callebex.resale.sale.BackOfficeTestSupport.sale;
import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.ste.COpframe;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 零售明细查询: the lines of the store's paid sales.
 */
public class QueryDetailTest {

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficedetail");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void paidSaleLinesAreListed() throws Exception {
        String rsaid = sale(DAY, "6", "1", "8.5", "2", "1", "12");
        Query_detail_ste ste = new Query_detail_ste(new COpframe("零售明细查询"));
        ste.setUsequerythread(false);
        ste.doRetrieve("rsaid = " + rsaid);
        // Two rows are expected for this sale, and the first must carry the sale's rsaid.
        assertEquals(2, ste.getRowCount());
        assertEquals(rsaid, ste.getItemValue(0, "rsaid"));
    }
}
