package com.callebex.resale.sale.kp.weixin;

/**
 * The WeChat Pay data of the sale being collected: the scanned payment code and the amount in
 * fen; the payment itself is asked for by the server when the sale's payments are saved.
 */
public class WxapService {
	/**
	 * The code is empty, the amount is zero and wxap is false until the setters are called.
	 */
	private String authCode = "";

	private int wxapMoney = 0;

	private boolean wxap = false;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public int getWxapMoney() {
		return wxapMoney;
	}

	public void setWxapMoney(int wxapMoney) {
		this.wxapMoney = wxapMoney;
	}

	public boolean isWxap() {
		return wxap;
	}

	public void setWxap(boolean wxap) {
		this.wxap = wxap;
	}
}
