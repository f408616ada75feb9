/*
 * Tests the count-sheet screens on the stiostockcount database. generate builds a static count
 * sheet of storage 1 from the current stock; the tests fill real quantities, save, post the sheet
 * and turn it into its loss/overflow report, checking the stock against the counted figures and
 * the judgeflag and oflsflag of the sheet. The real-count entry screen and the temporary sheet,
 * exported as an Excel template, filled with Apache POI and imported, are each shown to give a
 * sheet its real quantities. A last test feeds ReadExcel directly with a blank row, an
 * eleven-digit code and a formula.
 */
package com.callebex.resale.stio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.stio.qtycut.QtyCut_mde;
import com.callebex.resale.stio.realcut.Real_Cut_mde;
import com.callebex.resale.stio.tmpqtycut.TmpQtyCut_mde;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 盘点表管理, 实盘录入 and 临时盘点表管理: a count sheet generated from the stock,
 * counted, posted and turned into its loss/overflow leaves the stock at the counted figure; real
 * counts and confirmed temporary sheets (Excel) give the sheet its real quantities; the rules of
 * posting and of the loss/overflow.
 */
public class StockCountTest {

    @Before
    public void setUp() {
        StioTestSupport.init("stiostockcount");
    }

    @After
    public void tearDown() {
        StioTestSupport.done();
    }


    /**
     * Sets both the grid's selected row and the model's current row, so the commands below act on
     * the same sheet and its lines are loaded.
     */
    private static void select(CMdeModel mde, int row) {
        mde.getMasterModel().getTable().setRowSelectionInterval(row, row);
        mde.getMasterModel().setRow(row);
    }

    /** a static count sheet of store 1 by goods, lot and shelf, generated from the stock */
    private static QtyCut_mde generate(String cutno) throws Exception {
        QtyCut_mde mde = StioTestSupport.open(new QtyCut_mde(new CFrame("盘点表管理"), "盘点表管理"));
        StioTestSupport.command(mde, "新增");
        CSteModel m = mde.getMasterModel();
        m.doHideform();
        int row = m.getRow();
        for (String[] v : new String[][] {{"cutno", cutno}, {"cuttypeid", "0"}, {"lotflag", "1"}, {"posflag", "1"}}) {
            m.setItemValue(row, v[0], v[1]);
        }
        select(mde, row);
        // Registered before the command so that the dialog 生成静态盘点表 opens is confirmed.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "确定");
            }
        });
        StioTestSupport.command(mde, "生成静态盘点表");
        // The recorded messages are the failure text; after generation the master must hold the
        // one new sheet, which select makes current so its lines load.
        assertEquals(StoreTestSupport.messages.toString(), 1, m.getRowCount());
        select(mde, 0);
        return mde;
    }

    private static int lineOf(CMdeModel mde, String goodsid) {
        return StioTestSupport.rowOf(mde.getDetailModel(), "goodsid", goodsid);
    }

    @Test(timeout = 60000)
    public void countedSheetLeavesTheStockAtTheCount() throws Exception {
        int stock1 = StioTestSupport.stock("1");
        int stock2 = StioTestSupport.stock("2");
        int stock3 = StioTestSupport.stock("3");
        QtyCut_mde mde = generate("PD-T1");
        CSteModel dtl = mde.getDetailModel();
        // One line per distinct goods, lot and shelf with a nonzero quantity in storage 1.
        assertEquals(StioTestSupport.number("select count(*) from (select distinct goodsid, lotid, posid from bms_st_qty_lst"
                + " where storageid = 1 and goodsqty <> 0)"), dtl.getRowCount());
        // The sheet's goods 1 line carries the same figure as the storage's whole stock of goods
        // 1.
        assertEquals(stock1, StioTestSupport.number("select goodsqty from bms_st_qty_dtl where goodsid = 1 and cutid = "
                + mde.getMasterModel().getItemValue(0, "cutid")));
        // Every line starts counted at its book quantity with db status 2, so only the two lines
        // changed next differ from the stock.
        for (int r = 0; r < dtl.getRowCount(); r++) {
            dtl.setItemValue(r, "realqty", dtl.getItemValue(r, "goodsqty"));
            dtl.setdbStatus(r, 2);
        }
        // Goods 1 is counted 3 short and goods 3 two over; goods 2 keeps its book figure, so after
        // the loss/overflow the stock must be stock1 - 3, stock3 + 2 and stock2.
        dtl.setItemValue(lineOf(mde, "1"), "realqty", String.valueOf(stock1 - 3));
        dtl.setItemValue(lineOf(mde, "3"), "realqty", String.valueOf(stock3 + 2));
        assertEquals(0, StioTestSupport.save(mde));

        StioTestSupport.command(mde, "盘点表过帐");
        // Posting sets judgeflag to 1; the messages explain a failure.
        assertEquals(StoreTestSupport.messages.toString(), "1", mde.getMasterModel().getItemValue(0, "judgeflag"));
        // Re-selecting reloads the lines, which now carry diffqty, realqty minus goodsqty: -3 for
        // goods 1.
        select(mde, 0);
        assertEquals(-3, new java.math.BigDecimal(dtl.getItemValue(lineOf(mde, "1"), "diffqty")).intValueExact());
        StioTestSupport.command(mde, "生成损溢表");
        assertEquals(StoreTestSupport.messages.toString(), "1", mde.getMasterModel().getItemValue(0, "oflsflag"));
        assertEquals(stock1 - 3, StioTestSupport.stock("1"));
        assertEquals(stock3 + 2, StioTestSupport.stock("3"));
        assertEquals(stock2, StioTestSupport.stock("2"));
        // The generated loss report is found by its memo naming the sheet's cutno, is already in
        // usestatus 1 and holds the shortfall of goods 1 as a positive 3.
        assertEquals(3, StioTestSupport.number("select d.goodsqty from bms_ls_doc h join bms_ls_dtl d on d.lsid = h.lsid"
                + " where h.usestatus = 1 and d.goodsid = 1 and h.memo = '盘点表PD-T1生成'"));
    }

    /** not posted while a line lacks its real quantity; loss/overflow only after posting, and once */
    @Test(timeout = 60000)
    public void postingAndLossOverflowRules() throws Exception {
        QtyCut_mde mde = generate("PD-T2");
        // Before posting, generation is refused with 请选择已过帐单据.
        StioTestSupport.command(mde, "生成损溢表");
        assertEquals("请选择已过帐单据！~", StioTestSupport.lastMessage());
        // Posting is refused while any line has no real quantity, and judgeflag stays 0.
        StioTestSupport.command(mde, "盘点表过帐");
        assertEquals("有细单没有录入实盘数量", StioTestSupport.lastMessage());
        assertEquals("0", mde.getMasterModel().getItemValue(0, "judgeflag"));

        CSteModel dtl = mde.getDetailModel();
        for (int r = 0; r < dtl.getRowCount(); r++) {
            dtl.setItemValue(r, "realqty", dtl.getItemValue(r, "goodsqty"));
            dtl.setdbStatus(r, 2);
        }
        assertEquals(0, StioTestSupport.save(mde));
        StioTestSupport.command(mde, "盘点表过帐");
        // 回退过帐 undoes a posting, putting judgeflag back to 0, so the sheet can be posted again.
        StioTestSupport.command(mde, "回退过帐");
        assertEquals("0", mde.getMasterModel().getItemValue(0, "judgeflag"));
        StioTestSupport.command(mde, "盘点表过帐");
        StioTestSupport.command(mde, "生成损溢表");
        assertEquals("1", mde.getMasterModel().getItemValue(0, "oflsflag"));
        // Generating twice is refused, and once generated the posting can no longer be undone.
        StioTestSupport.command(mde, "生成损溢表");
        assertEquals("请单据已经生成过损溢！~", StioTestSupport.lastMessage());
        StioTestSupport.command(mde, "回退过帐");
        assertTrue(StioTestSupport.lastMessage(), StioTestSupport.lastMessage().contains("已经生成损溢"));
    }

    @Test(timeout = 60000)
    public void realCountEntryCountsForTheSheet() throws Exception {
        QtyCut_mde cut = generate("PD-T3");
        final String cutid = cut.getMasterModel().getItemValue(0, "cutid");
        // The real-count screen is used with inputmethod 2 on place point 1; the value is set back
        // to 1 at the end.
        StioTestSupport.sql("update gpcs_placepoint set inputmethod = 2 where placepointid = 1");
        Real_Cut_mde mde = StioTestSupport.open(new Real_Cut_mde(new CFrame("实盘录入"), "实盘录入"));
        StioTestSupport.command(mde, "新增");
        CSteModel m = mde.getMasterModel();
        m.doHideform();
        // Picking the sheet's cutid through the cutno lookup fills the master's cutid and loads
        // every line of the sheet into the detail.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("cutid", cutid));
        StioTestSupport.doubleclick(m, m.getRow(), "cutno");
        assertEquals(cutid, m.getItemValue(m.getRow(), "cutid"));
        CSteModel dtl = mde.getDetailModel();
        assertEquals(cut.getDetailModel().getRowCount(), dtl.getRowCount());
        // Only goods 4 is counted, at 58; the view then shows 58 for goods 4, and goods 3, left
        // alone, keeps its book goodsqty as its real quantity.
        dtl.setItemValue(StioTestSupport.rowOf(dtl, "goodsid", "4"), "realqty", "58");
        assertEquals(StoreTestSupport.messages.toString(), 0, StioTestSupport.save(mde));
        assertEquals(58, StioTestSupport.number("select realqty from bms_st_qty_dtl_v where goodsid = 4 and cutid = " + cutid));
        assertEquals(StioTestSupport.number("select goodsqty from bms_st_qty_dtl where goodsid = 3 and cutid = " + cutid),
                StioTestSupport.number("select realqty from bms_st_qty_dtl_v where goodsid = 3 and cutid = " + cutid));
        StioTestSupport.sql("update gpcs_placepoint set inputmethod = 1 where placepointid = 1");
    }

    /** the template exported, filled in and imported makes a temporary sheet of the PDA sheet 222 */
    @Test(timeout = 60000)
    public void excelImportMakesATemporarySheet() throws Exception {
        TmpQtyCut_mde mde = StioTestSupport.open(new TmpQtyCut_mde(new CFrame("临时盘点表管理"), "临时盘点表管理"));
        // The template is written to a fixed path; the last message is the failure text if no file
        // appears.
        StioTestSupport.command(mde, "导出Excel模板");
        final File template = new File("C:/DatabaseExcel/专项临时盘点表.xls");
        try {
            assertTrue(StioTestSupport.lastMessage(), template.isFile());
            HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(template));
            // The header's second cell is checked so that the columns written below line up with
            // the template.
            assertEquals("盘点表细单ID*", wb.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
            // Each value becomes a number cell from column A, on rows 2 and 3 beneath the header.
            String[][] lines = {{"222", "2221", "1", "96", "1", "1"}, {"222", "2223", "3", "80", "4", "1"}};
            for (int r = 0; r < lines.length; r++) {
                HSSFRow row = wb.getSheetAt(0).createRow(r + 1);
                for (int c = 0; c < lines[r].length; c++) {
                    row.createCell(c).setCellValue(Double.parseDouble(lines[r][c]));
                }
            }
            FileOutputStream out = new FileOutputStream(template);
            wb.write(out);
            out.close();

            // The queued 222 answers the input box the import shows, and the next dialog's file
            // chooser is pointed at the filled template.
            StioTestSupport.input("222");
            StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
                public void accept(Dialog d) {
                    JFileChooser fc = StoreTestSupport.find(d, JFileChooser.class);
                    fc.setSelectedFile(template);
                    fc.approveSelection();
                }
            });
            StioTestSupport.command(mde, "Excel导入");
            DBTableModel dm = mde.getDetailModel().getDBtableModel();
            // The import fills the detail while the test waits, polling every 50 ms for up to 20 s
            // until both rows are there, then 300 ms more before saving.
            long end = System.currentTimeMillis() + 20000;
            while (dm.getRowCount() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
            assertEquals(0, StioTestSupport.save(mde));
        } finally {
            // The folders are removed after the file; File.delete fails on a directory that is not
            // empty, so a folder holding other files stays.
            template.delete();
            template.getParentFile().delete();
            template.getParentFile().getParentFile().delete();
        }
        // The newest temporary sheet made for cutid 222 must hold the two imported lines.
        String realcutid = StoreTestSupport.value("select max(realcutid) from ngpcs_st_cut_tmp_real where cutid = 222");
        assertEquals("2", StoreTestSupport.value("select count(*) from ngpcs_st_cut_tmp_real_dtl where realcutid = " + realcutid));

        // confirmed, it gives the PDA sheet its count: goods 1 is short by 4
        mde.getMasterModel().doRetrieve("realcutid = " + realcutid);
        // Confirming the imported sheet sets its usestatus to 2.
        select(mde, 0);
        StioTestSupport.command(mde, "确定");
        assertEquals("2", mde.getMasterModel().getItemValue(0, "usestatus"));
        // Sheet 222 is then posted and turned into loss/overflow on the count-sheet screen; before
        // is read just ahead of it, so the drop measured is that of the generation alone.
        QtyCut_mde cut = StioTestSupport.open(new QtyCut_mde(new CFrame("盘点表管理"), "盘点表管理"));
        select(cut, StioTestSupport.rowOf(cut.getMasterModel(), "cutid", "222"));
        int before = StioTestSupport.stock("1");
        StioTestSupport.command(cut, "盘点表过帐");
        // Generation runs on row 0, re-selected after posting.
        select(cut, 0);
        StioTestSupport.command(cut, "生成损溢表");
        assertEquals(StoreTestSupport.messages.toString(), before - 4, StioTestSupport.stock("1"));
    }

    /** the import reads past a blank row, long codes as digits and a formula's value */
    @Test(timeout = 60000)
    public void excelImportReadsEveryRowAsTyped() throws Exception {
        // A temporary file keeps this workbook apart from the template path of the test above.
        File f = File.createTempFile("tmpcut", ".xls");
        try {
            HSSFWorkbook wb = new HSSFWorkbook();
            org.apache.poi.hssf.usermodel.HSSFSheet sh = wb.createSheet();
            sh.createRow(0).createCell(0).setCellValue("盘点表ID*");
            // The empty middle array creates no row, so sheet rows 1 and 3 hold data and row 2 is
            // blank.
            double[][] lines = {{222, 2221, 1}, {}, {222, 12345678901d, 0}};
            for (int r = 0; r < lines.length; r++) {
                if (lines[r].length > 0) {
                    HSSFRow row = sh.createRow(r + 1);
                    for (int c = 0; c < lines[r].length; c++) {
                        row.createCell(c).setCellValue(lines[r][c]);
                    }
                }
            }
            // The last line's goodsid cell becomes C2+2, and C2 holds 1, so evaluating it stores
            // the cached value 3 that a reader sees.
            sh.getRow(3).getCell(2).setCellFormula("C2+2");
            org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
            FileOutputStream out = new FileOutputStream(f);
            wb.write(out);
            out.close();
            // A model with four varchar columns, of which ReadExcel is given the first three names
            // to fill.
            java.util.Vector<com.callebex.np.gui.control.DBColumnDisplayInfo> cols =
                    new java.util.Vector<com.callebex.np.gui.control.DBColumnDisplayInfo>();
            String[] items = {"cutid", "cutdtlid", "goodsid", "impflag"};
            for (String c : items) {
                cols.add(new com.callebex.np.gui.control.DBColumnDisplayInfo(c, "varchar"));
            }
            DBTableModel m = new DBTableModel(cols);
            new com.callebex.resale.stio.tmpqtycut.dataimp.ReadExcel(f, m, java.util.Arrays.copyOf(items, 3), null, "1").run();
            // The blank row is passed over, leaving two rows; the eleven-digit code must come back
            // as the plain digits 12345678901.
            assertEquals(2, m.getRowCount());
            assertEquals("12345678901", m.getItemValue(1, "cutdtlid"));
            // The formula cell is read as its value 3.
            assertEquals("3", m.getItemValue(1, "goodsid"));
        } finally {
            f.delete();
        }
    }
}
