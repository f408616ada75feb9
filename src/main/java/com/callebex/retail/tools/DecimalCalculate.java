package com.callebex.retail.tools;

import com.callebex.np.util.DecimalHelper;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on decimal texts, results as plain text.
 */
public class DecimalCalculate {
	/** a - b */
	public static String sub(String a, String b) {
		return DecimalHelper.toDec(a).subtract(DecimalHelper.toDec(b)).toPlainString();
	}

	/** the smaller of a and b */
	public static String getMinValueString(BigDecimal a, String b) {
		BigDecimal d = DecimalHelper.toDec(b);
		// On equal values a is returned with its own scale, e.g. 2.0 against "2" gives "2.0".
		return (a.compareTo(d) <= 0 ? a : d).toPlainString();
	}
}
