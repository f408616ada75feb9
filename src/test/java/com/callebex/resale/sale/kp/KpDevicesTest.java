/*
 * Tests the POS devices and their setup against ports that are temporary files. setUp saves the
 * bytes of the two config files and opens a store database under a new name with today's logic day
 * open. It then points the money box and customer display at the temp files. Tests drive the sale
 * screen, device definitions, hot keys, print setup and print styles, and check the bytes written
 * to the ports, the config file and the database. tearDown disposes every window opened, restores
 * both config files byte for byte and deletes the ports.
 */
package com.callebex.resale.sale.kp;

import static com.callebex.resale.retailshopsys.StoreTestSupport.edt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.env.Configer;
import com.callebex.np.gui.control.CComboBox;
import com.callebex.np.gui.control.CEditableTable;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;
import com.callebex.resale.sale.kp.iodevice.Iodevice_mde;
import com.callebex.resale.sale.kp.keyprocess.HotkeysetupDlg;
import com.callebex.resale.sale.kp.printstyle.Printstyle_ste;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The POS's devices and their setup: 7.12 the money box (HOME), 7.13 the customer display, 7.18 the
 * hot keys, 7.19 the till's printer, display and drawer, 7.20 print styles, 7.22 devices and their
 * commands. The device ports are files; conf/ngpcs.properties is put back after each test.
 */
public class KpDevicesTest {
    /**
     * Static and raised in each setUp, so every test gets its own database name: posdevices0,
     * posdevices1 and so on.
     */
    private static int dbno = 0;
    private final File conf = new File("conf/ngpcs.properties");
    private final File hotkeys = new File("conf/kphotkey.properties");
    private byte[] confBefore;
    /**
     * Null means the hot key file did not exist, so tearDown deletes the one a test may have
     * written.
     */
    private byte[] hotkeysBefore;
    private File box;
    private File display;
    /**
     * Every frame or dialog a test opens, disposed in tearDown.
     */
    private final List<CFrame> frames = new ArrayList<CFrame>();

    @Before
    public void setUp() throws Exception {
        // Files.readAllBytes throws if the file is missing, so these tests need
        // conf/ngpcs.properties to exist.
        confBefore = Files.readAllBytes(conf.toPath());
        hotkeysBefore = hotkeys.exists() ? Files.readAllBytes(hotkeys.toPath()) : null;
        StoreTestSupport.init("posdevices" + (dbno++));
        BackOfficeTestSupport.openDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Temp files start empty, so a length of 0 later means nothing was written to that port.
        box = File.createTempFile("moneybox", ".port");
        display = File.createTempFile("customdisplay", ".port");
        // Written before any sale screen is built, so each screen opened in a test sees these
        // ports.
        setting("moneyboxdevice", "缺省钱箱");
        setting("moneyboxport", box.getPath());
        setting("customdisplaydevice", "缺省客显");
        setting("customdisplayport", display.getPath());
    }

    @After
    public void tearDown() throws Exception {
        for (CFrame f : frames) {
            f.dispose();
        }
        StoreTestSupport.done();
        Files.write(conf.toPath(), confBefore);
        if (hotkeysBefore != null) {
            Files.write(hotkeys.toPath(), hotkeysBefore);
        } else {
            hotkeys.delete();
        }
        box.delete();
        display.delete();
    }

    /**
     * Loads the file afresh, sets one key and saves it whole, so successive calls add up.
     */
    private void setting(String key, String value) {
        Configer c = new Configer(conf);
        c.put(key, value);
        c.saveConfigfile();
    }

    /** the sale screen, opened on today's logic day and the early shift */
    private KpFrame saleScreen() throws Exception {
        // The handler is registered first because the shift dialog appears while the frame is
        // being built on the event thread.
        StoreTestSupport.onNextDialog(d -> StoreTestSupport.click(d, "确定"));
        // A one-element array, because the lambda cannot assign a local variable.
        final KpFrame[] f = new KpFrame[1];
        edt(() -> f[0] = new KpFrame());
        frames.add(f[0]);
        return f[0];
    }

    /**
     * Each int keeps only its low 8 bits when cast, so 250 is stored as the byte −6.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    /**
     * Returns the first row whose value equals the given one, failing the test with the column and
     * value if none does.
     */
    private static int rowOf(CSteModel m, String col, String value) {
        for (int i = 0; i < m.getRowCount(); i++) {
            if (value.equals(m.getItemValue(i, col))) {
                return i;
            }
        }
        throw new AssertionError("没有 " + col + "=" + value);
    }

    /** HOME writes the open command of the till's money box to its port */
    @Test(timeout = 60000)
    public void homeOpensTheMoneyBox() throws Exception {
        final KpFrame f = saleScreen();
        edt(() -> f.kpdoc.onkey("", "HOME"));
        // The file's whole content is compared, so exactly this command must have been written,
        // once.
        assertArrayEquals(bytes(27, 112, 0, 25, 250), Files.readAllBytes(box.toPath()));
    }

    /**
     * a device and its commands are saved and read back; a money box whose commands hold no
     * 开钱箱 is refused with 未定义开钱箱命令
     */
    @Test(timeout = 60000)
    public void deviceWithoutOpenCommandIsRefused() throws Exception {
        CFrame frame = new CFrame("打印机定义");
        frames.add(frame);
        Iodevice_mde mde = new Iodevice_mde(frame, "打印机定义");
        // Both root panels are built before any command or value reaches the models.
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        act(mde, "新增");
        mde.getMasterModel().setItemValue(0, "devicename", "无命令钱箱");
        mde.getMasterModel().setItemValue(0, "devicetype", "3");
        act(mde, "新增细单");
        mde.getDetailModel().setItemValue(0, "command", "清屏");
        mde.getDetailModel().setItemValue(0, "controlchar", "12");
        mde.doSave();

        // A second instance, reading with the query thread off, so the device is checked as saved
        // in the database.
        Iodevice_mde again = new Iodevice_mde(frame, "打印机定义");
        again.getMasterModel().setUsequerythread(false);
        again.getMasterModel().doRetrieve("devicename = '无命令钱箱'");
        assertEquals(StoreTestSupport.messages.toString(), 1, again.getMasterModel().getRowCount());
        // Selecting the master row loads its commands into the detail model.
        again.getMasterModel().setRow(0);
        assertEquals("清屏", again.getDetailModel().getItemValue(0, "command"));

        setting("moneyboxdevice", "无命令钱箱");
        final KpFrame f = saleScreen();
        edt(() -> f.kpdoc.onkey("", "HOME"));
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("未定义开钱箱命令！"));
        // An empty port shows that no bytes were written for the refused device.
        assertEquals(0, box.length());
    }

    /**
     * Fires the command as the action command of an ActionEvent whose source is the model itself.
     */
    private static void act(CMdeModel mde, String command) {
        mde.actionPerformed(new ActionEvent(mde, ActionEvent.ACTION_PERFORMED, command));
    }

    /** a goods entered shows its price, lit as 单价, on the customer display */
    @Test(timeout = 60000)
    public void customerDisplayShowsThePrice() throws Exception {
        final KpFrame f = saleScreen();
        edt(() -> f.kpdoc.onkey("2", "\n"));
        String price = f.kpdoc.getKpdbmodel().getItemValue(0, "UNITPRICE");
        String shown = new String(Files.readAllBytes(display.toPath()), StandardCharsets.ISO_8859_1);
        // setScale(2) without a rounding mode throws if the price has more than two decimals; a
        // price of 6.8 appears as 6.80.
        assertEquals("\u001bs0\u001bs1\u001bQA" + new java.math.BigDecimal(price).setScale(2) + "\r", shown);
    }

    /** a key rebound in 热键定义 is the one the sale screen obeys */
    @Test(timeout = 60000)
    public void reboundHotKeyIsObeyed() throws Exception {
        saleScreen();
        final HotkeysetupDlg[] dlg = new HotkeysetupDlg[1];
        edt(() -> dlg[0] = new HotkeysetupDlg());
        frames.add(dlg[0]);
        CEditableTable t = StoreTestSupport.find(dlg[0].getContentPane(), CEditableTable.class);
        // Rebinds to F5 the row whose action column holds HOME.
        for (int r = 0; r < t.getRowCount(); r++) {
            if ("HOME".equals(t.getValueAt(r, 4))) {
                t.setValueAt("F5", r, 1);
            }
        }
        edt(() -> StoreTestSupport.click(dlg[0].getContentPane(), "确定"));
        // Read as ISO-8859-1, which maps each byte to one char, so the ASCII entry is found
        // whatever else the file holds.
        assertTrue(new String(Files.readAllBytes(hotkeys.toPath()), StandardCharsets.ISO_8859_1).contains("F5=HOME"));

        // A new sale screen is opened after the save, so it loads the rebound keys.
        final KpFrame f = saleScreen();
        final KpInputField in = StoreTestSupport.find(f.getContentPane(), KpInputField.class);
        press(in, KeyEvent.VK_HOME);
        // HOME is no longer bound, so the box port stays empty.
        assertEquals(0, box.length());
        press(in, KeyEvent.VK_F5);
        assertArrayEquals(bytes(27, 112, 0, 25, 250), Files.readAllBytes(box.toPath()));
    }

    /** a key pressed in the sale screen's input field, as its key listeners receive it */
    private static void press(final KpInputField in, final int keycode) throws Exception {
        // A key press with no modifiers, handed straight to each listener on the event thread
        // instead of posted to the queue, so the field needs no focus.
        final KeyEvent e = new KeyEvent(in, KeyEvent.KEY_PRESSED, 0, 0, keycode, KeyEvent.CHAR_UNDEFINED);
        edt(() -> {
            for (KeyListener l : in.getKeyListeners()) {
                l.keyPressed(e);
            }
        });
    }

    /** 设置打印 offers the styles and devices of the database and writes the choice */
    @Test(timeout = 60000)
    public void printSetupWritesTheSettings() throws Exception {
        final KpPrintSetupDialog[] dlg = new KpPrintSetupDialog[1];
        edt(() -> dlg[0] = new KpPrintSetupDialog());
        frames.add(dlg[0]);
        List<CComboBox> combos = new ArrayList<CComboBox>();
        combos(dlg[0].getContentPane(), combos);
        // The combos are found depth first in component order, and that order lines up with chosen
        // and keys below: index 7 is the money box device.
        assertEquals(9, combos.size());
        assertEquals("缺省钱箱", combos.get(7).getItemAt(0));
        String[] chosen = {"58", "缺省打印机", "printer.port", "8位客显", "缺省客显", "display.port", "钱箱", "缺省钱箱",
                "box.port"};
        for (int i = 0; i < chosen.length; i++) {
            combos.get(i).setSelectedItem(chosen[i]);
        }
        edt(() -> StoreTestSupport.click(dlg[0].getContentPane(), "确定"));
        // A new Configer reads the file as the dialog's OK left it.
        Configer c = new Configer(conf);
        String[] keys = {"printstyle", "printdevice", "printport", "customdisplaystyle", "customdisplaydevice",
                "customdisplayport", "moneyboxstyle", "moneyboxdevice", "moneyboxport"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], chosen[i], c.getProperty(keys[i]));
        }
    }

    /**
     * Collects combos depth first; a combo found is not searched further.
     */
    private static void combos(Container c, List<CComboBox> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof CComboBox) {
                out.add((CComboBox) child);
            } else if (child instanceof Container) {
                combos((Container) child, out);
            }
        }
    }

    /** a new print style is saved and read back */
    @Test(timeout = 60000)
    public void printStyleIsSavedAndReloaded() throws Exception {
        CFrame frame = new CFrame("打印样式定义");
        frames.add(frame);
        Printstyle_ste ste = new Printstyle_ste(frame);
        ste.getRootpanel();
        // doNew adds the blank row 0 that the values below fill in.
        ste.doNew();
        ste.setItemValue(0, "stylename", "80");
        ste.setItemValue(0, "styletype", "1");
        ste.doSaveSlient();

        Printstyle_ste again = new Printstyle_ste(frame);
        again.setUsequerythread(false);
        again.doRetrieve("");
        // Looked up by name, as the database may hold other styles.
        int r = rowOf(again, "stylename", "80");
        assertEquals("1", again.getItemValue(r, "styletype"));
        assertEquals(StoreTestSupport.value("select styleid from ngpcs_printstyle where stylename = '80'"),
                again.getItemValue(r, "styleid"));
    }
}
