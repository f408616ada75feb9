/*
 * Runs the 零售流水 screen against a new back-office store: two sales are made, the master model
 * retrieves both by rsaid, and the detail model follows the chosen master row. The test fires 打印
 * and checks for the summary-or-detail question. It then saves invoice fields typed onto sale b
 * and sends 导出金穗 to the server for that sale. Finally it checks the exported text, the taxflag the
 * export sets, the refusal of a second export, and 清除导出标志 emptying the flag.
 */
package com.callebex.resale.sale.kpprint;

import static com.callebex.resale.sale.BackOfficeTestSupport.DAY;
import static com.callebex.resale.sale.BackOfficeTestSupport.sale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.util.SendHelper;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 零售流水: the journal lists the POS's sales with their lines and reprints by its own
 * receipt printing; invoice data typed onto a sale is saved; the tax export writes the sale once,
 * and only again after its flag is cleared.
 */
public class SalePrintTest {

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficejournal");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void journalListsTheSalesAndKeepsTheirInvoice() throws Exception {
        String a = sale(DAY, "7", "1", "26");
        String b = sale(DAY, "6", "2", "8.5", "2", "1", "12");
        final SalePrint_mde mde = new SalePrint_mde(new SalePrint_frame(), "零售流水");
        CMasterModel master = mde.getMasterModel();
        master.setUsequerythread(false);
        master.doRetrieve("rsaid in (" + a + "," + b + ")");
        assertEquals(2, master.getRowCount());
        // The retrieve's row order is not fixed, so the row of sale b is found by its rsaid: row 0
        // if it matches, otherwise row 1.
        int row = b.equals(master.getItemValue(0, "rsaid")) ? 0 : 1;
        master.setRow(row);
        assertEquals(2, mde.getDetailModel().getRowCount());

        // 打印 reprints by the journal's own printing, which first asks summary or detail receipt
        master.getTable().setRowSelectionInterval(row, row);
        BackOfficeTestSupport.onEdt(new Callable<Object>() {
            public Object call() {
                mde.actionPerformed(new java.awt.event.ActionEvent(mde, 0, "打印"));
                return null;
            }
        });
        assertTrue(StoreTestSupport.messages.toString(), StoreTestSupport.messages.toString().contains("是否按汇总小票格式打印"));

        master.setItemValue(row, "invno", "FP0001");
        master.setItemValue(row, "invname", "某某公司");
        // The save runs on the event thread through onEdt and must return 0; the database read
        // then confirms invno reached gresa_sa_doc.
        assertEquals(Integer.valueOf(0), BackOfficeTestSupport.onEdt(new Callable<Integer>() {
            public Integer call() {
                return mde.doSave();
            }
        }));
        assertEquals("FP0001", StoreTestSupport.value("select invno from gresa_sa_doc where rsaid = " + b));

        // A one-row model shaped like the screen's commit parameters names sale b and is sent as
        // data under 导出金穗.
        DBTableModel ids = SalePrint_mde.createCommitParamdbmodel();
        ids.appendRow();
        ids.setItemValue(0, "rsaid", b);
        ClientRequest req = new ClientRequest("SalePrint_mde.导出金穗");
        req.addCommand(BackOfficeTestSupport.data(ids));
        ServerResponse resp = BackOfficeTestSupport.check(SendHelper.sendRequest(req));
        // The export text is the response's second command (index 1); it must begin with b, the
        // invoice name and number typed above and 29, joined by ~~.
        String text = ((StringCommand) resp.commandAt(1)).getString();
        assertTrue(text, text.startsWith(b + "~~某某公司~~FP0001~~29") && text.contains("复方甘草片"));
        // The first export sets taxflag to 1, so an identical second request is refused; the flag
        // reads empty only after 清除导出标志 answers +OK.
        assertEquals("1", StoreTestSupport.value("select taxflag from gresa_sa_doc where rsaid = " + b));
        assertTrue(SendHelper.sendRequest(req).getCommand().contains("已经导出过金穗"));
        assertTrue(StoreTestSupport.send("SalePrint_mde.清除导出标志", "rsaid", b).startsWith("+OK"));
        assertEquals("", StoreTestSupport.value("select taxflag from gresa_sa_doc where rsaid = " + b));
    }
}
