package com.callebex.resale.sale.specialhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.resale.retailshopsys.StoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The supervisor prompt: an employee of the store with the named special authority and
 * his password lets the restricted step go on; a wrong password or a missing authority stops it.
 */
public class SpecialAuthHelperTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("backofficeauth");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Returns null when the check passes, otherwise the message of the exception thrown.
     */
    private static String refusal(String employeeid, String password) {
        try {
            SpecialAuthHelper.checkPassword(employeeid, password, "零售退货填写");
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test(timeout = 60000)
    public void onlyTheAuthorisedEmployeeWithHisPasswordPasses() throws Exception {
        // In the test data, 1001 holds the authority. 1002 gives the right password but lacks it.
        assertEquals(null, refusal("1001", "1001"));
        assertTrue(refusal("1001", "1002").startsWith("用户输入信息错误"));
        assertTrue(refusal("1002", "1002").startsWith("输入的用户也没有权限进行此操作"));
    }
}
