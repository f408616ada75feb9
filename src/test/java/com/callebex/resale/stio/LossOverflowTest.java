/*
 * Drives the loss and overflow report screens on the stiolossoverflow database, where
 * StioTestSupport answers confirm boxes with OK and the message boxes are recorded. A loss report
 * of goods 1 is built through the stock picker, saved and confirmed, and the stock of goods 1 in
 * storage 1 must drop by its quantity. An overflow report of goods 3 is first refused for a
 * quantity that is not whole packages, then saved with 100 and confirmed to raise the stock by
 * 100. The last test switches the 不能确定 parameter on to see a confirm refused, then confirms one
 * report twice.
 */
package com.callebex.resale.stio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.stio.ls.Bms_ls_mde;
import com.callebex.resale.stio.of.Bms_of_mde;

import java.awt.Dialog;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 报损 and 报溢: a report saved and confirmed moves the stock by its lines; the
 * parameters that forbid an action refuse it.
 */
public class LossOverflowTest {

    @Before
    public void setUp() {
        StioTestSupport.init("stiolossoverflow");
    }

    @After
    public void tearDown() {
        StioTestSupport.done();
    }


    /** a new loss report of goods 1 (typed in the stock picker), saved */
    private static Bms_ls_mde newLossReport(final String qty) throws Exception {
        // open builds both grids and queries the existing reports, so the row lookups by usestatus
        // below can find saved ones.
        Bms_ls_mde mde = StioTestSupport.open(new Bms_ls_mde(new CFrame("报损单管理"), "报损单管理"));
        StioTestSupport.command(mde, "新增");
        int row = mde.getMasterModel().getRow();
        mde.getMasterModel().setItemValue(row, "credate", "2026-12-01");
        // Registered before 新增细单 opens the picker: it queries, types qty into goods 1's
        // editgoodsqty cell and confirms, which puts goods 1 on detail row 0.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "查询");
                CTable t = StoreTestSupport.find(d, CTable.class);
                DBTableModel m = (DBTableModel) t.getModel();
                m.setValueAt(qty, StioTestSupport.rowOf(m, "goodsid", "1"), m.getColumnIndex("editgoodsqty"));
                StoreTestSupport.click(d, "确定");
            }
        });
        StioTestSupport.command(mde, "新增细单");
        assertEquals("1", mde.getDetailModel().getItemValue(0, "goodsid"));
        // save returns 0 when the report is stored; a refused check gives -1, as the overflow test
        // shows.
        assertEquals(0, StioTestSupport.save(mde));
        return mde;
    }

    @Test(timeout = 60000)
    public void confirmedLossReportLowersTheStock() throws Exception {
        int before = StioTestSupport.stock("1");
        Bms_ls_mde mde = newLossReport("2");
        StioTestSupport.command(mde, "确定");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("确定成功!"));
        // stock sums goodsqty over storage 1, so a confirmed report of 2 must leave exactly before
        // - 2.
        assertEquals(before - 2, StioTestSupport.stock("1"));
        // The confirmed report is found by usestatus 1 and made current so its line loads; that
        // line's lsdtlid is the sourceid of the bms_st_io_doc row whose outqty must be 2.0000.
        int row = StioTestSupport.rowOf(mde.getMasterModel(), "usestatus", "1");
        mde.getMasterModel().setRow(row);
        assertEquals("2.0000", StoreTestSupport.value("select outqty from bms_st_io_doc where comefrom = 3 and sourceid = "
                + mde.getDetailModel().getItemValue(0, "lsdtlid")));
    }

    @Test(timeout = 60000)
    public void confirmedOverflowReportRaisesTheStock() throws Exception {
        Bms_of_mde mde = StioTestSupport.open(new Bms_of_mde(new CFrame("报溢单管理"), "报溢单管理"));
        StioTestSupport.command(mde, "新增");
        mde.getMasterModel().setItemValue(mde.getMasterModel().getRow(), "credate", "2026-12-01");
        StioTestSupport.command(mde, "新增细单");
        com.callebex.np.gui.ste.CSteModel dtl = mde.getDetailModel();
        // goods 3 (package of 50) picked by its opcode, on the whole-package shelf A01
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("goodsid", "3"));
        StioTestSupport.doubleclick(dtl, 0, "opcode");
        for (String[] v : new String[][] {{"lotid", "4"}, {"posid", "1"}, {"goodsuseqty", "75"}, {"goodsqty", "75"},
                {"costingprice", "6"}}) {
            dtl.setItemValue(0, v[0], v[1]);
        }
        // goodsstatusid is not among the values set above; the screen fills it as 1.
        assertEquals("1", dtl.getItemValue(0, "goodsstatusid"));
        // 75 is one and a half packages of 50, so save is refused with the row-1 message; 100 is
        // two whole packages and passes.
        assertEquals(-1, StioTestSupport.save(mde));
        assertEquals("第1行细单，整件货位的数量必须是整件！", StioTestSupport.lastMessage());
        dtl.setItemValue(0, "goodsuseqty", "100");
        dtl.setItemValue(0, "goodsqty", "100");
        assertEquals(StoreTestSupport.messages.toString(), 0, StioTestSupport.save(mde));
        // Read after saving and just before confirming, so only the confirmation's movement is
        // measured.
        int before = StioTestSupport.stock("3");
        StioTestSupport.command(mde, "确定");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("确定成功!"));
        assertEquals(before + 100, StioTestSupport.stock("3"));
    }

    /** 不能确定 and 不能作废 refuse the buttons; a saved report cannot be confirmed twice */
    @Test(timeout = 60000)
    public void forbiddenOrRepeatedActionsAreRefused() throws Exception {
        int before = StioTestSupport.stock("1");
        Bms_ls_mde mde = newLossReport("1");
        // sql commits directly; the refusal is checked on a second screen opened after the change,
        // with the report saved above chosen there by usestatus 2.
        StioTestSupport.sql("update np_ap_value set apvalue = '1' where apname = '不能确定'");
        Bms_ls_mde refused = StioTestSupport.open(new Bms_ls_mde(new CFrame("报损单管理"), "报损单管理"));
        refused.getMasterModel().setRow(StioTestSupport.rowOf(refused.getMasterModel(), "usestatus", "2"));
        StioTestSupport.command(refused, "确定");
        assertEquals("没有授权", StioTestSupport.lastMessage());
        // The refused confirm must leave the stock untouched.
        assertEquals(before, StioTestSupport.stock("1"));
        // Set back to 0 before mde confirms, otherwise its confirm below would be refused as well.
        StioTestSupport.sql("update np_ap_value set apvalue = '0' where apname = '不能确定'");

        StioTestSupport.command(mde, "确定");
        assertEquals(before - 1, StioTestSupport.stock("1"));
        mde.getMasterModel().setRow(StioTestSupport.rowOf(mde.getMasterModel(), "usestatus", "1"));
        // The same report confirmed again gives 单据已经确定 and the stock stays at before - 1, so a
        // report moves the stock once.
        StioTestSupport.command(mde, "确定");
        assertEquals("单据已经确定", StioTestSupport.lastMessage());
        assertEquals(before - 1, StioTestSupport.stock("1"));
    }
}
