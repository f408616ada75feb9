/*
 * Tests two master/detail screens, each built with both root panels before the master retrieve.
 * Setting the master row loads that master's detail rows. Detail rows are added through lookup
 * dialogs answered by handlers queued beforehand, and the master/detail save stores the links. The
 * last test selects a row in the lookup but leaves it with 取消, and expects the detail rows to stay
 * unchanged.
 */
package com.callebex.resale.retailshopsys;

import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CTable;
import com.callebex.np.gui.ste.COpframe;
import com.callebex.resale.retailshopsys.emprole.EmpRole_mde;
import com.callebex.resale.retailshopsys.specialauth.SpecialAuth_detail;
import com.callebex.resale.retailshopsys.specialauth.SpecialAuth_mde;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 门店人员授权 and 特殊功能授权: staff picked in the multi-select lookups are linked
 * to a store role or given special authorities, and the links are saved.
 */
public class StaffAuthTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("storestaffauth");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Returns the first row whose column equals value, by a linear scan; calling equals on value
     * keeps a null cell from throwing. A missing value fails the test.
     */
    private static int rowOf(com.callebex.np.gui.ste.CSteModel m, String col, String value) {
        for (int i = 0; i < m.getRowCount(); i++) {
            if (value.equals(m.getItemValue(i, col))) {
                return i;
            }
        }
        throw new AssertionError("没有 " + col + "=" + value);
    }

    @Test(timeout = 60000)
    public void employeeIsLinkedToAStoreRole() throws Exception {
        EmpRole_mde mde = new EmpRole_mde(new CFrame("门店人员授权"), "门店人员授权");
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.getMasterModel().setUsequerythread(false);
        mde.getMasterModel().doRetrieve("");
        assertEquals(2, mde.getMasterModel().getRowCount());
        // Selecting role 2 loads its two holders, 1002 and 1003, into the detail model.
        mde.getMasterModel().setRow(rowOf(mde.getMasterModel(), "roleid", "2"));
        assertEquals(2, mde.getDetailModel().getRowCount());

        // 1002 and 1003 hold the role already, so the lookup offers 1001 and 1004
        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("employeeid", "1004"));
        // 新增细单 opens the employee lookup, which the queued handler answers by picking 1004.
        mde.actionPerformed(new ActionEvent(mde, ActionEvent.ACTION_PERFORMED, "新增细单"));
        assertEquals(3, mde.getDetailModel().getRowCount());
        // The picked employee is appended as row 2, with the name filled in from the lookup.
        assertEquals("陈药师", mde.getDetailModel().getItemValue(2, "employeename"));

        mde.doSave();
        assertEquals(StoreTestSupport.messages.toString(), "1",
                StoreTestSupport.value("select count(*) from np_employee_role where employeeid = 1004 and roleid = 2"));
    }

    @Test(timeout = 60000)
    public void specialAuthoritiesAreGranted() throws Exception {
        SpecialAuth_mde mde = new SpecialAuth_mde(new COpframe("特殊功能授权"), "特殊功能授权");
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.getMasterModel().setUsequerythread(false);
        mde.getMasterModel().doRetrieve("employeeid = 1002");
        // Both the table selection and the model's current row are set to employee 1002's row
        // before any authority is added.
        mde.getMasterModel().getTable().setRowSelectionInterval(0, 0);
        mde.getMasterModel().setRow(0);
        assertEquals(0, mde.getDetailModel().getRowCount());

        StoreTestSupport.onNextDialog(StoreTestSupport.pickRows("specialauthid", "1", "2"));
        ((SpecialAuth_detail) mde.getDetailModel()).doMyNew();
        assertEquals(2, mde.getDetailModel().getRowCount());

        mde.doSave();
        assertEquals(StoreTestSupport.messages.toString(), "2",
                StoreTestSupport.value("select count(*) from ngpcs_specialauth_emp where employeeid = 1002"));
    }

    /** a lookup left with 取消 adds no staff, though a row was selected in it */
    @Test(timeout = 60000)
    public void cancelledLookupAddsNobody() throws Exception {
        EmpRole_mde mde = new EmpRole_mde(new CFrame("门店人员授权"), "门店人员授权");
        mde.getMasterModel().getRootpanel();
        mde.getDetailModel().getRootpanel();
        mde.getMasterModel().setUsequerythread(false);
        mde.getMasterModel().doRetrieve("");
        mde.getMasterModel().setRow(rowOf(mde.getMasterModel(), "roleid", "2"));
        int before = mde.getDetailModel().getRowCount();

        StoreTestSupport.onNextDialog(new Consumer<Dialog>() {
            public void accept(Dialog d) {
                // The lookup is queried first so that its table has a row to select before it is
                // cancelled.
                StoreTestSupport.click(d, "查询");
                StoreTestSupport.find(d, CTable.class).setRowSelectionInterval(0, 0);
                StoreTestSupport.click(d, "取消");
            }
        });
        mde.actionPerformed(new ActionEvent(mde, ActionEvent.ACTION_PERFORMED, "新增细单"));
        // The detail count matches the count taken before the action.
        assertEquals(before, mde.getDetailModel().getRowCount());
    }
}
