package com.callebex.resale.sale.kp.dpcx.promoSrv;

/**
 * 优惠逻辑接口
 * @ClassName: DPCX_ExecuteIF
 */

public interface DPCX_ExecuteIF {

	// 优惠金额列
	public final String PromoMoneyColumn = "MARKETPREMONEY";
	
	/**
	 * 优惠逻辑
	 */
	public void exec();
}
