/*
 * Exercises stock-document screens on the stiostockreview database: inbound review of document
 * 711, outbound review of 721 with its quantity split over two shelves, a gift stock-in saved and
 * confirmed or deleted, an in-store adjustment moving goods 4 to another shelf, and a stock
 * recalculation sent to the server as a request. Each test compares the stock of storage 1 in
 * bms_st_qty_lst before and after; the lot check of the outbound review runs on the separate
 * stioreviewlot database.
 */
package com.callebex.resale.stio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.stio.incheck.InCheck_mde;
import com.callebex.resale.stio.outcheck.OutCheck_mde;
import com.callebex.resale.stio.presin.Pres_in_mde;
import com.callebex.resale.stio.stioadjust.StIoModify_mde;

import java.awt.Dialog;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 库内调整, 通用入库复核, 通用出库复核, 赠品入库 and 重算库存: each
 * moves the stock as its document says, and 重算库存 rebuilds the stock from those movements.
 */
public class StockReviewTest {

    @Before
    public void setUp() {
        StioTestSupport.init("stiostockreview");
    }

    @After
    public void tearDown() {
        StioTestSupport.done();
    }


    /**
     * Finds the master row holding value in col, then selects it in both grid and model so the
     * commands act on that document.
     */
    private static void select(CMdeModel mde, String col, String value) {
        int row = StioTestSupport.rowOf(mde.getMasterModel(), col, value);
        mde.getMasterModel().getTable().setRowSelectionInterval(row, row);
        mde.getMasterModel().setRow(row);
    }

    @Test(timeout = 60000)
    public void inboundReviewPostsTheDelivery() throws Exception {
        InCheck_mde mde = StioTestSupport.open(new InCheck_mde(new CFrame("通用入库复核"), "通用入库复核"));
        select(mde, "inoutid", "711");
        assertEquals(1, mde.getDetailModel().getRowCount());
        int before = StioTestSupport.stock("5");
        // The review posts the document: goods 5 gains 24, the reviewed document leaves the master
        // list, and one bms_st_io_doc row with comefrom 7 and usestatus 2 exists for goods 5.
        StioTestSupport.command(mde, "sure");
        assertEquals("入库记账完成！~", StioTestSupport.lastMessage());
        assertEquals(before + 24, StioTestSupport.stock("5"));
        assertEquals(0, mde.getMasterModel().getRowCount());
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_st_io_doc where comefrom = 7 and usestatus = 2 and goodsid = 5"));
    }

    @Test(timeout = 60000)
    public void outboundReviewCarriesOutTheStockOut() throws Exception {
        OutCheck_mde mde = StioTestSupport.open(new OutCheck_mde(new CFrame("通用出库复核"), "通用出库复核"));
        select(mde, "inoutid", "721");
        // the line is split over two shelves; the lines must add up to the stock-out
        CSteModel dtl = mde.getDetailModel();
        // The first line is cut to 6 and marked with db status 2; the new line adds 3 on shelf 1,
        // and 6 + 3 = 9 falls short of the stock-out, so save is refused.
        dtl.setItemValue(0, "dtlgoodsqty", "6");
        dtl.setdbStatus(0, 2);
        StioTestSupport.command(mde, "新增细单");
        for (String[] v : new String[][] {{"goodsdtlid", "3"}, {"lotid", "4"}, {"batchid", "3"}, {"posid", "1"},
                {"goodsstatusid", "1"}, {"dtlgoodsqty", "3"}}) {
            dtl.setItemValue(1, v[0], v[1]);
        }
        assertEquals(-1, StioTestSupport.save(mde));
        assertEquals("要求细单的数量合计等于总单的数量！~", StioTestSupport.lastMessage());
        // With 4, the lines make 6 + 4 = 10, which save accepts and which is the drop in goods 3
        // checked after the review.
        dtl.setItemValue(1, "dtlgoodsqty", "4");
        assertEquals(StoreTestSupport.messages.toString(), 0, StioTestSupport.save(mde));

        int before = StioTestSupport.stock("3");
        StioTestSupport.command(mde, "sure");
        assertEquals("出库记账完成！~", StioTestSupport.lastMessage());
        assertEquals(before - 10, StioTestSupport.stock("3"));
        // Once carried out, no pending row for 721 stays in bms_st_io_doc_tmp.
        assertEquals("0", StoreTestSupport.value("select count(*) from bms_st_io_doc_tmp where inoutid = 721"));
    }

    @Test(timeout = 60000)
    public void giftStockInTakesTheGiftIntoStock() throws Exception {
        Pres_in_mde mde = StioTestSupport.open(new Pres_in_mde(new CFrame("赠品入库单管理"), "赠品入库单管理"));
        StioTestSupport.command(mde, "新增");
        StioTestSupport.command(mde, "新增细单");
        CSteModel dtl = mde.getDetailModel();
        // A new line defaults to storage 1, the storage stock sums.
        assertEquals("1", dtl.getItemValue(0, "storageid"));
        int before = StioTestSupport.stock("11");
        for (String[] v : new String[][] {{"goodsid", "11"}, {"posid", "2"}, {"goodsqty", "20"}}) {
            dtl.setItemValue(0, v[0], v[1]);
        }
        assertEquals(StoreTestSupport.messages.toString(), 0, StioTestSupport.save(mde));
        // The saved document is found by usestatus 2; confirming turns it to 1, adds 20 to goods
        // 11 and writes one bms_st_io_doc row with comefrom 72.
        select(mde, "usestatus", "2");
        StioTestSupport.command(mde, "确定");
        assertEquals("1", mde.getMasterModel().getItemValue(mde.getMasterModel().getRow(), "usestatus"));
        assertEquals(before + 20, StioTestSupport.stock("11"));
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_st_io_doc where goodsid = 11 and comefrom = 72"));
    }

    @Test(timeout = 60000)
    public void adjustmentMovesStockToTheNewShelf() throws Exception {
        StIoModify_mde mde = StioTestSupport.open(new StIoModify_mde(new CFrame("库内调整"), "库内调整"));
        StioTestSupport.command(mde, "新增");
        mde.getMasterModel().setItemValue(0, "stadjreason", "1");
        StioTestSupport.command(mde, "新增细单");
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "查询");
                CTable t = StoreTestSupport.find(d, CTable.class);
                int r = StioTestSupport.rowOf((DBTableModel) t.getModel(), "goodsid", "4");
                t.setRowSelectionInterval(r, r);
                StoreTestSupport.click(d, "确定");
            }
        });
        CSteModel dtl = mde.getDetailModel();
        // The double click opens the picker registered above, which selects goods 4; the line
        // comes back with newposid 1 and goodsqty 60.
        StioTestSupport.doubleclick(dtl, 0, "opcode");
        assertEquals("1", dtl.getItemValue(0, "newposid"));
        assertEquals(60, new java.math.BigDecimal(dtl.getItemValue(0, "goodsqty")).intValueExact());
        dtl.doHideform();
        dtl.setItemValue(0, "newposid", "3");
        dtl.setItemValue(0, "goodsqty", "15");
        // Saving alone moves the stock: 60 - 15 = 45 stays on shelf 1 and 15 is on shelf 3.
        assertEquals(StoreTestSupport.messages.toString(), 0, StioTestSupport.save(mde));
        assertEquals(45, StioTestSupport.number("select goodsqty from bms_st_qty_lst where goodsid = 4 and posid = 1"));
        assertEquals(15, StioTestSupport.number("select goodsqty from bms_st_qty_lst where goodsid = 4 and posid = 3"));
    }

    /** the request CalcQtyThread sends once the user said yes: storageid and placepointid */
    @Test(timeout = 60000)
    public void recalculationRebuildsTheStockFromItsDocuments() throws Exception {
        int before = StioTestSupport.stock("2");
        // A listing of every stock row of storage 1 is kept before goods 2 is overwritten with
        // 999, so the recalculation must restore both goods 2 and all other rows.
        String all = stockList();
        StioTestSupport.sql("update bms_st_qty_lst set goodsqty = 999 where goodsid = 2");
        ClientRequest req = new ClientRequest("ngpcs:重算库存");
        req.addCommand(new StringCommand("1"));
        req.addCommand(new StringCommand("1"));
        // The request is sent to the server directly; its first command carries the reply text,
        // which must start with +OK.
        String reply = ((StringCommand) SendHelper.sendRequest(req).commandAt(0)).getString();
        assertTrue(reply, reply.startsWith("+OK"));
        assertEquals(before, StioTestSupport.stock("2"));
        assertEquals("every seeded stock row has the documents that give it", all, stockList());
    }

    /** every stock row of store 1 (its keys and a whole-number quantity), in order */
    private static String stockList() throws Exception {
        StringBuilder b = new StringBuilder();
        java.sql.Connection con = com.callebex.npserver.dbcp.DBConnectPoolFactory.getInstance().getConnection();
        try {
            java.sql.ResultSet rs = con.createStatement().executeQuery("select goodsid, goodsdtlid, lotid, batchid,"
                    + " posid, goodsstatusid, goodsqty from bms_st_qty_lst where storageid = 1 and goodsqty <> 0"
                    + " order by 1, 2, 3, 4, 5, 6");
            while (rs.next()) {
                // The six key columns are written as they come, separated by spaces, one row per
                // line.
                for (int c = 1; c <= 6; c++) {
                    b.append(rs.getString(c)).append(' ');
                }
                // Trailing zeros are stripped, so a quantity stored as 12.0000 prints as 12 and
                // compares equal whatever its scale.
                b.append(rs.getBigDecimal(7).stripTrailingZeros().toPlainString()).append('\n');
            }
        } finally {
            con.close();
        }
        return b.toString();
    }

    /** a new line without lot or batch is refused for them, though the unchanged line above has both */
    @Test(timeout = 60000)
    public void outboundReviewChecksTheLotOfTheChangedLine() throws Exception {
        // init first calls StoreTestSupport.done, so switching database inside the test works, and
        // tearDown's done releases this one.
        StioTestSupport.init("stioreviewlot"); // a database of its own: stock-out 721 not yet carried out
        OutCheck_mde mde = StioTestSupport.open(new OutCheck_mde(new CFrame("通用出库复核"), "通用出库复核"));
        select(mde, "inoutid", "721");
        StioTestSupport.command(mde, "新增细单");
        CSteModel dtl = mde.getDetailModel();
        // The new line gets no lotid or batchid, so save returns -1 with the message that both
        // must be filled.
        for (String[] v : new String[][] {{"goodsdtlid", "3"}, {"posid", "1"}, {"goodsstatusid", "1"}, {"dtlgoodsqty", "3"}}) {
            dtl.setItemValue(1, v[0], v[1]);
        }
        assertEquals(-1, StioTestSupport.save(mde));
        assertEquals("批号、批次信息要求必填！~", StioTestSupport.lastMessage());
    }

    /** a saved gift stock-in not yet confirmed can be deleted */
    @Test(timeout = 60000)
    public void temporaryGiftStockInCanBeDeleted() throws Exception {
        Pres_in_mde mde = StioTestSupport.open(new Pres_in_mde(new CFrame("赠品入库单管理"), "赠品入库单管理"));
        StioTestSupport.command(mde, "新增");
        StioTestSupport.command(mde, "新增细单");
        for (String[] v : new String[][] {{"goodsid", "11"}, {"posid", "2"}, {"goodsqty", "20"}}) {
            mde.getDetailModel().setItemValue(0, v[0], v[1]);
        }
        assertEquals(StoreTestSupport.messages.toString(), 0, StioTestSupport.save(mde));
        String count = "select count(*) from bms_pres_in_doc where usestatus = 2";
        String before = StoreTestSupport.value(count);
        select(mde, "usestatus", "2");
        // Delete marks the document and the following save carries it out; the count of usestatus
        // 2 documents must then be one lower.
        StioTestSupport.command(mde, "删除");
        StioTestSupport.save(mde);
        assertEquals(Integer.parseInt(before) - 1, StioTestSupport.number(count));
    }
}
