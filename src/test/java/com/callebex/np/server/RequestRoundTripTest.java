/*
 * Checks that the money-box lookup command "ngpcs:查找钱箱命令" returns the seeded open command both
 * when SendHelper handles the request in process and when it posts it to an HTTP server started
 * here on a free local port. setUp seeds an in-memory H2 database with one device and one control
 * row whose controlchar is OPENCMD, and both tests expect "+OK" followed by that string as
 * opencmd. DefaultNPParam.debug is shared static state: overHttp switches it to 0 along with the
 * server URL, and restore sets it back to 1 after every test.
 */
package com.callebex.np.server;

import static org.junit.Assert.assertEquals;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.npserver.ServerMain;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** "ngpcs:查找钱箱命令" reaches QueryOpenMoneyBoxProcess in process and, after a login, over HTTP. */
public class RequestRoundTripTest {
    /**
     * Used both for the seeded controlchar and for the expected opencmd, so the two always agree.
     */
    private static final String OPENCMD = "27,112,0,60,120";

    @BeforeClass
    public static void setUp() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the last connection
        // closes, so the tables made here are still there for the requests; MODE=Oracle lets the
        // number and varchar2 column types parse.
        DefaultNPParam.dburl = "jdbc:h2:mem:roundtrip;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        DefaultNPParam.debug = 1;
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        Statement st = con.createStatement();
        st.execute("create table if not exists ngpcs_iodevice (deviceid number(10) primary key,"
                + " devicename varchar2(40), devicetype number(2))");
        st.execute("create table if not exists ngpcs_iodevice_control (ctlid number(10) primary key,"
                + " deviceid number(10), command varchar2(40), controlchar varchar2(200))");
        // The device name must equal the moneyboxdevice parameter that request() sends, and the
        // control row points to the device through deviceid 9001.
        st.execute("insert into ngpcs_iodevice (deviceid, devicename, devicetype) values (9001, '测试钱箱', 3)");
        st.execute("insert into ngpcs_iodevice_control (ctlid, deviceid, command, controlchar)"
                + " values (9001, 9001, '开钱箱', '" + OPENCMD + "')");
        st.close();
        // Committed before closing so the connections used by the requests see the seeded rows.
        con.commit();
        con.close();
    }

    @After
    public void restore() {
        // Puts debug back to the value inProcess runs with, whatever overHttp left.
        DefaultNPParam.debug = 1;
    }

    private static ClientRequest request() {
        ClientRequest req = new ClientRequest("ngpcs:查找钱箱命令");
        ParamCommand p = new ParamCommand();
        p.addParam("moneyboxdevice", "测试钱箱");
        req.addCommand(p);
        return req;
    }

    /**
     * The reply must carry the status string as its first command and a ParamCommand holding
     * opencmd as its second.
     */
    private static void assertOpencmd(ServerResponse resp) {
        assertEquals("+OK", ((StringCommand) resp.commandAt(0)).getString());
        assertEquals(OPENCMD, ((ParamCommand) resp.commandAt(1)).getValue("opencmd"));
    }

    @Test
    public void inProcess() throws Exception {
        assertOpencmd(SendHelper.sendRequest(request()));
    }

    @Test
    public void overHttp() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the server can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Server server = ServerMain.startServer("127.0.0.1", port);
        try {
            DefaultNPParam.defaultappsvrurl = "http://127.0.0.1:" + port + "/npserver/request";
            DefaultNPParam.debug = 0;
            // a request without the key of a login made on the server is refused
            ClientUserManager.setCurrentUser(new Userruninfo());
            // A fresh Userruninfo carries no session key, so the server answers with the
            // not-logged-in error instead of running the command.
            assertEquals("-ERROR:没有登录，请先登录", ((StringCommand) SendHelper.sendRequest(request()).commandAt(0)).getString());
            // The key of a session opened on the server lets the same request through this time.
            ClientUserManager.getCurrentUser().setSessionkey(RequestServlet.openSession(new Userruninfo()));
            assertOpencmd(SendHelper.sendRequest(request()));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound to the
            // port.
            server.stop();
        }
    }
}
