/*
 * Tests the GSP record screens against a separate store database per test, named after the test
 * method. The screen models are built with open(), driven by action commands or direct saves on
 * the Swing event thread, and checked through their rows, the message list and database queries.
 * Permission tests change np_ap_value with raw JDBC and restore it in a finally block. Dialogs are
 * answered by handlers registered with onNextDialog before the action that opens them.
 */
package com.callebex.resale.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.resale.gsp.badreaction.Gsp_bad_reaction_resa_frame;
import com.callebex.resale.gsp.badreaction.Gsp_bad_reaction_resa_ste;
import com.callebex.resale.gsp.conserve.Conserve_ste;
import com.callebex.resale.gsp.goodscheck.QueryQualityCheck_ste;
import com.callebex.resale.gsp.goodslist.Resale_gspgoodslist_mde;
import com.callebex.resale.gsp.goodsmodify.GoodsModify_ste;
import com.callebex.resale.query.StockQueryTest;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * 不良反应报告, 药品养护记录管理, 陈列药品检查管理 and 货品拆零记录: new, edited and
 * deleted records persist; generated and confirmed maintenance records, checked display lists and
 * split-pack records keep what the screens no longer let change.
 */
public class GspRecordsTest {

    /**
     * Gives each test its method name, so setUp creates a separate store per test.
     */
    @Rule
    public TestName test = new TestName();

    @Before
    public void setUp() {
        StoreTestSupport.init("gsprecords" + test.getMethodName());
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * The model must implement ActionListener, or the cast fails. The event is sent on the Swing
     * event thread through StockQueryTest.edt.
     */
    private static void act(Object model, String command) throws Exception {
        final ActionEvent e = new ActionEvent(model, ActionEvent.ACTION_PERFORMED, command);
        final java.awt.event.ActionListener l = (java.awt.event.ActionListener) model;
        StockQueryTest.edt(() -> l.actionPerformed(e));
    }

    /**
     * Unlike a -1 result, a missing row fails at once with the column and value in the error.
     */
    private static int rowOf(CSteModel m, String col, String value) {
        for (int i = 0; i < m.getRowCount(); i++) {
            if (value.equals(m.getItemValue(i, col))) {
                return i;
            }
        }
        throw new AssertionError("没有 " + col + "=" + value);
    }

    /**
     * A query runs through the test support first. The statement then runs on its own JDBC
     * connection built from DefaultNPParam, which is closed in finally even when the statement
     * fails.
     */
    private static void sql(String statement) throws Exception {
        StoreTestSupport.value("select 1 from dual");
        Connection con = DriverManager.getConnection(DefaultNPParam.dburl, DefaultNPParam.dbuser, DefaultNPParam.dbpasswd);
        try {
            Statement st = con.createStatement();
            st.executeUpdate(statement);
            st.close();
        } finally {
            con.close();
        }
    }

    /**
     * Builds the screen, turns off its query thread, retrieves with an empty condition, and
     * returns the same model so it can be used in one expression.
     */
    private static <T extends CSteModel> T open(T model) {
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        return model;
    }

    /**
     * Polls up to 400 × 50 ms = 20 s. Each pass iterates over a copy of the message list, so
     * messages added meanwhile cannot break the loop.
     */
    private static boolean waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (String m : new ArrayList<String>(StoreTestSupport.messages)) {
                if (m.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test(timeout = 60000)
    public void badReactionReportIsAddedEditedAndDeleted() throws Exception {
        new Gsp_bad_reaction_resa_frame().dispose();
        Gsp_bad_reaction_resa_ste model = open(new Gsp_bad_reaction_resa_ste(new CFrame("不良反应报告（零售）")));
        // One report is seeded.
        assertEquals(1, model.getRowCount());

        model.doNew();
        int row = model.getRow();
        // A new report defaults to department 1 and input operator 1001.
        assertEquals("1", model.getItemValue(row, "reportdeptid"));
        assertEquals("1001", model.getItemValue(row, "inputmanid"));
        final String[] lotwheres = new String[1];
        // Before a goods is chosen, the lot lookup filter is 1=2, which matches nothing, and the
        // screen shows 请先选择货品.
        StockQueryTest.edt(() -> lotwheres[0] = model.getHovOtherWheres(row, "lotno"));
        assertEquals("1=2", lotwheres[0]);
        assertTrue(StoreTestSupport.messages.contains("请先选择货品"));
        for (String[] v : new String[][] {{"goodsid", "3"}, {"lotid", "4"}, {"useresult", "1"}}) {
            model.setItemValue(row, v[0], v[1]);
        }
        StockQueryTest.edt(model::doSaveSlient);
        String id = model.getItemValue(row, "reportid");
        assertEquals(StoreTestSupport.messages.toString(), "4",
                StoreTestSupport.value("select lotid from gsp_bad_reaction_resa where reportid = " + id));

        model.setItemValue(row, "useresult", "2");
        StockQueryTest.edt(model::doSaveSlient);
        assertEquals("2", StoreTestSupport.value("select useresult from gsp_bad_reaction_resa where reportid = " + id));
        // Deleting only marks the row; the save after it removes the record from the table.
        act(model, "删除");
        StockQueryTest.edt(model::doSaveSlient);
        assertEquals("0", StoreTestSupport.value("select count(*) from gsp_bad_reaction_resa where reportid = " + id));
    }

    @Test(timeout = 60000)
    public void maintenanceRecordsAreGeneratedConfirmedAndThenKept() throws Exception {
        Conserve_ste model = open(new Conserve_ste(new CFrame("药品养护记录管理")));
        // Two maintenance records are seeded.
        assertEquals(2, model.getRowCount());

        // the progress window stays until the result closes it (closing it first would close the result)
        StoreTestSupport.onNextDialog(d -> { });
        // Generation runs in the background, so the test waits for its +OK message instead of
        // asserting at once.
        act(model, "药品养护-生成养护记录");
        assertTrue(StoreTestSupport.messages.toString(), waitFor("+OK 生成养护记录"));
        List<String> goods = new ArrayList<String>();
        for (int i = 0; i < model.getRowCount(); i++) {
            goods.add(model.getItemValue(i, "goodsid") + "/" + model.getItemValue(i, "lotid"));
            // Each generated record is unconfirmed, with usestatus 1.
            assertEquals("1", model.getItemValue(i, "usestatus"));
        }
        // in stock, not kind 32 (goods 4), not pending already (goods 3)
        assertTrue(goods.toString(), goods.contains("2/8001") && goods.contains("2/8002") && !goods.contains("3/4")
                && !goods.toString().contains("4/"));

        int row8 = rowOf(model, "lotid", "8001");
        model.getTable().setRowSelectionInterval(row8, row8);
        // Confirming sets usestatus to 2 and records operator 1001. It also adds one conservedate
        // line for lot 8001.
        act(model, "PhysicConserve_ste.PHYSIC_CONFIRM_ACTION");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("确定成功！"));
        String id = model.getItemValue(row8, "conserveid");
        assertEquals("2/1001", StoreTestSupport.value("select usestatus || '/' || confimmanid from gsp_physic_conserve"
                + " where conserveid = " + id));
        assertEquals("1", StoreTestSupport.value("select count(*) from gsp_lot_conservedate where lotid = 8001"));

        // a confirmed record is kept as it is
        model.setItemValue(row8, "conservememo", "改");
        StockQueryTest.edt(model::doSaveSlient);
        // Saving an edit to a confirmed record is refused, and doUndo then discards the edit.
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("已确定的养护记录不能修改或删除"));
        model.doUndo(row8);

        // a new record by hand: the store's storehouse, the lot's last maintenance looked up
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("lotid", "8001"));
        model.doNew();
        int row = model.getRow();
        assertEquals("中心门店库房", model.getItemValue(row, "storeno"));
        StockQueryTest.edt(() -> model.on_doubleclick(row, model.getDBtableModel().getColumnIndex("goodsopcode")));
        assertEquals("2", model.getItemValue(row, "goodsid"));
        // The lot's last maintenance date comes from the record confirmed above.
        assertFalse(model.getItemValue(row, "lastconservedate").isEmpty());
        model.setItemValue(row, "conservememo", "包装完好");
        StockQueryTest.edt(model::doSaveSlient);
        // The manual record is saved unconfirmed, for storer 1.
        assertEquals(StoreTestSupport.messages.toString(), "1", StoreTestSupport.value(
                "select usestatus from gsp_physic_conserve where conservememo = '包装完好' and storerid = 1"));

        // 修改, a text typed into the form and 保存 at once: the text is saved, whatever field comes first
        act(model, "修改");
        // The text goes straight into the form's edit component, not through setItemValue, and 保存
        // follows immediately.
        for (DBColumnDisplayInfo ci : model.getFormcolumndisplayinfos()) {
            if (ci.getColname().equals("conservememo")) {
                StockQueryTest.edt(() -> ((JTextComponent) ci.getEditComponent()).setText("已通风"));
            }
        }
        act(model, "保存");
        assertEquals(StoreTestSupport.messages.toString(), "1", StoreTestSupport.value(
                "select count(*) from gsp_physic_conserve where conservememo = '已通风'"));
    }

    @Test(timeout = 60000)
    public void maintenanceNeedsItsPermission() throws Exception {
        // Removes the permission for this store only. The finally block puts it back even if an
        // assertion fails.
        sql("delete from np_ap_value where apname = '允许一般养护'");
        try {
            Conserve_ste model = open(new Conserve_ste(new CFrame("药品养护记录管理")));
            String before = StoreTestSupport.value("select count(*) from gsp_physic_conserve");
            act(model, "药品养护-生成养护记录");
            assertTrue(StoreTestSupport.messages.toString(),
                    StoreTestSupport.messages.contains("你没有该操作权限，请与管理员联系！"));
            // Without the permission, no records are generated.
            assertEquals(before, StoreTestSupport.value("select count(*) from gsp_physic_conserve"));
        } finally {
            sql("insert into np_ap_value (apname, placepointid, apvalue) values ('允许一般养护', 1, '1')");
        }
    }

    @Test(timeout = 60000)
    public void displayCheckNeedsResultsAndIsThenFinal() throws Exception {
        Resale_gspgoodslist_mde mde = new Resale_gspgoodslist_mde(new CFrame("陈列药品检查管理"), "陈列药品检查管理");
        CMasterModel master = mde.getMasterModel();
        // The detail screen is built before the master retrieves, so setRow can fill it.
        mde.getDetailModel().getRootpanel();
        open(master);
        assertEquals(2, master.getRowCount());
        int row = rowOf(master, "listid", "2");
        // List 2 has two detail lines.
        master.setRow(row);
        assertEquals(2, mde.getDetailModel().getRowCount());

        // Confirming before results are filled in is refused. After the results are saved,
        // confirming sets usestatus 2 and fills in the checker's name.
        act(mde, "确认陈列");
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.contains("请先填写检查结果后才可以做陈列确认！"));
        master.setItemValue(row, "results", "陈列合格");
        StockQueryTest.edt(mde::doSave);
        act(mde, "确认陈列");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("已完成陈列检查！"));
        assertEquals("2", StoreTestSupport.value("select usestatus from gresa_gsp_list_doc where listid = 2"));
        assertEquals("王店长", master.getItemValue(row, "checkman"));

        // a checked list is not changed any more
        master.setItemValue(row, "memo", "改");
        // The last message must be the refusal to change a checked list.
        StockQueryTest.edt(mde::doSave);
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.get(
                StoreTestSupport.messages.size() - 1).contains("已经陈列检查，不能修改或删除"));

        // a new list: dated and temporary, saved with its line
        master.doUndo(row);
        // New list: its credate must start with a yyyy-MM-dd date.
        act(mde, "新增");
        int nrow = master.getRow();
        assertTrue(master.getItemValue(nrow, "credate").matches("\\d{4}-\\d{2}-\\d{2}.*"));
        act(mde, "新增细单");
        mde.getDetailModel().setItemValue(mde.getDetailModel().getRow(), "goodsid", "3");
        StockQueryTest.edt(mde::doSave);
        String listid = master.getItemValue(nrow, "listid");
        assertEquals(StoreTestSupport.messages.toString(), "3",
                StoreTestSupport.value("select goodsid from gresa_gsp_list_dtl where listid = " + listid));
        // The saved new list keeps usestatus 1, and its line holds goods 3.
        assertEquals("1", StoreTestSupport.value("select usestatus from gresa_gsp_list_doc where listid = " + listid));
    }

    @Test(timeout = 60000)
    public void displayCheckNeedsItsPermission() throws Exception {
        // Turns the permission off and sets it back to 1 in finally.
        sql("update np_ap_value set apvalue = '0' where apname = '是否允许确认陈列'");
        try {
            Resale_gspgoodslist_mde mde = new Resale_gspgoodslist_mde(new CFrame("陈列药品检查管理"), "陈列药品检查管理");
            open(mde.getMasterModel());
            mde.getMasterModel().setRow(rowOf(mde.getMasterModel(), "listid", "2"));
            act(mde, "确认陈列");
            assertTrue(StoreTestSupport.messages.toString(),
                    StoreTestSupport.messages.contains("没有陈列检查权限不能陈列检查！"));
        } finally {
            sql("update np_ap_value set apvalue = '1' where apname = '是否允许确认陈列'");
        }
    }

    @Test(timeout = 60000)
    public void splitPackRecordIsConfirmedButNotAdded() throws Exception {
        GoodsModify_ste model = open(new GoodsModify_ste(new CFrame("货品拆零记录")));
        int row = rowOf(model, "lotid", "8002");
        // The flag goes from 0 to 1, and a fresh retrieve shows it was persisted.
        assertEquals("0", model.getItemValue(row, "yesorno"));
        model.setItemValue(row, "yesorno", "1");
        StockQueryTest.edt(model::doSaveSlient);
        model.doRetrieve("");
        assertEquals("1", model.getItemValue(rowOf(model, "lotid", "8002"), "yesorno"));

        // Saving a new row is refused with a message.
        model.doNew();
        StockQueryTest.edt(model::doSaveSlient);
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.contains("拆零记录只能修改，不能新增或删除"));
    }

    /** 验收记录 and 药品验收记录: the lines of the executed purchase, their acceptance edited */
    @Test(timeout = 60000)
    public void acceptanceRecordsAreTheExecutedPurchaseLines() throws Exception {
        // Named in full because a class with the same simple name from the goodscheck package is
        // imported.
        com.callebex.resale.query.queryqualitycheck.QueryQualityCheck_ste query = open(
                new com.callebex.resale.query.queryqualitycheck.QueryQualityCheck_ste(new CFrame("验收记录")));
        // The query lists one row for each line of a purchase document with sutypeid 1 and
        // usestatus 1.
        assertEquals(StoreTestSupport.value("select count(*) from bms_su_dtl d join bms_su_doc h on h.sudocid = d.sudocid"
                + " where h.sutypeid = 1 and h.usestatus = 1"), String.valueOf(query.getRowCount()));
        assertEquals("陈药师", query.getItemValue(rowOf(query, "sudocdtlid", "1"), "checkmanname"));

        final QueryQualityCheck_ste model = open(new QueryQualityCheck_ste(new CFrame("药品验收记录")));
        final int row = rowOf(model, "sudocdtlid", "2");
        // The checker lookup is limited to department 1.
        assertEquals("deptid=1", model.getHovOtherWheres(row, "checkmanopcode"));
        // The pick handler answers the employee dialog that the double click opens, choosing
        // employee 1002.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("employeeid", "1002"));
        StockQueryTest.edt(() -> model.on_doubleclick(row, model.getDBtableModel().getColumnIndex("checkmanopcode")));
        assertEquals("李营业员", model.getItemValue(row, "checkmanname"));
        model.setItemValue(row, "checkconclusion", "2");
        StockQueryTest.edt(model::doSaveSlient);
        // The save writes the checker to resa_gsp_quality_check and the conclusion to the purchase
        // line.
        assertEquals(StoreTestSupport.messages.toString(), "1002",
                StoreTestSupport.value("select checkmanid from resa_gsp_quality_check where sudocdtlid = 2"));
        assertEquals("2", StoreTestSupport.value("select checkconclusion from bms_su_dtl where sudocdtlid = 2"));

        // Adding a record is refused; records are only edited.
        model.doNew();
        StockQueryTest.edt(model::doSaveSlient);
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.contains("验收记录只能修改，不能新增或删除"));
    }
}
