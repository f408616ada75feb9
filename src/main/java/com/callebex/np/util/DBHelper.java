package com.callebex.np.util;

/**
 * SQL text helpers.
 */
public class DBHelper {

    /**
     * Adds a condition to a query: unchanged when wheres is empty, " where (wheres)" when the
     * query has no WHERE of its own yet (outside parentheses and strings), else " and (wheres)".
     */
    public static String addWheres(String sql, String wheres) {
        if (wheres == null || wheres.trim().length() == 0) {
            return sql;
        }
        return sql + (hasWhere(sql) ? " and (" : " where (") + wheres + ")";
    }

    /**
     * Apostrophes toggle the quote state, so a doubled '' inside a string toggles twice and
     * changes nothing. Only a whole-word WHERE at parenthesis depth 0 counts, so a WHERE inside a
     * subquery gives " where (" here.
     */
    private static boolean hasWhere(String sql) {
        int depth = 0;
        boolean quote = false;
        // Lower-casing once lets WHERE, Where and where all match.
        String low = sql.toLowerCase();
        for (int i = 0; i < low.length(); i++) {
            char c = low.charAt(i);
            if (c == '\'') {
                quote = !quote;
            } else if (!quote && c == '(') {
                depth++;
            } else if (!quote && c == ')') {
                depth--;
            } else if (!quote && depth == 0 && low.startsWith("where", i)
                    && (i == 0 || !Character.isLetterOrDigit(low.charAt(i - 1)) && low.charAt(i - 1) != '_')
                    && (i + 5 == low.length() || !Character.isLetterOrDigit(low.charAt(i + 5))
                            && low.charAt(i + 5) != '_')) {
                return true;
            }
        }
        return false;
    }
}
