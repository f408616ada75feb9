package com.callebex.np.filedb;

import com.callebex.np.communicate.RecordTrunk;

import java.math.BigDecimal;

/**
 * One condition of an offline file search: column, operator and value. FiledbManager resolves
 * colindex from colname before match(). Operators: "=" (equal, numerically when both sides are
 * numbers) and "&gt;" (greater; with an empty value it means "not empty").
 */
public class FiledbSearchCond {
    protected String colname;
    protected int colindex = -1;
    protected String op;
    protected String value;

    public FiledbSearchCond() {
    }

    public FiledbSearchCond(String colname, String op, String value) {
        this.colname = colname;
        this.op = op;
        this.value = value;
    }

    public boolean match(RecordTrunk rec) {
        // Requires colindex to be resolved first; -1 throws ArrayIndexOutOfBoundsException.
        String v = rec.elementAt(colindex);
        if (v == null) {
            v = "";
        }
        String w = value == null ? "" : value;
        if ("=".equals(op)) {
            // Exact text is tried first, then numbers, so "1.0" equals "1", but "abc" equals only
            // "abc".
            if (v.equals(w)) {
                return true;
            }
            BigDecimal a = number(v);
            BigDecimal b = number(w);
            return a != null && b != null && a.compareTo(b) == 0;
        }
        if (">".equals(op)) {
            // An empty value turns ">" into a not-empty test.
            if (w.length() == 0) {
                return v.length() > 0;
            }
            BigDecimal a = number(v);
            BigDecimal b = number(w);
            if (a != null && b != null) {
                return a.compareTo(b) > 0;
            }
            // If either side is not a number, the comparison is by text, where "9" is greater than
            // "10".
            return v.compareTo(w) > 0;
        }
        // An unknown or null operator matches no row.
        return false;
    }

    private static BigDecimal number(String s) {
        try {
            // Blank text counts as no number, so it never matches numerically.
            return s.trim().length() == 0 ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
