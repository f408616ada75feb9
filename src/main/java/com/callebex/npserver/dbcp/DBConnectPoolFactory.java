package com.callebex.npserver.dbcp;

import com.callebex.np.util.DefaultNPParam;
import com.callebex.stubs.oraclejoin.OuterJoinConnection;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

/**
 * Pooled connections to the database of DefaultNPParam.dburl (H2 in Oracle mode), seen through
 * the (+) outer-join layer, with auto-commit off. The first connection to a database without
 * the table PUB_EMPLOYEE loads the classpath scripts /db/schema.sql and /db/data.sql.
 */
public class DBConnectPoolFactory {
    private static Category logger = Category.getInstance(DBConnectPoolFactory.class);
    private static DBConnectPoolFactory instance = new DBConnectPoolFactory();

    /**
     * Keyed by the full URL, so a changed dburl gets a pool of its own.
     */
    private final Map<String, JdbcConnectionPool> pools = new HashMap<String, JdbcConnectionPool>();
    private final Set<String> checked = new HashSet<String>();

    public static DBConnectPoolFactory getInstance() {
        return instance;
    }

    public Connection getConnection() throws Exception {
        // the schema puts an Oracle-like TO_DATE in place of H2's (stubs/.../OracleFunctions)
        String url = DefaultNPParam.dburl + ";BUILTIN_ALIAS_OVERRIDE=TRUE";
        JdbcConnectionPool pool;
        boolean check;
        // The check and init run under the lock, so no caller gets a connection before the scripts
        // on a new database have finished.
        synchronized (this) {
            pool = pools.get(url);
            if (pool == null) {
                pool = JdbcConnectionPool.create(url, DefaultNPParam.dbuser, DefaultNPParam.dbpasswd);
                pool.setMaxConnections(50);
                pools.put(url, pool);
            }
            // The URL is marked only after initDatabase returns. If init throws, the next call
            // tries again.
            check = !checked.contains(url);
            if (check) {
                // The check connection is closed in finally, which gives it back to the pool.
                Connection con = OuterJoinConnection.wrap(pool.getConnection());
                try {
                    initDatabase(con);
                } finally {
                    con.close();
                }
                checked.add(url);
            }
        }
        Connection con = OuterJoinConnection.wrap(pool.getConnection());
        // Callers must commit or roll back themselves.
        con.setAutoCommit(false);
        return con;
    }

    /** runs the shipped schema and seed scripts on a database that has no PUB_EMPLOYEE table */
    private void initDatabase(Connection con) throws Exception {
        // Auto-commit, so every statement of the scripts is committed as it runs.
        con.setAutoCommit(true);
        Statement st = con.createStatement();
        // upper() matches the table however the name was cased when it was created.
        ResultSet rs = st.executeQuery("select count(*) from information_schema.tables"
                + " where upper(table_name) = 'PUB_EMPLOYEE'");
        rs.next();
        boolean empty = rs.getInt(1) == 0;
        rs.close();
        st.close();
        // Both scripts are skipped once PUB_EMPLOYEE exists, including data.sql.
        if (!empty) {
            return;
        }
        // The schema runs before the data. A missing script is skipped, and the database still
        // counts as checked.
        for (String script : new String[] {"/db/schema.sql", "/db/data.sql"}) {
            InputStream in = DBConnectPoolFactory.class.getResourceAsStream(script);
            if (in == null) {
                logger.warn("没有找到数据库脚本 " + script);
                continue;
            }
            logger.info("执行数据库脚本 " + script);
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                RunScript.execute(con, r);
            }
        }
    }
}
