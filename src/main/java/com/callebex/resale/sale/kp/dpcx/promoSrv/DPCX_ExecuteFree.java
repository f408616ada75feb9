/*
 * Gives away free units of the matched goods, cheapest first. exec sorts the executed promotion's
 * goods by unit price, then spends the rule's free quantity across them row by row until none is
 * left. Each free unit is charged 0.01 instead of its price. The difference from the row's
 * realMoney is recorded as the promotion amount on the goods entry, the service total and the row,
 * and the row is then recalculated.
 */
package com.callebex.resale.sale.kp.dpcx.promoSrv;

import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.dpcx.beans.DPCX_Doc;
import com.callebex.resale.sale.kp.dpcx.beans.GoodsResa;
import com.callebex.resale.sale.kp.dpcx.beans.RowQty;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 赠送方式优惠逻辑类
 * @ClassName: DPCX_ExecuteFree
 */

public class DPCX_ExecuteFree implements DPCX_ExecuteIF {

	// 促销服务，优惠逻辑用
	private DPCX_ResaSrv srv;

	/**
	 * 构造函数
	 * @param srv
	 */	
	DPCX_ExecuteFree(DPCX_ResaSrv srv) {
		this.srv = srv;
	}
	/**
	 * 优惠计算
	 */
	@Override
	public void exec() {
		
		// 按单价升序排列并取匹配商品
		SortedSet<GoodsResa> goodsSet = getSortedGoods();

		// 赠品数量
		BigDecimal freeQty = getDPCX_Doc().getFitRule().getValue();
		for (GoodsResa gs : goodsSet) {
			// 具体免费处理
			freeQty = freeGoods(gs, freeQty);
			// The quantity returned by freeGoods carries over to the next, dearer goods; once it
			// reaches zero, no further goods are touched.
			if (freeQty.compareTo(BigDecimal.ZERO) > 0) {
				continue;
			} else {
				break;
			}
		}

	}
	/**
	 * 具体商品免费处理
	 * @param gs
	 * @param freeQty
	 * @return
	 */
	private BigDecimal freeGoods(GoodsResa gs, BigDecimal freeQty) {

		BigDecimal fQty = freeQty;
		for (RowQty rq : gs.getRows()) {

			// 原实收金额
			String realMoney = getKpDocument().getKpdbmodel().getItemValue(rq.getRow(), "realMoney");

			// 应收金额
			String newRealMoney = null;
			
			// 当前行数量 >= 免费数量时
			// 应收金额 = 单价 *（行数量 - 免费数量） + 免费数量 / 100
			if (rq.getQty().compareTo(fQty) >= 0) {

				// 单价
				String usePrice = getKpDocument().getKpdbmodel().getItemValue(rq.getRow(), "useprice");
				
				// 1.单价 * (行数量 - 免费数量)
				BigDecimal rsaQty = rq.getQty().subtract(fQty);
				// Example: qty 3, useprice 10.00 and free 1 give 10.00 × 2 = 20.00, plus 0.01 for
				// the free unit, making 20.01; with realMoney 30.00 the promotion amount is 9.99.
				String rsaMoney = com.callebex.np.util.DecimalHelper.multi(usePrice, rsaQty.toPlainString(), 2);
				
				// 2.免费数量 / 100
				// newRealMoney = 1 + 2
				newRealMoney = com.callebex.np.util.DecimalHelper.add(rsaMoney,fQty.movePointLeft(2).toPlainString(), 2);
				
				fQty = BigDecimal.ZERO;
			} else {
				// 当前行数量 < 赠送数量时
				// newRealMoney = 行数量 / 100
				newRealMoney = rq.getQty().movePointLeft(2).toPlainString();
				
				// 赠送数量累减
				fQty = fQty.subtract(rq.getQty());
			}

			// 优惠金额
			// 等于 原实收金额 - 计算所得的应收金额
			String promoMoney = com.callebex.np.util.DecimalHelper.sub(realMoney, newRealMoney, 2);
			
			// 商品对应的优惠金额累计
			gs.addPromoMoney(promoMoney);
			
			// 本次促销方案优惠金额累计
			srv.addPromoMoney(promoMoney);
			
			// 优惠金额设置到商品行
			getKpDocument().getKpdbmodel().setItemValue(rq.getRow(), PromoMoneyColumn, promoMoney);
			
			// 重新计算
			getKpDocument().getKpdbmodel().recalc(rq.getRow());
			
			// 赠品数量为零时，退出
			if (fQty.compareTo(BigDecimal.ZERO) == 0) {
				break;
			}
		}
		return fQty;
	}
	/**
	 * 按单价升序排列商品
	 * @return
	 */
	private SortedSet<GoodsResa> getSortedGoods() {
		
		// Goods with equal price are compared by goods id, so the TreeSet keeps distinct goods of
		// the same price as separate elements instead of treating them as one.
		SortedSet<GoodsResa> goodsSet = new TreeSet<GoodsResa>(new Comparator<GoodsResa>(){
			/**
			 * 按单价升序排列,相同按商品编码升序排列
			 */
			@Override
			public int compare(GoodsResa o1, GoodsResa o2) {
				
				int cmp = o1.getRsaPrice().compareTo(o2.getRsaPrice());
				if (cmp == 0) {
					return com.callebex.np.util.DecimalHelper.comparaDecimal(o1.getGoodsid(), o2.getGoodsid());					
				} else {
					return cmp;
				}
			}		
		});
		goodsSet.addAll(getDPCX_Doc().getTmpResaData());
		return goodsSet;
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
