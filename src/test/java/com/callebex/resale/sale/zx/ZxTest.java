/*
 * Checks two query services of the sale screens on the backofficezx test database, each test
 * running between StoreTestSupport.init and done. The balance-query dialog must put the account
 * name and password from the server's settings into its parameters, and a card password changed
 * through TKRS must become the one its balance query accepts, with the old one refused.
 */
package com.callebex.resale.sale.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.communicate.ParamCommand;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.sale.kp.tkrs.TKRS;
import com.callebex.resale.sale.zx.ebao.ZxEBaoSlot_Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 亿保查询 and 泰康人寿医保接口管理: the eBao balance query carries the store's eBao
 * account from the server's settings; a Taikang card's password changed through the Taikang service
 * is the one its balance then asks for.
 */
public class ZxTest {

    @Before
    public void setUp() {
        StoreTestSupport.init("backofficezx");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    @Test(timeout = 60000)
    public void eBaoQueryCarriesTheStoresAccount() {
        ParamCommand pc = new ParamCommand();
        // With a null owner the dialog only fills pc through getParamValue, so the test reads the
        // un and pwd fields without showing the dialog.
        new ZxEBaoSlot_Dialog(null, "亿保医卡通查询").getParamValue(pc);
        assertEquals("ngpcs", pc.getValue("un"));
        assertEquals("ngpcs123", pc.getValue("pwd"));
    }

    private static ParamCommand card(String pwd) {
        ParamCommand pc = new ParamCommand();
        pc.addParam("cardNO", "7700001");
        pc.addParam("cardPWD", pwd);
        return pc;
    }

    @Test(timeout = 60000)
    public void taikangPasswordChangeTakesEffect() throws Exception {
        // TKRS is built from the tk_gathertype configured for place point 1, read straight from
        // the database.
        TKRS tk = new TKRS(StoreTestSupport.value("select tk_gathertype from gpcs_placepoint where placepointid = 1"));
        ParamCommand change = card("123456");
        change.addParam("newPWD", "654321");
        tk.doChangePWD(change);
        try {
            // AssertionError is an Error, not an Exception, so a wrong balance here or the throw
            // below escapes the catch and fails the test.
            assertEquals("800", tk.getBalance(card("654321")));
            tk.getBalance(card("123456"));
            throw new AssertionError("旧密码仍然可用");
        } catch (Exception e) {
            // The old password's refusal must mention 密码错误; the message itself is the assertion
            // text, so any other failure shows what was said.
            assertTrue(e.getMessage(), e.getMessage().contains("密码错误"));
        } finally {
            // Runs even when an assertion fails, setting card 7700001 back to 123456 so the card
            // starts from the same password next time.
            ParamCommand back = card("654321");
            back.addParam("newPWD", "123456");
            tk.doChangePWD(back);
        }
    }
}
