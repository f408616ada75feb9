/*
 * F1 handler that loads the default hotkey file into a fresh HotkeyConfig and then shows the
 * hotkey setup dialog.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDocument;

/**
 * F1事件处理
 * 用来显示热键系统的设置
 */
public class HelpProcess extends KeyprocBase {
	public HelpProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "F1";
	}

	public String getName() {
		return "帮助";
	}

	protected int process(String keycode) {
		//加载默认的配置文件
		HotkeyConfig hkc = new HotkeyConfig();
		hkc.loadConfigfile(HotkeyConfig.getDefaultconfigfile());
		HotkeysetupDlg dlg = new HotkeysetupDlg();
		dlg.pack();
		dlg.setVisible(true);
		return 0;
	}



}
