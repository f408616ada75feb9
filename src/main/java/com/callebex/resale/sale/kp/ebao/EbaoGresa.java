package com.callebex.resale.sale.kp.ebao;

import com.callebex.json.JSONObject;

/**
* 获取rsaid接口返回数据
* 
*/
@Deprecated
public class EbaoGresa {

	// json
	private JSONObject json;

	// rsaid
	private String rsaid;

	/**
	 * 构造函数
	 * 
	 * @param j
	 * @param rsaid
	 */
	public EbaoGresa(JSONObject j, String rsaid) {
		this.json = j;
		this.rsaid = rsaid;
	}

	/**
	 * 获取json
	 * 
	 * @return
	 */
	public JSONObject getJson() {
		return json;
	}

	/**
	 * 获取rsaid
	 * 
	 * @return
	 */
	public String getRsaid() {
		return rsaid;
	}
}
