package com.callebex.np.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * Process-wide settings of the np framework: transport (debug = in-process dispatch), server URL,
 * row limit, product context and the database. loadSettings() reads conf/np.properties.
 */
public class DefaultNPParam {
    /** 1 = the client runs RequestDispatch in its own process, else it posts to defaultappsvrurl */
    public static int debug = 1;
    /** 1 = developer mode (development operations shown) */
    public static int develop = 0;
    public static String defaultappsvrurl = "http://127.0.0.1:9528/npserver/request";
    public static int fetchmaxrow = 5000;
    public static String prodcontext = "Ngpcs";
    /** Oracle values some debug mains set; the database is always the one of dburl */
    public static String debugdbip;
    public static String debugdbsid;
    public static String debugdbusrname;
    public static String debugdbpasswd;

    /**
     * The default is an H2 file under ./data in Oracle mode. AUTO_SERVER lets a second process
     * open the same file.
     */
    public static String dburl = "jdbc:h2:./data/ngpcs;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;AUTO_SERVER=TRUE";
    public static String dbuser = "sa";
    public static String dbpasswd = "";
    public static int serverport = 9528;

    /** Reads conf/np.properties of the working folder when present; absent keys keep their value. */
    public static void loadSettings() {
        // The path is resolved against the working folder, not the program's folder.
        File f = new File("conf/np.properties");
        if (!f.exists()) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (Exception e) {
            Category.getInstance(DefaultNPParam.class).error("读取 " + f + " 失败", e);
            return;
        }
        debug = intValue(p, "debug", debug);
        develop = intValue(p, "develop", develop);
        defaultappsvrurl = p.getProperty("appsvrurl", defaultappsvrurl).trim();
        fetchmaxrow = intValue(p, "fetchmaxrow", fetchmaxrow);
        prodcontext = p.getProperty("prodcontext", prodcontext).trim();
        dburl = p.getProperty("db.url", dburl).trim();
        dbuser = p.getProperty("db.user", dbuser).trim();
        // The password is not trimmed, so leading or trailing spaces are kept.
        dbpasswd = p.getProperty("db.password", dbpasswd);
        serverport = intValue(p, "server.port", serverport);
    }

    private static int intValue(Properties p, String key, int def) {
        String v = p.getProperty(key);
        if (v == null || v.trim().length() == 0) {
            return def;
        }
        // A non-numeric value throws NumberFormatException out of loadSettings. Settings assigned
        // before it keep their new values, and later ones keep their old values.
        return Integer.parseInt(v.trim());
    }
}
