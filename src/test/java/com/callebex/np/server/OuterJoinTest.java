/*
 * Checks that a connection wrapper rewriting Oracle-style (+) outer joins returns the same rows as
 * hand-written ANSI LEFT JOIN queries. setUp builds an in-memory H2 database in Oracle mode with
 * three small tables. Each expected query runs on raw and each (+) query runs on con, the wrapper
 * around that same connection. rows() reads both results into nested lists, so assertEquals
 * compares them value by value and in order.
 */
package com.callebex.np.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.callebex.stubs.oraclejoin.OuterJoinConnection;
import com.callebex.stubs.oraclejoin.OuterJoinRewriter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The (+) layer gives the same rows as the explicit LEFT JOIN written by hand. */
public class OuterJoinTest {
    /**
     * The unwrapped H2 connection, used to create and seed the tables and to run the expected LEFT
     * JOIN SQL.
     */
    private static Connection raw;
    /**
     * Wraps raw, so it sees the same tables; only queries sent through it go through the (+)
     * rewriting.
     */
    private static Connection con;

    @BeforeClass
    public static void setUp() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM ends.
        // DEFAULT_NULL_ORDERING=HIGH sorts nulls as the highest values, so rows with null columns
        // come last in ascending order.
        raw = DriverManager.getConnection("jdbc:h2:mem:outerjoin;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1");
        con = OuterJoinConnection.wrap(raw);
        Statement st = raw.createStatement();
        st.execute("create table oj_a (id number(5), name varchar2(10), bid number(5), cid number(5))");
        st.execute("create table oj_b (id number(5), bname varchar2(10), flag number(1))");
        st.execute("create table oj_c (id number(5), cname varchar2(10))");
        // The seed rows cover the outer-join cases. a1 matches b1 and c1. a2 matches b2, whose
        // flag is 0, and has no cid. a3 points at a b id (9) that does not exist. a4 has both keys
        // null.
        st.execute("insert into oj_a values (1,'a1',1,1),(2,'a2',2,null),(3,'a3',9,2),(4,'a4',null,null)");
        st.execute("insert into oj_b values (1,'b1',1),(2,'b2',0),(3,'b3',1)");
        st.execute("insert into oj_c values (1,'c1'),(2,'c2')");
        st.close();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        raw.close();
    }

    /**
     * Binds each parameter by its 1-based position, then copies every column of every row with
     * getObject. Nulls from unmatched outer rows therefore stay null, and row order comes from the
     * query's ORDER BY.
     */
    private static List<List<Object>> rows(Connection c, String sql, Object... params) throws Exception {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        ResultSet rs = ps.executeQuery();
        List<List<Object>> out = new ArrayList<List<Object>>();
        while (rs.next()) {
            List<Object> r = new ArrayList<Object>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                r.add(rs.getObject(i));
            }
            out.add(r);
        }
        ps.close();
        return out;
    }

    /**
     * The last case binds 1, 2 on the raw query but 2, 1 on the (+) query. In the (+) text, x.id
     * >= ? comes before b.flag (+) = ?, and the wrapper must still give each value to its own
     * marker once that condition has moved into an ON clause.
     */
    @Test
    public void outerJoinsGiveTheRowsOfLeftJoins() throws Exception {
        String plain = "select a.id from oj_a a where a.id > 1";
        // assertSame passes only if a query with no (+) comes back as the very same String
        // instance, not merely an equal one.
        assertSame(plain, OuterJoinRewriter.rewrite(plain));

        // simple, as in QueryOpenMoneyBoxProcess (table names as qualifiers, inner condition after)
        assertEquals(rows(raw, "select oj_a.id, oj_b.bname from oj_a left join oj_b on oj_a.bid = oj_b.id"
                        + " where oj_a.name <> 'a4' order by oj_a.id"),
                rows(con, "select oj_a.id, oj_b.bname from oj_a, oj_b where oj_a.bid = oj_b.id(+)"
                        + " and oj_a.name <> 'a4' order by oj_a.id"));

        // constant condition on the outer table stays in its ON clause
        List<List<Object>> expected = rows(raw, "select a.id, b.bname from oj_a a left join oj_b b"
                + " on a.bid = b.id and b.flag = 1 order by a.id");
        // All four oj_a rows come back because the flag test sits in the ON clause. For example,
        // a2 gets a null bname because b2 has flag 0, instead of being dropped as a WHERE
        // condition would drop it.
        assertEquals(4, expected.size());
        // b.flag(+) = 1 must become part of b's ON clause, not a WHERE filter, for the result to
        // match these four rows.
        assertEquals(expected, rows(con, "select a.id, b.bname from oj_a a, oj_b b"
                + " where a.bid = b.id(+) and b.flag(+) = 1 order by a.id"));

        // two outer tables listed before the driving one, a (+) sub-query in FROM, and a '?' that
        // moves into an ON clause ahead of another one
        assertEquals(rows(raw, "select x.id, b.bname, c.cname from (select a.id, a.bid, a.cid, c2.cname"
                        + " from oj_a a left join oj_c c2 on a.cid = c2.id) x left join oj_b b on x.bid = b.id"
                        + " and b.flag = ? left join oj_c c on x.cid = c.id where x.id >= ? order by x.id", 1, 2),
                rows(con, "select x.id, b.bname, c.cname from oj_c c, oj_b b, (select a.id, a.bid, a.cid, c2.cname"
                        + " from oj_a a, oj_c c2 where a.cid = c2.id(+)) x where x.id >= ? and x.bid = b.id(+)"
                        + " and b.flag (+) = ? and x.cid = c.id(+) order by x.id", 2, 1));
    }
}
