/*
 * Checks login through Start.login against an in-memory H2 database. setUp points the shared
 * database URL at that database and installs an empty current user. Each test then logs in and
 * reads either the returned user and operation names or the refusal message. tearDown installs an
 * empty user again so no login outlives its test.
 */
package com.callebex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.util.DefaultNPParam;

/**
 * The login command "np:登录" through the in-process dispatcher on an in-memory H2 loaded
 * from the shipped schema: the right password gives user, store and operation names, a wrong
 * one is refused.
 */
public class LoginTest {

    @Before
    public void setUp() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so successive logins see the same data.
        DefaultNPParam.dburl = "jdbc:h2:mem:logintest;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        DefaultNPParam.debug = 1;
        ClientUserManager.setCurrentUser(new Userruninfo());
    }

    @After
    public void tearDown() {
        ClientUserManager.setCurrentUser(new Userruninfo());
    }

    @Test
    public void rightPasswordGivesUserStoreAndOperations() throws Exception {
        Userruninfo u = Start.login("1001", "1001");
        // login both returns the user and makes it the current user; assertSame checks both are
        // one object.
        assertSame(u, ClientUserManager.getCurrentUser());
        assertEquals("1001", u.getUserid());
        assertFalse(u.getUsername().isEmpty());
        assertEquals("1", u.getPlacepointid());
        assertFalse(u.getPlacepointname().isEmpty());
        assertFalse(u.getStorageid().isEmpty());
        assertEquals("1", u.getEntryid());
        assertTrue(Start.getOpnames().contains("系统设置"));

        // The login name "admin" maps to user id "0", so the name and the id can differ.
        assertEquals("0", Start.login("admin", "123456").getUserid());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            Start.login("1001", "wrong");
            fail("login with a wrong password succeeded");
        } catch (Exception e) {
            assertEquals("工号或密码错误", e.getMessage());
        }
        String userid = ClientUserManager.getCurrentUser().getUserid();
        // A refused login leaves the empty user from setUp in place, whose id may be null or
        // empty.
        assertTrue(userid == null || userid.isEmpty());
    }
}
