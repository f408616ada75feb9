package com.callebex.pubsrv.enumDDL.dpcx;

/**
 * Kind of a multi-buy promotion (单品促销, DPCX): Free gives goods free, Discount multiplies the price
 * by the rule's value. JSON carries the constant's name.
 */
public enum DPCX_EnumType {
	/**
	 * Renaming a constant changes the text JSON carries; cname is only a title.
	 */
	Free("赠送"), Discount("折扣");

	private final String cname;

	private DPCX_EnumType(String cname) {
		this.cname = cname;
	}

	public String getCName() {
		return cname;
	}
}
