package com.callebex.resale.sale.kp.weixin;

import javax.swing.JTextField;

/**
 * Text line of the pay-code dialogs; getWhere gives its trimmed text.
 */
public class DataField extends JTextField {
	private static final long serialVersionUID = 1L;

	/**
	 * Leading and trailing blanks are dropped, so a line of only blanks gives an empty string.
	 */
	public String getWhere() {
		return getText().trim();
	}
}
