/*
 * Part of the H2 stand-in for the store's Oracle database. TO_DATE parsed as Oracle parses it,
 * matching the format's elements (YYYY, YY, MM, DD, HH24, HH, MI, SS) to the digits of the text and
 * passing over separators on either side, so to_date('20261112','yyyy-mm-dd') and
 * to_date('2026-11-12','yyyymmdd') give the same day as on Oracle (H2's own TO_DATE insists on the
 * separators). TO_NUMBER of a text, which H2 lacks. The package procedure
 * ngpcs_insider_svr_pk.p_insidersa_tj: a sale's member points. schema.sql declares them.
 */
package com.callebex.stubs.oraclejoin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;

public class OracleFunctions {

    public static BigDecimal toNumber(String text) {
        return text == null || text.trim().length() == 0 ? null : new BigDecimal(text.trim());
    }

    public static Timestamp toDate(String text, String format) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String f = format.toUpperCase();
        int[] v = {1, 1, 1, 0, 0, 0}; // year, month, day, hour, minute, second
        int p = 0;
        for (int i = 0; i < f.length();) {
            String[] elements = {"YYYY", "HH24", "YY", "MM", "DD", "HH", "MI", "SS"};
            int[] slots = {0, 3, 0, 1, 2, 3, 4, 5};
            int e = -1;
            for (int k = 0; k < elements.length && e < 0; k++) {
                if (f.startsWith(elements[k], i)) {
                    e = k;
                }
            }
            // Elements not listed, such as MON, DY or AM, are skipped like separators, so a month
            // name leaves January; Oracle reads them.
            if (e < 0) {
                i++;
                continue;
            }
            i += elements[e].length();
            while (p < text.length() && !Character.isDigit(text.charAt(p))) {
                p++;
            }
            int width = elements[e].equals("YYYY") ? 4 : 2;
            int start = p;
            while (p < text.length() && p - start < width && Character.isDigit(text.charAt(p))) {
                p++;
            }
            if (p == start) {
                throw new IllegalArgumentException("日期" + text + "与格式" + format + "不符");
            }
            int n = Integer.parseInt(text.substring(start, p));
            // YY gives 2000 + n here, while Oracle takes the current century. Oracle's HH is a
            // 12-hour clock, but here it is set as the hour of the day.
            v[slots[e]] = elements[e].equals("YY") ? 2000 + n : n;
        }
        Calendar c = Calendar.getInstance();
        c.setLenient(false);
        c.clear();
        c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
        return new Timestamp(c.getTimeInMillis());
    }

    /**
     * Counts the member points of the sale rsaid: one point a yuan paid, less the points its
     * points offset (against_money) used (against_money / the store's against_money x its
     * base_integral); the sale keeps them as thisintegral, the member gains them, its total points
     * and money grow by what it bought.
     */
    public static void insidersaTj(Connection con, String rsaid) throws Exception {
        PreparedStatement ps = con.prepareStatement("select d.insiderid, d.realmoney, nvl(d.against_money,0),"
                + " nvl(p.against_money,0), nvl(p.base_integral,0) from gresa_sa_doc d join gpcs_placepoint p"
                + " on p.placepointid = d.placepointid where d.rsaid = ?");
        ps.setString(1, rsaid);
        ResultSet rs = ps.executeQuery();
        if (!rs.next() || rs.getString(1) == null) {
            ps.close();
            return;
        }
        String insiderid = rs.getString(1);
        BigDecimal realmoney = rs.getBigDecimal(2);
        BigDecimal used = rs.getBigDecimal(4).signum() == 0 ? BigDecimal.ZERO
                : rs.getBigDecimal(3).divide(rs.getBigDecimal(4), 2, RoundingMode.HALF_UP).multiply(rs.getBigDecimal(5));
        ps.close();
        BigDecimal points = realmoney.setScale(0, RoundingMode.DOWN);
        ps = con.prepareStatement("update gresa_sa_doc set thisintegral = ? where rsaid = ?");
        ps.setBigDecimal(1, points);
        ps.setString(2, rsaid);
        ps.executeUpdate();
        ps.close();
        ps = con.prepareStatement("update gpcs_insider set integral = nvl(integral,0) + ? - ?,"
                + " addintegral = nvl(addintegral,0) + ?, addmoney = nvl(addmoney,0) + ? where insiderid = ?");
        ps.setBigDecimal(1, points);
        ps.setBigDecimal(2, used);
        ps.setBigDecimal(3, points);
        ps.setBigDecimal(4, realmoney);
        ps.setString(5, insiderid);
        ps.executeUpdate();
        ps.close();
    }
}
