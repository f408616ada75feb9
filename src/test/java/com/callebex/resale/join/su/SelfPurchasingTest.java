/*
 * Tests that run the store's self-purchasing screens the way a user does and check the results in
 * the database and in the server's replies. Every test, with its setUp and tearDown, runs on the
 * Swing event thread through the onEventThread rule. Screens are built by open. Commands go
 * through act as action events, and cell edits go through type, which writes via the JTable so the
 * screen's own edit handling runs. Dialogs are answered by handlers registered with onNextDialog
 * before the action that opens them. Outcomes are read from the last recorded message, from SQL
 * through StoreTestSupport.value, and from commands sent with StoreTestSupport.send.
 */
package com.callebex.resale.join.su;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.join.firstfactory.FirstFactory_master;
import com.callebex.resale.join.firstfactory.FirstFactory_mde;
import com.callebex.resale.join.querysu.QuerySu_ste;
import com.callebex.resale.join.querysupplyer.QuerySupplyer_ste;
import com.callebex.resale.join.su.sudoc_mde_tick.Bms_su_doc_mdetick_hov;
import com.callebex.resale.join.su.sudoc_mde_tick.Bms_su_doc_mdetick_master;
import com.callebex.resale.join.suback.Suback_master;
import com.callebex.resale.join.suback.Suback_mde;
import com.callebex.resale.join.sudiff.Sudiff_mde;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * The six jobs of 门店自主采购 through their own models and the in-process dispatcher: purchase
 * orders (new lot, 勾兑销售单, execute into stock, void), purchase returns executed out of the stock,
 * 补差 documents, the two queries and the first-time factory application.
 */
public class SelfPurchasingTest {
    /**
     * Gives each test's method name to init, so every test sets up under its own key.
     */
    @Rule
    public TestName name = new TestName();

    /** the test runs on the event thread, as the program's actions do, within a minute */
    @Rule
    public TestRule onEventThread = (base, description) -> new Statement() {
        public void evaluate() throws Throwable {
            CompletableFuture<Void> done = new CompletableFuture<Void>();
            // The test thread only waits here; the whole test body runs inside this one
            // event-thread task.
            SwingUtilities.invokeLater(() -> {
                try {
                    base.evaluate();
                    done.complete(null);
                } catch (Throwable t) {
                    done.completeExceptionally(t);
                }
            });
            try {
                // After 60 seconds get throws a TimeoutException and the test fails, though the
                // task may still be running on the event thread.
                done.get(60, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                // Unwraps the ExecutionException so an assertion failure is reported as itself.
                throw e.getCause();
            }
        }
    };

    @Before
    public void setUp() {
        StoreTestSupport.init("join" + name.getMethodName());
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * The event's source is the screen model and its command string picks the action, exactly as a
     * button would.
     */
    private static void act(CMdeModel mde, String command) {
        mde.actionPerformed(new ActionEvent(mde, ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * setValueAt takes a view column, so the database column name is mapped to its model index and
     * then converted to the view index, which differ if columns were moved or hidden.
     */
    private static void type(CSteModel model, int row, String colname, String value) {
        CTable t = model.getTable();
        t.setValueAt(value, row, t.convertColumnIndexToView(model.getDBtableModel().getColumnIndex(colname)));
    }

    /**
     * Sums all lots of the goods in storage 1; a sum over no rows is null or empty, which counts
     * as zero.
     */
    private static BigDecimal stock(String goodsid) throws Exception {
        String v = StoreTestSupport.value("select sum(goodsqty) from bms_st_qty_lst where storageid = 1 and goodsid = " + goodsid);
        return v == null || v.length() == 0 ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /**
     * Throws IndexOutOfBoundsException if no message was recorded yet.
     */
    private static String last() {
        return StoreTestSupport.messages.get(StoreTestSupport.messages.size() - 1);
    }

    /** the next dialog is a progress window: it stays open until its worker's message box closes it */
    private static void progress() {
        StoreTestSupport.onNextDialog(d -> { });
    }

    /**
     * Both panels are built before any command; only the master's query thread is switched off.
     */
    private static <T extends CMdeModel> T open(T mde) {
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.getMasterModel().setUsequerythread(false);
        return mde;
    }

    /**
     * getInitInfos runs before 新增, and the supplier is typed into the new master row.
     */
    private static Su_mde newOrder() {
        Su_mde mde = open(new Su_mde(new CFrame("进货管理"), "进货管理"));
        mde.getInitInfos();
        act(mde, "新增");
        type(mde.getMasterModel(), mde.getMasterModel().getRow(), "supplyid", "1");
        return mde;
    }

    @Test
    public void purchaseOrderWithANewLotIsExecutedIntoStock() throws Exception {
        Su_mde mde = newOrder();
        assertEquals("1", mde.getEntryid());
        CSteModel dtl = mde.getDetailModel();
        act(mde, "新增细单");
        int row = dtl.getRow();
        type(dtl, row, "goodsid", "1");
        // Typing the goods id fills its last purchase price and its position.
        assertEquals("12.5", dtl.getItemValue(row, "lastprice"));
        assertEquals("1", dtl.getItemValue(row, "posid"));
        type(dtl, row, "lotno", "240501");
        // Lot number 240501 resolves to the existing lot 1.
        assertEquals("1", dtl.getItemValue(row, "lotid"));
        // The line has no quantity yet, so the save is refused with this message.
        mde.doSave();
        assertEquals("数量必须为大于0的数字！", last());
        type(dtl, row, "goodsqty", "10");
        type(dtl, row, "unitprice", "12");

        act(mde, "新增细单");
        int row2 = dtl.getRow();
        // goods picked as the screen offers it, by its opcode's lookup: the line keeps the goods' package
        dtl.setItemValue(row2, "opcode", "FFGCP");
        dtl.on_doubleclick(row2, dtl.getDBtableModel().getColumnIndex("opcode"));
        // The opcode lookup picked goods 6.
        assertEquals("6", dtl.getItemValue(row2, "goodsdtlid"));
        dtl.setItemValue(row2, "posid", "3");
        // The new lot number typed below opens a lot dialog; its first two formatted text fields,
        // in depth-first order, get the dates before 生成 is pressed.
        StoreTestSupport.onNextDialog(d -> {
            List<CFormatTextField> dates = new ArrayList<CFormatTextField>();
            textFields(d, dates);
            dates.get(0).setText("2026-11-01");
            dates.get(1).setText("2028-10-31");
            StoreTestSupport.click(d, "生成");
        });
        type(dtl, row2, "lotno", "261101");
        // A non-empty lot id shows the new lot was created; the messages are shown if it was not.
        assertTrue(StoreTestSupport.messages.toString(), dtl.getItemValue(row2, "lotid").length() > 0);
        type(dtl, row2, "goodsqty", "5");
        type(dtl, row2, "unitprice", "9.8");
        // doSave returns 0 when the save goes through, as every save check in these tests expects.
        assertEquals(0, mde.doSave());
        String sudocid = mde.getMasterModel().getItemValue(mde.getMasterModel().getRow(), "sudocid");
        assertEquals("2", StoreTestSupport.value("select count(*) from bms_su_dtl where sudocid = " + sudocid));

        BigDecimal before1 = stock("1");
        BigDecimal before6 = stock("6");
        int r = mde.getMasterModel().getRow();
        // The execute command works on the selected master row, so the saved order is selected
        // first.
        mde.getMasterModel().getTable().setRowSelectionInterval(r, r);
        progress();
        act(mde, "进货管理执行");
        assertEquals("执行成功!", last());
        assertEquals("1", StoreTestSupport.value("select usestatus from bms_su_doc where sudocid = " + sudocid));
        // Stock of goods 1 rises by 10 and goods 6 by 5, the quantities of the two lines.
        assertEquals(0, before1.add(BigDecimal.TEN).compareTo(stock("1")));
        assertEquals(0, before6.add(new BigDecimal("5")).compareTo(stock("6")));
        // One stock in/out document per executed line, hence 2.
        assertEquals("2", StoreTestSupport.value("select count(*) from bms_st_io_doc where comefrom = 1 and usestatus = 2"
                + " and sourceid in (select sudocdtlid from bms_su_dtl where sudocid = " + sudocid + ")"));
        assertEquals("4", StoreTestSupport.value("select count(*) from bms_su_dtl_qry_v where entryid = 1"));

        // executed once only; voiding is refused while 禁止作废 = 1, and by the server once executed
        assertTrue(StoreTestSupport.send("ngpcs:进货管理执行细单", "pkid0", sudocid).contains("不是临时状态"));
        act(mde, "进货单作废");
        // The void command is refused on the client with this permission message.
        assertEquals("很抱歉，您没有此操作权限!~", last());
        assertTrue(StoreTestSupport.send("ngpcs:进货管理细单作废", "pkid0", sudocid).contains("不是临时状态"));
    }

    /**
     * Collects the formatted text fields depth-first in component order, which is the order the
     * lot dialog handler relies on.
     */
    private static void textFields(Container c, List<CFormatTextField> out) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof CFormatTextField) {
                out.add((CFormatTextField) child);
            } else if (child instanceof Container) {
                textFields((Container) child, out);
            }
        }
    }

    @Test
    public void matchingAPendingSalesDocumentFillsTheLines() throws Exception {
        final Su_mde mde = newOrder();
        // The handler reaches the pick screen's master model through the order's hov, expects
        // exactly one pending sales document, double-clicks it and confirms.
        StoreTestSupport.onNextDialog(d -> {
            Bms_su_doc_mdetick_master m = (Bms_su_doc_mdetick_master) ((CMdeModel) ((Bms_su_doc_mdetick_hov) mde.hov)
                    .getMdemodel()).getMasterModel();
            assertEquals(1, m.getRowCount());
            m.on_doubleclick(0, 0);
            StoreTestSupport.click(d, "确定");
        });
        act(mde, "勾兑销售单生成进货单");
        CSteModel dtl = mde.getDetailModel();
        // Matching fills two lines; the messages serve as failure text.
        assertEquals(StoreTestSupport.messages.toString(), 2, dtl.getRowCount());
        assertEquals("50012", dtl.getItemValue(1, "salesdtlid"));
        assertEquals("10", dtl.getItemValue(1, "goodsqty"));
        // The lot is expected by lot number, read from bms_lot_def rather than fixed as an id.
        assertEquals(StoreTestSupport.value("select lotid from bms_lot_def where goodsid = 6 and lotno = '251020'"),
                dtl.getItemValue(1, "lotid"));
        assertEquals("1001", dtl.getItemValue(1, "supplyerid"));
        assertEquals("4", dtl.getItemValue(1, "posid"));
        assertEquals(0, mde.doSave());
        // Once the order is saved, sales document 5001 is no longer listed by the pending view.
        assertEquals("0", StoreTestSupport.value("select count(*) from zx_db_bms_sa_doc_v where salesid = 5001"));
    }

    @Test
    public void temporaryOrderIsVoided() throws Exception {
        // Without the pkid0 parameter the server answers with an error reply.
        String reply = StoreTestSupport.send("ngpcs:进货管理细单作废");
        assertTrue(reply, reply.startsWith("-ERROR:"));
        Su_mde mde = newOrder();
        act(mde, "新增细单");
        int row = mde.getDetailModel().getRow();
        for (String[] v : new String[][] {{"goodsid", "2"}, {"lotno", "240812"}, {"goodsqty", "3"}, {"unitprice", "2.5"}}) {
            type(mde.getDetailModel(), row, v[0], v[1]);
        }
        assertEquals(0, mde.doSave());
        String sudocid = mde.getMasterModel().getItemValue(mde.getMasterModel().getRow(), "sudocid");
        // A temporary order is voided: the reply is "+OK", the document's usestatus becomes 0 and
        // its line is marked invalid.
        assertEquals("+OK", StoreTestSupport.send("ngpcs:进货管理细单作废", "pkid0", sudocid));
        assertEquals("0", StoreTestSupport.value("select usestatus from bms_su_doc where sudocid = " + sudocid));
        assertEquals("1", StoreTestSupport.value("select invalidflag from bms_su_dtl where sudocid = " + sudocid));
    }

    /**
     * Same steps as newOrder, on the purchase-return screen.
     */
    private static Suback_mde newReturn() {
        Suback_mde mde = open(new Suback_mde(new CFrame("进货退货管理"), "进货退货管理"));
        mde.getInitInfos();
        act(mde, "新增");
        type(mde.getMasterModel(), mde.getMasterModel().getRow(), "supplyid", "1");
        return mde;
    }

    @Test
    public void returnPickedFromAnOrderTakesItOutOfStock() throws Exception {
        Suback_mde mde = newReturn();
        // The pick dialog gets the row with sudocdtlid 1.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("sudocdtlid", "1"));
        act(mde, "选择进货单");
        CSteModel dtl = mde.getDetailModel();
        assertEquals(1, dtl.getRowCount());
        // Return lines carry negative quantities: the picked line shows -20, and typing 5 into
        // goodsuseqty1 turns goodsqty into -5.
        assertEquals("-20.0000", dtl.getItemValue(0, "goodsqty"));
        type(dtl, 0, "goodsuseqty1", "5");
        assertEquals("-5.0000", dtl.getItemValue(0, "goodsqty"));
        assertEquals(0, mde.doSave());
        Suback_master master = (Suback_master) mde.getMasterModel();
        String sudocid = master.getItemValue(master.getRow(), "sudocid");
        // Saved as sutypeid 3.
        assertEquals("3", StoreTestSupport.value("select sutypeid from bms_su_doc where sudocid = " + sudocid));

        BigDecimal before = stock("1");
        master.getTable().setRowSelectionInterval(master.getRow(), master.getRow());
        progress();
        act(mde, "进货退货管理执行");
        assertEquals("执行成功!", last());
        assertEquals("1", master.getItemValue(master.getRow(), "usestatus"));
        // Executing the return takes 5 out of goods 1's stock.
        assertEquals(0, before.subtract(new BigDecimal("5")).compareTo(stock("1")));
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_st_io_doc where comefrom = 2"
                + " and sourceid in (select sudocdtlid from bms_su_dtl where sudocid = " + sudocid + ")"));

        // a return above the stock is refused and leaves the stock as it is
        Suback_mde mde2 = newReturn();
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("sudocdtlid", "2"));
        act(mde2, "选择进货单");
        // 1000 is far above the stock, yet the save still goes through; the refusal comes at
        // execution.
        type(mde2.getDetailModel(), 0, "goodsuseqty1", "1000");
        assertEquals(0, mde2.doSave());
        String id2 = mde2.getMasterModel().getItemValue(mde2.getMasterModel().getRow(), "sudocid");
        String reply = StoreTestSupport.send("ngpcs:进货退货管理执行细单", "pkid0", id2);
        assertTrue(reply, reply.contains("库存不足"));
        // The refused execution leaves the document at usestatus 2.
        assertEquals("2", StoreTestSupport.value("select usestatus from bms_su_doc where sudocid = " + id2));
    }

    @Test
    public void costDifferenceDocumentIsSaved() throws Exception {
        Sudiff_mde mde = open(new Sudiff_mde(new CFrame("进货补差管理"), "进货补差管理"));
        mde.getInitInfos();
        act(mde, "新增");
        act(mde, "新增细单");
        CSteModel dtl = mde.getDetailModel();
        type(dtl, 0, "goodsid", "1");
        type(dtl, 0, "lotno", "240501");
        // The lot id is also set directly after the lot number is typed.
        dtl.setItemValue(0, "lotid", "1");
        type(dtl, 0, "costingmoney", "-36.5");
        assertEquals(StoreTestSupport.messages.toString(), 0, mde.doSave());
        String sudocid = mde.getMasterModel().getItemValue(0, "sudocid");
        assertEquals("9", StoreTestSupport.value("select sutypeid from bms_su_doc where sudocid = " + sudocid));
        // The document total is the line's costingmoney of -36.5.
        assertEquals("-36.50", StoreTestSupport.value("select totalcost from bms_su_doc_v where sudocid = " + sudocid));

        act(mde, "删除");
        // Deletion is refused while the document has lines, and the row stays in the table.
        assertEquals("含有细单的总单不能删除", last());
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_su_doc where sudocid = " + sudocid));
    }

    @Test
    public void newDocumentIsRefusedWithoutAnEntry() throws Exception {
        // With the current user on storage 9, 新增 is refused with the no-entry message and no
        // master row is added.
        ClientUserManager.getCurrentUser().setStorageid("9");
        Sudiff_mde mde = open(new Sudiff_mde(new CFrame("进货补差管理"), "进货补差管理"));
        mde.getInitInfos();
        act(mde, "新增");
        assertEquals("未定义核算单元，不允许新增!", last());
        assertEquals(0, mde.getMasterModel().getRowCount());
    }

    @Test
    public void queriesListSuppliersAndPurchaseLines() throws Exception {
        // These query screens are retrieved without building a root panel; only the query thread
        // is switched off.
        QuerySupplyer_ste suppliers = new QuerySupplyer_ste(new CFrame("供应商信息查询"));
        suppliers.setUsequerythread(false);
        suppliers.doRetrieve("");
        assertEquals(3, suppliers.getRowCount());
        QuerySu_ste lines = new QuerySu_ste(new CFrame("进货单明细查询"));
        lines.setUsequerythread(false);
        lines.doRetrieve("");
        assertEquals(2, lines.getRowCount());
        assertEquals("国药控股浙江有限公司", lines.getItemValue(0, "supplyname"));
    }

    @Test
    public void factoryApplicationIsSavedAndAnApprovedOneNotDeleted() throws Exception {
        // One application is seeded, and deleting it is refused because purchasing has already
        // given an opinion.
        FirstFactory_mde mde = open(new FirstFactory_mde(new CFrame("首次经营厂家申请"), "首次经营厂家申请"));
        mde.getMasterModel().doRetrieve("");
        assertEquals(1, mde.getMasterModel().getRowCount());
        act(mde, "删除");
        assertEquals("采购部门已经作出审批意见，不能删除！", last());

        act(mde, "新增");
        int row = mde.getMasterModel().getRow();
        type(mde.getMasterModel(), row, "companyopcode", "SDLK");
        type(mde.getMasterModel(), row, "companyname", "山东鲁抗医药股份有限公司");
        // The company name typed is copied into factoryname.
        assertEquals("山东鲁抗医药股份有限公司", mde.getMasterModel().getItemValue(row, "factoryname"));
        assertEquals(0, mde.doSave());
        assertEquals("2", StoreTestSupport.value("select count(*) from gsp_factory_approve_doc"));
        // The new application is saved with parentcompanyid 0, next to the seeded one.
        assertEquals("0", StoreTestSupport.value("select parentcompanyid from gsp_factory_approve_doc where companyopcode = 'SDLK'"));
    }

    @Test
    public void approvedFactoryApplicationIsNotEdited() throws Exception {
        FirstFactory_mde mde = open(new FirstFactory_mde(new CFrame("首次经营厂家申请"), "首次经营厂家申请"));
        act(mde, "新增");
        type(mde.getMasterModel(), 0, "companyopcode", "SDLK");
        type(mde.getMasterModel(), 0, "companyname", "山东鲁抗医药股份有限公司");
        assertEquals(0, mde.doSave());
        mde.getMasterModel().doRetrieve("");
        FirstFactory_master master = (FirstFactory_master) mde.getMasterModel();
        assertEquals(2, master.getRowCount());
        // canmodify is expected to give -1 for approvedocid 1 and 0 for the new application.
        for (int r = 0; r < master.getRowCount(); r++) {
            // the application that all four approved stays as it is; the one not yet approved is edited
            assertEquals("1".equals(master.getItemValue(r, "approvedocid")) ? -1 : 0, master.canmodify(r));
        }
    }
}
