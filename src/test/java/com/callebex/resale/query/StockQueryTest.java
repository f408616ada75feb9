/*
 * Drives the stock list (QueryStoreLst_ste), the near-expiry list (QueryNearInval_ste) and the
 * stock ledger (QueryStorage_ste) against the stock StoreTestSupport seeds, one database per test
 * method. Screens are built off-screen with getRootpanel, and their query thread is turned off so
 * a retrieve or query is finished before the next line reads the rows. The ledger takes its months
 * and goods from a modal condition dialog: ledgerDialog queues the answer with
 * StoreTestSupport.onNextDialog, then edt runs doQuery on the event thread. Refusals are checked
 * through StoreTestSupport.messages, which also serves as the failure text of most assertions.
 */
package com.callebex.resale.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFormlayout;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.query.querynearinval.QueryNearInval_ste;
import com.callebex.resale.query.querystorage.DBColumnDisplayInfo_Self;
import com.callebex.resale.query.querystorage.QueryStorage_ste;
import com.callebex.resale.query.querystorelst.QueryStoreLst_ste;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.retailshopsys.initst.InitSt_ste;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * 货品库存查询, 近效期库存查询 and 查询保管帐明细帐: the stock and the ledger of
 * the posted stock documents, an initial-stock line showing in both.
 */
public class StockQueryTest {

    /**
     * Gives the running method's name, which setUp uses to name the test's store data.
     */
    @Rule
    public TestName test = new TestName();

    @Before
    public void setUp() {
        // A name per test method keeps rows written by one test, such as the initial-stock line,
        // out of the others.
        StoreTestSupport.init("stockquery" + test.getMethodName());
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /** runs a step of the screen on the event thread, as a user's click would, so its dialogs are modal there */
    public static void edt(final Runnable step) throws Exception {
        // invokeAndWait returns only once the step has ended, including any modal dialog it
        // opened, so that dialog's answer must be queued with onNextDialog before calling this.
        javax.swing.SwingUtilities.invokeAndWait(step);
    }

    /**
     * Returns the first row whose column equals value, or -1 when none does; value.equals also
     * copes with null cells.
     */
    private static int rowOf(CSteModel m, String col, String value) {
        for (int i = 0; i < m.getRowCount(); i++) {
            if (value.equals(m.getItemValue(i, col))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks the component tree depth first and sets every check box whose trimmed text starts with
     * prefix; a matching check box is not searched further.
     */
    private static void check(Container c, String prefix, boolean on) {
        for (Component child : c.getComponents()) {
            if (child instanceof JCheckBox && ((JCheckBox) child).getText().trim().startsWith(prefix)) {
                ((JCheckBox) child).setSelected(on);
            } else if (child instanceof Container) {
                check((Container) child, prefix, on);
            }
        }
    }

    /**
     * Collects matches in component order, so the index of a button in out follows its place in
     * the dialog.
     */
    private static void buttons(Container c, String text, List<AbstractButton> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                out.add((AbstractButton) child);
            } else if (child instanceof Container) {
                buttons((Container) child, text, out);
            }
        }
    }

    /** fills the ledger dialog through its lookups (start month, end month, goods) and queries */
    private static void ledgerDialog(final String startmm, final String endmm, final String goodsid) {
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                List<AbstractButton> hovs = new ArrayList<AbstractButton>();
                // The "..." buttons open the lookups; the picks below take them in order as start
                // month, end month and goods.
                buttons(d, "...", hovs);
                String[][] picks = {{"logicmm", startmm}, {"logicmm", endmm}, {"goodsid", goodsid}};
                for (int i = 0; i < picks.length; i++) {
                    // A null value leaves its field empty, yet the index still moves on, so later
                    // picks keep their own button; ledgerDialog(null, null, null) clicks no lookup
                    // and only presses 查询.
                    if (picks[i][1] != null) {
                        // The lookup is modal, so its answer has to be queued before doClick opens
                        // it.
                        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows(picks[i][0], picks[i][1]));
                        hovs.get(i).doClick();
                    }
                }
                StoreTestSupport.click(d, "查询");
                // A refused query leaves the dialog open after its message; 取消 then closes it so
                // doQuery returns instead of blocking the test.
                if (d.isVisible()) {
                    StoreTestSupport.click(d, "取消");
                }
            }
        });
    }

    private static QueryStorage_ste ledger() {
        QueryStorage_ste model = new QueryStorage_ste(new CFrame("查询保管帐明细帐"));
        model.getRootpanel();
        model.setUsequerythread(false);
        return model;
    }

    @Test(timeout = 60000)
    public void stockIsListedByLotOrByGoods() throws Exception {
        QueryStoreLst_ste model = new QueryStoreLst_ste(new CFrame("货品库存查询"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        // Every row of storage 1 with a nonzero quantity must be listed, no more and no fewer.
        assertEquals(StoreTestSupport.value("select count(*) from bms_st_qty_lst where storageid = 1 and goodsqty <> 0"),
                String.valueOf(model.getRowCount()));
        assertEquals("40", model.getItemValue(rowOf(model, "lotno", "250110"), "goodsqty"));

        // With lot, batch and shelf unticked, rows are summed per goods: goods 2 gives one row of
        // 115 and an empty lotno.
        check(model.getRootpanel(), "显示批号", false);
        check(model.getRootpanel(), "显示批次", false);
        check(model.getRootpanel(), "显示货架", false);
        model.doRetrieve("goodsid = 2");
        assertEquals(1, model.getRowCount());
        assertEquals("115", model.getItemValue(0, "goodsqty"));
        assertEquals("", model.getItemValue(0, "lotno"));

        // the rows are what the stock jobs wrote: a save of the query changes nothing
        model.setItemValue(0, "goodsqty", "1");
        edt(model::doSaveSlient);
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("查询功能只能查询，不能保存"));
        assertEquals("115", StoreTestSupport.value("select sum(goodsqty) from bms_st_qty_lst where goodsid = 2"));
    }

    @Test(timeout = 60000)
    public void nearExpiryLotsAreNarrowedByTheirDate() throws Exception {
        QueryNearInval_ste model = new QueryNearInval_ste(new CFrame("近效期库存查询"));
        model.getRootpanel();
        model.setUsequerythread(false);
        // The where text goes to the database as written, so Oracle to_date works; the window from
        // 2026-12-12 to 2027-03-31 holds two lots.
        model.doRetrieve("invaliddate between to_date('2026-12-12','yyyy-mm-dd') and to_date('2027-03-31','yyyy-mm-dd')");
        assertEquals(2, model.getRowCount());
        // Only the date part is compared, since the cell may carry a time after it.
        assertEquals("2027-01-09", model.getItemValue(rowOf(model, "lotno", "250110"), "invaliddate").substring(0, 10));
        assertEquals("2", model.getItemValue(rowOf(model, "lotno", "250401"), "posid"));
    }

    /** a period with one movement: the opening balance is what the months before it left */
    @Test(timeout = 60000)
    public void ledgerOfOneMovementHasItsOpeningBalance() throws Exception {
        QueryStorage_ste model = ledger();
        // Start and end month are both 202610, giving an opening row, the one movement and a
        // closing row.
        ledgerDialog("202610", "202610", "2");
        edt(model::doQuery);
        assertEquals(StoreTestSupport.messages.toString(), 3, model.getRowCount());
        assertEquals("期初余额", model.getItemValue(0, "goodstype"));
        // The opening balance 105 plus the 10 received gives the closing 115; the closing row
        // comes formatted with two decimals.
        assertEquals("105", model.getItemValue(0, "remainqty"));
        // Trailing zeros after the point are cut, so "10", "10.0" and "10.00" all compare as "10".
        assertEquals("10", model.getItemValue(1, "inqty").replaceAll("\\.0+$", ""));
        assertEquals("期末余额", model.getItemValue(2, "goodstype"));
        assertEquals("115.00", model.getItemValue(2, "remainqty"));
    }

    /** an initial-stock line is in the stock and in the ledger of the current month */
    @Test(timeout = 60000)
    public void initialStockShowsInStockAndLedger() throws Exception {
        InitSt_ste init = new InitSt_ste(new CFrame("初始化库存"));
        init.getRootpanel();
        init.doNew();
        // doNew adds an empty line; its row index is used for every value set below.
        int row = init.getRow();
        // Lot 8002 of goods 2 gets 7 on shelf 2.
        String[][] line = {{"goodsid", "2"}, {"goodsdtlid", "2"}, {"lotid", "8002"}, {"posid", "2"}, {"goodsqty", "7"}};
        for (String[] v : line) {
            init.setItemValue(row, v[0], v[1]);
        }
        edt(init::doSaveSlient);
        // The test takes status 0 as a saved line; on failure the collected messages explain why.
        assertEquals(StoreTestSupport.messages.toString(), 0, init.getdbStatus(row));

        QueryStoreLst_ste stock = new QueryStoreLst_ste(new CFrame("货品库存查询"));
        stock.getRootpanel();
        stock.setUsequerythread(false);
        stock.doRetrieve("lotid = 8002");
        // The lot's stock after the initial line is 32.
        assertEquals("32", stock.getItemValue(0, "goodsqty"));

        QueryStorage_ste model = ledger();
        // From 202610 to 202612 there are four rows: opening 105, the October receipt of 10, the
        // initial-stock line with comefrom 5 and 7 in, and closing 122, that is 105 + 10 + 7.
        ledgerDialog("202610", "202612", "2");
        edt(model::doQuery);
        assertEquals(StoreTestSupport.messages.toString(), 4, model.getRowCount());
        assertEquals("105", model.getItemValue(0, "remainqty"));
        assertEquals("5", model.getItemValue(2, "comefrom"));
        assertEquals("7", model.getItemValue(2, "inqty").replaceAll("\\.0+$", ""));
        assertEquals("122.00", model.getItemValue(3, "remainqty"));
    }

    /** the dialog asks for its months and goods; an open start month is refused by the server */
    @Test(timeout = 60000)
    public void ledgerNeedsMonthsGoodsAndAClosedStartMonth() throws Exception {
        // With nothing picked the dialog refuses the query for lack of a start month.
        ledgerDialog(null, null, null);
        edt(ledger()::doQuery);
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("必须选择开始月序"));

        // Months alone are not enough; the goods is required too.
        ledgerDialog("202610", "202612", null);
        edt(ledger()::doQuery);
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("必须选择货品"));

        // Asked straight from the server: 202611 is not closed, so a ledger starting there is
        // refused with an error reply.
        String reply = StoreTestSupport.send("ngpcs:起始逻辑月是否结帐", "logicmm", "202611", "logicmm_1", "202612",
                "entryid", "1");
        assertTrue(reply, reply.startsWith("-ERROR") && reply.contains("还没有结帐"));
    }

    /** a user with no storage gets the ledger unfiltered by storage */
    @Test(timeout = 60000)
    public void ledgerOfAUserWithoutAStorage() throws Exception {
        // With no storage on the user, the ledger of goods 2 for 202610 still has three rows and
        // closes at 115.
        ClientUserManager.getCurrentUser().setStorageid(null);
        QueryStorage_ste model = ledger();
        ledgerDialog("202610", "202610", "2");
        edt(model::doQuery);
        assertEquals(StoreTestSupport.messages.toString(), 3, model.getRowCount());
        assertEquals("115.00", model.getItemValue(2, "remainqty"));
    }

    /** a ledger condition placed on a query panel shows its title and its editor */
    @Test(timeout = 60000)
    public void ledgerConditionIsPlacedWithItsEditor() throws Exception {
        JPanel panel = new JPanel();
        // Creates Swing components, so it runs on the event thread; the panel must then hold the
        // title and a container whose first child is the formatted text editor.
        edt(() -> new DBColumnDisplayInfo_Self("useyear", "number", "起始年").placeOnQuerypanel(panel,
                new CFormlayout(6, 4), null));
        assertEquals(2, panel.getComponentCount());
        assertTrue(((Container) panel.getComponent(1)).getComponent(0) instanceof CFormatTextField);
    }
}
