/*
 * One promotion tier, made of a buy-quantity threshold and a value; rules sort by threshold,
 * largest first.
 */
package com.callebex.resale.sale.kp.dpcx.beans;

import com.google.gson.annotations.SerializedName;
import com.callebex.pubsrv.enumDDL.dpcx.DPCX_EnumType;

import java.math.BigDecimal;

public class DPCX_Rule implements Comparable<DPCX_Rule>{
	
	
	@SerializedName("buyQty")
	private BigDecimal buyQty;
	
	@SerializedName("value")
	private BigDecimal value;

	public BigDecimal getBuyQty() {
		return buyQty;
	}

	public void setBuyQty(BigDecimal buyQty) {
		this.buyQty = buyQty;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public String getPromoText(DPCX_EnumType type)
	{
		// For example, buyQty 5 and value 2 give "[购买达到5," + type name + "2]".
		return new StringBuilder("[购买达到").append(this.buyQty).append(",").append(type.getCName()).append(this.value).append("]").toString();
	}



	@Override
	public int compareTo(DPCX_Rule o) {
		
		// Negating the BigDecimal comparison reverses the natural order, so larger thresholds come
		// first; both buyQty values must be non-null.
		return - this.buyQty.compareTo(o.getBuyQty());
	}

	
	

}
