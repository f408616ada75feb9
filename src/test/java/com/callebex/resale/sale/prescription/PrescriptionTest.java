/*
 * Builds a new formula in 药方维护 entirely on the event thread: it adds a master row, types its
 * number and name, adds a detail row, types goods and quantity, and saves. The database is then
 * read twice. One query checks that the header was stored for placepointid 1 and inputmanid 1001.
 * The other reads the line's total from the detail view.
 */
package com.callebex.resale.sale.prescription;

import static com.callebex.resale.sale.BackOfficeTestSupport.assertMoney;
import static com.callebex.resale.sale.BackOfficeTestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.BackOfficeTestSupport;

import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 药方维护: a new formula with a line typed in is saved for the user's store; its line is
 * priced at the store's sale price, as the POS's formula lookup reads it.
 */
public class PrescriptionTest {

    @Before
    public void setUp() throws Exception {
        BackOfficeTestSupport.init("backofficeformula");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Writes a value into the current row of the model's table as a user would: the column is
     * found by name in the data model and converted to its view index, so a reordered column still
     * receives the value.
     */
    private static void type(CSteModel m, String col, String value) {
        CTable t = m.getTable();
        t.setValueAt(value, m.getRow(), t.convertColumnIndexToView(m.getDBtableModel().getColumnIndex(col)));
    }

    @Test(timeout = 60000)
    public void formulaIsSavedForTheStoreAtItsPrice() throws Exception {
        final Prescription_mde mde = new Prescription_mde(new COpframe("药方维护"), "药方维护");
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        // Both tables are made editable so that setValueAt in type changes the cells.
        mde.getMasterModel().setTableeditable(true);
        mde.getDetailModel().setTableeditable(true);
        // 新增 must come before the master fields are typed, and 新增细单 before the detail fields,
        // because type writes into the current row each action creates.
        assertEquals(Integer.valueOf(0), onEdt(new Callable<Integer>() {
            public Integer call() {
                mde.actionPerformed(new ActionEvent(mde, ActionEvent.ACTION_PERFORMED, "新增"));
                type(mde.getMasterModel(), "prescriptionno", "YF11001");
                type(mde.getMasterModel(), "customname", "养血方");
                mde.actionPerformed(new ActionEvent(mde, ActionEvent.ACTION_PERFORMED, "新增细单"));
                type(mde.getDetailModel(), "goodsid", "9");
                type(mde.getDetailModel(), "goodsqty", "12");
                return mde.doSave();
            }
        }));
        // The recorded messages are the failure text, so a rejected save shows its reason.
        assertEquals(StoreTestSupport.messages.toString(), "1", StoreTestSupport.value(
                "select count(*) from ypls_prescript where prescriptionno = 'YF11001' and placepointid = 1"
                + " and inputmanid = 1001"));
        // The line total is read from ypls_prescript_dtl_v joined to the header by prescriptionid
        // and compared as money.
        assertMoney("2.4", StoreTestSupport.value("select d.total_line from ypls_prescript_dtl_v d join ypls_prescript p"
                + " on p.prescriptionid = d.prescriptionid where p.prescriptionno = 'YF11001' and d.goodsid = 9"));
    }
}
