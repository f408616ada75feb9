package com.callebex.resale.tools;

/**
 * Codes shared by the POS save: the source table of a sale's stock documents (the BMS_ST_COMEFROM
 * code 40 零售) and the present flag of a normal sale line (1 single-item gift, 2 whole-order gift).
 */
public class NgpcsDBHelper {
	public static final String BMS_ST_SOURCETABLE_KP = "40";

	/**
	 * 0 marks a normal sale line, as against the gift flags 1 and 2.
	 */
	public static final String NGPCS_KP_PRESENTFLAG_NORMAL = "0";
}
