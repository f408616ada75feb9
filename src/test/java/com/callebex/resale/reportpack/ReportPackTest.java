/*
 * Drives report packs, frames whose tabs are CSteModel views filled by a background query, by
 * sending them the "查询" action as the button or F8 does and waiting for the work to end. query
 * fires the action on the event thread, then polls until no tab is querying and the toolbar no
 * longer shows 停止, and finally requires that no message was shown. Condition dialogs are answered
 * ahead of time with conditions, which types into the dialog's enabled text fields in order and
 * presses 查询. Further tests cover a second 查询, which stops a query still running and otherwise
 * fills the emptied tabs again, and the refusals of the condition dialogs.
 */
package com.callebex.resale.reportpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.report2.ReportPartTwoTest;
import com.callebex.resale.reportpackassist.ReportQueryThread;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * A report pack's 查询 (F8) asks its conditions, fills its tabs and gives the button back when
 * the last tab is done; the figures are those of the seeds (see ReportPartTwoTest).
 */
public class ReportPackTest {
    @Rule
    public TestName name = new TestName();

    @Before
    public void setUp() {
        StoreTestSupport.init(name.getMethodName());
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /** a condition dialog: types the texts into its fields in order (null leaves one) and confirms */
    static Consumer<Dialog> conditions(final String... texts) {
        // Text i goes to the i-th enabled text field found depth first; a null keeps the field's
        // default, so conditions() with no texts confirms every default.
        return new Consumer<Dialog>() {
            public void accept(Dialog d) {
                List<JTextComponent> fields = new ArrayList<JTextComponent>();
                collect(d, fields);
                for (int i = 0; i < texts.length; i++) {
                    if (texts[i] != null) {
                        fields.get(i).setText(texts[i]);
                    }
                }
                StoreTestSupport.click(d, "查询");
            }
        };
    }

    private static void collect(java.awt.Container c, List<JTextComponent> fields) {
        for (java.awt.Component child : c.getComponents()) {
            // Disabled fields are skipped so indexes count only fields a user could type into; a
            // text component is not searched further.
            if (child instanceof JTextComponent && child.isEnabled()) {
                fields.add((JTextComponent) child);
            } else if (child instanceof java.awt.Container) {
                collect((java.awt.Container) child, fields);
            }
        }
    }

    /** presses 查询 of the pack (F8 sends the same command) and waits until every tab is done */
    static void query(final Frame pack, final ActionListener l, Vector<CSteModel> tabs, CStetoolbar toolbar)
            throws Exception {
        // Run on the event thread and waited for; any condition dialog is answered there by the
        // handler queued before.
        SwingUtilities.invokeAndWait(() -> l.actionPerformed(new ActionEvent(pack, 0, "查询")));
        long end = System.currentTimeMillis() + 30000;
        // Polls every 50 ms for up to 30 s; the toolbar shows 停止 until the last tab is done, so
        // idle tabs alone do not prove the query ended.
        while (System.currentTimeMillis() < end && (busy(tabs) || stopShown(toolbar))) {
            Thread.sleep(50);
        }
        // An empty task waits for everything already queued on the event thread, such as table
        // updates posted by the query, before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        // Fails with 还在查询 when the 30 s ran out with the query still going.
        assertTrue("还在查询", !busy(tabs) && !stopShown(toolbar));
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.isEmpty());
    }

    private static boolean busy(Vector<CSteModel> tabs) {
        for (CSteModel m : tabs) {
            if (m.isquerying()) {
                return true;
            }
        }
        return false;
    }

    private static boolean stopShown(JComponent toolbar) {
        for (java.awt.Component c : toolbar.getComponents()) {
            // Only the toolbar's direct children are looked at.
            if (c instanceof AbstractButton && "停止".equals(((AbstractButton) c).getText())) {
                return true;
            }
        }
        return false;
    }

    static String cell(CSteModel m, String keycol, String key, String col) {
        return ReportPartTwoTest.cell(m, keycol, key, col);
    }

    @Test(timeout = 60000)
    public void saleDisDayFillsEveryTab() throws Exception {
        SaleDisDay_frame pack = new SaleDisDay_frame();
        // The day of seeded sale 13001, typed as both start and end day, so the pack covers
        // exactly that day.
        String day = StoreTestSupport.value("select to_char(useday, 'yyyy-mm-dd') from gresa_sa_doc where rsaid = 13001");
        StoreTestSupport.onNextDialog(conditions(day, day));
        query(pack, pack, pack.model, pack.toolbar);
        for (CSteModel m : pack.model) {
            // The save command string in the message names the tab that came back empty.
            assertTrue(m.getSaveCommandString(), m.getRowCount() > 0);
        }
        assertEquals("22.7", cell(pack.cashier, "cashierid", "1003", "samoney"));
        assertEquals("16", cell(pack.counter, "counterid", "2", "samoney"));
    }

    @Test(timeout = 60000)
    public void saleDisMonthFillsEveryTab() throws Exception {
        SaleDisMonth_frame pack = new SaleDisMonth_frame();
        // Year and month of sale 13001, typed as start and end of the period.
        String year = StoreTestSupport.value("select extract(year from useday) from gresa_sa_doc where rsaid = 13001");
        String month = StoreTestSupport.value("select extract(month from useday) from gresa_sa_doc where rsaid = 13001");
        StoreTestSupport.onNextDialog(conditions(year, month, year, month));
        query(pack, pack, pack.model, pack.toolbar);
        assertEquals("1", cell(pack.clerker, "clerkerid", "1003", "sa_lines"));
        assertEquals("22.7", cell(pack.rsaclass, "classname", "晚班", "samoney"));
    }

    @Test(timeout = 60000)
    public void singleGoodsIntegralShowsTheGoodsOnEveryTab() throws Exception {
        SingleGoodsIntegral_frame pack = new SingleGoodsIntegral_frame();
        StoreTestSupport.onNextDialog(conditions("BLGKL"));
        query(pack, pack, pack.model, pack.toolbar);
        assertEquals(1, pack.goodsinfo.getRowCount());
        assertEquals("15.00", cell(pack.priceinfo, "pricename", "零售价", "price"));
        assertEquals("80", cell(pack.storage, "lotno", "250106", "goodsqty"));
        assertEquals("板蓝根九折", pack.promotion.getItemValue(0, "promsalesname"));
    }

    @Test(timeout = 60000)
    public void insiderAnalysisShowsTheMember() throws Exception {
        InsiderAnalysis_frame pack = new InsiderAnalysis_frame();
        StoreTestSupport.onNextDialog(conditions("ZHY"));
        query(pack, pack, pack.model, pack.toolbar);
        assertEquals("8800001", pack.info.getItemValue(0, "insidercardno"));
        assertEquals("29", cell(pack.priminum, "rsaid", "13001", "thisintegral"));
        assertTrue(pack.age.getRowCount() > 0);
    }

    /** 请配业务, 零售业务, 促销与价格分析 and 专柜销售分析 query the tab that is shown, with its conditions */
    @Test(timeout = 60000)
    public void packsQueryTheShownTab() throws Exception {
        ReqBussiness_frame req = new ReqBussiness_frame();
        StoreTestSupport.onNextDialog(conditions());
        query(req, req, req.model, req.toolbar);
        assertEquals("QH13001", cell(req.reqsupply, "reqdtlid", "13002", "reqno"));

        RetailSaleBussiness_frame retail = new RetailSaleBussiness_frame();
        // Tab 1 is shown before 查询, so only it is queried: the present tab fills and saledtl stays
        // empty.
        retail.tablepane.setSelectedIndex(1);
        StoreTestSupport.onNextDialog(conditions());
        query(retail, retail, retail.model, retail.toolbar);
        assertEquals("赠品纸巾", cell(retail.present, "rsadtlid", "13002", "goodsname"));
        assertEquals(0, retail.saledtl.getRowCount());

        PromotionAndPrice_frame prom = new PromotionAndPrice_frame();
        StoreTestSupport.onNextDialog(conditions());
        query(prom, prom, prom.model, prom.toolbar);
        assertEquals("26", cell(prom.price, "goodsid", "7", "price"));

        ShoppeSaleAnalysis_frame shoppe = new ShoppeSaleAnalysis_frame();
        StoreTestSupport.onNextDialog(conditions());
        query(shoppe, shoppe, shoppe.model, shoppe.toolbar);
        assertEquals("保健品专柜", cell(shoppe.goodsinfo, "goodsid", "6", "shoppename"));
    }

    /**
     * 当日经营状况, 单品销售月报, 库存构成分析（一） and 单品综合分析: a 查询 after the last one ended
     * queries again (its tabs, emptied in between, are filled anew); 查询 again while one runs stops it
     */
    @Test(timeout = 120000)
    public void everyQueryAfterTheLastQueriesAgain() throws Exception {
        DaySaleInstance_frame a = new DaySaleInstance_frame();
        // Both actions run in one event-thread task, so the second arrives while the first is
        // running and stops it; no tab may still be querying afterwards.
        SwingUtilities.invokeAndWait(() -> {
            a.actionPerformed(new ActionEvent(a, 0, "查询"));
            a.actionPerformed(new ActionEvent(a, 0, "查询"));
        });
        assertTrue("停止后还在查询", !busy(a.model));
        // Run twice to show that every later 查询 queries again too; 当日经营状况 asks no conditions,
        // hence false.
        queriedAgain(a, a, a.model, a.toolbar, false);
        queriedAgain(a, a, a.model, a.toolbar, false);
        MonthSingleGoodsSale_frame c = new MonthSingleGoodsSale_frame();
        queriedAgain(c, c, c.model, c.toolbar, true);
        queriedAgain(c, c, c.model, c.toolbar, true);
        DynamicSaleRate_frame g = new DynamicSaleRate_frame();
        queriedAgain(g, g, g.model, g.toolbar, true);
        queriedAgain(g, g, g.model, g.toolbar, true);
        SingleGoodsIntegral_frame s = new SingleGoodsIntegral_frame();
        queriedAgain(s, s, s.model, s.toolbar, true);
        queriedAgain(s, s, s.model, s.toolbar, true);
    }

    /**
     * once the pack's ReportQueryThread of the last 查询 has ended (it gives the button back), its
     * tabs are emptied and 查询 fills every tab again
     */
    private static void queriedAgain(Frame pack, ActionListener l, Vector<CSteModel> tabs, CStetoolbar toolbar,
            boolean dialog) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s until no ReportQueryThread is alive, since a 查询 while one still runs
        // would stop it rather than query again.
        while (System.currentTimeMillis() < end
                && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ReportQueryThread)) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            // Emptying the tabs on the event thread first means rows found afterwards come from
            // the new 查询, not from the last one.
            for (CSteModel m : tabs) {
                m.getDBtableModel().clearAll();
            }
        });
        everyTabFilled(pack, l, tabs, toolbar, dialog);
    }

    /** a pack over part one's views: today's, the day's or the month's figures fill every tab */
    private static void everyTabFilled(Frame pack, ActionListener l, Vector<CSteModel> tabs, CStetoolbar toolbar,
            boolean dialog) throws Exception {
        // Only packs that open a condition dialog get an answer queued, and it confirms every
        // default.
        if (dialog) {
            StoreTestSupport.onNextDialog(conditions());
        }
        query(pack, l, tabs, toolbar);
        for (CSteModel m : tabs) {
            // The pack's title and the tab's save command name the tab that came back empty.
            assertTrue(pack.getTitle() + " " + m.getSaveCommandString(), m.getRowCount() > 0);
        }
    }

    @Test(timeout = 60000)
    public void partOnePacks() throws Exception {
        DaySaleInstance_frame a = new DaySaleInstance_frame();
        everyTabFilled(a, a, a.model, a.toolbar, false);
        DaySingleGoodsSale_frame b = new DaySingleGoodsSale_frame();
        everyTabFilled(b, b, b.model, b.toolbar, true);
        MonthSingleGoodsSale_frame c = new MonthSingleGoodsSale_frame();
        everyTabFilled(c, c, c.model, c.toolbar, true);
        SaleIncomeMonthReport_frame d = new SaleIncomeMonthReport_frame();
        everyTabFilled(d, d, d.model, d.toolbar, true);
        ProfitOfGrossMonthReport_frame e = new ProfitOfGrossMonthReport_frame();
        everyTabFilled(e, e, e.model, e.toolbar, true);
        NumOfCustomMonthReport_frame f = new NumOfCustomMonthReport_frame();
        everyTabFilled(f, f, f.model, f.toolbar, true);
        DynamicSaleRate_frame g = new DynamicSaleRate_frame();
        everyTabFilled(g, g, g.model, g.toolbar, true);
        StorageStructure_frame h = new StorageStructure_frame();
        everyTabFilled(h, h, h.model, h.toolbar, false);
        // 货品库存分析 queries the tab that is shown
        GoodsStorageAnalysis_frame i = new GoodsStorageAnalysis_frame();
        // Typed into the first two fields of 货品库存分析's dialog; the unsold-goods tab must then have
        // rows.
        StoreTestSupport.onNextDialog(conditions("0", "30"));
        query(i, i, i.model, i.toolbar);
        assertTrue(i.unsale.getRowCount() > 0);
    }

    /**
     * Each field is taken to be a JTextField; fields beyond the texts keep their text.
     */
    private static void type(JComponent[] fields, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            ((JTextField) fields[i]).setText(texts[i]);
        }
    }

    /**
     * the condition dialogs: reversed days, a year or month that is no number and a date or year
     * cleared after a query are refused with a message and leave the dialog unconfirmed (closing it
     * then queries nothing); a cancel asks nothing
     */
    @Test(timeout = 60000)
    public void conditionDialogsRefuseBadInput() throws Exception {
        // Filled inside the event-thread task and read after invokeAndWait returns; an array
        // because the lambda cannot assign a local.
        final boolean[] confirmed = new boolean[6];
        SwingUtilities.invokeAndWait(() -> {
            SaleDisDay_dialog day = new SaleDisDay_dialog(null, "查询条件");
            day.initControl(day.getQuerycond());
            // The start day lies after the end day, so the confirm is refused with 开始日期要在结束日期前！.
            type(day.textcontrols, "2030-06-15", "2030-06-01");
            day.onconfirm(true);
            confirmed[0] = day.isConfirm();

            SaleIncomQueryDialog month = new SaleIncomQueryDialog(null, "查询条件");
            month.initControl(month.getQuerycond());
            // Cancels first; the expected list holds six messages, none of them from the cancel.
            month.onconfirm(false);
            // "20a4" is no number, giving the start-year message; "x" as month then gives the
            // start-month message and leaves the dialog unconfirmed.
            type(month.textcontrols, "20a4", "6", "2030", "6");
            month.onconfirm(true);
            type(month.textcontrols, "2030", "x", "2030", "6");
            month.onconfirm(true);
            confirmed[1] = month.isConfirm();
            // The correct values are accepted, then clearing the start year and confirming again
            // is refused with 起始年必须输入！, so isConfirm is false once more.
            type(month.textcontrols, "2030", "6", "2030", "6");
            month.onconfirm(true);
            type(month.textcontrols, "", "6", "2030", "6");
            month.onconfirm(true);
            confirmed[5] = month.isConfirm();

            DynamicSaleQueryDialog dynamic = new DynamicSaleQueryDialog(null, "查询条件");
            dynamic.initControl(dynamic.getQuerycond());
            // A start before the end is accepted; clearing the start date then gives 起始日期必须输入！.
            type(dynamic.textcontrols, "2030-06-01", "2030-06-05");
            dynamic.onconfirm(true);
            confirmed[2] = dynamic.isConfirm();
            type(dynamic.textcontrols, "", "2030-06-05");
            dynamic.onconfirm(true);
            confirmed[3] = dynamic.isConfirm();

            MonthSingleGoodsSale_dialog single = new MonthSingleGoodsSale_dialog(null, "查询条件");
            single.initControl(single.getQuerycond());
            // Accepted, then the cleared year is refused with 年必须输入！.
            type(single.textcontrols, "2030", "6");
            single.onconfirm(true);
            type(single.textcontrols, "", "6");
            single.onconfirm(true);
            confirmed[4] = single.isConfirm();
        });
        assertTrue(!confirmed[0] && !confirmed[1] && confirmed[2] && !confirmed[3] && !confirmed[4] && !confirmed[5]);
        // The messages appear in the order the refusals happened, one per refusal.
        assertEquals("[开始日期要在结束日期前！, 请输入正确格式的起始年!, 请输入正确格式的起始月!, 起始年必须输入！, 起始日期必须输入！, 年必须输入！]",
                StoreTestSupport.messages.toString());
    }

    /** 库存结构: 查询 again while one runs stops it, and the next 查询 fills every tab again */
    @Test(timeout = 60000)
    public void storageStructureStopsAndQueriesAgain() throws Exception {
        StorageStructure_frame h = new StorageStructure_frame();
        SwingUtilities.invokeAndWait(() -> {
            // The second 查询 comes while the first runs, so it stops it.
            h.actionPerformed(new ActionEvent(h, 0, "查询"));
            h.actionPerformed(new ActionEvent(h, 0, "查询"));
        });
        // After a stop no tab is querying and the toolbar shows its 查询 button again, so the next
        // 查询 can fill every tab.
        assertTrue("停止后还在查询", !busy(h.model) && !stopShown(h.toolbar));
        everyTabFilled(h, h, h.model, h.toolbar, false);
    }
}
