/*
 * Tests that drive three record-query screens and the retail-return screen through their own
 * models, checking the rows they show against counts and values read straight from the database.
 * The return test rewrites the conf properties file for the print device and puts its original
 * bytes back in a finally block. It answers the sale-picking dialog with a handler registered
 * before the command that opens it. It then saves a return that is first refused above the
 * returnable quantity. The last test inserts return links over plain JDBC and checks that a fully
 * returned sale drops out of the lookup's default SQL.
 */
package com.callebex.resale.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.resale.gsp.bulksales.Gsp_bulk_sales_ste;
import com.callebex.resale.gsp.kpreturn.KpReturn_mde;
import com.callebex.resale.gsp.kpreturn.QuerySaDocHov;
import com.callebex.resale.gsp.recipesa.QueryRecipesa_ste;
import com.callebex.resale.gsp.rsaleback.Queryrsaleback_ste;
import com.callebex.resale.query.StockQueryTest;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * 查询拆零销售记录, 查询处方销售记录, 零售退货记录 and 零售退货 (GSP): the sales
 * records are the POS's sale lines; a return of a seeded sale is saved, limited to what the sale
 * line has left, and puts the goods back into stock.
 */
public class GspSalesRecordsTest {
    @Rule
    public TestName test = new TestName();

    @Before
    public void setUp() {
        // The prefix plus the method name is the key handed to init, so each test method passes a
        // distinct key; done releases it after every test.
        StoreTestSupport.init("gspsales" + test.getMethodName());
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Builds the screen before retrieving it and switches off the query thread, because callers
     * read rows straight after doRetrieve returns; the wheres string is passed as given, and an
     * empty one is used for the unfiltered list.
     */
    private static <T extends CSteModel> T open(T model, String wheres) {
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve(wheres);
        return model;
    }

    @Test(timeout = 60000)
    public void salesRecordsListTheirSaleLines() throws Exception {
        Gsp_bulk_sales_ste bulk = open(new Gsp_bulk_sales_ste(new CFrame("查询拆零销售记录")), "");
        // The expected count is computed from the tables themselves: split-pack lines of sale
        // documents of type 1 at place point 1. It is compared as a string because value returns
        // text.
        assertEquals(StoreTestSupport.value("select count(*) from gresa_sa_dtl t join gresa_sa_doc d on d.rsaid = t.rsaid"
                + " where t.breaksales = 1 and d.rsatype = 1 and t.placepointid = 1"), String.valueOf(bulk.getRowCount()));
        bulk = open(new Gsp_bulk_sales_ste(new CFrame("查询拆零销售记录")), "rsaid = 2");
        // Trailing zeros are stripped so a stored "0.2000" compares as "0.2".
        assertEquals("0.2", bulk.getItemValue(0, "goodsqty").replaceAll("0+$", ""));
        assertEquals(0, open(new Gsp_bulk_sales_ste(new CFrame("查询拆零销售记录")), "goodsid = 1").getRowCount());

        QueryRecipesa_ste recipe = open(new QueryRecipesa_ste(new CFrame("查询处方销售记录")), "rsaid = 1");
        assertEquals(1, recipe.getRowCount());
        assertEquals("8", recipe.getItemValue(0, "goodsid"));
        assertEquals("CF20261201001", recipe.getItemValue(0, "recipeno"));

        Queryrsaleback_ste back = open(new Queryrsaleback_ste(new CFrame("零售退货记录")), "rsaid = 3");
        assertEquals(1, back.getRowCount());
        assertEquals("1", back.getItemValue(0, "salersaid"));
        // This pattern strips only a decimal point followed by zeros, so "1.0000" becomes "1".
        assertEquals("1", back.getItemValue(0, "goodsqty").replaceAll("\\.0+$", ""));
    }

    @Test(timeout = 60000)
    public void returnOfASeededSaleIsSavedAndBackInStock() throws Exception {
        File conf = new File("conf/ngpcs.properties");
        // The file's bytes are kept so the finally block restores it exactly, even when an
        // assertion fails.
        byte[] original = Files.readAllBytes(conf.toPath());
        try {
            Configer c = new Configer(conf);
            // The setting is saved to the file before KpReturn_mde is built; the print-command
            // assertion below depends on this device.
            c.setProperty("printdevice", "缺省打印机");
            c.saveConfigfile();
            final KpReturn_mde mde = new KpReturn_mde(new CFrame("零售退货"), "零售退货");
            CMasterModel master = mde.getMasterModel();
            // The detail screen is built before the master is retrieved, since its rows are read
            // after the sale is picked.
            mde.getDetailModel().getRootpanel();
            open(master, "");
            assertEquals(StoreTestSupport.value("select count(*) from gresa_sa_doc where rsatype = 2 and placepointid = 1"),
                    String.valueOf(master.getRowCount()));
            StockQueryTest.edt(mde::initAuth);
            // the device of the settings' printdevice gives the receipt its control commands
            assertEquals(2, mde.getPrintCmdModel().getRowCount());

            // Stock of goods 1, lot 1 before the return, kept as text for the BigDecimal
            // comparison after the save.
            String stock = StoreTestSupport.value("select goodsqty from bms_st_qty_lst where goodsid = 1 and lotid = 1");
            StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
                public void accept(Dialog d) {
                    StoreTestSupport.click(d, "查询");
                    // collect walks the dialog depth-first, so the first table found is taken as
                    // the documents and the second as their lines.
                    CTable[] tables = new CTable[2];
                    java.util.List<CTable> found = new java.util.ArrayList<CTable>();
                    collect(d, found);
                    tables[0] = found.get(0);
                    tables[1] = found.get(1);
                    DBTableModel m = (DBTableModel) tables[0].getModel();
                    // setRowSelectionInterval replaces the selection, so if several rows matched,
                    // the last would stay selected.
                    for (int r = 0; r < m.getRowCount(); r++) {
                        if ("1".equals(m.getItemValue(r, "rsaid"))) {
                            tables[0].setRowSelectionInterval(r, r);
                        }
                    }
                    DBTableModel dm = (DBTableModel) tables[1].getModel();
                    for (int r = 0; r < dm.getRowCount(); r++) {
                        if ("2".equals(dm.getItemValue(r, "rsadtlid"))) {
                            tables[1].setRowSelectionInterval(r, r);
                        }
                    }
                    StoreTestSupport.click(d, "确定");
                }
            });
            // Dispatching this command string opens the dialog handled above.
            StockQueryTest.edt(() -> mde.actionPerformed(new ActionEvent(mde, ActionEvent.ACTION_PERFORMED,
                    "零售开票退货查询零售单据")));
            // The message list is used as the failure text so a missing cash figure shows
            // everything that was reported.
            assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.toString().contains("现金:57"));
            // The current master row is the new return document; its rsaid is read from it after
            // saving.
            int row = master.getRow();
            assertEquals(1, mde.getDetailModel().getRowCount());
            // one of the two sold is back already
            assertEquals("1", mde.getDetailModel().getItemValue(0, "canbackqty").replaceAll("\\.0+$", ""));

            // 2 is above the 1 still returnable, so the save must be refused with the row-1
            // message.
            mde.getDetailModel().setItemValue(0, "goodsqty", "2");
            StockQueryTest.edt(mde::doSave);
            assertTrue(StoreTestSupport.messages.toString(),
                    StoreTestSupport.messages.contains("第1行退货数量大于可退数量，请从新填写！"));
            // Exactly the returnable quantity, so this save goes through.
            mde.getDetailModel().setItemValue(0, "goodsqty", "1");
            StockQueryTest.edt(mde::doSave);
            String rsaid = master.getItemValue(row, "rsaid");
            assertEquals(StoreTestSupport.messages.toString(), "2",
                    StoreTestSupport.value("select rsatype from gresa_sa_doc where rsaid = " + rsaid));
            assertEquals("2", StoreTestSupport.value("select sum(goodsqty) from gresa_backtosale where rsadtlid = 2")
                    .replaceAll("\\.0+$", ""));
            // compareTo ignores scale, so "11" and "11.0000" count as equal.
            assertEquals(new java.math.BigDecimal(stock).add(java.math.BigDecimal.ONE).compareTo(new java.math.BigDecimal(
                    StoreTestSupport.value("select goodsqty from bms_st_qty_lst where goodsid = 1 and lotid = 1"))), 0);
            // kept as the back office keeps returns: negative on the document, positive back into stock
            assertEquals("-1", StoreTestSupport.value("select goodsqty from gresa_sa_dtl where rsaid = " + rsaid)
                    .replaceAll("\\.0+$", ""));
            // and with the sale line's gift flag
            assertEquals("0", StoreTestSupport.value("select presentflag from gresa_sa_dtl where rsaid = " + rsaid));
            // The stock document is found through the newest detail line of the return; the two
            // columns are joined into one string so a single query checks both.
            assertEquals("40/1", StoreTestSupport.value("select comefrom || '/' || inoutflag from bms_st_io_doc"
                    + " where sourceid = (select max(rsadtlid) from gresa_sa_dtl where rsaid = " + rsaid + ")"));

            // nothing is left of that line to return
            String left = StoreTestSupport.value("select count(*) from gresa_backsa_hov_dtl_v where rsadtlid = 2");
            assertEquals("0", left);
        } finally {
            // Restores the properties file however the test ended.
            Files.write(conf.toPath(), original);
        }
    }

    /**
     * Depth-first in component order; a CTable's own children are not searched.
     */
    private static void collect(java.awt.Container c, java.util.List<CTable> out) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof CTable) {
                out.add((CTable) child);
            } else if (child instanceof java.awt.Container) {
                collect((java.awt.Container) child, out);
            }
        }
    }

    @Test(timeout = 60000)
    public void saleReturnedInTwoReturnsIsNotOfferedAgain() throws Exception {
        StoreTestSupport.value("select 1 from dual");
        // try-with-resources closes the connection; a DriverManager connection starts in
        // auto-commit, so the insert is visible to the next query.
        try (Connection con = DriverManager.getConnection(DefaultNPParam.dburl, DefaultNPParam.dbuser,
                DefaultNPParam.dbpasswd)) {
            // the split-pack sale of 0.2 comes back as 0.1 and 0.1
            con.createStatement().executeUpdate("insert into gresa_backtosale (rsadtlid, backrsadtlid, goodsqty)"
                    + " values (3, 901, 0.1), (3, 902, 0.1)");
        }
        // Wraps the lookup's default SQL as a subquery and appends a filter, so docs + 2 reads
        // "... where rsaid = 2": sale 2, whose split line returned 0.1 + 0.1 = 0.2 in full, is not
        // offered, while sale 1 still is.
        String docs = "select count(*) from (" + new QuerySaDocHov().getDefaultsql() + ") where rsaid = ";
        assertEquals("0", StoreTestSupport.value(docs + 2));
        assertEquals("1", StoreTestSupport.value(docs + 1));
    }
}
