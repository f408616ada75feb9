/*
 * Covers voucher creation and rollback for a settled day. Sales are made for DAY, the day is
 * settled through a server request, and then the voucher screen and the rollback screen are each
 * retrieved and given their command. Each step is checked both on the screen's row count and on
 * the voucher and sales tables. The second test uses two stale windows to check that a day is
 * vouchered only once.
 */
package com.callebex.resale.cert;

import static com.callebex.resale.sale.BackOfficeTestSupport.DAY;
import static com.callebex.resale.sale.BackOfficeTestSupport.assertMoney;
import static com.callebex.resale.sale.BackOfficeTestSupport.onEdt;
import static com.callebex.resale.sale.BackOfficeTestSupport.sale;
import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.certreturn.Cert_return_ste;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 门店日结生成传票 and 回退门店日结传票: a settled logic day becomes a voucher of its
 * sales and leaves the list of days without one; rolled back, the voucher is gone and the day is
 * listed again.
 */
public class SettleCertTest {

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficecert");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Selects the first listed row, then sends the command on the Swing event thread through
     * onEdt. In these tests the target day is the only listed row.
     */
    private static void run(final CSteModel ste, final String command) throws Exception {
        ste.getTable().setRowSelectionInterval(0, 0);
        onEdt(new Callable<Object>() {
            public Object call() {
                ste.actionPerformed(new java.awt.event.ActionEvent(ste, 0, command));
                return null;
            }
        });
    }

    @Test(timeout = 60000)
    public void settledDayGetsAVoucherThatCanBeRolledBack() throws Exception {
        sale(DAY, "6", "2", "8.5");
        sale(DAY, "2", "1", "12");
        // Settles DAY through the server request, which makes the day appear in the voucher
        // screen.
        StoreTestSupport.send("ngpcs:零售日结", "minuseday", DAY);

        Settle_cert_ste cert = new Settle_cert_ste(new COpframe("门店日结生成传票"));
        cert.getRootpanel();
        cert.setUsequerythread(false);
        cert.doRetrieve("");
        // Exactly one settled day without a voucher is listed.
        assertEquals(1, cert.getRowCount());
        run(cert, "生成传票");
        assertEquals(0, cert.getRowCount());
        String certid = StoreTestSupport.value("select settlecertid from bms_settle_account where useday = date '" + DAY + "'");
        // Two sales worth 2 × 8.5 = 17 and 1 × 12 = 12 give a voucher debit of 29.
        assertMoney("29", StoreTestSupport.value("select debitmoney from bms_cert_doc where certid = " + certid));
        // The sales documents must point at the new voucher.
        assertEquals(certid, StoreTestSupport.value("select max(sasettlecertid) from gresa_sa_doc"));

        Cert_return_ste back = new Cert_return_ste(new COpframe("回退门店日结传票"));
        back.getRootpanel();
        back.setUsequerythread(false);
        back.doRetrieve("");
        assertEquals(1, back.getRowCount());
        run(back, "回退传票");
        assertEquals(0, back.getRowCount());
        // After the rollback no voucher remains, and retrieving the voucher screen again lists the
        // day once more.
        assertEquals("0", StoreTestSupport.value("select count(*) from bms_cert_doc"));
        cert.doRetrieve("");
        assertEquals(1, cert.getRowCount());
    }

    @Test(timeout = 60000)
    public void dayVoucheredMeanwhileGetsNoEmptyVoucher() throws Exception {
        sale(DAY, "6", "2", "8.5");
        StoreTestSupport.send("ngpcs:零售日结", "minuseday", DAY);
        // Both windows retrieve before either acts, so the second still holds the day after the
        // first has vouchered it.
        Settle_cert_ste first = new Settle_cert_ste(new COpframe("门店日结生成传票"));
        Settle_cert_ste second = new Settle_cert_ste(new COpframe("门店日结生成传票"));
        for (Settle_cert_ste s : new Settle_cert_ste[] {first, second}) {
            s.getRootpanel();
            s.setUsequerythread(false);
            s.doRetrieve("");
        }
        run(first, "生成传票");
        // the second window still lists the day, which has its voucher now
        run(second, "生成传票");
        // The second attempt must not add a second, empty voucher.
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_cert_doc"));
    }
}
