/*
 * Tests the opening-stock screen and the opening-stock return screen against storage 1's stock
 * rows. The first test adds two lines, one of them creating a lot through a dialog, saves them,
 * checks the stock and checks that a saved line cannot be changed. The second picks a return from
 * stock through the lookup, checks the stock drops by that amount, and checks that a return larger
 * than the stock is refused. Dialogs are answered by handlers registered with onNextDialog before
 * the step that opens them.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.retailshopsys.initbackst.InitSt_back_ste;
import com.callebex.resale.retailshopsys.initst.InitSt_ste;

import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 初始化库存 and 初始化库存退库: opening stock lines (with a lot created on the
 * way) are saved and put into stock; returns picked from the stock take it out again, never more
 * than the stock holds.
 */
public class InitStockTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("storeinitstock");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Finds the shown column whose model column name matches, ignoring case, and sets the value
     * through the table as an edit. The view index is converted to the model index because the two
     * can differ. The test fails when the column is not shown.
     */
    private static void type(CSteModel model, int row, String colname, String value) {
        CTable t = model.getTable();
        for (int c = 0; c < t.getColumnCount(); c++) {
            if (model.getDBtableModel().getColumninfo(t.convertColumnIndexToModel(c)).getColname()
                    .equalsIgnoreCase(colname)) {
                t.setValueAt(value, row, c);
                return;
            }
        }
        throw new AssertionError("没有列 " + colname);
    }

    /**
     * Collects every CFormatTextField under c, depth first and in component order, without looking
     * inside a field. The lot dialog's dates are later taken by this position.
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

    /**
     * goodsid is joined straight into the SQL, and the tests only pass numeric ids. The result
     * sums goodsqty over every stock row of the goods in storage 1.
     */
    private static String stock(String goodsid) throws Exception {
        return StoreTestSupport.value("select sum(goodsqty) from bms_st_qty_lst where storageid = 1 and goodsid = " + goodsid);
    }

    @Test(timeout = 60000)
    public void openingStockWithANewLotGoesIntoStock() throws Exception {
        InitSt_ste model = new InitSt_ste(new CFrame("初始化库存"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        assertEquals(4, model.getRowCount());

        model.doNew();
        int row = model.getRow();
        // A new line starts with store 1 and goods status 1.
        assertEquals("1", model.getItemValue(row, "placepointid"));
        assertEquals("1", model.getItemValue(row, "goodsstatusid"));
        type(model, row, "goodsid", "5");
        model.setItemValue(row, "goodsdtlid", "5");
        model.setItemValue(row, "posid", "2");
        // The lot dialog's first field gets the first date and its second field the expiry.
        // Pressing 生成 creates the lot.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                List<CFormatTextField> dates = new ArrayList<CFormatTextField>();
                textFields(d, dates);
                dates.get(0).setText("2025-03-01");
                dates.get(1).setText("2027-02-28");
                StoreTestSupport.click(d, "生成");
            }
        });
        // After typing this lot number the lot dialog appears and the handler answers it, so lotid
        // is set by the time type returns.
        type(model, row, "lotno", "250301");
        String lotid = model.getItemValue(row, "lotid");
        assertTrue(StoreTestSupport.messages.toString(), lotid.length() > 0);
        // lotsortno is the first date with the dashes taken out.
        assertEquals("20250301", StoreTestSupport.value("select lotsortno from bms_lot_def where lotid = " + lotid));
        // The line takes its expiry from the dialog's second date.
        assertEquals("2027-02-28", model.getItemValue(row, "invaliddate"));
        type(model, row, "goodsqty", "12");

        // a second line on goods 1's existing stock row (lot picked without a dialog: one match)
        model.doNew();
        int row2 = model.getRow();
        type(model, row2, "goodsid", "1");
        type(model, row2, "lotno", "240501");
        // The lot and its position are filled in directly from the one match.
        assertEquals("1", model.getItemValue(row2, "lotid"));
        assertEquals("1", model.getItemValue(row2, "posid"));
        model.setItemValue(row2, "goodsdtlid", "1");
        model.setItemValue(row2, "batchid", "1");
        type(model, row2, "goodsqty", "5");

        model.doSaveSlient();
        assertEquals(StoreTestSupport.messages.toString(), 0, model.getdbStatus(row));
        assertTrue(model.getItemValue(row, "seqid").length() > 0);
        assertEquals("12", stock("5"));
        // 105 is the seeded quantity plus 5. The count of 1 below shows the line added to the
        // existing stock row instead of making a second one.
        assertEquals("105", stock("1"));
        assertEquals("1", StoreTestSupport.value("select count(*) from bms_st_qty_lst where goodsid = 1"));

        // a saved line is not changed any more
        model.setItemValue(row, "goodsqty", "20");
        model.doSaveSlient();
        // The stock of goods 5 stays 12, and the refusal message is in the collected messages.
        assertEquals("12", stock("5"));
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.contains("已保存的初始化库存不能修改或删除"));
    }

    @Test(timeout = 60000)
    public void returnIsPickedFromStockAndLimitedByIt() throws Exception {
        InitSt_back_ste model = new InitSt_back_ste(new CFrame("初始化库存退库"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        assertEquals(1, model.getRowCount());
        String before = stock("3");

        // The pick dialog opened by doNew is queried, 30 is entered on each row of goods 3, and
        // then it is confirmed. setRowSelectionInterval replaces the selection, so if goods 3 had
        // several rows only the last would stay selected.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "查询");
                CTable t = StoreTestSupport.find(d, CTable.class);
                DBTableModel m = (DBTableModel) t.getModel();
                for (int r = 0; r < m.getRowCount(); r++) {
                    if ("3".equals(m.getItemValue(r, "goodsid"))) {
                        t.setRowSelectionInterval(r, r);
                        m.setValueAt("30", r, m.getColumnIndex("editgoodsqty"));
                    }
                }
                StoreTestSupport.click(d, "确定");
            }
        });
        model.doNew();
        int row = model.getRow();
        assertEquals("3", model.getItemValue(row, "goodsid"));
        assertEquals("4", model.getItemValue(row, "lotid"));
        assertEquals("30", model.getItemValue(row, "backqty"));
        // goodsqty is the negative of backqty, shown with four decimals.
        assertEquals("-30.0000", model.getItemValue(row, "goodsqty"));
        model.doSaveSlient();
        assertEquals(StoreTestSupport.messages.toString(), 0, model.getdbStatus(row));
        // The values are compared as BigDecimal so decimal places in the stock text don't matter;
        // for example 100.0000 - 30 compares equal to 70.
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("30")).compareTo(
                new java.math.BigDecimal(stock("3"))), 0);

        // more than the stock holds is refused and nothing changes
        String now = stock("3");
        model.doNew();
        int row2 = model.getRow();
        // The second line gets the first return's goods, lot, batch, position, status and storage
        // by hand.
        for (String[] v : new String[][] {{"goodsid", "3"}, {"goodsdtlid", "3"}, {"lotid", "4"}, {"batchid", "3"},
                {"posid", "1"}, {"goodsstatusid", "1"}, {"storageid", "1"}}) {
            model.setItemValue(row2, v[0], v[1]);
        }
        type(model, row2, "backqty", "1000");
        model.doSaveSlient();
        // The line keeps status 1 instead of the 0 of a saved line.
        assertEquals(1, model.getdbStatus(row2));
        assertEquals(now, stock("3"));
        // The refusal for insufficient stock must be the last message reported.
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.get(StoreTestSupport.messages.size() - 1).contains("库存不足"));
    }
}
