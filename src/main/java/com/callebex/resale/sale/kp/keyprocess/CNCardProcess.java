/*
 * Handles the MAINCNCARDNO key. It takes the card number from the key text, or asks for it when
 * that text is not numeric, and stores an empty id if the entry is still not numeric. It then has
 * the promotion service reprice the sale.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.resale.sale.kp.KpDocument;

import javax.swing.JOptionPane;

/**
 * 
 * 功能描述：录入医保卡卡号
 * 
 */
public class CNCardProcess extends KeyprocBase {

	public CNCardProcess(KpDocument kpdoc) {
		super(kpdoc);
		processkeycode = "MAINCNCARDNO";
	}

	public String getName() {
		return "零售前台医保卡号";
	}

	protected int process(String text) {
		String cncardno = text;
		if (!isNumber(cncardno)) {
			cncardno = inputCNCardNo();
			if (!isNumber(cncardno)) {
				cncardno = "";
			}
		}
		kpdoc.setCNCardid(cncardno);
		// ---------------------------------------------------
		kpdoc.promsrv.reSetPrice();
		// ---------------------------------------------------
		return 0;
	}

	String inputCNCardNo() {
		return JOptionPane.showInputDialog(kpdoc.getKpframe(), "请输入医保卡号",
				"");
	}

}
