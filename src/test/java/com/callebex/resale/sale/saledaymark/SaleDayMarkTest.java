/*
 * Drives the day-end and its rollback through server commands and through the screens that ask
 * about them. setUp opens NEXT after DAY, so two logic days are open. The first test settles DAY
 * and then NEXT, then rolls back NEXT, checking the refusals for naming the wrong day. The second
 * test shows that a voucher blocks the rollback. The third opens the three screens on the event
 * thread and answers No to each question.
 */
package com.callebex.resale.sale.saledaymark;

import static com.callebex.resale.sale.BackOfficeTestSupport.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;
import com.callebex.resale.sale.saledaymarkreturn.SaleDayMarkReturnMain;
import com.callebex.resale.stio.StioTestSupport;
import com.callebex.resale.stio.calcqty.CalcQtyMain;

import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 零售日结 and 零售日结回退, as their threads ask the server: the day-end settles the
 * earliest open logic day it was named and no other; the rollback reopens only the latest settled
 * one, and not while it has a voucher.
 */
public class SaleDayMarkTest {
    /**
     * Opened in setUp as a second open day, so the day-end has a later day to refuse and the
     * rollback a later settled day.
     */
    private static final String NEXT = "2030-06-16";

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficedaymark");
        BackOfficeTestSupport.openDay(NEXT);
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Sends a bare command, lets check inspect the response, and reads the key from the
     * ParamCommand at index 1.
     */
    private static String day(String command, String key) throws Exception {
        ClientRequest req = new ClientRequest(command);
        return ((ParamCommand) BackOfficeTestSupport.check(SendHelper.sendRequest(req)).commandAt(1)).getValue(key);
    }

    /**
     * Reads usestatus of the given day for placepointid 1; the tests expect 2 for a settled day
     * and 1 for an open one.
     */
    private static String status(String day) throws Exception {
        return StoreTestSupport.value("select usestatus from bms_settle_account where placepointid = 1 and useday = date '"
                + day + "'");
    }

    @Test(timeout = 60000)
    public void dayEndSettlesTheEarliestOpenDayAndRollbackReopensTheLatestSettled() throws Exception {
        assertEquals(DAY, day("npgcs:日结-获取最小未日结逻辑日", "minuseday"));
        // Naming NEXT while DAY is still open is refused with a message naming DAY; only then is
        // DAY itself settled.
        assertTrue(StoreTestSupport.send("ngpcs:零售日结", "minuseday", NEXT).contains("只能日结最小未日结逻辑日" + DAY));
        assertTrue(StoreTestSupport.send("ngpcs:零售日结", "minuseday", DAY).startsWith("+OK"));
        assertEquals("2", status(DAY));
        assertEquals("1", status(NEXT));
        assertEquals(NEXT, day("npgcs:日结-获取最小未日结逻辑日", "minuseday"));
        assertTrue(StoreTestSupport.send("ngpcs:零售日结", "minuseday", NEXT).startsWith("+OK"));

        assertEquals(NEXT, day("npgcs:日结-获取最大已日结逻辑日", "maxuseday"));
        // The rollback mirrors the day-end: naming DAY while NEXT is the latest settled day is
        // refused, and reopening NEXT leaves DAY at 2.
        assertTrue(StoreTestSupport.send("ngpcs:零售日结回退", "maxuseday", DAY).contains("只能回退最大已日结逻辑日" + NEXT));
        assertTrue(StoreTestSupport.send("ngpcs:零售日结回退", "maxuseday", NEXT).startsWith("+OK"));
        assertEquals("1", status(NEXT));
        assertEquals("2", status(DAY));
    }

    @Test(timeout = 60000)
    public void dayWithAVoucherIsNotRolledBack() throws Exception {
        StoreTestSupport.send("ngpcs:零售日结", "minuseday", DAY);
        // The voucher request must succeed before the rollback of DAY is tried and refused.
        BackOfficeTestSupport.check(voucher(DAY));
        assertTrue(StoreTestSupport.send("ngpcs:零售日结回退", "maxuseday", DAY).contains("已生成传票"));
        assertEquals("2", status(DAY));
    }

    /**
     * 零售日结, 零售日结回退 and 重算库存 opened as Clientframe.openOp does, with the event thread
     * slow to pack and show: each question stays up until it is answered, and No changes nothing
     */
    @Test(timeout = 60000)
    public void questionsStayUpThroughTheOpenAndNoChangesNothing() throws Exception {
        // The current user is saved before done() and restored after it, so the sends and screens
        // below still run as that user.
        Userruninfo user = ClientUserManager.getCurrentUser();
        StoreTestSupport.done(); // the questions stay up for this test to see and answer
        ClientUserManager.setCurrentUser(user);
        StoreTestSupport.send("ngpcs:零售日结", "minuseday", DAY);
        // The quantity is set to 999 so that a recalculation that went through would change it;
        // the last assertion shows that No on 重算库存 left it.
        StioTestSupport.sql("update bms_st_qty_lst set goodsqty = 999 where goodsid = 2");
        answerNo(new Callable<Window>() {
            public Window call() {
                return new SaleDayMarkMain();
            }
        });
        answerNo(new Callable<Window>() {
            public Window call() {
                return new SaleDayMarkReturnMain();
            }
        });
        answerNo(new Callable<Window>() {
            public Window call() {
                return new CalcQtyMain();
            }
        });
        assertEquals("1", status(NEXT));
        assertEquals("2", status(DAY));
        BackOfficeTestSupport.assertMoney("999", StoreTestSupport.value("select max(goodsqty) from bms_st_qty_lst where goodsid = 2"));
    }

    /**
     * On the event thread, creates the window and waits up to 60 × 50 ms = 3 s for a question to
     * show before pack and setVisible. Off that thread, it waits 500 ms, requires a question still
     * showing, and sets NO_OPTION on its JOptionPane. It then polls up to 100 × 50 ms = 5 s for
     * the window to stop being displayable.
     */
    private static void answerNo(final Callable<Window> create) throws Exception {
        final Window w = BackOfficeTestSupport.onEdt(new Callable<Window>() {
            public Window call() throws Exception {
                Window w = create.call();
                for (int i = 0; i < 60 && question() == null; i++) {
                    Thread.sleep(50);
                }
                w.pack();
                w.setVisible(true);
                return w;
            }
        });
        Thread.sleep(500);
        final Dialog q = question();
        assertTrue(w.getClass().getSimpleName() + " 的提问已关闭", q != null);
        StoreTestSupport.edt(new StoreTestSupport.Step() {
            public void run() {
                StoreTestSupport.find(q, JOptionPane.class).setValue(JOptionPane.NO_OPTION);
            }
        });
        for (int i = 0; i < 100 && w.isDisplayable(); i++) {
            Thread.sleep(50);
        }
    }

    /** the showing question */
    private static Dialog question() {
        // Returns the first showing Dialog, in Window.getWindows order, that contains a
        // JOptionPane, or null when none does.
        for (Window o : Window.getWindows()) {
            if (o instanceof Dialog && o.isShowing() && StoreTestSupport.find((Dialog) o, JOptionPane.class) != null) {
                return (Dialog) o;
            }
        }
        return null;
    }

    /** the voucher request of 门店日结生成传票 for the settled day */
    private static ServerResponse voucher(String day) throws Exception {
        // Builds a one-row model with placepointid 1, the given day and entryid 1, and sends it as
        // data; the raw response is returned for the caller to check.
        DBTableModel rows = BackOfficeTestSupport.model(new String[] {"placepointid",
                "useday", "entryid"});
        rows.appendRow();
        rows.setItemValue(0, "placepointid", "1");
        rows.setItemValue(0, "useday", day);
        rows.setItemValue(0, "entryid", "1");
        ClientRequest req = new ClientRequest("Settle_cert_ste.日结生产传票");
        req.addCommand(BackOfficeTestSupport.data(rows));
        return SendHelper.sendRequest(req);
    }
}
