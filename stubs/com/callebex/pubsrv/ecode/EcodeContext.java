package com.callebex.pubsrv.ecode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Stand-in for the electronic supervision code (电子监管码) service, which can't be had here: every
 * goods flagged for codes takes them, and the codes are typed or scanned into an input box
 * (separated by commas or blanks) instead of the code scanner's service.
 */
public class EcodeContext {
	private static final EcodeContext instance = new EcodeContext();

	public static EcodeContext getInstance() {
		return instance;
	}

	public EcodeServiceIF getEcodeService(int type) {
		return new EcodeServiceIF() {
			public boolean isInputEcode(String goodsid) {
				return true;
			}

			public List<String> getEcodeList() {
				List<String> codes = new ArrayList<String>();
				String s = JOptionPane.showInputDialog(null, "扫描或输入电子监管码", "录入电子监管码",
						JOptionPane.QUESTION_MESSAGE);
				for (String c : s == null ? new String[0] : s.trim().split("[,\\s]+")) {
					if (c.length() > 0) {
						codes.add(c);
					}
				}
				return codes;
			}
		};
	}
}
