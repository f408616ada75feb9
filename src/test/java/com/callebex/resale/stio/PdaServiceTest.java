/*
 * Tests the PDA services over HTTP. Before each test it prepares data through StioTestSupport and
 * starts the server on a free local port, and after each test it stops both. The post helper sends
 * flat name/value pairs as a JSON body, and upload wraps one count line in a data array; both send
 * the body with Test.doclient and parse the reply as JSON. Results are checked through the reply
 * fields, the TmpQtyCut_mde master/detail models and direct SQL counts.
 */
package com.callebex.resale.stio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.ServerMain;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.stio.qtycut.QtyCut_mde;
import com.callebex.resale.stio.tmpqtycut.TmpQtyCut_mde;
import com.callebex.resale.stio.tmpqtycut.httpserver.Test;
import com.callebex.start.Start;

import java.net.ServerSocket;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.Before;

/**
 * The PDA services over HTTP against the server's servlets: the user check, the
 * download of a page of the PDA count sheet and the upload of the counted quantities, which makes a
 * temporary count sheet that 临时盘点表管理 lists (voided or confirmed there); the uploads refused; the
 * confirmed upload posted into the sheet.
 */
public class PdaServiceTest {
    private Server server;
    private String base;

    @Before
    public void setUp() throws Exception {
        StioTestSupport.init("stiopda");
        // Port 0 lets the operating system pick a free port, and closing the socket releases it so
        // startServer can bind the same number.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        server = ServerMain.startServer("127.0.0.1", port);
        base = "http://127.0.0.1:" + port + "/npserver/";
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StioTestSupport.done();
    }

    /**
     * The varargs are read in pairs, so ("userId","1001","password","x") becomes
     * {"userId":"1001","password":"x"}; an odd count would fail on namevalues[i + 1].
     */
    private JSONObject post(String service, String... namevalues) throws Exception {
        JSONObject p = new JSONObject();
        for (int i = 0; i < namevalues.length; i += 2) {
            p.put(namevalues[i], namevalues[i + 1]);
        }
        return JSONObject.parseObject(Test.doclient(p.toString(), base + service));
    }

    private JSONObject upload(String userid, String cutid, String cutdtlid, String realqty) throws Exception {
        JSONObject line = new JSONObject();
        // Only cutdtlid and realqty vary between calls; goods, lot and position are fixed at "1"
        // and the book quantity goodsqty at "100".
        for (String[] v : new String[][] {{"cutdtlid", cutdtlid}, {"goodsid", "1"}, {"lotid", "1"}, {"posid", "1"},
                {"goodsqty", "100"}, {"realqty", realqty}}) {
            line.put(v[0], v[1]);
        }
        JSONArray data = new JSONArray();
        data.add(line);
        JSONObject p = new JSONObject();
        // The top-level keys are camelCase while the line keys are lower case, matching what
        // pda_upload reads.
        p.put("userId", userid);
        p.put("cutId", cutid);
        p.put("data", data);
        return JSONObject.parseObject(Test.doclient(p.toString(), base + "pda_upload"));
    }

    @org.junit.Test(timeout = 60000)
    public void userCheckAcceptsTheStoreUserOnly() throws Exception {
        assertEquals("true", post("pda_usercheck", "userId", "1001", "password", "1001").getString("isSuccess"));
        JSONObject wrong = post("pda_usercheck", "userId", "1001", "password", "x");
        assertEquals("-1", wrong.getString("errCode"));
        assertEquals("密码不正确！", wrong.getString("errMsg"));
    }

    @org.junit.Test(timeout = 60000)
    public void downloadGivesAPageOfTheSheet() throws Exception {
        // With totalPage 2, page 2 holds the last two lines and starts at detail 2223, while page
        // 3 lies past the end and yields errCode -1.
        JSONObject page = post("pda_download", "userId", "1001", "cutId", "222", "currentPage", "2");
        assertEquals("2", page.getString("totalPage"));
        JSONArray lines = page.getJSONArray("result");
        assertEquals(2, lines.size());
        assertEquals("2223", lines.getJSONObject(0).getString("cutdtlid"));
        assertEquals("250106", lines.getJSONObject(0).getString("lotno"));
        assertEquals("A01", lines.getJSONObject(0).getString("posno"));
        assertEquals("-1", post("pda_download", "userId", "1001", "cutId", "222", "currentPage", "3").getString("errCode"));
    }

    @org.junit.Test(timeout = 60000)
    public void uploadMakesATemporarySheetOnceAndOnlyForTheUsersStore() throws Exception {
        // User 1002 counts 98 against the book 100 for detail 2221 of sheet 222, and the resulting
        // temporary sheet is then found by its inputmanid.
        assertEquals("true", upload("1002", "222", "2221", "98").getString("isSuccess"));
        TmpQtyCut_mde mde = new TmpQtyCut_mde(new CFrame("临时盘点表管理"), "临时盘点表管理");
        mde.getMasterModel().setUsequerythread(false);
        mde.getMasterModel().doRetrieve("");
        int row = StioTestSupport.rowOf(mde.getMasterModel(), "inputmanid", "1002");
        assertEquals("222", mde.getMasterModel().getItemValue(row, "cutid"));
        assertEquals("2", mde.getMasterModel().getItemValue(row, "typeid"));
        mde.getMasterModel().setRow(row);
        // The quantity is read as a BigDecimal so a value such as "98.00" still compares as 98;
        // intValueExact throws if a fraction is left.
        assertEquals(98, new java.math.BigDecimal(mde.getDetailModel().getItemValue(0, "realqty")).intValueExact());

        // A second upload by the same user for the same sheet is refused, even with a different
        // quantity.
        JSONObject again = upload("1002", "222", "2221", "97");
        assertEquals("-1", again.getString("errCode"));
        assertTrue(again.getString("errMsg"), again.getString("errMsg").contains("已上传过一次"));

        // Sheet 333 belongs to storage 2, so user 1003 is refused, and the count of 1 shows that
        // neither refused upload added a row.
        StioTestSupport.sql("insert into bms_st_def (storageid, storagename) values (2, '二店库')");
        StioTestSupport.sql("insert into bms_st_qty_cut (cutid, cutno, cuttypeid, storageid, judgeflag, oflsflag)"
                + " values (333, 'PD-2', 1, 2, 0, 0)");
        JSONObject other = upload("1003", "333", "", "1");
        assertEquals("-1", other.getString("errCode"));
        assertTrue(other.getString("errMsg"), other.getString("errMsg").contains("门店与当前人员不符"));
        assertEquals("1", StoreTestSupport.value("select count(*) from ngpcs_st_cut_tmp_real"));
    }
    /**
     * Keeps the grid's selection and the model's current row on the same master row before a
     * command runs.
     */
    private static void selectMaster(TmpQtyCut_mde mde, int row) {
        mde.getMasterModel().getTable().setRowSelectionInterval(row, row);
        mde.getMasterModel().setRow(row);
    }

    /**
     * A voided upload does not count; the confirmed one does, when the sheet is posted with the
     * client talking to the server over HTTP (the live detail grid goes in the request).
     */
    @org.junit.Test(timeout = 60000)
    public void confirmedUploadCountsWhenTheSheetIsPostedOverHttp() throws Exception {
        StioTestSupport.init("stiopdapost"); // a database of its own: sheet 222 not yet uploaded
        // Stock of goods 1 is taken before posting so the final check can expect the difference
        // from the kept count: book 100 minus counted 98 gives before - 2, and the voided 50 must
        // not count.
        int before = StioTestSupport.stock("1");
        assertEquals("true", upload("1002", "222", "2221", "98").getString("isSuccess"));
        assertEquals("true", upload("1003", "222", "2221", "50").getString("isSuccess"));
        TmpQtyCut_mde tmp = StioTestSupport.open(new TmpQtyCut_mde(new CFrame("临时盘点表管理"), "临时盘点表管理"));
        int voided = StioTestSupport.rowOf(tmp.getMasterModel(), "inputmanid", "1003");
        selectMaster(tmp, voided);
        // A detail row is selected before voiding the sheet of user 1003, and usestatus "3" then
        // marks it voided.
        tmp.getDetailModel().getTable().setRowSelectionInterval(0, 0);
        StioTestSupport.command(tmp, "作废");
        assertEquals("作废成功!", StioTestSupport.lastMessage());
        assertEquals("3", tmp.getMasterModel().getItemValue(voided, "usestatus"));
        int kept = StioTestSupport.rowOf(tmp.getMasterModel(), "inputmanid", "1002");
        selectMaster(tmp, kept);
        StioTestSupport.command(tmp, "确定");
        assertEquals("确定成功!", StioTestSupport.lastMessage());

        // The app server URL and debug flag are static, so they are reset in finally; debug goes
        // back to 1 rather than to its earlier value.
        String url = DefaultNPParam.defaultappsvrurl;
        try {
            DefaultNPParam.defaultappsvrurl = base + "request";
            DefaultNPParam.debug = 0;
            Userruninfo user = ClientUserManager.getCurrentUser();
            // The current user takes the session key from a real login as 1001 before the count
            // sheet window opens against this server.
            user.setSessionkey(Start.login("1001", "1001").getSessionkey());
            ClientUserManager.setCurrentUser(user);
            QtyCut_mde mde = StioTestSupport.open(new QtyCut_mde(new CFrame("盘点表管理"), "盘点表管理"));
            int row = StioTestSupport.rowOf(mde.getMasterModel(), "cutid", "222");
            mde.getMasterModel().getTable().setRowSelectionInterval(row, row);
            mde.getMasterModel().setRow(row);
            StioTestSupport.command(mde, "盘点表过帐");
            // The collected messages serve as the failure text, so a refused posting shows why
            // judgeflag did not become 1.
            assertEquals(StoreTestSupport.messages.toString(), "1", mde.getMasterModel().getItemValue(row, "judgeflag"));
            StioTestSupport.command(mde, "生成损溢表");
            assertEquals(StoreTestSupport.messages.toString(), "1", mde.getMasterModel().getItemValue(row, "oflsflag"));
        } finally {
            DefaultNPParam.debug = 1;
            DefaultNPParam.defaultappsvrurl = url;
        }
        // The posted sheet carries 98 from the confirmed upload, not 50 from the voided one.
        assertEquals(98, StioTestSupport.number("select realqty from bms_st_qty_dtl where cutdtlid = 2221"));
        assertEquals(before - 2, StioTestSupport.stock("1"));
    }

    /** a login, right or wrong, leaves the password out of the server's log */
    @org.junit.Test(timeout = 60000)
    public void userCheckLogsNoPassword() throws Exception {
        // Both the right and the wrong password share the prefix pw441, so a single indexOf check
        // catches either one appearing in the log.
        StioTestSupport.sql("update pub_employee set webpass = '" + com.callebex.np.util.MD5Helper.MD5("pw4417")
                + "' where employeeid = 1001");
        // A StringBuffer is used because the appender may be called from the server's request
        // threads as well as from this thread.
        final StringBuffer log = new StringBuffer();
        org.apache.log4j.AppenderSkeleton a = new org.apache.log4j.AppenderSkeleton() {
            protected void append(org.apache.log4j.spi.LoggingEvent e) {
                log.append(e.getRenderedMessage()).append('\n');
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        // Attaching to the root logger collects events from every logger that passes them up.
        org.apache.log4j.Logger.getRootLogger().addAppender(a);
        try {
            assertEquals("true", post("pda_usercheck", "userId", "1001", "password", "pw4417").getString("isSuccess"));
            assertEquals("-1", post("pda_usercheck", "userId", "1001", "password", "pw4418").getString("errCode"));
        } finally {
            // The appender is removed and the password restored to MD5 of 1001 even if an
            // assertion fails, so other logins as 1001/1001 keep working.
            org.apache.log4j.Logger.getRootLogger().removeAppender(a);
            StioTestSupport.sql("update pub_employee set webpass = '" + com.callebex.np.util.MD5Helper.MD5("1001")
                    + "' where employeeid = 1001");
        }
        // The log must contain the service's entry line and neither password.
        assertTrue(log.toString(), log.indexOf("返回PDA验证用户信息") >= 0 && log.indexOf("pw441") < 0);
    }
}
