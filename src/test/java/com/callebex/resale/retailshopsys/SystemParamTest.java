/*
 * Tests the store parameter screen, which loads only the logged-in user's store 1 through
 * getCurrrentPlacePointInfo instead of a retrieve. A changed parameter must reach gpcs_placepoint.
 * A row added with doNew must be refused with a message, stay unsaved and leave the table without
 * it.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.resale.retailshopsys.system.System_ste;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 门店参数设置: the store's parameters load into the form and a change is stored. */
public class SystemParamTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("storesystem");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void loadsAndSavesTheStoreParameters() throws Exception {
        System_ste model = new System_ste(new CFrame("门店参数设置"));
        model.getRootpanel();
        // Loads the row of store 1, the placepointid of the user set in init.
        model.getCurrrentPlacePointInfo();
        assertEquals(1, model.getRowCount());
        assertEquals("中心门店", model.getItemValue(0, "placepointname"));
        assertEquals("5", model.getItemValue(0, "ones"));

        model.setItemValue(0, "ones", "7");
        model.setItemValue(0, "salerflag", "0");
        model.doSaveSlient();
        // A db status of 0 marks the changed row as stored.
        assertEquals(0, model.getdbStatus(0));
        assertEquals("7", StoreTestSupport.value("select ones from gpcs_placepoint where placepointid = 1"));
        assertEquals("0", StoreTestSupport.value("select salerflag from gpcs_placepoint where placepointid = 1"));

        // the store row is only changed here, never added
        model.doNew();
        // The new row follows the single store row, at index 1.
        model.setItemValue(1, "placepointid", "99");
        model.setItemValue(1, "ones", "1");
        model.doSaveSlient();
        // The refused row keeps status 1, unlike the 0 of a stored row.
        assertEquals(1, model.getdbStatus(1));
        assertEquals("0", StoreTestSupport.value("select count(*) from gpcs_placepoint where placepointid = 99"));
        assertTrue(StoreTestSupport.messages.toString(),
                StoreTestSupport.messages.contains("门店参数只能修改，不能新增或删除"));
    }
}
