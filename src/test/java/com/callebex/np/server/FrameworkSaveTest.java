/*
 * Sends save requests to the server through SendHelper and checks both the reply and the rows in
 * an in-memory H2 database. Each request carries one parameter command naming the tables and
 * relation columns, followed by one data command per model, master first. The reply's first
 * command is the status text, and the saved models follow in the same order. Before sending, rows
 * are marked new with status 1, changed with 2 and deleted with 3.
 */
package com.callebex.np.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.DataCommand;
import com.callebex.np.communicate.ParamCommand;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.demo.communicate.RemotesqlHelper;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.np.util.SendHelper;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The generic save processors store single-table and master-detail changes in one transaction. */
public class FrameworkSaveTest {

    @BeforeClass
    public static void setUp() throws Exception {
        DefaultNPParam.dburl = "jdbc:h2:mem:frameworksave;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
        DefaultNPParam.debug = 1;
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        Statement st = con.createStatement();
        // The docid key has no default; the test expects it to be filled from t_np_doc_seq.
        st.execute("create table t_np_doc (docid number(10) primary key, docno varchar2(20),"
                + " credate date, amount number(12,2))");
        st.execute("create sequence t_np_doc_seq start with 100");
        // The view adds a column, extra, that the table lacks, and the save targets the view.
        st.execute("create view t_np_doc_v as select d.*, 'x' extra from t_np_doc d");
        // docid and goodsid are not null, which the rollback test relies on.
        st.execute("create table t_np_dtl (dtlid number(10) primary key, docid number(10) not null,"
                + " goodsid number(10) not null, qty number(12,2))");
        st.close();
        con.commit();
        con.close();
    }

    private static DBTableModel empty(String table) throws Exception {
        // The where 1=2 returns no rows but gives a model with the table's columns to append to.
        return new RemotesqlHelper().doSelect("select * from " + table + " where 1=2", 0, 1);
    }

    /**
     * colvalues are name and value pairs, so an odd count would read past the end of the array;
     * every row made here is marked new.
     */
    private static int newRow(DBTableModel m, String... colvalues) {
        m.appendRow();
        int row = m.getRowCount() - 1;
        for (int i = 0; i < colvalues.length; i += 2) {
            m.setItemValue(row, colvalues[i], colvalues[i + 1]);
        }
        m.setdbStatus(row, 1);
        return row;
    }

    private static DBTableModel query(String sql) throws Exception {
        return new RemotesqlHelper().doSelect(sql, 0, 100);
    }

    private static ServerResponse send(ParamCommand p, DBTableModel... models) throws Exception {
        // The parameters are command 0, and the models follow in argument order.
        ClientRequest req = new ClientRequest("FrameworkSaveTest.保存");
        req.addCommand(p);
        for (DBTableModel m : models) {
            DataCommand d = new DataCommand();
            d.setDbmodel(m);
            req.addCommand(d);
        }
        return SendHelper.sendRequest(req);
    }

    private static String status(ServerResponse r) {
        return ((StringCommand) r.commandAt(0)).getString();
    }

    @Test
    public void singleTableInsertUpdateDelete() throws Exception {
        ParamCommand p = new ParamCommand();
        p.addParam("np.savetable", "t_np_doc_v");
        DBTableModel m = empty("t_np_doc_v");
        // The first row sets extra, which only the view has, and the save still returns +OK.
        newRow(m, "docno", "S1", "credate", "2024-05-01", "amount", "12.5", "extra", "y");
        // This row has a time of day and an empty amount; the reads below expect the time kept and
        // the amount back as empty text.
        newRow(m, "docno", "S2", "credate", "2024-05-02 10:30:00", "amount", "");
        ServerResponse r = send(p, m);
        assertEquals("+OK", status(r));
        DBTableModel saved = ((DataCommand) r.commandAt(1)).getDbmodel();
        assertEquals(2, saved.getRowCount());
        String id1 = saved.getItemValue(0, "docid");
        String id2 = saved.getItemValue(1, "docid");
        // keys from t_np_doc_seq (starts at 100), not max+1
        assertTrue(id1, Integer.parseInt(id1) >= 100);
        assertEquals(Integer.parseInt(id1) + 1, Integer.parseInt(id2));
        assertEquals(0, saved.getdbStatus(0));
        DBTableModel db = query("select docno, credate, amount from t_np_doc where docno like 'S%' order by docid");
        assertEquals(2, db.getRowCount());
        // A value given as a date only is read back without a time part.
        assertEquals("2024-05-01", db.getItemValue(0, "credate"));
        assertEquals(0, new BigDecimal("12.5").compareTo(new BigDecimal(db.getItemValue(0, "amount"))));
        assertEquals("2024-05-02 10:30:00", db.getItemValue(1, "credate"));
        assertEquals("", db.getItemValue(1, "amount"));

        saved.setItemValue(0, "amount", "20");
        // The second round changes row 0 and deletes row 1; only the changed row comes back in the
        // reply, and the remaining row keeps its docid.
        saved.setdbStatus(0, 2);
        saved.setdbStatus(1, 3);
        r = send(p, saved);
        assertEquals("+OK", status(r));
        assertEquals(1, ((DataCommand) r.commandAt(1)).getDbmodel().getRowCount());
        db = query("select docid, amount from t_np_doc where docno like 'S%'");
        assertEquals(1, db.getRowCount());
        assertEquals(id1, db.getItemValue(0, "docid"));
        assertEquals(0, new BigDecimal("20").compareTo(new BigDecimal(db.getItemValue(0, "amount"))));
    }

    private static ParamCommand mdeParam() {
        ParamCommand p = new ParamCommand();
        p.addParam("np.savetable", "t_np_doc_v");
        p.addParam("np.detailtable", "t_np_dtl");
        p.addParam("np.masterrelatecol", "docid");
        p.addParam("np.detailrelatecol", "docid");
        return p;
    }

    @Test
    public void masterDetailLinksNewDetailsToTheNewMaster() throws Exception {
        DBTableModel master = empty("t_np_doc_v");
        int mrow = newRow(master, "docno", "M1");
        DBTableModel detail = empty("t_np_dtl");
        for (String g : new String[] {"7", "8"}) {
            int d = newRow(detail, "goodsid", g, "qty", "3");
            // The master has no docid yet, so each detail is tied to the master row's temporary
            // key; the reply shows the server writing the real docid into the details.
            detail.getRecordThunk(d).setRelatevalue(master.getTmppkid(mrow));
        }
        ServerResponse r = send(mdeParam(), master, detail);
        assertEquals("+OK", status(r));
        String docid = ((DataCommand) r.commandAt(1)).getDbmodel().getItemValue(0, "docid");
        DBTableModel saveddtl = ((DataCommand) r.commandAt(2)).getDbmodel();
        assertEquals(docid, saveddtl.getItemValue(1, "docid"));
        DBTableModel db = query("select d.docid, d.goodsid from t_np_dtl d, t_np_doc m"
                + " where d.docid = m.docid and m.docno = 'M1' order by d.goodsid");
        assertEquals(2, db.getRowCount());
        assertEquals(docid, db.getItemValue(0, "docid"));
        // The rows are ordered by goodsid, so row 1 holds goods 8.
        assertEquals("8", db.getItemValue(1, "goodsid"));
    }

    @Test
    public void aFailingRowRollsEverythingBack() throws Exception {
        DBTableModel master = empty("t_np_doc_v");
        int mrow = newRow(master, "docno", "BAD");
        DBTableModel detail = empty("t_np_dtl");
        int d1 = newRow(detail, "goodsid", "7", "qty", "1");
        // The empty goodsid breaks the not null rule on the second detail. The reply starts with
        // -ERROR: and the master row BAD is absent too, so the earlier inserts were undone along
        // with it.
        int d2 = newRow(detail, "goodsid", "", "qty", "1");
        detail.getRecordThunk(d1).setRelatevalue(master.getTmppkid(mrow));
        detail.getRecordThunk(d2).setRelatevalue(master.getTmppkid(mrow));
        ServerResponse r = send(mdeParam(), master, detail);
        assertTrue(status(r), status(r).startsWith("-ERROR:"));
        assertEquals(0, query("select docid from t_np_doc where docno = 'BAD'").getRowCount());
    }
}
