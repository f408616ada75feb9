package com.callebex.pubsrv;

/**
 * Checks on plain values.
 */
public class ObjectUtils {
	/** true for null, empty or blank text */
	public static boolean isNULL(String s) {
		// Whitespace-only text counts as empty, the same as null.
		return s == null || s.trim().length() == 0;
	}
}
