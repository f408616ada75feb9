/*
 * Every operation converts its operands with toDec, computes exactly with BigDecimal and rounds
 * only at the end to the requested scale, so intermediate results are never rounded; toPlainString
 * keeps exponent notation out, e.g. format("1E+3",0) gives "1000".
 */
package com.callebex.np.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on numeric Strings: results are plain Strings with the given number of
 * decimals, rounded half-up (divide("10.01","3",2) = "3.34"); null or blank counts as 0.
 */
public class DecimalHelper {

    /**
     * Trims before parsing, so " 2.5 " is accepted; text that is not a decimal number makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static BigDecimal toDec(String s) {
        if (s == null || s.trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(s.trim());
    }

    public static String add(String a, String b, int scale) {
        return toDec(a).add(toDec(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String sub(String a, String b, int scale) {
        return toDec(a).subtract(toDec(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String multi(String a, String b, int scale) {
        return toDec(a).multiply(toDec(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Rounding is done inside the division, so a quotient such as 1/3 that never terminates is
     * allowed; a zero or blank divisor throws ArithmeticException.
     */
    public static String divide(String a, String b, int scale) {
        return toDec(a).divide(toDec(b), scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static int comparaDecimal(String a, String b) {
        return toDec(a).compareTo(toDec(b));
    }

    public static String format(String s, int scale) {
        return toDec(s).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String toNego(String s) {
        return toDec(s).negate().toPlainString();
    }
}
