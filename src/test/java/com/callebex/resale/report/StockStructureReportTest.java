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
import com.callebex.resale.reportststructurecaky.counterstructurecaky.CounterStructureCaky_ste;

import java.math.BigDecimal;
import java.sql.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 16.1 to 16.9: the stock structure reports and the stock analysis read the stock the jobs
 * keep (bms_st_qty_lst through keepStock) valued at the store's retail price.
 */
public class StockStructureReportTest {
    private CFrame frame;

    @Before
    public void setUp() {
        StoreTestSupport.init("reportstock");
        frame = new CFrame("库存结构");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    static CSteModel retrieve(CSteModel m, String wheres) {
        m.getRootpanel();
        m.setUsequerythread(false);
        m.doRetrieve(wheres);
        return m;
    }

    static String cell(CSteModel m, String keycol, String key, String col) {
        for (int r = 0; r < m.getRowCount(); r++) {
            if (key.equals(m.getItemValue(r, keycol))) {
                return m.getItemValue(r, col);
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void classStructureFollowsTheStock() throws Exception {
        CSteModel list = retrieve(new ClassStructure_ste(frame), "");
        assertEquals(4, list.getRowCount());
        // 云南白药创可贴 (60 + 40 + 50) x 9.90 of 4887.00 in stock
        assertEquals("1485.00", cell(list, "varietyname", "医疗器械", "resalemoney"));
        assertEquals("30.39", cell(list, "varietyname", "医疗器械", "moneyrate"));

        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        try {
            NptrDBHelper.keepStock(con, "3", "1", new String[] {"1", "4", "4", "12001", "12001", "3", "1"},
                    new BigDecimal("-10"), "1001");
            con.commit();
        } finally {
            con.close();
        }
        list.doRetrieve("");
        assertEquals("1386.00", cell(list, "varietyname", "医疗器械", "resalemoney"));
        CSteModel pie = retrieve(new CounterStructureCaky_ste(frame), "");
        assertEquals("996.00", cell(pie, "countername", "中成药柜", "resalemoney"));
        assertEquals("3792.00", cell(pie, "countername", "西药柜", "resalemoney"));
    }

    @Test(timeout = 60000)
    public void counterAgeAndNearExpiry() throws Exception {
        CSteModel age = retrieve(new GoodsCounterAge_ste(frame), "");
        assertEquals("45", cell(age, "lotno", "260301", "agedays"));
        assertEquals("10", cell(age, "lotno", "260809", "agedays"));

        // 近效期天数 of the store is 180: lots ending in 90 and 150 days (and expired ones) are listed
        CSteModel near = retrieve(new GoodsRecentEffect_ste(frame), "");
        assertEquals("90", cell(near, "lotno", "250612", "validdays"));
        assertEquals("150", cell(near, "lotno", "251120", "validdays"));
        assertTrue(Integer.parseInt(cell(near, "lotno", "240501", "validdays")) < 0);
        assertNull(cell(near, "lotno", "260301", "validdays"));
    }
}
