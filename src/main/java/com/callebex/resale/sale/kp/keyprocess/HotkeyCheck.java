/*
 * Console check of hotkey lookup: it loads the default config file into a HotkeyConfig and prints
 * the command bound to ALT+P between numbered marker lines.
 */
package com.callebex.resale.sale.kp.keyprocess;

/**
 * @deprecated
 */
public class HotkeyCheck {

	public static void main(String[] args) {
		System.out.println("1--------------------");
		HotkeyConfig h = new HotkeyConfig();
		h.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
		System.out.println("2--------------------");
		String str = "ALT+P";
		System.out.println("0--------------------"+str);
		System.out.println(h.getCommandbyHotkey(str));
		System.out.println("3--------------------");
	}
}
