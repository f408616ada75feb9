/*
 * Tests that check the sales report models against figures worked out by hand. setUp deletes every
 * sale outside rsaid 901 to 925 and sets fixed costing prices, so each report sees only the seeded
 * rows. Each test retrieves a report through StockStructureReportTest.retrieve and compares cells.
 * Money is compared numerically by assertMoney, and whole columns by joining them with column.
 * sell and rulesOfTheViews add tickets of their own in January 2001 and filter the reports on that
 * month alone.
 */
package com.callebex.resale.report;

import static com.callebex.resale.report.StockStructureReportTest.cell;
import static com.callebex.resale.report.StockStructureReportTest.retrieve;
import static org.junit.Assert.assertEquals;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.ste.CSteModel;
import com.callebex.npserver.dbcp.DBConnectPoolFactory;
import com.callebex.resale.retailshopsys.StoreTestSupport;
import com.callebex.resale.reportcustom.reportcustomsum.ReportCustomSum_ste;
import com.callebex.resale.reportdystorage.turnoverrate.RurnoverRate_ste;
import com.callebex.resale.reportdystoragecaky.dynamicsaleratecaky.DynamicSaleRateCaky_ste;
import com.callebex.resale.reportgoodsclasssale.ReportGoodsClassSale_ste;
import com.callebex.resale.reportgrosshistogram.reportgrossprofithg.ReportGrossProfitHG_ste;
import com.callebex.resale.reportrecipereceive.ReportRecipeReceive_ste;
import com.callebex.resale.reportsinglesaleday.goodssalefive.GoodsSaleFive_ste;
import com.callebex.resale.reportsinglesalemonth.classsaleabc.ClassSaleABC_ste;
import com.callebex.resale.reportsinglesalemonth.goodssaleabc.GoodsSaleABC_ste;
import com.callebex.resale.reportsinglesalemonthcaky.GoodsSaleABCCaky.GoodsSaleABCCaky_ste;
import com.callebex.resale.reportstorageanalysis.goodsunsalableanalysis.GoodsUnsalableAnalysis_ste;
import com.callebex.resale.reporttoday.grossfrontfive.GrossFrontFive_ste;
import com.callebex.resale.reporttoday.salefrontfive.SaleFrontFive_ste;
import com.callebex.resale.reporttoday.todayinstance.TodayInstance_ste;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

/**
 * The sales reports over the seeded paid sales of part one (data.sql, "Reports part one", rsaid 901 to
 * 925: today's six tickets and those of the months before; the other sections' sales are taken
 * out and the costing prices set, so the figures are those worked out by hand from these rows), and
 * the rules the views compute (top five, ABC classes, value bands, returns).
 */
public class SalesReportTest {
    @Rule
    public TestName name = new TestName();
    /**
     * A new report frame per test, created in setUp.
     */
    private CFrame frame;
    /** the seeded sales of the month before this one */
    private final String lastmonth = " rptyear = " + LocalDate.now().minusMonths(1).getYear() + " and rptmonth = "
            + LocalDate.now().minusMonths(1).getMonthValue();

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.init(name.getMethodName());
        frame = new CFrame("报表");
        // Lines are deleted before their documents. decode gives each listed goods id its price
        // (goods 1 gets 8, goods 9 gets 0.12), and any other goods gets 0.
        exec("delete from gresa_sa_dtl where rsaid not between 901 and 925",
                "delete from gresa_sa_doc where rsaid not between 901 and 925",
                "update bms_sk_costingprice_def_lst set costprice = decode(goodsid, 1, 8, 2, 4, 3, 9, 4, 6, 5, 12, 6, 5,"
                        + " 7, 17, 8, 20, 9, 0.12, 10, 0.18, 0)");
    }

    /**
     * Runs all statements on one pooled connection and commits once at the end; a failing
     * statement skips the commit, and the connection is closed in finally.
     */
    static void exec(String... sqls) throws Exception {
        Connection con = DBConnectPoolFactory.getInstance().getConnection();
        try {
            Statement st = con.createStatement();
            for (String sql : sqls) {
                st.executeUpdate(sql);
            }
            st.close();
            con.commit();
        } finally {
            con.close();
        }
    }

    @After
    public void tearDown() {
        StoreTestSupport.done();
    }

    /**
     * compareTo ignores scale, so "30" matches "30.00"; the message shows both values.
     */
    static void assertMoney(String expected, String actual) {
        assertEquals(expected + " <> " + actual, 0, new BigDecimal(expected).compareTo(new BigDecimal(actual)));
    }

    /**
     * Joins one column of all rows with commas: rows 8 and 5 give "8,5", and no rows give "".
     */
    static String column(CSteModel m, String col) {
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < m.getRowCount(); r++) {
            sb.append(r == 0 ? "" : ",").append(m.getItemValue(r, col));
        }
        return sb.toString();
    }

    @Test(timeout = 60000)
    public void todaysTotalsAndTopFive() throws Exception {
        CSteModel today = retrieve(new TodayInstance_ste(frame), "");
        assertEquals("6", today.getItemValue(0, "sa_lines"));
        // Today's six tickets total 280.60, with 106.60 gross profit at the costing prices set in
        // setUp.
        assertMoney("280.60", today.getItemValue(0, "samoney"));
        assertMoney("106.60", today.getItemValue(0, "gpmoney"));
        assertMoney("205.80", today.getItemValue(0, "insidermoney"));

        CSteModel sale = retrieve(new SaleFrontFive_ste(frame), "");
        // 板蓝根 and 黄芪 tie at 30.00 (and 12.00 gross profit): the lower goods id first
        assertEquals("8,5,3,10,1,", column(sale, "goodsid"));
        assertEquals("其他", sale.getItemValue(5, "goodsname"));
        assertMoney("62.60", sale.getItemValue(5, "samoney"));
        CSteModel gross = retrieve(new GrossFrontFive_ste(frame), "");
        assertEquals("8,5,3,10,1,", column(gross, "goodsid"));
        assertMoney("24.60", gross.getItemValue(5, "gpmoney"));
    }

    @Test(timeout = 60000)
    public void rankingsAndAbcClasses() throws Exception {
        CSteModel five = retrieve(new GoodsSaleFive_ste(frame), "useday = trunc(sysdate) and placepointid = 1");
        // The daily ranking has only five rows, so there is no trailing comma.
        assertEquals("8,5,3,10,1", column(five, "goodsid"));
        assertEquals("1,2,3,4,5", column(five, "sarank"));

        // last month 439.20: 感冒灵 166.50, 头孢克肟 160 (A: before them under 70%), 阿莫西林 50 and
        // 板蓝根 30 (B: under 90%), the rest C
        CSteModel abc = retrieve(new GoodsSaleABC_ste(frame), lastmonth + " and placepointid = 1");
        assertEquals("A,A,B,B,C,C,C", column(retrieve(new GoodsSaleABC_ste(frame),
                lastmonth + " and placepointid = 1 order by samoney desc"), "saabcclass"));
        assertEquals(7, abc.getRowCount());
        CSteModel pie = retrieve(new GoodsSaleABCCaky_ste(frame), lastmonth);
        // A is 166.50 + 160 = 326.50, B is 50 + 30 = 80, and C is the rest: 439.20 - 406.50 =
        // 32.70.
        assertMoney("326.5", cell(pie, "saabcclass", "A", "samoney"));
        assertMoney("80", cell(pie, "saabcclass", "B", "samoney"));
        assertMoney("32.7", cell(pie, "saabcclass", "C", "samoney"));
        CSteModel cls = retrieve(new ClassSaleABC_ste(frame), lastmonth);
        assertEquals("A", cell(cls, "varietyname", "中成药", "saabcclass"));
        assertEquals("C", cell(cls, "varietyname", "呼吸系统用药", "saabcclass"));
    }

    @Test(timeout = 60000)
    public void monthStructureAndGrossProfit() throws Exception {
        CSteModel cls = retrieve(new ReportGoodsClassSale_ste(frame), lastmonth);
        // 210 / 439.20 = 0.47814, shown as 47.81 percent.
        assertMoney("210", cell(cls, "varietyname", "抗感染药", "descmoney"));
        assertMoney("47.81", cell(cls, "varietyname", "抗感染药", "descmoneyrate"));
        CSteModel recipe = retrieve(new ReportRecipeReceive_ste(frame), lastmonth);
        assertMoney("160", recipe.getItemValue(0, "recipemoney"));
        // 160 / 439.20 = 0.36430, shown as 36.43 percent.
        assertMoney("36.43", recipe.getItemValue(0, "reciperate"));
        // gross profit at the costing prices: 439.20 - 278.00; one bar a month
        CSteModel bars = retrieve(new ReportGrossProfitHG_ste(frame), lastmonth);
        assertMoney("161.20", bars.getItemValue(0, "sagprofit"));
    }

    @Test(timeout = 60000)
    public void ticketsByValueBandAndMembers() throws Exception {
        CSteModel m = retrieve(new ReportCustomSum_ste(frame), lastmonth);
        assertEquals("6", m.getItemValue(0, "sa_lines"));
        // The five bands add up to the six tickets.
        assertEquals("2,1,1,1,1", m.getItemValue(0, "sa_lines_20") + "," + m.getItemValue(0, "sa_lines_50") + ","
                + m.getItemValue(0, "sa_lines_100") + "," + m.getItemValue(0, "sa_lines_200") + ","
                + m.getItemValue(0, "sa_lines_over"));
        // 439.20 over 6 tickets is 73.20.
        assertMoney("73.20", m.getItemValue(0, "saavgmoney"));
        assertEquals("3", m.getItemValue(0, "insider_lines"));
        assertMoney("64.09", m.getItemValue(0, "insidermoneyrate"));
        assertEquals("1", m.getItemValue(0, "newinsider"));
    }

    /** paid sales of 2001-01 in the given amounts of goods 1, 2, 3 ... (one ticket each) */
    static void sell(String... amounts) throws Exception {
        for (int i = 0; i < amounts.length; i++) {
            // Document and line ids are 500 + i, and goods i + 1: sell("70", "20") makes ticket
            // 500 of goods 1 at 70 and ticket 501 of goods 2 at 20.
            exec("insert into gresa_sa_doc (rsaid, placepointid, usestatus, useday, rsatype, credate) values (" + (500 + i)
                    + ", 1, 1, date '2001-01-15', 1, date '2001-01-15')",
                    "insert into gresa_sa_dtl (rsadtlid, rsaid, goodsid, goodsqty, realmoney, storageid) values ("
                            + (500 + i) + ", " + (500 + i) + ", " + (i + 1) + ", 1, " + amounts[i] + ", 1)");
        }
    }

    @Test(timeout = 60000)
    public void rulesOfTheViews() throws Exception {
        // tickets of exactly 20 and 200 belong to the band above them
        sell("19.99", "20", "199.99", "200", "60", "20");
        String jan = " rptyear = 2001 and rptmonth = 1";
        CSteModel bands = retrieve(new ReportCustomSum_ste(frame), jan);
        // 19.99 falls in the band under 20; 20 and 20 in the next; 60 under 100; 199.99 under 200;
        // and 200 over.
        assertEquals("1,2,1,1,1", bands.getItemValue(0, "sa_lines_20") + "," + bands.getItemValue(0, "sa_lines_50")
                + "," + bands.getItemValue(0, "sa_lines_100") + "," + bands.getItemValue(0, "sa_lines_200") + ","
                + bands.getItemValue(0, "sa_lines_over"));
        // a customer's return (rsatype 2, negative) takes its money off but is no ticket
        exec("insert into gresa_sa_doc (rsaid, placepointid, usestatus, useday, rsatype) values (600, 1, 1,"
                + " date '2001-01-20', 2)", "insert into gresa_sa_dtl (rsadtlid, rsaid, goodsid, goodsqty, realmoney,"
                + " storageid) values (600, 600, 5, -1, -60, 1)");
        bands.doRetrieve(jan);
        assertEquals("6", bands.getItemValue(0, "sa_lines"));
        // 519.98 sold minus the 60 returned is 459.98.
        assertMoney("459.98", bands.getItemValue(0, "samoney"));
        // top five by sales (net of the return), the tie of goods 2 and 6 broken by goods id; goods 5 left out
        CSteModel five = retrieve(new com.callebex.resale.reportsinglesalemonth.goodssalefive.GoodsSaleFive_ste(frame),
                jan + " order by sarank");
        // Net sales: goods 4 200, goods 3 199.99, goods 2 and 6 20 each, goods 1 19.99; goods 5
        // nets 60 - 60 = 0.
        assertEquals("4,3,2,6,1", column(five, "goodsid"));
    }

    @Test(timeout = 60000)
    public void abcLimits() throws Exception {
        // 70 + 20 + 10: what comes before 20 is exactly 70%, before 10 exactly 90%
        sell("70", "20", "10");
        CSteModel abc = retrieve(new GoodsSaleABC_ste(frame), " rptyear = 2001 and rptmonth = 1 order by samoney desc");
        // The class goes by the share before each goods: 0 before 70 gives A, 70 is not under 70
        // so B, and 90 is not under 90 so C.
        assertEquals("A,B,C", column(abc, "saabcclass"));
        assertEquals("70.00,90.00,100.00", column(abc, "sacumrate"));
    }

    @Test(timeout = 60000)
    public void turnoverSellThroughAndSlowMovers() throws Exception {
        LocalDate first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        // From the first to the last day of last month, however many days it has.
        String range = " between to_date('" + first + "','yyyy-mm-dd') and to_date('"
                + first.plusMonths(1).minusDays(1) + "','yyyy-mm-dd')";
        // last month's 439.20 against the stock at the retail price
        CSteModel turnover = retrieve(new RurnoverRate_ste(frame), " useday" + range);
        assertMoney("439.20", turnover.getItemValue(0, "sumexrealmoney"));
        // Both sides are rounded HALF_UP to six places before comparing.
        assertEquals(0, new BigDecimal("439.20").divide(new BigDecimal(turnover.getItemValue(0, "goodsvalue")), 6,
                java.math.RoundingMode.HALF_UP).compareTo(new BigDecimal(turnover.getItemValue(0, "rate")).setScale(6,
                java.math.RoundingMode.HALF_UP)));
        // the nine goods sold today against the goods in stock
        CSteModel dynamic = retrieve(new DynamicSaleRateCaky_ste(frame), "credate = trunc(sysdate)");
        assertEquals("9", dynamic.getItemValue(0, "dygoodsidnum"));
        // The expected count of goods in stock is read from the stock table rather than fixed.
        assertEquals(StoreTestSupport.value("select count(distinct goodsid) from bms_st_qty_lst where storageid = 1"
                + " and goodsqty > 0"), dynamic.getItemValue(0, "stgoodsnum"));
        // of the goods in stock the gift tissues were not sold today: no sale from 1 day back to now
        CSteModel unsale = new GoodsUnsalableAnalysis_ste(frame) {
            {
                getQuerycond().getQuerycondline("beginday").setValue("0");
                querycond.getQuerycondline("endday").setValue("1");
            }
        };
        // Wrapping the list in commas makes contains match whole ids only, so ",11," cannot match
        // inside 110 or 211.
        String unsold = "," + column(retrieve(unsale, ""), "goodsid") + ",";
        assertEquals(unsold, true, unsold.contains(",11,") && !unsold.contains(",8,"));
    }
}
