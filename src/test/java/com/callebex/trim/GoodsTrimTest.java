package com.callebex.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.util.DefaultNPParam;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * 货品基础数据上传亿保: the server, started in a working folder of its own, runs the
 * GoodsTrim timer at once; the timer posts the changed goods to the eBao replacement in batches of
 * 50. A batch taken (code 0) deletes its zx_pubgoods_status rows, a goods name with a quote arriving
 * as it is; a batch refused (here: a goods without a name) keeps them for the next run. The group
 * password is sent, never logged.
 */
public class GoodsTrimTest {

    /**
     * The port is released when the socket closes, so another process could take it before the
     * server binds it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test(timeout = 120000)
    public void timerUploadsTheChangedGoodsInBatchesOfFifty() throws Exception {
        // The server is started in this folder, so it reads its own conf/np.properties copy and
        // not the project's.
        File dir = Files.createTempDirectory("goodstrim").toFile();
        new File(dir, "conf").mkdirs();
        int port = freePort();
        // Each (?m) pattern replaces one whole line, pointing the server, its appsvrurl and the
        // eBao replacement at free ports on this machine.
        String conf = new String(Files.readAllBytes(new File("conf/np.properties").toPath()), StandardCharsets.UTF_8)
                .replaceAll("(?m)^server.port=.*$", "server.port=" + port)
                .replaceAll("(?m)^appsvrurl=.*$", "appsvrurl=http://127.0.0.1:" + port + "/npserver/request")
                .replaceAll("(?m)^ebaoip=.*$", "ebaoip=http://127.0.0.1:" + freePort() + "/ebao");
        Files.write(new File(dir, "conf/np.properties").toPath(), conf.getBytes(StandardCharsets.UTF_8));

        // the shipped database with 89 more changed goods (11 are seeded): 100 status rows
        DefaultNPParam.dburl = "jdbc:h2:" + new File(dir, "data/ngpcs").getAbsolutePath()
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;AUTO_SERVER=TRUE";
        try (Connection con = DBConnectPoolFactory.getInstance().getConnection()) {
            PreparedStatement g = con.prepareStatement("insert into pub_goods (goodsid, goodsname, usestatus,"
                    + " approvedocno, ebao_category) values (?, ?, 1, ?, 1)");
            PreparedStatement st = con.prepareStatement("insert into zx_pubgoods_status (goodsid, usestatus) values (?, 1)");
            // Ids 14001 to 14089 are 89 goods; with the 11 seeded goods that makes 100 status
            // rows, two batches of 50.
            for (int id = 14001; id <= 14089; id++) {
                g.setInt(1, id);
                // 14054 has no name, so its batch is refused; 14010's quotes must reach the
                // service unchanged.
                g.setString(2, id == 14054 ? null : id == 14010 ? "维生素\"C\"片" : "测试货品" + id);
                g.setString(3, "国药准字H" + (20000000 + id));
                g.executeUpdate();
                st.setInt(1, id);
                st.executeUpdate();
            }
            con.commit();
        }

        File log = new File(dir, "server.log");
        // The server runs as its own process on the test's classpath, with all output going to
        // server.log.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "com.callebex.npserver.ServerMain")
                .directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        String out = "";
        try {
            // Stops once both outcomes are logged or the server has exited; the test timeout
            // bounds the wait.
            while (!(out.contains("上传成功") && out.contains("上传失败")) && server.isAlive()) {
                Thread.sleep(300);
                out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            }
        } finally {
            server.destroy();
        }
        assertTrue(out, out.contains("亿保收到货品 50 个"));
        assertTrue(out, out.contains("14010:维生素\"C\"片"));
        // The group password must not appear in the log.
        assertTrue(out, !out.contains("group123"));
        try (Connection con = DBConnectPoolFactory.getInstance().getConnection()) {
            ResultSet rs = con.createStatement().executeQuery(
                    "select count(*), sum(case when goodsid = 14054 then 1 else 0 end) from zx_pubgoods_status");
            rs.next();
            // 100 rows less the 50 deleted by the accepted batch.
            assertEquals("the refused batch of 50 stays", 50, rs.getInt(1));
            assertEquals("the goods that broke it is among them", 1, rs.getInt(2));
        }
    }
}
