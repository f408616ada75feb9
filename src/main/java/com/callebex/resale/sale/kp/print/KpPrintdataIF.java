/*
 * Read-only print view of a sale: named master fields, counted rows of details, cash list and
 * stored-value cards, and printer control codes.
 */
package com.callebex.resale.sale.kp.print;

public interface KpPrintdataIF {
	public String getMasterItemValue(String field_name);
	
	public int getDetailCount();

	public String getDetailItemValue(int row, String field_name);

	public int getCashlistCount();

	public String getCashlistItemValue(int row, String field_name);

	public String getPrintcontrol(String field_name);
	
	public int getSVCardCount();
	public String getSVCardItemValue(int row, String field_name);
}
