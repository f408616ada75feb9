/*
 * Drives the price-label screen model directly, sending each button's caption as the ActionEvent
 * command. It retrieves goods in stock, adds goods through a pick dialog and removes one. It then
 * prints selected rows and waits for the default printer's PDF in ~/PDF. The PDF is turned into
 * text with pdftotext and checked for the retail prices read from the database.
 */
package com.callebex.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 价签打印: the goods in stock are listed, picked goods are added once, removed rows go,
 * and 打印 sends the labels of the selected rows (name and the store's retail price) to the default
 * printer, which .ci/run makes the CUPS PDF printer: the test reads the price back from the PDF.
 */
public class PricePrintTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("pricelabel");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Linear search by goodsid; returns -1 when the goods is not listed, which the test uses to
     * assert absence.
     */
    private static int row(PricePrint_ste model, String goodsid) {
        for (int r = 0; r < model.getRowCount(); r++) {
            if (goodsid.equals(model.getItemValue(r, "goodsid"))) {
                return r;
            }
        }
        return -1;
    }

    /**
     * The command string is the button caption, as the screen's actionPerformed dispatches on it.
     */
    private static void command(PricePrint_ste model, String command) {
        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, command));
    }

    /** the store's retail price of the goods, as the label shows it */
    private static String price(String goodsid) throws Exception {
        // FM drops the padding that the number format would add, so for example 8.5 reads as 8.50
        // and 12 as 12.00. The filters give the price of place point 1 with price id 2.
        return StoreTestSupport.value("select to_char(price, 'FM999990.00') from ngpcs_all_price"
                + " where placepointid = 1 and priceid = 2 and goodsid = " + goodsid);
    }

    /** 打印 with the rows of the goods selected; the text of the PDF that the printer makes */
    private static String print(PricePrint_ste model, String... goodsids) throws Exception {
        // The folder where the printed PDFs are expected to appear.
        File dir = new File(System.getProperty("user.home"), "PDF");
        long start = System.currentTimeMillis();
        // Names already present are recorded, so a PDF left by an earlier print, such as the first
        // call in the test, is not taken again. A missing folder gives null, which is treated as
        // empty.
        String[] before = dir.list();
        java.util.List<String> old = java.util.Arrays.asList(before == null ? new String[0] : before);
        // Clears the old selection so that only the given goods' rows are printed.
        model.getTable().clearSelection();
        for (String goodsid : goodsids) {
            // Assumes each goods is listed; row() returning -1 would make the selection call fail.
            model.getTable().addRowSelectionInterval(row(model, goodsid), row(model, goodsid));
        }
        command(model, "打印");
        File pdf = null;
        // Polls every 500 ms, for at most 60 s from before the print, for a new non-empty file
        // named Printplan*.pdf.
        while (pdf == null && System.currentTimeMillis() - start < 60000) {
            Thread.sleep(500);
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().startsWith("Printplan") && files[i].getName().endsWith(".pdf")
                        && !old.contains(files[i].getName()) && files[i].length() > 0) {
                    pdf = files[i];
                }
            }
        }
        assertNotNull("no PDF from the printer in " + dir + " " + StoreTestSupport.messages, pdf);
        // A non-empty file can still be growing; the extra second lets it finish before pdftotext
        // reads it.
        Thread.sleep(1000);
        // The "-" argument makes pdftotext write the text to standard output. Errors are merged
        // into that output so they show up in a failed assertion.
        Process p = new ProcessBuilder("pdftotext", pdf.getPath(), "-").redirectErrorStream(true).start();
        try (InputStream in = p.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test(timeout = 180000)
    public void picksGoodsAndPrintsTheirLabels() throws Exception {
        PricePrint_ste model = new PricePrint_ste(new CFrame("价签打印"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        // The expected row count is the number of distinct goods with a stock line in storage 1.
        int instock = Integer.parseInt(StoreTestSupport.value(
                "select count(distinct goodsid) from bms_st_qty_lst where storageid = 1"));
        assertEquals("goods with stock in storage 1", instock, model.getRowCount());
        assertEquals("goods 5 has no stock", -1, row(model, "5"));

        // The pick handler is registered before the command opens the dialog, and picks goods 5
        // and 1. Goods 1 is already listed, so only one row is added.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("goodsid", "5", "1"));
        command(model, "添加货品");
        assertEquals(instock + 1, model.getRowCount());
        assertEquals("999感冒灵颗粒", model.getItemValue(row(model, "5"), "goodsname"));

        // Selects goods 2's row so that 取消货品 removes it.
        model.getTable().setRowSelectionInterval(row(model, "2"), row(model, "2"));
        command(model, "取消货品");
        assertEquals(-1, row(model, "2"));

        // With only goods 5 selected, the label must show its price and not goods 1's; printed
        // again with both, both prices must appear.
        String label5 = print(model, "5");
        assertTrue(label5, label5.contains(price("5")) && !label5.contains(price("1")));
        String labels = print(model, "1", "5");
        assertTrue(labels, labels.contains(price("1")) && labels.contains(price("5")));
    }
}
