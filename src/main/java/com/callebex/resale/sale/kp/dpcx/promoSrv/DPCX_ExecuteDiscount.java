/*
 * Applies a rate-style discount to every matched goods row. The executed promotion's fit-rule
 * value is multiplied into each row's realMoney, and the difference is recorded as the row's
 * promotion amount. The amount is added to the goods entry and to the owning service, then written
 * to the row, and the row is recalculated through the document's table model.
 */
package com.callebex.resale.sale.kp.dpcx.promoSrv;

import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.dpcx.beans.DPCX_Doc;
import com.callebex.resale.sale.kp.dpcx.beans.GoodsResa;
import com.callebex.resale.sale.kp.dpcx.beans.RowQty;

import java.math.BigDecimal;

/**
 * 打折方式优惠逻辑类
 * @ClassName: DPCX_ExecuteDiscount
 */

public class DPCX_ExecuteDiscount implements DPCX_ExecuteIF {

	// 促销服务，优惠逻辑用
	private DPCX_ResaSrv srv;
	
	/**
	 * 构造函数
	 * @param srv
	 */
	DPCX_ExecuteDiscount(DPCX_ResaSrv srv) {
		this.srv = srv;
	}

	/**
	 * 优惠计算
	 */
	@Override
	public void exec() {
		
		// 优惠折扣点数
		BigDecimal disCount = getDPCX_Doc().getFitRule().getValue();
		
		// 匹配商品循环
		for (GoodsResa gs : getDPCX_Doc().getTmpResaData()) {
			
			// 具体打折处理
			disCountGoods(gs, disCount.toPlainString());
		}		
	}
	/**
	 * 具体商品打折处理
	 * @param gs
	 * @param disCount
	 */
	private void disCountGoods(GoodsResa gs, String disCount) {

		// Each row of a goods entry is priced on its own. With a rule value of 0.8 and realMoney
		// 50.00, the new amount is 40.00 and 10.00 is recorded as the promotion.
		for (RowQty rq : gs.getRows()) {

			// 原实收金额
			String realMoney = getKpDocument().getKpdbmodel().getItemValue(rq.getRow(), "realMoney");
			
			// 应收金额。原实收金额 * 折扣点数
			String newRealMoney = com.callebex.np.util.DecimalHelper.multi(realMoney, disCount, 2);
			
			// 优惠金额。等于 原实收金额 - 应收金额
			String promoMoney = com.callebex.np.util.DecimalHelper.sub(realMoney, newRealMoney, 2);
			
			// 商品对应的优惠金额累计
			gs.addPromoMoney(promoMoney);
			
			// 本次促销方案优惠金额累计
			srv.addPromoMoney(promoMoney);
			
			// 优惠金额设置到商品行
			getKpDocument().getKpdbmodel().setItemValue(rq.getRow(), PromoMoneyColumn, promoMoney);
			
			// 重新计算
			getKpDocument().getKpdbmodel().recalc(rq.getRow());
		}
	}	
	

	private KpDocument getKpDocument() {
		return srv.getKpDocument();
	}
	/**
	 * DPCX Doc
	 * @return
	 */
	private DPCX_Doc getDPCX_Doc() {
		return srv.getDPCX_Doc();
	}	
}
