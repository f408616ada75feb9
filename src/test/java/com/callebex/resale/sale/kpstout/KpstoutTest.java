/*
 * Makes one sale, opens 零售出库复核 on it, assigns a picker to its first line through the employee
 * dialog, and saves. The database reads check the review flag on the header and the picker on the
 * line. A second retrieve on the same rsaid checks that the sale no longer appears.
 */
package com.callebex.resale.sale.kpstout;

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
 * 零售出库复核: the picker chosen for a sale's line is kept on the line, and the saved
 * review takes the sale off the list of sales to review.
 */
public class KpstoutTest {

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficekpstout");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void reviewedSaleKeepsItsPickerAndLeavesTheList() throws Exception {
        String rsaid = sale(DAY, "6", "1", "8.5", "2", "1", "12");
        final Kpstout_mde mde = new Kpstout_mde(new COpframe("零售出库复核"), "零售出库复核");
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.getMasterModel().setUsequerythread(false);
        mde.getMasterModel().doRetrieve("rsaid = " + rsaid);
        assertEquals(1, mde.getMasterModel().getRowCount());
        mde.getMasterModel().setRow(0);
        mde.getDetailModel().getTable().setRowSelectionInterval(0, 0);

        // The handler is queued before setEmployee opens its dialog, so that dialog is answered by
        // picking the row whose employeeid is 1002.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("employeeid", "1002"));
        // setEmployee and doSave run together on the event thread, and the save must return 0.
        assertEquals(Integer.valueOf(0), onEdt(new Callable<Integer>() {
            public Integer call() {
                mde.setEmployee();
                return mde.doSave();
            }
        }));
        // After the save, the header's recstflag reads 1 and exactly one line of this sale carries
        // picker 1002.
        assertEquals("1", StoreTestSupport.value("select recstflag from gresa_sa_doc where rsaid = " + rsaid));
        assertEquals("1", StoreTestSupport.value("select count(*) from gresa_sa_dtl where rsapickmanid = 1002 and rsaid = "
                + rsaid));
        // The same filter that found the sale before the review now returns no rows.
        mde.getMasterModel().doRetrieve("rsaid = " + rsaid);
        assertEquals(0, mde.getMasterModel().getRowCount());
    }
}
