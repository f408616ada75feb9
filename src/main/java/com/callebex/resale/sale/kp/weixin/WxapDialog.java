package com.callebex.resale.sale.kp.weixin;

import com.callebex.resale.sale.kp.tbDialog.TBCardCashDialog;

import java.awt.Frame;

/**
 * WeChat scan-pay dialog: the pay-code dialog of Alipay (TBCardCashDialog) under the WeChat names.
 */
public class WxapDialog extends TBCardCashDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * These constant names must match those of AliType, because getWhere maps a type by its name.
	 */
	public enum WxapType {DataField, CComboBox};

	public WxapDialog(Frame owner, String title, String codeBar, String decRealmoney) {
		super(owner, title, codeBar, decRealmoney);
	}

	/**
	 * The WeChat type is passed on as the Alipay type of the same name; a name that AliType lacks
	 * makes valueOf throw.
	 */
	public String getWhere(String index, WxapType type) {
		return getWhere(index, AliType.valueOf(type.name()));
	}
}
