/*
 * Drives the POS return screen and its server save against a sale made in setUp, then checks the
 * database and the return-detail query. setUp creates the sale and the return form; query and pick
 * fill the form through its lookup dialog; save answers the cash dialog and runs doSave.
 * saveOnServer builds the same save request by hand, so the server's own checks are exercised
 * without the client's. Each dialog handler is registered with onNextDialog before the modal call
 * that opens it, because that call blocks until the dialog closes.
 */
package com.callebex.resale.sale.kpreturn;

import static com.callebex.resale.sale.BackOfficeTestSupport.DAY;
import static com.callebex.resale.sale.BackOfficeTestSupport.assertMoney;
import static com.callebex.resale.sale.BackOfficeTestSupport.onEdt;
import static com.callebex.resale.sale.BackOfficeTestSupport.sale;
import static com.callebex.resale.sale.BackOfficeTestSupport.stock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.CFormatTextField;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;
import com.callebex.resale.sale.querybackdetail.Query_returndetail_ste;
import com.callebex.resale.stio.StioTestSupport;
import com.callebex.stubs.scanpay.ScanPay;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 零售退货 and 退货明细查询: a line of a POS sale picked in the return's lookup goes
 * back into stock and is refunded by its payment kind; the return query lists it. A return of more
 * than is left to return and a refund that is not the money due are refused.
 */
public class KpReturnTest {
    /**
     * Id of the sale made in setUp; every lookup, count and query below is keyed on it.
     */
    private String rsaid;
    /**
     * Return form under test, built for the test day in the early shift.
     */
    private KpReturn_mde mde;

    /**
     * The tests rely on this sale having two of goods 6 left to return at 8.5 each, and a line of
     * goods 2.
     */
    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficereturn");
        // The day string is stripped of dashes because the form takes the day in that compact
        // form.
        rsaid = sale(DAY, "6", "2", "8.5", "2", "1", "12");
        mde = new KpReturn_mde(new COpframe("零售退货"), "零售退货", DAY.replace("-", ""), "早班");
        // Both panels are built before initAuth, so the detail table read by pick exists.
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.initAuth();
    }

    /**
     * Ends what the store support set up, so each test starts from its own init.
     */
    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Depth-first walk in component order. query relies on this order: the first table found is
     * the list of sales, the second is the picked sale's lines.
     */
    private static void tables(Container c, List<CTable> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof CTable) {
                found.add((CTable) child);
            } else if (child instanceof Container) {
                tables((Container) child, found);
            }
        }
    }

    /**
     * Selects only the first row whose column equals the value, replacing any selection; a missing
     * value fails the test here rather than later.
     */
    private static void select(CTable t, String col, String value) {
        DBTableModel m = (DBTableModel) t.getModel();
        for (int r = 0; r < m.getRowCount(); r++) {
            if (value.equals(m.getItemValue(r, col))) {
                t.setRowSelectionInterval(r, r);
                return;
            }
        }
        // The message names the column and value so a lookup that did not list the row is plain.
        throw new AssertionError("没有 " + col + "=" + value);
    }

    /** picks the lines of these goods of the sale in the lookup and confirms */
    private void query(final String... goodsids) throws Exception {
        // Registered before showQueryKpDialog, whose modal dialog would otherwise block with no
        // one to press its buttons.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "查询");
                List<CTable> t = new ArrayList<CTable>();
                tables(d, t);
                select(t.get(0), "rsaid", rsaid);
                // select replaces the selection, so the rows chosen so far are saved and added
                // back. For query("6", "2"), the second pass keeps goods 6's row, selects goods
                // 2's row, then re-adds goods 6's row.
                for (String goodsid : goodsids) {
                    int[] kept = t.get(1).getSelectedRows();
                    select(t.get(1), "goodsid", goodsid);
                    for (int r : kept) {
                        t.get(1).addRowSelectionInterval(r, r);
                    }
                }
                // Confirming copies the selected lines into the detail model, which the callers
                // then check.
                StoreTestSupport.click(d, "确定");
            }
        });
        onEdt(new Callable<Object>() {
            public Object call() {
                mde.showQueryKpDialog();
                return null;
            }
        });
    }

    /** picks the goods' line of the sale in the lookup, then returns qty of it */
    private void pick(String goodsid, String qty) throws Exception {
        query(goodsid);
        // Exactly one line must have come over, so row 0 is the picked goods.
        assertEquals(1, mde.getDetailModel().getRowCount());
        CTable t = mde.getDetailModel().getTable();
        // The model column index is converted to the view's, since the table's visible column
        // order can differ from the model's.
        t.setValueAt(qty, 0, t.convertColumnIndexToView(mde.getDetailModel().getDBtableModel().getColumnIndex("goodsqty")));
    }

    /** saves with a cash refund of the money, typed into the cash row and Enter; answers the save's result */
    private int save(final String money) throws Exception {
        // Fills column 3 of the input table's first row, which this test uses as the cash refund
        // cell.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                KpReturn_CashDialog cash = (KpReturn_CashDialog) d;
                CTable input = StoreTestSupport.find(d, KpReturn_CashDialog.InputTable.class);
                input.editCellAt(0, 3);
                CFormatTextField ed = (CFormatTextField) input.getEditorComponent();
                ed.setText(money);
                // postActionEvent acts as Enter, committing the typed money before onOk reads it.
                ed.postActionEvent();
                cash.onOk();
                // When onOk refuses the money, the dialog stays open; cancelling closes it so
                // doSave can return. The tests read 0 from doSave as saved and -1 as refused.
                if (!cash.isOk()) {
                    cash.onCancel();
                }
            }
        });
        return onEdt(new Callable<Integer>() {
            public Integer call() {
                return mde.doSave();
            }
        });
    }

    /** the returns made against the sale */
    private String returns() throws Exception {
        // Counts distinct return documents whose lines link, through gresa_backtosale, to lines of
        // this sale; "0" means nothing was saved.
        return StoreTestSupport.value("select count(distinct d.rsaid) from gresa_sa_dtl d join gresa_backtosale b on"
                + " b.backrsadtlid = d.rsadtlid join gresa_sa_dtl o on o.rsadtlid = b.rsadtlid where o.rsaid = " + rsaid);
    }

    @Test(timeout = 60000)
    public void returnedLineGoesBackIntoStockAndIsRefunded() throws Exception {
        // Stock is read before the return so the check below can compare it with one more.
        String before = stock("6");
        pick("6", "1");
        assertEquals(0, save("8.50"));
        assertEquals("1", returns());
        // The newest such document is the return just saved.
        String back = StoreTestSupport.value("select max(d.rsaid) from gresa_sa_dtl d join gresa_backtosale b on"
                + " b.backrsadtlid = d.rsadtlid join gresa_sa_dtl o on o.rsadtlid = b.rsadtlid where o.rsaid = " + rsaid);
        // A return is stored as negative money, both on the document and summed over its payment
        // lines.
        assertMoney("-8.5", StoreTestSupport.value("select realmoney from gresa_sa_doc where rsaid = " + back));
        assertMoney("-8.5", StoreTestSupport.value("select sum(realmoney) from gresa_sa_lst where rsaid = " + back));
        assertMoney(new java.math.BigDecimal(before).add(java.math.BigDecimal.ONE).toPlainString(), stock("6"));
        // The link row records the quantity returned against goods 6's sale line.
        assertMoney("1", StoreTestSupport.value("select b.goodsqty from gresa_backtosale b join gresa_sa_dtl t on"
                + " t.rsadtlid = b.rsadtlid where t.rsaid = " + rsaid + " and t.goodsid = 6"));

        Query_returndetail_ste qry = new Query_returndetail_ste(new COpframe("退货明细查询"));
        // With the query thread off, doRetrieve fills the rows before it returns, so they can be
        // counted at once.
        qry.setUsequerythread(false);
        qry.doRetrieve("rsaid = " + back);
        assertEquals(1, qry.getRowCount());
        // orrsaid shows the original sale the return was made against.
        assertEquals(rsaid, qry.getItemValue(0, "orrsaid"));
        assertMoney("1", qry.getItemValue(0, "goodsqty"));
    }

    @Test(timeout = 60000)
    public void moreThanIsLeftToReturnIsRefused() throws Exception {
        // 3 is more than the 2 left on goods 6's line; 25.5 is the money for 3 at 8.5, so the
        // quantity rule alone refuses the return.
        pick("6", "3");
        assertEquals(-1, save("25.5"));
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.toString().contains("第1行退货数量大于可退数量"));
        assertEquals("0", returns());

        // the server holds the same rule for a line whose sale was returned meanwhile
        DBTableModel lines = BackOfficeTestSupport.model(new String[] {"rsabackdtlid", "goodsid", "goodsqty", "useprice",
                "lotno"});
        // rsabackdtlid holds the sale line being returned; the lot is left empty.
        lines.appendRow();
        String[] v = {StoreTestSupport.value("select rsadtlid from gresa_sa_dtl where goodsid = 6 and rsaid = " + rsaid),
                "6", "3", "8.5", ""};
        for (int c = 0; c < v.length; c++) {
            lines.setItemValue(0, c, v[c]);
        }
        // 25.5 in payment type 1, the same money the client was offered.
        String answer = saveOnServer(lines, "25.5", "1");
        assertTrue(answer, answer.contains("第1行退货数量大于可退数量2"));
    }

    /** the return's save request with these lines, paid back in that payment type; the server's answer */
    private String saveOnServer(DBTableModel lines, String money, String typeid) throws Exception {
        DBTableModel master = BackOfficeTestSupport.model(new String[] {"useday", "blendflag"});
        master.appendRow();
        master.setItemValue(0, "useday", DAY.replace("-", ""));
        DBTableModel cash = BackOfficeTestSupport.model(new String[] {"typeid", "money", "remainmoney"});
        cash.appendRow();
        cash.setItemValue(0, "typeid", typeid);
        cash.setItemValue(0, "money", money);
        // The command order matters: the server reads the parameters, then cash, an empty slot,
        // master and lines by position; null fills the empty slot.
        ClientRequest req = new ClientRequest("retailshop:零售退货-保存退款方式");
        ParamCommand p = new ParamCommand();
        p.addParam("banci", "早班");
        // The original sale's id is passed so the server can find how it was paid.
        p.addParam("rsaIdWxap", rsaid);
        req.addCommand(p);
        for (DBTableModel m : new DBTableModel[] {cash, null, master, lines}) {
            req.addCommand(BackOfficeTestSupport.data(m));
        }
        // The answer is the text of the first command; a saved return begins with "+OK".
        return ((StringCommand) SendHelper.sendRequest(req).commandAt(0)).getString();
    }

    @Test(timeout = 60000)
    public void refundOtherThanTheMoneyDueIsRefused() throws Exception {
        // Goods 2 was sold at 12, so a refund of 10 falls short of the money due.
        pick("2", "1");
        assertEquals(-1, save("10"));
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.toString().contains("退款额小于应退金额"));
        assertEquals("0", returns());
    }

    /** a sale paid by WeChat is returned whole: part of it is refused on the first query already */
    @Test(timeout = 60000)
    public void salePaidByWeixinIsReturnedWholeOnly() throws Exception {
        // Gathertype 14 marks the sale's payment as WeChat, as the message below states.
        StioTestSupport.sql("update gresa_sa_lst set gathertype = 14 where rsaid = " + rsaid);
        query("6");
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.contains("原单中支付宝或微信付款，退回必须整单退！"));
        // The refused first pick leaves the detail empty.
        assertEquals(0, mde.getDetailModel().getRowCount());
        // both of its lines, picked together, are the whole sale
        query("6", "2");
        assertEquals(2, mde.getDetailModel().getRowCount());
    }

    /** part of a sale paid by WeChat, refunded by WeChat, gives back that part: the trade stays paid */
    @Test(timeout = 60000)
    public void partOfAWeixinSaleIsRefundedNotCancelled() throws Exception {
        StioTestSupport.sql("update gresa_sa_lst set gathertype = 14 where rsaid = " + rsaid);
        // The scan-pay stub must know the trade as paid for the server's refund to reach it.
        ScanPay.WEIXIN.setPaid(rsaid);
        DBTableModel lines = StoreTestSupport.query("select t.rsadtlid rsabackdtlid, '' lotno, t.* from gresa_sa_dtl t"
                + " where t.goodsid = 6 and t.rsaid = " + rsaid);
        // One of the two sold is returned, for 8.5 in payment type 14.
        lines.setItemValue(0, "goodsqty", "1");
        try {
            String answer = saveOnServer(lines, "8.5", "14");
            assertTrue(answer, answer.startsWith("+OK"));
            // After a part refund the stub still accepts a payment check for the trade, so it was
            // not cancelled.
            assertTrue(ScanPay.WEIXIN.pay(rsaid, "", "0"));
        } finally {
            // Cancelled in finally so a failed check does not leave the stub's trade for later
            // tests.
            ScanPay.WEIXIN.cancel(rsaid);
        }
    }

    /** the shift dialog cancelled, the return opened as the tree opens it (pack, show) stays closed */
    @Test(timeout = 60000)
    public void cancelledShiftLeavesTheReturnClosed() throws Exception {
        // The first dialog shown while the frame opens is the shift dialog; pressing 取消 cancels
        // it.
        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                StoreTestSupport.click(d, "取消");
            }
        });
        KpReturn_frame f = onEdt(new Callable<KpReturn_frame>() {
            public KpReturn_frame call() {
                KpReturn_frame w = new KpReturn_frame();
                // Packed and shown on the EDT the same way the menu tree opens it; setVisible
                // blocks while the shift dialog is open.
                w.pack();
                w.setVisible(true);
                return w;
            }
        });
        assertFalse(f.isVisible());
    }

    /** two lines of one sale line may together return no more than was sold */
    @Test(timeout = 60000)
    public void twoLinesOfOneSaleLineReturnNoMoreThanSold() throws Exception {
        // union all sends the same sale line twice, each copy carrying its sold quantity, so
        // together they return twice what was sold.
        String line = "select t.rsadtlid rsabackdtlid, '' lotno, t.* from gresa_sa_dtl t where t.goodsid = 6 and t.rsaid = "
                + rsaid;
        // 34 is four at 8.5, matching the money for both copies, so only the quantity rule can
        // refuse them; the second row is where the total passes the 2 left.
        String answer = saveOnServer(StoreTestSupport.query(line + " union all " + line), "34", "1");
        assertTrue(answer, answer.contains("第2行退货数量大于可退数量2"));
        assertEquals("0", returns());
    }
}
