/*
 * Drives the lot screen model against a fresh in-memory database for each test, and checks both
 * the model's rows and the stored row in bms_lot_def. The first test fills a new row directly with
 * setItemValue before a silent save. The second test goes through the 新增 action and the form's
 * column editors, so it also covers the form being shown and hidden again. Each test starts with
 * StoreTestSupport.init and ends with done, which drops the dialog listener and resets the current
 * user.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.Steform;
import com.callebex.resale.lotdef.LotDef_ste;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 批号管理: lots are listed and a new lot is stored with the framework save. */
public class LotDefTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("storelotdef");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void listsAndAddsLots() throws Exception {
        LotDef_ste model = new LotDef_ste(new CFrame("批号管理"));
        model.getRootpanel();
        // With the query thread off, the retrieve has finished when the row count is read on the
        // next line.
        model.setUsequerythread(false);
        model.doRetrieve("goodsid = 1");
        // The seeded data holds two lots for goods 1; after the save, the same filter returns
        // three.
        assertEquals(2, model.getRowCount());

        model.doNew();
        int row = model.getRow();
        model.setItemValue(row, "goodsid", "1");
        model.setItemValue(row, "lotno", "250601");
        model.setItemValue(row, "proddate", "2025-06-01");
        model.setItemValue(row, "invaliddate", "2027-05-31");
        model.doSaveSlient();
        // A db status of 0 after the save means the row counts as stored; any message box shown
        // during the save is printed if this fails.
        assertEquals(StoreTestSupport.messages.toString(), 0, model.getdbStatus(row));
        // The lotid given to the saved row is read back and used in the query, so the check ties
        // the model row to the database row.
        String lotid = model.getItemValue(row, "lotid");
        assertEquals("2027-05-31", StoreTestSupport.value("select invaliddate from bms_lot_def where lotid = " + lotid
                + " and goodsid = 1 and lotno = '250601'"));
        model.doRetrieve("goodsid = 1");
        assertEquals(3, model.getRowCount());
    }

    /** the grid of this screen cannot be edited: 新增 shows the form, whose fields fill the new row */
    @Test(timeout = 60000)
    public void newLotIsTypedInTheForm() throws Exception {
        LotDef_ste model = new LotDef_ste(new CFrame("批号管理"));
        JPanel root = model.getRootpanel();
        model.setUsequerythread(false);
        Steform form = StoreTestSupport.find(root, Steform.class);
        // The form's grandparent container is the part that is shown and hidden, and it starts
        // hidden.
        assertFalse(form.getParent().getParent().isVisible());

        model.actionPerformed(new ActionEvent(model, ActionEvent.ACTION_PERFORMED, "新增"));
        assertTrue(form.getParent().getParent().isVisible());
        String[][] typed = {{"goodsid", "2"}, {"lotno", "250901"}, {"invaliddate", "2027-08-31"}};
        for (String[] t : typed) {
            DBColumnDisplayInfo ci = model.getDBColumnDisplayInfo(t[0]);
            ci.setValue(t[1]);
            // commitEdit after each setValue carries that field into the new row, as typing and
            // leaving a field would.
            model.commitEdit();
        }
        model.doSaveSlient();
        // A successful save hides the form again.
        assertFalse(form.getParent().getParent().isVisible());
        assertEquals(StoreTestSupport.messages.toString(), "2027-08-31",
                StoreTestSupport.value("select invaliddate from bms_lot_def where goodsid = 2 and lotno = '250901'"));
    }
}
