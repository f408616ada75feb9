/*
 * Runs single report screens against the seeded store data and checks chosen cells against seeded
 * values or against SQL on the same tables. Each test builds a report model on the frame, fills it
 * through retrieve with a where condition and reads values with cell by a key column, so the order
 * of the rows never matters. StoreTestSupport.init gets the running test's name before the frame
 * is made, and done is called after every test. Reports filtered by day or month take their
 * conditions from seededDay and seededMonth, which read ticket 13001's logic day, so they follow
 * whatever day the seed used.
 */
package com.callebex.resale.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.resale.reportgoodsintegral.goodsaccept.GoodsAccept_ste;
import com.callebex.resale.reportgoodsintegral.goodsinfo.Goodsinfo_ste;
import com.callebex.resale.reportgoodsintegral.goodsprice.GoodsPrice_ste;
import com.callebex.resale.reportgoodsintegral.goodsrecentpromotion.GoodsRecentPromotion_ste;
import com.callebex.resale.reportgoodsintegral.recentchangeprice.RecentChangePrice_ste;
import com.callebex.resale.reportinsideranaysis.insiderageanalysis.InsiderAgeAnalysis_ste;
import com.callebex.resale.reportinsideranaysis.insiderconsumption.InsiderConsumption_ste;
import com.callebex.resale.reportinsideranaysis.insiderintegral.InsiderIntegral_ste;
import com.callebex.resale.reportinsideranaysis.insiderprimium.InsiderPrimium_ste;
import com.callebex.resale.reportpromotionprice.promotionsaledtl.PromotionSaleDtl_ste;
import com.callebex.resale.reportpromotionprice.promotionstrategy.PromotionStrategy_ste;
import com.callebex.resale.reportreqbussiness.alterprice.AlterPrice_ste;
import com.callebex.resale.reportreqbussiness.reqsupplydtl.ReqSupplyDtl_ste;
import com.callebex.resale.reportretailbussiness.favourabledetail.FavourableDetail_ste;
import com.callebex.resale.reportretailbussiness.presentdetail.PresentDetail_ste;
import com.callebex.resale.reportretailbussiness.returngoods.ReturnGoods_ste;
import com.callebex.resale.reportsaledisday.cashiersale.CashierSale_ste;
import com.callebex.resale.reportsaledismonth.clerkersale.ClerkerSale_ste;
import com.callebex.resale.reportsaledismonth.rsclasssale.RsclassSale_ste;
import com.callebex.resale.reportshoppesale.shoppesalemonth.ShoppeSaleMonth_ste;
import com.callebex.resale.retailshopsys.StoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * The single reports list what the jobs and head office's seeds hold; the sales are
 * those seeded on the 25th five months ago (ticket 13001 of the member, with a promotion line, a gift
 * and a shoppe line; the return 13002), on the late shift, by cashier 1003.
 */
public class ReportPartTwoTest {
    /**
     * JUnit fills this with the running test method's name, which setUp hands to
     * StoreTestSupport.init.
     */
    @Rule
    public TestName name = new TestName();
    /**
     * A new frame is made for each test and owns every report model that test creates.
     */
    private CFrame frame;

    @Before
    public void setUp() {
        StoreTestSupport.init(name.getMethodName());
        frame = new CFrame("报表");
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * For every report here the root panel is built, the query thread is turned off and only then
     * is doRetrieve run. The same model is returned so that a call can sit inside cell.
     */
    public static CSteModel retrieve(CSteModel m, String wheres) {
        m.getRootpanel();
        m.setUsequerythread(false);
        m.doRetrieve(wheres);
        return m;
    }

    /** the value of col in the row whose keycol holds key (null when no such row) */
    public static String cell(CSteModel m, String keycol, String key, String col) {
        // Rows are scanned from the top and the first match wins, so with duplicate keys only the
        // earliest row counts. key must not be null, because equals is called on it.
        for (int r = 0; r < m.getRowCount(); r++) {
            if (key.equals(m.getItemValue(r, keycol))) {
                return m.getItemValue(r, col);
            }
        }
        // An empty result or a key that no row holds gives null. Tests assert on that to show a
        // row is left out.
        return null;
    }

    /** the seeded sales' logic day and month as the report conditions take them */
    static String seededDay() throws Exception {
        // The yyyy-mm-dd text is put into to_date in the cashier report's condition, so both sides
        // use the same format.
        return StoreTestSupport.value("select to_char(useday, 'yyyy-mm-dd') from gresa_sa_doc where rsaid = 13001");
    }

    static String seededMonth() throws Exception {
        // A month m of year y becomes y*12+m, the same expression the monthly conditions build
        // from rptyear and rptmonth. Two months are equal only when both year and month match.
        return StoreTestSupport.value("select extract(year from useday) * 12 + extract(month from useday)"
                + " from gresa_sa_doc where rsaid = 13001");
    }

    @Test(timeout = 60000)
    public void goodsOverview() throws Exception {
        CSteModel info = retrieve(new Goodsinfo_ste(frame), "opcode = 'BLGKL'");
        assertEquals("1", info.getItemValue(0, "usestatus"));
        // Goods 3's row is found by its price name, not by position.
        assertEquals("15.00", cell(retrieve(new GoodsPrice_ste(frame), "goodsid = 3"), "pricename", "零售价", "price"));
        // the price change of 20 days ago is recent, that of 200 days ago is not
        CSteModel change = retrieve(new RecentChangePrice_ste(frame), "");
        assertEquals("12.5", cell(change, "goodsid", "1", "newprice"));
        // A null here shows that goods 5's older change is not listed with a new price.
        assertEquals(null, cell(change, "goodsid", "5", "newprice"));
        assertEquals("0.9", cell(retrieve(new GoodsRecentPromotion_ste(frame), "goodsid = 3"), "promsalesname", "板蓝根九折",
                "rulevalue"));
        // the deliveries are the posted 配送收货 stock documents
        CSteModel accept = retrieve(new GoodsAccept_ste(frame), "");
        // The expected count comes from the stock tables themselves: posted documents (usestatus
        // 2) from comefrom 7, kept in the last three months. The test therefore follows the seed
        // instead of a fixed number.
        assertEquals(StoreTestSupport.value("select count(*) from bms_st_io_dtl t join bms_st_io_doc d on d.inoutid = t.inoutid"
                + " where d.comefrom = 7 and d.usestatus = 2 and d.keepdate >= add_months(trunc(sysdate), -3)"),
                String.valueOf(accept.getRowCount()));
    }

    @Test(timeout = 60000)
    public void members() throws Exception {
        CSteModel reward = retrieve(new InsiderPrimium_ste(frame), "");
        assertEquals("29", cell(reward, "rsaid", "13001", "thisintegral"));
        assertEquals("1.50", cell(reward, "rsaid", "13001", "favourmoney"));
        // This sums the same table the report reads, over the member's tickets with usestatus 1.
        String spent = StoreTestSupport.value("select sum(realmoney) from gresa_sa_doc where insiderid = 1 and usestatus = 1");
        assertEquals(spent, cell(retrieve(new InsiderConsumption_ste(frame), ""), "insiderid", "1", "samoney"));
        assertEquals("1200", cell(retrieve(new InsiderIntegral_ste(frame), ""), "insiderid", "1", "addintegral"));
        // 张会员's id card gives 1980
        int age = Integer.parseInt(StoreTestSupport.value("select extract(year from sysdate) from dual")) - 1980;
        // Any age under 50 is mapped to 40-49岁.
        String band = age < 50 ? "40-49岁" : age < 60 ? "50-59岁" : "60岁及以上";
        // Only that the band has a count is checked, not the count itself.
        assertNotNull(cell(retrieve(new InsiderAgeAnalysis_ste(frame), ""), "ageband", band, "insidernum"));
    }

    @Test(timeout = 60000)
    public void promotions() throws Exception {
        CSteModel sales = retrieve(new PromotionSaleDtl_ste(frame), "");
        assertEquals("板蓝根九折", cell(sales, "rsaid", "13001", "promsalesname"));
        // This is the same 1.50 the member and favourable reports show for ticket 13001, but
        // written without the trailing zero.
        assertEquals("1.5", cell(sales, "rsaid", "13001", "prommoney"));
        assertEquals("整单折扣", cell(retrieve(new PromotionStrategy_ste(frame), ""), "promsalesname", "满200打95折", "promtype"));
    }

    @Test(timeout = 60000)
    public void businessStatistics() throws Exception {
        CSteModel req = retrieve(new ReqSupplyDtl_ste(frame), "");
        // The request report lists exactly three lines.
        assertEquals(3, req.getRowCount());
        assertEquals("30", cell(req, "reqdtlid", "13002", "accqty"));
        // the price change of every store (placepointid 0) shows at store 1
        assertEquals("0.5", cell(retrieve(new AlterPrice_ste(frame), ""), "pralterdtlid", "13001", "altermoney"));
        assertEquals("1.50", cell(retrieve(new FavourableDetail_ste(frame), ""), "rsadtlid", "13001", "favourmoney"));
        assertEquals("1", cell(retrieve(new PresentDetail_ste(frame), ""), "rsadtlid", "13002", "presentflag"));
        // The returned line's amount comes out negative.
        assertEquals("-6.8", cell(retrieve(new ReturnGoods_ste(frame), ""), "rsadtlid", "13004", "realmoney"));
    }

    @Test(timeout = 60000)
    public void salesByDivision() throws Exception {
        // the ticket of 29.50 and the return of 6.80 on the day, both by cashier 1003
        CSteModel cashier = retrieve(new CashierSale_ste(frame),
                "placepointid = 1 and useday = to_date('" + seededDay() + "', 'yyyy-mm-dd')");
        // The ticket and the return count as two.
        assertEquals("2", cell(cashier, "cashierid", "1003", "sa_lines"));
        // 29.50 - 6.80 = 22.70, shown as 22.7.
        assertEquals("22.7", cell(cashier, "cashierid", "1003", "samoney"));
        // The monthly reports are limited to store 1 and the seeded month, using the y*12+m form
        // of seededMonth.
        String month = "placepointid = 1 and rptyear * 12 + rptmonth = " + seededMonth();
        // clerk 1002 sold the promoted line (13.50) and the gift and took the return back (-6.80)
        assertEquals("6.7", cell(retrieve(new ClerkerSale_ste(frame), month), "clerkerid", "1002", "samoney"));
        // Both seeded documents fall on the late shift, so the shift shows the same net 22.7 as
        // the cashier.
        assertEquals("22.7", cell(retrieve(new RsclassSale_ste(frame), month), "classname", "晚班", "samoney"));
    }

    @Test(timeout = 60000)
    public void shoppeSales() throws Exception {
        // No store condition is set here; the row is found by the shoppe's name.
        CSteModel month = retrieve(new ShoppeSaleMonth_ste(frame), "rptyear * 12 + rptmonth = " + seededMonth());
        assertEquals("16", cell(month, "shoppename", "保健品专柜", "samoney"));
    }
}
