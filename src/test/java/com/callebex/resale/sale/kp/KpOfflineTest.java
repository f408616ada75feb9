/*
 * Tests of the offline POS, run end to end. setUp opens a fresh store database and today's logic
 * day. download() builds the online sale screen, whose shift dialog is answered with its checkbox
 * ticked, and then waits for the AutoLoadThread instances. offlineScreen() opens the offline sale
 * screen from the files in ./filedb, so it needs a download first; sellOffline chains the two and
 * pays a two-line sale in cash. tearDown disposes the recorded windows and deletes every filedb
 * entry, and the hot-key file, that did not exist before setUp.
 */
package com.callebex.resale.sale.kp;

import static com.callebex.resale.retailshopsys.StoreTestSupport.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;
import com.callebex.resale.sale.kp.edit.Ofledit_frame;
import com.callebex.resale.sale.kp.edit.Ofledit_mde;
import com.callebex.resale.sale.kpofl.AutoLoadThread;
import com.callebex.resale.sale.kpofl.SelectPointDialog;
import com.callebex.resale.stio.StioTestSupport;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The offline POS: its data downloaded by the shift dialog's 下载脱机数据, a sale made
 * without the server (SelectBanciDialogOfl, OflKpFrame) kept in a local file, that file edited
 * (修改零售脱机数据) and uploaded (脱机数据上传), which the server stores as an online sale;
 * the store chosen from the offline files. The files are those of ./filedb, taken away again.
 */
public class KpOfflineTest {
    /**
     * Static, so each test gets its own database name: posoffline0, posoffline1, and so on.
     */
    private static int dbno = 0;
    /**
     * Relative to the working directory, where the offline screen keeps its local files.
     */
    private final File filedb = new File("filedb");
    private final File hotkeys = new File("conf/kphotkey.properties");
    /**
     * Whether the directory and the hot-key file existed before the test, so tearDown removes only
     * what the test created.
     */
    private boolean hadFiledb;
    private boolean hadHotkeys;
    /**
     * Names in filedb before the test; tearDown and sellOffline both use it to tell the test's new
     * files apart.
     */
    private Set<String> filesBefore;
    /**
     * Windows the test opened; tearDown disposes them, and offlineScreen skips any frame already
     * listed here.
     */
    private final List<Window> windows = new ArrayList<Window>();
    /**
     * Kept as yyyy-MM-dd, the form used to open the logic day and to compare against
     * to_char(useday, 'yyyy-mm-dd').
     */
    private String today;

    @Before
    public void setUp() throws Exception {
        hadFiledb = filedb.exists();
        hadHotkeys = hotkeys.exists();
        // Taken before init and any download, so every file written by the test counts as new.
        filesBefore = files();
        StoreTestSupport.init("posoffline" + (dbno++));
        today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BackOfficeTestSupport.openDay(today);
        // The cash dialog's list model is static, so payments left by an earlier test would
        // otherwise carry over.
        CashDialog.listmodel.clearAll();
    }

    @After
    public void tearDown() {
        for (Window w : windows) {
            w.dispose();
        }
        StoreTestSupport.done();
        // Only names missing from the snapshot are deleted; a file that existed before stays, even
        // if the test rewrote it.
        for (String f : files()) {
            if (!filesBefore.contains(f)) {
                new File(filedb, f).delete();
            }
        }
        if (!hadFiledb) {
            // Reached only when the directory was new; filesBefore was then empty, so the loop
            // above deleted every entry.
            filedb.delete();
        }
        if (!hadHotkeys) {
            hotkeys.delete();
        }
    }

    private Set<String> files() {
        // list() returns null when the directory is missing, which gives an empty set instead.
        String[] names = filedb.list();
        return new HashSet<String>(names == null ? Arrays.<String>asList() : Arrays.asList(names));
    }

    private static String value(String sql) throws Exception {
        return StoreTestSupport.value(sql);
    }

    /** the online sale screen's shift dialog with 下载脱机数据 ticked; returns when it is done */
    private void download() throws Exception {
        // Registered before KpFrame is built, so the handler is in place when the shift dialog
        // appears; it ticks the dialog's JCheckBox and confirms.
        StoreTestSupport.onNextDialog(d -> {
            StoreTestSupport.find(d, JCheckBox.class).setSelected(true);
            StoreTestSupport.click(d, "确定");
        });
        // A one-element array lets the lambda on the event thread hand the frame back.
        final KpFrame[] f = new KpFrame[1];
        edt(() -> f[0] = new KpFrame());
        windows.add(f[0]);
        // Joins every AutoLoadThread alive at this point, so the local files are complete when
        // download returns.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AutoLoadThread) {
                t.join();
            }
        }
    }

    /** the offline shift dialog, from the local files, opens the offline sale screen */
    private KpDocument offlineScreen() throws Exception {
        final SelectBanciDialogOfl[] d = new SelectBanciDialogOfl[1];
        edt(() -> d[0] = new SelectBanciDialogOfl());
        edt(() -> d[0].actionPerformed(new ActionEvent(d[0], ActionEvent.ACTION_PERFORMED, "ok")));
        // Takes the first visible OflKpFrame not yet recorded, so a screen opened earlier in the
        // same test is not returned again.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof OflKpFrame && f.isVisible() && !windows.contains(f)) {
                windows.add(f);
                return ((OflKpFrame) f).kpdoc;
            }
        }
        // The collected messages are appended to show why the screen did not open.
        throw new AssertionError("没有打开零售前台(脱机版) " + StoreTestSupport.messages);
    }

    private static void key(final KpDocument doc, final String text, final String command) throws Exception {
        edt(() -> doc.onkey(text, command));
    }

    /** goods 1 and 3 sold offline and paid 50 in cash; returns the file of the sale */
    private String sellOffline() throws Exception {
        download();
        KpDocument doc = offlineScreen();
        key(doc, "1", "\n");
        key(doc, "3", "\n");
        assertEquals(2, doc.getKpdbmodel().getRowCount());
        // Answers the cash dialog that PAGEUP opens: row 0, column 3 is set to 50, postActionEvent
        // commits the edit, then 完成收款 pays.
        StoreTestSupport.onNextDialog(d -> {
            CTable input = StoreTestSupport.find(d, CTable.class);
            input.editCellAt(0, 3);
            CFormatTextField ed = (CFormatTextField) input.getEditorComponent();
            ed.setText("50");
            ed.postActionEvent();
            StoreTestSupport.click(d, "完成收款");
        });
        key(doc, "", "PAGEUP");
        // A paid sale empties the screen's lines.
        assertEquals(0, doc.getKpdbmodel().getRowCount());
        // The sale is found as a new resa_kp_ file; the first such name that the set yields is
        // returned.
        for (String f : files()) {
            if (f.startsWith("resa_kp_") && !filesBefore.contains(f)) {
                return f;
            }
        }
        throw new AssertionError("没有脱机单据文件 " + StoreTestSupport.messages);
    }

    /**
     * Linear search on string equality; calling equals on value also matches a null cell safely,
     * and a missing value fails the test.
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
     * the download fills the local files; offline, hanging a sale and the member lookup
     * are refused, and a paid sale is a local request file, the server untouched
     */
    @Test(timeout = 120000)
    public void offlineSaleIsKeptInALocalFile() throws Exception {
        // Counted before anything runs, so the last assertion shows the offline sale added no
        // server row.
        String sales = value("select count(*) from gresa_sa_doc");
        download();
        for (String f : new String[] {"pub_goods", "resa_class", "gpcs_placepoint_v", "sys_ddl", "ngpcs_all_price",
                "ngpcs_iodevice", "w_limitdiscount", "w_prominsidertype"}) {
            assertTrue(f, new File(filedb, f).exists());
        }
        // The distinct goods with stock above zero in storage 1 must match the distinct goodsid in
        // the local pub_goods; both sides are compared as strings.
        assertEquals(value("select count(distinct goodsid) from bms_st_qty_lst where storageid = 1 and goodsqty > 0"),
                String.valueOf(new HashSet<String>(column(FiledbManager.loadDatafile("pub_goods"), "goodsid")).size()));

        KpDocument doc = offlineScreen();
        key(doc, "", "PAGEDOWN");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("对不起，脱机状态不允许执行挂单操作！"));
        key(doc, "", "INSIDERHOV");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("脱机状态下不允许作会员选择！"));
        // Screens from the first part are closed so that sellOffline downloads again and opens a
        // new offline screen.
        for (Window w : windows) {
            w.dispose();
        }
        windows.clear();

        String fn = sellOffline();
        // In the request file, command 0 is the operation name, command 2 the lines (goods 1 then
        // 3) and command 4 the payments.
        ClientRequest req = FiledbManager.loadRequestFile(fn);
        assertEquals("零售前台保存脱机", ((StringCommand) req.commandAt(0)).getString());
        assertEquals(Arrays.asList("1", "3"), column(((DataCommand) req.commandAt(2)).getDbmodel(), "goodsid"));
        // The 50 typed in the cash dialog is stored with two decimals.
        assertEquals("50.00", ((DataCommand) req.commandAt(4)).getDbmodel().getItemValue(0, "money"));
        assertEquals(sales, value("select count(*) from gresa_sa_doc"));
    }

    private static List<String> column(DBTableModel m, String col) {
        List<String> v = new ArrayList<String>();
        for (int r = 0; r < m.getRowCount(); r++) {
            v.add(m.getItemValue(r, col));
        }
        return v;
    }

    /**
     * the upload lists the file, 编辑 opens its edit, which changes a line's quantity in
     * the file; an upload on a logic day that is not open keeps the file; on today's the server
     * stores the sale paid, out of stock, and the file leaves the list
     */
    @Test(timeout = 120000)
    public void uploadedOfflineSaleIsStoredAsOnline() throws Exception {
        // Ids of the seeded sales; with no seeded sale it yields '0', so the later 'not in (...)'
        // stays valid SQL.
        String seeded = value("select coalesce(listagg(rsaid, ',') within group (order by rsaid), '0') from gresa_sa_doc");
        String stock1 = value("select sum(goodsqty) from bms_st_qty_lst where goodsid = 1");
        String stock3 = value("select sum(goodsqty) from bms_st_qty_lst where goodsid = 3");
        String fn = sellOffline();

        CFrame frame = new CFrame("脱机数据上传");
        windows.add(frame);
        final Kpupload_ste ste = new Kpupload_ste(frame);
        ste.getRootpanel();
        ste.doQuery();
        // The list's lcredate column holds the file name without its resa_kp_ prefix: for
        // resa_kp_X it holds X.
        final int r = rowOf(ste, "lcredate", fn.substring("resa_kp_".length()));
        ste.getTable().setRowSelectionInterval(r, r);
        // 编辑 only has to open an Ofledit_frame; the edit itself goes through a separate
        // Ofledit_mde below.
        edt(() -> ste.actionPerformed(new ActionEvent(ste, ActionEvent.ACTION_PERFORMED, "edit")));
        boolean opened = false;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Ofledit_frame && f.isVisible()) {
                opened = true;
                f.dispose();
            }
        }
        assertTrue(opened);

        Ofledit_mde mde = new Ofledit_mde(frame, "修改零售脱机数据");
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        // Loads the file's request into the models, sets goods 3 to quantity 2 and saves it back
        // to the same file.
        mde.editOffline(fn, FiledbManager.loadRequestFile(fn));
        mde.getDetailModel().setItemValue(rowOf(mde.getDetailModel(), "goodsid", "3"), "goodsqty", "2");
        mde.doSave();
        DBTableModel lines = ((DataCommand) FiledbManager.loadRequestFile(fn).commandAt(2)).getDbmodel();
        assertEquals(0, new java.math.BigDecimal("2").compareTo(new java.math.BigDecimal(lines.getItemValue(1, "goodsqty"))));

        // A logic day that is not open, so the server refuses the upload and the file must stay.
        ste.setItemValue(r, "useday", "2000-01-01");
        upload(ste, r);
        // The upload runs on its own thread, so the result cell is polled; the test timeout bounds
        // the loop.
        while (ste.getItemValue(r, "result").length() == 0) {
            Thread.sleep(100);
        }
        assertTrue(ste.getItemValue(r, "result"), ste.getItemValue(r, "result").contains("逻辑日已经日结或不存在"));
        assertTrue(new File(filedb, fn).exists());

        ste.setItemValue(r, "useday", today);
        int rows = ste.getRowCount();
        final List<String> removedOn = new ArrayList<String>();
        // Records the thread of each row deletion, to check that the uploaded row is removed once
        // and on the event thread.
        ste.getDBtableModel().addTableModelListener(e -> {
            if (e.getType() == javax.swing.event.TableModelEvent.DELETE) {
                removedOn.add(Thread.currentThread().getName());
            }
        });
        upload(ste, r);
        // Waits for both effects: the file deleted and a row gone from the list.
        while (new File(filedb, fn).exists() || ste.getRowCount() == rows) {
            Thread.sleep(100);
        }
        assertTrue(removedOn.toString(), removedOn.size() == 1 && removedOn.get(0).startsWith("AWT-EventQueue"));
        // The uploaded sale is the newest rsaid outside the seeded ones.
        String rsaid = value("select max(rsaid) from gresa_sa_doc where rsaid not in (" + seeded + ")");
        assertEquals("1", value("select usestatus from gresa_sa_doc where rsaid = " + rsaid));
        assertEquals(today, value("select to_char(useday, 'yyyy-mm-dd') from gresa_sa_doc where rsaid = " + rsaid));
        // Quantity 2 is the edited value, not the 1 that was sold offline.
        assertEquals("2", value("select goodsqty from gresa_sa_dtl where goodsid = 3 and rsaid = " + rsaid));
        assertEquals("50.00", value("select recmoney from gresa_sa_lst where rsaid = " + rsaid));
        // One stock document with comefrom 40 for each of the two lines.
        assertEquals("2", value("select count(*) from bms_st_io_doc where comefrom = 40 and sourceid in"
                + " (select rsadtlid from gresa_sa_dtl where rsaid = " + rsaid + ")"));
        // Stock falls by 1 for goods 1 and by 2 for goods 3, the edited quantity; compareTo
        // ignores scale.
        assertEquals(0, new java.math.BigDecimal(stock1).subtract(java.math.BigDecimal.ONE)
                .compareTo(new java.math.BigDecimal(value("select sum(goodsqty) from bms_st_qty_lst where goodsid = 1"))));
        assertEquals(0, new java.math.BigDecimal(stock3).subtract(new java.math.BigDecimal(2))
                .compareTo(new java.math.BigDecimal(value("select sum(goodsqty) from bms_st_qty_lst where goodsid = 3"))));
    }

    /** 上传 of the row r, as the button sends it (on its own thread) */
    private static void upload(final Kpupload_ste ste, final int r) throws Exception {
        ste.getTable().setRowSelectionInterval(r, r);
        edt(() -> ste.actionPerformed(new ActionEvent(ste, ActionEvent.ACTION_PERFORMED, "upload")));
    }

    /** the store chosen from the offline files becomes the user's store and storage */
    @Test(timeout = 120000)
    public void storeChosenOfflineBecomesTheUsers() throws Exception {
        download();
        // Cleared so the assertions can only pass if the dialog sets the store and storage.
        ClientUserManager.getCurrentUser().setPlacepointid("");
        ClientUserManager.getCurrentUser().setStorageid("");
        final SelectPointDialog[] dlg = new SelectPointDialog[1];
        edt(() -> dlg[0] = new SelectPointDialog("1002", null, false));
        windows.add(dlg[0]);
        CTable t = StoreTestSupport.find(dlg[0].getContentPane(), CTable.class);
        // The offline files give exactly one store row for this user.
        assertEquals(1, t.getRowCount());
        t.setRowSelectionInterval(0, 0);
        edt(() -> StoreTestSupport.click(dlg[0].getContentPane(), "确定"));
        assertEquals("1002", ClientUserManager.getCurrentUser().getUserid());
        assertEquals("1", ClientUserManager.getCurrentUser().getPlacepointid());
        assertEquals("1", ClientUserManager.getCurrentUser().getStorageid());
    }

    /** a payment type listed after 欠款 (not offered offline) is still offered, on its own row */
    @Test(timeout = 120000)
    public void paymentTypeAfterTheCreditIsOfferedOffline() throws Exception {
        // Adds payment type 100 to the dictionary before sellOffline downloads it, so the offline
        // cash dialog can list it.
        StioTestSupport.sql("insert into sys_ddl_dtl (sysid, ddlid, ddlname) values (5, 100, '代金券')");
        sellOffline();
        // inputmodel is static, so it still holds the cash dialog's rows after the sale is paid;
        // type 100 must be the second-to-last row.
        assertEquals("100", CashDialog.inputmodel.getItemValue(CashDialog.inputmodel.getRowCount() - 2, "typeid"));
    }

    /**
     * offline: a formula's goods that the local files do not price or hold (goods 5 has no stock,
     * so no local goods row) is left out; the load goes on and no other line takes its quantity
     */
    @Test(timeout = 120000)
    public void offlineFormulaLeavesOutGoodsNotKept() throws Exception {
        // Formula 2 asks for 10 of goods 9 and 3 of goods 5.
        StioTestSupport.sql("insert into ypls_prescript (prescriptionid, prescriptionno, customname, placepointid, inputdate)"
                + " values (2, 'YF002', '感冒方', 1, date '2025-01-03')");
        StioTestSupport.sql("insert into ypls_prescript_dtl (prescriptiondtlid, prescriptionid, goodsid, goodsqty) values"
                + " (3, 2, 9, 10), (4, 2, 5, 3)");
        download();
        KpDocument doc = offlineScreen();
        // Picks formula 2 in the dialog that BAGCALL opens.
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("prescriptionid", "2"));
        key(doc, "", "BAGCALL");
        DBTableModel lines = doc.getKpdbmodel();
        // Zero or one line may remain; any line present must be goods 9 with quantity 10, so goods
        // 5's quantity went nowhere.
        assertTrue(lines.getRowCount() <= 1);
        for (int r = 0; r < lines.getRowCount(); r++) {
            assertEquals("9", lines.getItemValue(r, "goodsid"));
            assertEquals(0, java.math.BigDecimal.TEN.compareTo(new java.math.BigDecimal(lines.getItemValue(r, "goodsqty"))));
        }
    }
}
