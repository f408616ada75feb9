package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.postoclerker.PosToClerker_ste;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 货架营业员关系管理: every shift x shelf pair is shown and a default clerk is saved. */
public class PosToClerkerTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("storepostoclerker");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void showsEveryShiftAndShelfAndSavesAClerk() throws Exception {
        PosToClerker_ste model = new PosToClerker_ste(new CFrame("货架营业员关系管理"));
        model.getRootpanel();
        model.setUsequerythread(false);
        model.doRetrieve("");
        // 2 shifts x 4 shelves: 3 pairs with a clerk first, then the 5 without one
        assertEquals(8, model.getRowCount());
        assertEquals("1", model.getItemValue(0, "seqid"));
        assertEquals("李营业员", model.getItemValue(0, "clerkername"));
        assertEquals(0, model.getdbStatus(0));
        // Rows 0 to 2 are the pairs with a clerk, so row 3 is the first one without.
        int row = 3;
        // An empty seqid marks a pair that has no stored row yet.
        assertEquals("", model.getItemValue(row, "seqid"));
        assertEquals("", model.getItemValue(row, "clerkerid"));
        // The shift and shelf of the row are the keys for the check below.
        String rsaclass = model.getItemValue(row, "rsaclass");
        String posid = model.getItemValue(row, "posid");

        model.setItemValue(row, "clerkerid", "1003");
        // After the save there are the 3 stored pairs plus the one given a clerk, 4 in all.
        model.doSaveSlient();
        assertEquals(StoreTestSupport.messages.toString(), "1003", StoreTestSupport.value(
                "select clerkerid from ngpcs_def_clerker where rsaclass = " + rsaclass + " and posid = " + posid));
        // the rows left without a clerk are not stored
        assertEquals("4", StoreTestSupport.value("select count(*) from ngpcs_def_clerker"));
    }
}
