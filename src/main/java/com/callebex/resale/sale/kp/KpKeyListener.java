package com.callebex.resale.sale.kp;

/**
 * Callback for callers that want to react when a letter key is typed.
 */
public interface KpKeyListener {
	/**
	 * 输入字母时调用
	 * 
	 * @param s
	 */
	public void onLetter(String s);
}
