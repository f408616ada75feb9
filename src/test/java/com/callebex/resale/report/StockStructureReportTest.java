/*
 * Checks the stock-structure list and pie screens and two stock-analysis screens against stock
 * posted through NptrDBHelper.keepStock, in a database StoreTestSupport sets up per test method.
 * retrieve builds a screen off-screen and fills it, cell reads one value by a key column, and keep
 * posts a quantity of goods 4 as a stock job would and commits it, so the next retrieve of a
 * screen sees it. Money columns are compared with BigDecimal.compareTo, so values that differ only
 * in scale, such as 10 and 10.00, count as equal.
 */
package com.callebex.resale.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;
import com.callebex.pubsrv.NptrDBHelper;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.reportstorageanalysis.goodscounterage.GoodsCounterAge_ste;
import com.callebex.resale.reportstorageanalysis.goodsrecenteffect.GoodsRecentEffect_ste;
import com.callebex.resale.reportststructure.classstructure.ClassStructure_ste;
import com.callebex.resale.reportststructurecaky.classstructurecaky.ClassStructureCaky_ste;
import com.callebex.resale.reportststructurecaky.counterstructurecaky.CounterStructureCaky_ste;
import com.callebex.resale.reportststructurecaky.medicarestructurecaky.MedicareStructrueCaky_ste;
import com.callebex.resale.reportststructurecaky.physicstructurecaky.PhysicStructrueCaky_ste;
import com.callebex.resale.reportststructurecaky.recipestructurecaky.RecipeStructrueCaky_ste;
import com.callebex.resale.stio.StioTestSupport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * The stock structure reports and the stock analysis read the stock the jobs
 * keep (bms_st_qty_lst and its documents, through keepStock) valued at the store's retail price.
 */
public class StockStructureReportTest {
    @Rule
    public TestName name = new TestName();
    private CFrame frame;

    @Before
    public void setUp() {
        StoreTestSupport.init(name.getMethodName());
        frame = new CFrame("库存结构");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * Returns the same model so a test can read it at once and refresh it later with another
     * doRetrieve.
     */
    static CSteModel retrieve(CSteModel m, String wheres) {
        m.getRootpanel();
        m.setUsequerythread(false);
        m.doRetrieve(wheres);
        return m;
    }

    /**
     * Gives the column of the first row whose key column equals key, and null when no row has that
     * key.
     */
    static String cell(CSteModel m, String keycol, String key, String col) {
        for (int r = 0; r < m.getRowCount(); r++) {
            if (key.equals(m.getItemValue(r, keycol))) {
                return m.getItemValue(r, col);
            }
        }
        return null;
    }

    /** posts qty of goods 4 on shelf 3 (counter 中成药柜) in the given lot, as a stock job does */
    static void keep(String comefrom, String lotid, String qty) throws Exception {
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        try {
            // Only the lot changes from call to call; the other ids and the operator 1001 are
            // fixed.
            NptrDBHelper.keepStock(con, comefrom, "1", new String[] {"1", "4", "4", lotid, "4", "3", "1"},
                    new BigDecimal(qty), "1001");
            // Committed so the connections the screens use see the posted stock.
            con.commit();
        } finally {
            con.close();
        }
    }

    @Test(timeout = 60000)
    public void classStructureFollowsTheStock() throws Exception {
        // 云南白药创可贴 (医疗器械) is the goods of its class; 10 more of it on shelf B01 (中成药柜), as 报溢
        // posts them, add ten times the store's retail price to both
        BigDecimal price = new BigDecimal(StoreTestSupport.value(
                "select price from ngpcs_all_price where placepointid = 1 and goodsid = 4 and priceid = 2"));
        CSteModel list = retrieve(new ClassStructure_ste(frame), "");
        BigDecimal before = new BigDecimal(cell(list, "varietyname", "医疗器械", "resalemoney"));
        // Goods 4 is the only goods of its class, so the class total equals all its stock times
        // that price.
        assertEquals(0, before.compareTo(new BigDecimal(StoreTestSupport.value(
                "select sum(goodsqty) from bms_st_qty_lst where goodsid = 4")).multiply(price)));
        CSteModel pie = retrieve(new CounterStructureCaky_ste(frame), "");
        BigDecimal counter = new BigDecimal(cell(pie, "countername", "中成药柜", "resalemoney"));

        keep("4", "5", "10");
        list.doRetrieve("");
        // Posting 10 more adds ten times the price to the class and to the counter; at a price of
        // 3.5 both grow by 35.
        BigDecimal ten = price.multiply(BigDecimal.TEN);
        assertEquals(0, before.add(ten).compareTo(new BigDecimal(cell(list, "varietyname", "医疗器械", "resalemoney"))));
        pie.doRetrieve("");
        assertEquals(0, counter.add(ten).compareTo(new BigDecimal(cell(pie, "countername", "中成药柜", "resalemoney"))));
    }

    @Test(timeout = 60000)
    public void counterAgeAndNearExpiry() throws Exception {
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        try {
            Statement st = con.createStatement();
            // Two lots made 30 days ago, one expiring in 100 days and one in 200; trunc(sysdate)
            // keeps the day counts whole.
            st.executeUpdate("insert into bms_lot_def (lotid, goodsid, lotno, proddate, invaliddate) values"
                    + " (91, 4, 'T91', trunc(sysdate) - 30, trunc(sysdate) + 100),"
                    + " (92, 4, 'T92', trunc(sysdate) - 30, trunc(sysdate) + 200)");
            st.close();
            con.commit();
        } finally {
            con.close();
        }
        keep("7", "91", "5");
        keep("7", "92", "5");

        CSteModel age = retrieve(new GoodsCounterAge_ste(frame), "");
        // The counter age starts when the stock was posted, today, so it is 0 although the lot was
        // made 30 days ago.
        assertEquals("0", cell(age, "lotno", "T91", "agedays"));

        // 近效期天数 of the store is 180: the lot ending in 100 days is near expiry, not that in 200
        CSteModel near = retrieve(new GoodsRecentEffect_ste(frame), "");
        assertEquals("100", cell(near, "lotno", "T91", "validdays"));
        // T92 has no row at all, so cell gives null.
        assertNull(cell(near, "lotno", "T92", "validdays"));
    }

    /** the pie charts, as 查询 runs them, chart the user's store only, not another store's stock */
    @Test(timeout = 60000)
    public void piesChartTheUsersStoreOnly() throws Exception {
        // A second store with its own storage and 10 pieces of goods 4, which none of the pies may
        // show.
        StioTestSupport.sql("insert into gpcs_placepoint (placepointid, placepointname, storageid, usestatus) values (2, '分店', 2, 1)");
        StioTestSupport.sql("insert into bms_st_qty_lst (storageid, goodsid, goodsdtlid, lotid, batchid, posid, goodsstatusid,"
                + " goodsqty) values (2, 4, 4, 5, 4, 3, 1, 10)");
        CSteModel[] pies = {new ClassStructureCaky_ste(frame), new CounterStructureCaky_ste(frame),
                new MedicareStructrueCaky_ste(frame), new PhysicStructrueCaky_ste(frame), new RecipeStructrueCaky_ste(frame)};
        for (CSteModel pie : pies) {
            pie.getRootpanel();
            pie.setUsequerythread(false);
            // doQuery is what 查询 runs, so each pie applies its own condition rather than an empty
            // where.
            pie.doQuery();
            assertTrue(pie.getRowCount() > 0);
            for (int r = 0; r < pie.getRowCount(); r++) {
                // The table name in the message tells which pie showed another store's row.
                assertEquals(pie.getTablename(), "1", pie.getItemValue(r, "placepointid"));
            }
        }
    }
}
