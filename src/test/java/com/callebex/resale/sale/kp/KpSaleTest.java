package com.callebex.resale.sale.kp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.npserver.ServerMain;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.kp.weixin.DataField;
import com.callebex.resale.sale.kpreturn.KpReturn_frame;
import com.callebex.resale.stio.StioTestSupport;
import com.callebex.start.Start;
import com.callebex.stubs.scanpay.ScanPay;
import com.callebex.stubs.taikang.TaikangCards;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The POS sale (jobs 7.1 to 7.11 and the server's save 7.21), driven by the hot keys of the sale
 * screen as KpFrame hands them to KpDocument, with the in-process dispatcher; dialogs are answered
 * as a cashier would.
 */
public class KpSaleTest {
    private static int dbno = 0;
    private final File hotkeys = new File("conf/kphotkey.properties");
    private boolean hadHotkeys;
    private KpFrame frame;
    private KpDocument doc;
    /** the sales of the seeds, which the tests' own sales are not */
    private String seeded;
    private String stock1;
    private String stock2;
    private int tmps;
    private AWTEventListener inputs;

    /** the shift dialog asks for a logic day (none yet): today is picked, then the shift confirmed */
    @Before
    public void setUp() throws Exception {
        hadHotkeys = hotkeys.exists();
        StoreTestSupport.init("possale" + (dbno++));
        seeded = value("select coalesce(listagg(rsaid, ',') within group (order by rsaid), '0') from gresa_sa_doc");
        stock1 = stock("1");
        stock2 = stock("2");
        tmps = tmps();
        final String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        StoreTestSupport.onNextDialog(click(today));
        StoreTestSupport.onNextDialog(click("确定"));
        // the payments of the cash dialog are shared by all its dialogs: a sale left unpaid by an
        // earlier test keeps its payments there, as the cashier's next try of that sale would
        CashDialog.listmodel.clearAll();
        edt(() -> frame = new KpFrame());
        doc = frame.kpdoc;
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * runs on the event thread, as the screen does: its modal dialogs then wait in a nested event
     * loop, where the dialog handlers answer them
     */
    private static void edt(final Step s) throws Exception {
        final Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                s.run();
            } catch (Exception e) {
                err[0] = e;
            }
        });
        if (err[0] != null) {
            throw err[0];
        }
    }

    /**
     * answers the screen's input prompts and OK/cancel questions (with OK) in turn with these
     * values (the message boxes are closed by StoreTestSupport, which then returns the value set here)
     */
    private void answer(String... values) {
        final Deque<String> q = new ArrayDeque<String>(Arrays.asList(values));
        inputs = new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Dialog && !q.isEmpty()) {
                    final JOptionPane op = StoreTestSupport.find((Dialog) e.getSource(), JOptionPane.class);
                    if (op != null && op.getWantsInput()) {
                        op.setInputValue(q.poll());
                    } else if (op != null && op.getOptionType() == JOptionPane.OK_CANCEL_OPTION) {
                        q.poll();
                        // after the pane's own listener, which resets its value when shown
                        ((Dialog) e.getSource()).addComponentListener(new ComponentAdapter() {
                            public void componentShown(ComponentEvent ce) {
                                op.setValue(JOptionPane.OK_OPTION);
                            }
                        });
                    }
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(inputs, AWTEvent.COMPONENT_EVENT_MASK);
    }

    @After
    public void tearDown() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(inputs);
        frame.dispose();
        StoreTestSupport.done();
        if (!hadHotkeys) {
            hotkeys.delete();
        }
    }

    private static Consumer<Dialog> click(final String button) {
        return new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, button);
            }
        };
    }

    private void key(final String text, final String command) throws Exception {
        edt(() -> doc.onkey(text, command));
    }

    private String line(int row, String col) {
        return doc.getKpdbmodel().getItemValue(row, col);
    }

    private static String value(String sql) throws Exception {
        return StoreTestSupport.value(sql);
    }

    /** the column of the test's own sale (the latest one) */
    private String sale(String col) throws Exception {
        return value("select " + col + " from gresa_sa_doc where rsaid = (select max(rsaid) from gresa_sa_doc where "
                + mine() + ")");
    }

    private String mine() {
        return "rsaid not in (" + seeded + ")";
    }

    private String sales() throws Exception {
        return value("select count(*) from gresa_sa_doc where " + mine());
    }

    private static String stock(String goodsid) throws Exception {
        return value("select sum(goodsqty) from bms_st_qty_lst where goodsid = " + goodsid);
    }

    /** the stock-outs not yet carried out, besides the seeds' */
    private int newTmps() throws Exception {
        return tmps() - tmps;
    }

    private static int tmps() throws Exception {
        return Integer.parseInt(value("select count(*) from bms_st_io_doc_tmp"));
    }

    private static String less(String qty, int n) {
        return new java.math.BigDecimal(qty).subtract(new java.math.BigDecimal(n)).stripTrailingZeros().toPlainString();
    }

    /** the cash dialog: amounts typed into payment rows (row, amount, ...), then 完成收款 */
    private static Consumer<Dialog> pay(final Object... rowamounts) {
        return new Consumer<Dialog>() {
            public void accept(Dialog d) {
                CTable input = StoreTestSupport.find(d, CTable.class);
                for (int i = 0; i < rowamounts.length; i += 2) {
                    input.editCellAt((Integer) rowamounts[i], 3);
                    CFormatTextField ed = (CFormatTextField) input.getEditorComponent();
                    ed.setText((String) rowamounts[i + 1]);
                    ed.postActionEvent();
                }
                StoreTestSupport.click(d, "完成收款");
                if (d.isVisible()) {
                    StoreTestSupport.click(d, "取消");
                }
            }
        };
    }

    /** the cash dialog: Enter on the WeChat row, its pay code typed in the scan dialog, 完成收款 */
    private static void payByWeixin(final String code) {
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                CTable input = StoreTestSupport.find(d, CTable.class);
                input.setRowSelectionInterval(4, 4);
                input.editCellAt(4, 3);
                Component ed = input.getEditorComponent();
                ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                StoreTestSupport.click(d, "完成收款");
            }
        });
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.find(d, DataField.class).setText(code);
                StoreTestSupport.click(d, "确定");
            }
        });
    }

    private static String send(ClientRequest req) throws Exception {
        ServerResponse resp = SendHelper.sendRequest(req);
        return ((StringCommand) resp.commandAt(0)).getString();
    }

    @Test(timeout = 60000)
    public void opensOnTheChosenShiftAndLogicDay() throws Exception {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, ClientUserManager.getCurrentUser().getUseday());
        assertEquals("早班", ClientUserManager.getCurrentUser().getBanci());
        assertEquals("1", value("select count(*) from bms_settle_account where placepointid = 1 and usestatus = 1"));
        assertEquals("中心门店", doc.getShopInfomodel().getItemValue(0, "placepointname"));
    }

    /** id, name and F12 lookup enter goods; quantity and delete change the lines */
    @Test(timeout = 60000)
    public void entersGoodsByIdNameAndLookup() throws Exception {
        key("1", "\n");
        key("维生素", "\n");
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("goodsid", "4"));
        key("", "F12");
        assertEquals(3, doc.getKpdbmodel().getRowCount());
        assertEquals("维生素C片", line(1, "goodsname"));
        assertEquals("12.50", line(0, "realmoney"));

        frame.getTable().setRowSelectionInterval(0, 0);
        key("3", "CHANGEQTY");
        assertEquals("37.50", line(0, "realmoney"));
        frame.getTable().setRowSelectionInterval(1, 1);
        key("", "DELETE");
        assertEquals(2, doc.getKpdbmodel().getRowCount());
        assertEquals("47.40", doc.calcSum().setScale(2).toPlainString());

        key("888888", "\n");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("-ERROR:没有找到货品：888888"));
        frame.getTable().setRowSelectionInterval(0, 0);
        key("1000", "CHANGEQTY");
        assertTrue(StoreTestSupport.messages.contains("数量不可以大于可销库存！"));
    }

    /** a number and the keypad + change the current line's quantity as ALT+Q does; no + is left typed */
    @Test(timeout = 60000)
    public void keypadPlusChangesTheQuantity() throws Exception {
        key("1", "\n");
        frame.getTable().setRowSelectionInterval(0, 0);
        final KeyEvent typed = new KeyEvent(frame.textfield, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '+');
        edt(() -> {
            frame.textfield.setText("3");
            KeyEvent plus = new KeyEvent(frame.textfield, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ADD, '+',
                    KeyEvent.KEY_LOCATION_NUMPAD);
            // the input's key listeners, as the field hands them its keys
            for (KeyListener l : frame.textfield.getKeyListeners()) {
                l.keyPressed(plus);
            }
            for (KeyListener l : frame.textfield.getKeyListeners()) {
                l.keyTyped(typed);
            }
        });
        assertEquals("37.50", line(0, "realmoney"));
        assertEquals("", frame.textfield.getText());
        assertTrue("the + would be typed into the input", typed.isConsumed());
    }

    /** the member card fills the member; the promotions at payment give the member price */
    @Test(timeout = 60000)
    public void memberCardGivesMemberPrices() throws Exception {
        key("1", "\n");
        key("8800001", "MAININSIDERNO");
        assertEquals("张会员", doc.getInsidername());
        edt(() -> doc.promsrv.doDtlProm());
        assertEquals("11.50", line(0, "realmoney"));
    }

    /**
     * the promotions the sale applies at payment (a goods discount of 0.9, a multi-buy of 3
     * at 0.8, 0.95 on a whole order of 200 or more), a manual line discount and its lowest price.
     */
    @Test(timeout = 60000)
    public void promotionsAndManualDiscountsChangeTheAmounts() throws Exception {
        key("3", "\n");
        key("4", "\n");
        key("3", "CHANGEQTY");
        edt(() -> {
            doc.promsrv.doDtlProm();
            doc.promsrv.doWProm();
            doc.calcSum();
        });
        assertEquals("13.50", line(0, "realmoney"));
        assertEquals("23.76", line(1, "realmoney"));
        assertEquals("37.26", doc.getRealMoney().setScale(2).toPlainString());

        key("1", "\n");
        key("15", "CHANGEQTY");
        edt(() -> {
            doc.promsrv.doDtlProm();
            doc.promsrv.doWProm();
            doc.calcSum();
        });
        assertEquals("213.51", doc.getRealMoney().setScale(2).toPlainString());

        // 178.13 after 0.95 on the whole order: 80% would price it at 9.50, under its lowest price of 10
        frame.getTable().setRowSelectionInterval(2, 2);
        key("80", "DTLDISC");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.toString().contains("最低限价为10"));
        assertEquals("0", line(2, "manualrate"));
        key("90", "DTLDISC");
        assertEquals("90", line(2, "manualrate"));
        // 187.50 less 18.75 by hand and 9.38 of the whole-order promotion
        assertEquals("159.37", line(2, "realmoney"));
    }

    /** goods 2 sold loose, 20 片 of 0.01 bottle each; a combination's goods at its prices */
    @Test(timeout = 60000)
    public void splitPackAndCombination() throws Exception {
        answer("1", "20", "2");
        key("2", "\n");
        frame.getTable().setRowSelectionInterval(0, 0);
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                CTable t = StoreTestSupport.find(d, CTable.class);
                t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        key("", "NOPACK");
        assertEquals("20", line(0, "BREAKGOODSQTY"));
        assertEquals("片", line(0, "BREAKGOODSUNIT"));
        assertEquals("0.200000", line(0, "goodsqty"));
        assertEquals("1.36", line(0, "realmoney"));

        // two sets of 止咳组合: goods 6 at 7.00 and goods 2 at 6.00 a set; the sale keeps its date
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("docgoodsid", "1"));
        key("", "MAINCOMB");
        assertEquals(3, doc.getKpdbmodel().getRowCount());
        assertEquals("6", line(1, "goodsid"));
        assertEquals("14.00", line(1, "realmoney"));
        assertEquals("12.00", line(2, "realmoney"));
        assertEquals("1", line(2, "combinesourceid"));
        assertEquals("27.36", doc.calcSum().setScale(2).toPlainString());
        assertNotNull(doc.getSaledate());

        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("docgoodsid", "1"));
        key("", "ECALCEL");
        assertEquals(1, doc.getKpdbmodel().getRowCount());
        assertEquals("1.36", doc.calcSum().setScale(2).toPlainString());
    }

    /** a saved formula gives its goods; an ephedrine goods over the store's limit is taken off */
    @Test(timeout = 60000)
    public void formulaAndEphedrineLimit() throws Exception {
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("prescriptionid", "1"));
        key("", "BAGCALL");
        assertEquals(2, doc.getKpdbmodel().getRowCount());
        assertEquals("当归", line(0, "goodsname"));
        assertEquals("10", line(0, "goodsqty"));
        assertNotNull(doc.getSaledate());
        key("", "F9");

        frame.getTable().clearSelection();
        edt(() -> doc.reset());
        key("7", "\n");
        frame.getTable().setRowSelectionInterval(0, 0);
        key("3", "CHANGEQTY");
        assertTrue(StoreTestSupport.messages.contains("含麻黄碱类药品总量超过规定数目！"));
    }

    /** the buyer's ID card asked at the payment of 新康泰克 is not kept for the next sale (of goods 1) */
    @Test(timeout = 60000)
    public void nextSaleKeepsNoEphedrineBuyer() throws Exception {
        answer("1", "1");
        key("7", "\n");
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                List<JTextComponent> fields = new ArrayList<JTextComponent>();
                texts(d, fields);
                fields.get(0).setText("33010219800101123X");
                fields.get(1).setText("李买家");
                StoreTestSupport.click(d, "生成");
            }
        });
        StoreTestSupport.onNextDialog(pay(0, "50"));
        key("", "PAGEUP");
        assertEquals("33010219800101123X", sale("idcard"));
        key("1", "\n");
        StoreTestSupport.onNextDialog(pay(0, "50"));
        key("", "PAGEUP");
        assertEquals("1", sale("(select goodsid from gresa_sa_dtl where rsaid = gresa_sa_doc.rsaid)"));
        assertEquals("", sale("idcard"));
        assertEquals("", sale("cardname"));
    }

    /**
     * a cash sale is saved and paid, over HTTP as a till with a server does it;
     * its goods leave the stock through stock documents (comefrom 40), its payment and change are
     * kept and its receipt is printed.
     */
    @Test(timeout = 120000)
    public void cashSaleTakesStockAndPrints() throws Exception {
        long start = System.currentTimeMillis();
        key("1", "\n");
        key("2", "\n");
        key("2", "CHANGEQTY");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Server server = ServerMain.startServer("127.0.0.1", port);
        String url = DefaultNPParam.defaultappsvrurl;
        try {
            DefaultNPParam.defaultappsvrurl = "http://127.0.0.1:" + port + "/npserver/request";
            DefaultNPParam.debug = 0;
            Userruninfo user = ClientUserManager.getCurrentUser();
            user.setSessionkey(Start.login("1001", "1001").getSessionkey());
            ClientUserManager.setCurrentUser(user);
            StoreTestSupport.onNextDialog(pay(0, "50"));
            key("", "PAGEUP");
        } finally {
            DefaultNPParam.debug = 1;
            DefaultNPParam.defaultappsvrurl = url;
            server.stop();
        }
        String rsaid = sale("rsaid");
        assertEquals("1", sale("usestatus"));
        assertEquals("26.10", sale("realmoney"));
        assertEquals("23.90", value("select changemoney from gresa_sa_lst where rsaid = " + rsaid));
        assertEquals(less(stock1, 1), stock("1"));
        assertEquals(less(stock2, 2), stock("2"));
        assertEquals("2", value("select count(*) from bms_st_io_doc where comefrom = 40 and sourceid in"
                + " (select rsadtlid from gresa_sa_dtl where rsaid = " + rsaid + ")"));
        assertEquals(0, newTmps());
        assertEquals(0, doc.getKpdbmodel().getRowCount());

        receipt(start, rsaid, "2 x 6.80 = 13.60");
    }

    /**
     * the text of the receipt of the sale printed after start (CUPS with cups-pdf in ~/PDF; a line
     * with Chinese in it is drawn, not text, so only the receipt's number and amount lines are read)
     */
    private static String receipt(long start, String rsaid, String line) throws Exception {
        File dir = new File(System.getProperty("user.home"), "PDF");
        for (int i = 0; i < 20; i++) {
            File[] files = dir.listFiles();
            for (int k = 0; files != null && k < files.length; k++) {
                if (files[k].lastModified() >= start - 1000 && files[k].getName().endsWith(".pdf") && files[k].length() > 0) {
                    Thread.sleep(1000);
                    Process p = new ProcessBuilder("pdftotext", files[k].getPath(), "-").redirectErrorStream(true).start();
                    try (InputStream in = p.getInputStream()) {
                        String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        if (s.contains("No. " + rsaid) && s.contains(line)) {
                            return s;
                        }
                    }
                }
            }
            Thread.sleep(500);
        }
        throw new AssertionError("no receipt in " + dir);
    }

    /** a payment short of the amount is refused, the sale stays saved and unpaid */
    @Test(timeout = 60000)
    public void shortPaymentIsRefused() throws Exception {
        key("1", "\n");
        StoreTestSupport.onNextDialog(pay(0, "10"));
        key("", "PAGEUP");
        assertTrue(StoreTestSupport.messages.contains("收款未成完，收款额小于实收金额"));
        assertEquals("0", sale("usestatus"));
        assertEquals(stock1, stock("1"));
        assertEquals(1, doc.getKpdbmodel().getRowCount());
        // the sale screen and its cash dialog leave Enter and F2 to the program's other tables
        InputMap tables = new JTable().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        assertNotNull(tables.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)));
        assertNotNull(tables.get(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0)));
    }

    /** WeChat Pay answers unpaid: the sale stays open; paid when the service says so */
    @Test(timeout = 60000)
    public void weixinUnpaidLeavesTheSaleOpen() throws Exception {
        key("1", "\n");
        payByWeixin("134567890123");
        key("", "PAGEUP");
        String rsaid = sale("rsaid");
        assertEquals("0", sale("usestatus"));
        assertTrue(StoreTestSupport.messages.toString(),
                String.valueOf(value("select memo from gresa_sa_payment_log where rsaid = " + rsaid)).startsWith("扣款失败"));
        assertEquals(1, doc.getKpdbmodel().getRowCount());

        ScanPay.WEIXIN.setPaid(rsaid);
        edt(() -> doc.saveCash());
        assertEquals("1", sale("usestatus"));
    }

    /**
     * a Taikang card pays the whole sale through its own dialog: the card's balance falls by
     * the sale, the trade's serial is kept; a wrong password is refused and leaves the sale unpaid
     */
    @Test(timeout = 60000)
    public void taikangCardPaysTheSale() throws Exception {
        key("1", "\n");
        tkPay("7700001", "654321");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("泰康卡号或密码错误"));
        assertEquals("0", sale("usestatus"));
        assertEquals(1, doc.getKpdbmodel().getRowCount());

        java.math.BigDecimal balance = new java.math.BigDecimal(TaikangCards.getBalance("7700001", "123456"));
        tkPay("7700001", "123456");
        assertEquals("1", sale("usestatus"));
        assertEquals(0, balance.subtract(new java.math.BigDecimal("12.50"))
                .compareTo(new java.math.BigDecimal(TaikangCards.getBalance("7700001", "123456"))));
        assertTrue(value("select memo from gresa_sa_payment_log where tradtype = '泰康扣款' and rsaid = "
                + sale("rsaid")).startsWith("扣款成功:"));
    }

    /** PAGEUP, Enter on the Taikang row of the cash dialog, the card typed, 扣款 and OK */
    private void tkPay(final String card, final String pwd) throws Exception {
        answer("OK");
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                CTable input = StoreTestSupport.find(d, CTable.class);
                DBTableModel m = (DBTableModel) input.getModel();
                for (int r = 0; r < m.getRowCount(); r++) {
                    if ("21".equals(m.getItemValue(r, "typeid"))) {
                        input.setRowSelectionInterval(r, r);
                    }
                }
                input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                if (d.isVisible()) {
                    StoreTestSupport.click(d, "取消");
                }
            }
        });
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                named(d, "cardNO").setText(card);
                named(d, "cardPWD").setText(pwd);
                StoreTestSupport.click(d, "扣款");
                if (d.isVisible()) {
                    StoreTestSupport.click(d, "取消");
                }
            }
        });
        key("", "PAGEUP");
        Toolkit.getDefaultToolkit().removeAWTEventListener(inputs);
    }

    /** the text fields of a dialog, in order */
    private static void texts(Container c, List<JTextComponent> fields) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent) {
                fields.add((JTextComponent) child);
            } else if (child instanceof Container) {
                texts((Container) child, fields);
            }
        }
    }

    private static JTextComponent named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent && name.equals(child.getName())) {
                return (JTextComponent) child;
            }
            if (child instanceof Container) {
                JTextComponent t = named((Container) child, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** a hung sale keeps no stock-out and is recalled whole; clearing it removes it */
    @Test(timeout = 60000)
    public void hangRecallAndClear() throws Exception {
        key("1", "\n");
        key("2", "\n");
        key("", "PAGEDOWN");
        assertEquals(0, doc.getKpdbmodel().getRowCount());
        assertEquals("2", sale("usestatus"));
        assertEquals(0, newTmps());

        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "查询");
                StoreTestSupport.click(d, "确定");
            }
        });
        key("", "END");
        assertEquals(2, doc.getKpdbmodel().getRowCount());
        assertEquals("维生素C片", line(1, "goodsname"));

        key("", "F9");
        assertTrue(StoreTestSupport.messages.contains("清除成功!"));
        assertEquals("0", sales());
    }

    /** a cashier without 保存挂单 is asked for a supervisor; cancelling hangs nothing */
    @Test(timeout = 60000)
    public void hangNeedsTheAuthority() throws Exception {
        ClientUserManager.getCurrentUser().setUserid("1002");
        doc.setSpecialAuth(StoreTestSupport.query("select * from ngpcs_specialauth_emp_v where employeeid = 1002"));
        key("1", "\n");
        StoreTestSupport.onNextDialog(click("取消"));
        key("", "PAGEDOWN");
        assertEquals("0", sales());
        assertEquals(1, doc.getKpdbmodel().getRowCount());
    }

    /** voiding a saved, unpaid sale leaves no sale and no stock change */
    @Test(timeout = 60000)
    public void voidLeavesNoStockChange() throws Exception {
        key("1", "\n");
        edt(() -> doc.saveSa());
        assertEquals(1, newTmps());
        ClientRequest req = new ClientRequest("ngpcs:零售前台清除整单");
        ParamCommand p = new ParamCommand();
        p.addParam("rsaid", doc.getRsaid());
        req.addCommand(p);
        assertEquals("+OK", send(req));
        assertEquals("0", sales());
        assertEquals(0, newTmps());
        assertEquals(stock1, stock("1"));
    }

    /** the return needs the return operation; with it (user 0) the return screen opens */
    @Test(timeout = 60000)
    public void returnNeedsItsPermission() throws Exception {
        key("", "F11");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("错误:-ERROR:没有零售退货的权限"));

        ClientUserManager.getCurrentUser().setUserid("0");
        StoreTestSupport.onNextDialog(click("确定"));
        key("", "F11");
        Frame opened = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && f instanceof KpReturn_frame) {
                opened = f;
            }
        }
        assertNotNull(StoreTestSupport.messages.toString(), opened);
        opened.dispose();
    }

    /** a quantity above the stock is refused at the save, naming the line */
    @Test(timeout = 60000)
    public void saveRefusesAShortage() throws Exception {
        key("2", "\n");
        doc.getKpdbmodel().setItemValue(0, "goodsqty", less(stock2, -1));
        ClientRequest req = doc.buildRequest("零售前台保存单据", true);
        ServerResponse resp = SendHelper.sendRequest(req);
        String status = ((StringCommand) resp.commandAt(0)).getString();
        assertTrue(status, status.startsWith("-ERROR:第1行细单失败:配货失败") && status.contains("库存不足"));
        assertEquals("0", ((ParamCommand) resp.commandAt(1)).getValue("errorlineno"));
        assertEquals("0", sales());
        assertNotNull(doc.getShopInfomodel());

        // a refusal of no line (the logic day closed meanwhile) asks no payment
        doc.getKpdbmodel().setItemValue(0, "goodsqty", "1");
        StioTestSupport.sql("update bms_settle_account set usestatus = 2 where placepointid = 1");
        key("", "PAGEUP");
        assertEquals("0", sales());
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertTrue("收款窗口已打开", !(w instanceof CashDialog) || w.getOwner() != doc.getKpframe());
        }
    }

    /** a line discount rate of 87.5 takes 12.5% off, not 12% (the rate rounded to 0.88) */
    @Test(timeout = 60000)
    public void lineDiscountKeepsAFractionalRate() throws Exception {
        key("1", "\n");
        frame.getTable().setRowSelectionInterval(0, 0);
        key("87.5", "DTLDISC");
        assertEquals("10.94", line(0, "realmoney"));
    }

    /** a negative amount on a payment type not yet paid is refused, though cash was paid */
    @Test(timeout = 60000)
    public void negativeAmountOfANewPaymentTypeIsRefused() throws Exception {
        key("1", "\n");
        StoreTestSupport.onNextDialog(pay(0, "10", 1, "-5"));
        key("", "PAGEUP");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("录入后，金额将变为负数，不允许!"));
    }

    /** a line's manual discount typed before its key (ALT+Y) keeps the lowest price of 10 and is never negative */
    @Test(timeout = 60000)
    public void typedLineDiscountKeepsTheLowestPrice() throws Exception {
        key("1", "\n");
        frame.getTable().setRowSelectionInterval(0, 0);
        key("5", "DTLMANUALPREMONEY");
        key("-2", "DTLMANUALPREMONEY");
        assertEquals("12.50", line(0, "realmoney"));
        key("2", "DTLMANUALPREMONEY");
        assertEquals("10.50", line(0, "realmoney"));
    }

    /**
     * the whole-order promotions at payment: 0.95 on 200 keeps its rate and money on the sale;
     * 0.9 on at most 100 of the order saves 10.00 over all its lines; a whole-order gift row is
     * taken off and given again when the cashier pays a second time
     */
    @Test(timeout = 60000)
    public void wholeOrderPromotionsAtPayment() throws Exception {
        key("1", "\n");
        key("16", "CHANGEQTY");
        edt(() -> {
            doc.promsrv.doDtlProm();
            doc.promsrv.doWProm();
        });
        assertEquals("10.00", doc.getMainmarketmoney());

        StioTestSupport.sql("insert into ngpcs_promsales (promsalesid, promsalesname, retailcenterid, begindate, enddate,"
                + " customrang, wgoodsrang, usestatus) values (3, '限额9折', 1, timestamp '2025-01-01 08:00:00',"
                + " timestamp '2035-12-31 22:00:00', 1, 1, 2), (4, '满100赠', 1, timestamp '2025-01-01 08:00:00',"
                + " timestamp '2035-12-31 22:00:00', 1, 1, 2)");
        StioTestSupport.sql("insert into ngpcs_promsales_shop (promsalesid, placepointid, usestatus) values (3, 1, 1), (4, 1, 1)");
        StioTestSupport.sql("insert into zx_upperlimit_discount_prom (promsalesid, limitmoney, discount, usestatus) values (3, 100, 0.9, 1)");
        StioTestSupport.sql("insert into resa_prom_w_present (promsalesid, promwpresentid, total_line, presentid, presentqty,"
                + " usestatus) values (4, 1, 100, 3, 1, 1)");
        edt(() -> {
            doc.reset();
            doc.promsrv = new com.callebex.resale.sale.kp.prom.PromSrv(doc);
        });
        key("1", "\n");
        key("10", "CHANGEQTY");
        key("2", "\n");
        key("10", "CHANGEQTY");
        for (int i = 0; i < 2; i++) {
            edt(() -> {
                doc.promsrv.doDtlProm();
                doc.promsrv.doWProm();
                doc.calcSum();
            });
            assertEquals(3, doc.getKpdbmodel().getRowCount());
            assertEquals("3", line(2, "goodsid"));
            assertEquals("183.00", doc.getRealMoney().setScale(2).toPlainString());
        }
    }

    /** a dose count (ALT+I) of 1.5, or one above the stock, is refused and leaves the line's discount as it was */
    @Test(timeout = 60000)
    public void refusedDoseCountKeepsTheLine() throws Exception {
        key("1", "\n");
        frame.getTable().setRowSelectionInterval(0, 0);
        key("2", "DTLMANUALPREMONEY");
        answer("1.5", "1000");
        key("", "BAGQTY");
        key("", "BAGQTY");
        assertEquals("1", line(0, "goodsqty"));
        assertEquals("10.50", line(0, "realmoney"));
    }
}
