package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.lotdef.LotDef_ste;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 2.12 批号管理: lots are listed and a new lot is stored with the framework save. */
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
        model.setUsequerythread(false);
        model.doRetrieve("goodsid = 1");
        assertEquals(2, model.getRowCount());

        model.doNew();
        int row = model.getRow();
        model.setItemValue(row, "goodsid", "1");
        model.setItemValue(row, "lotno", "250601");
        model.setItemValue(row, "proddate", "2025-06-01");
        model.setItemValue(row, "invaliddate", "2027-05-31");
        model.doSaveSlient();
        assertEquals(StoreTestSupport.messages.toString(), 0, model.getdbStatus(row));
        String lotid = model.getItemValue(row, "lotid");
        assertEquals("2027-05-31", StoreTestSupport.value("select invaliddate from bms_lot_def where lotid = " + lotid
                + " and goodsid = 1 and lotno = '250601'"));
        model.doRetrieve("goodsid = 1");
        assertEquals(3, model.getRowCount());
    }
}
