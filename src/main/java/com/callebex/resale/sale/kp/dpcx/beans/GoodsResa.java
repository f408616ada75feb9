/*
 * Totals one goods item's quantity across sale rows and records which rows added to it. The item
 * also carries its retail price and a running promotion amount kept as a string.
 */
package com.callebex.resale.sale.kp.dpcx.beans;

import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoodsResa {
	
	private String goodsid;
	
	private BigDecimal rsaPrice;
	
	private BigDecimal qty;
	
	private List<RowQty> rows=new ArrayList<RowQty>();
	
	private String promoMoney="0";
	
	/**
	 * Price and quantity strings are parsed as BigDecimal, so non-numeric text throws
	 * NumberFormatException; the first row is recorded with its own quantity.
	 */
	public GoodsResa(String goodsid,String rsaPrice,String qty,int row)
	{
		this.goodsid=goodsid;
		this.rsaPrice=new BigDecimal(rsaPrice);
		this.qty=new BigDecimal(qty);
		this.rows.add(new RowQty(row,qty));
	}
	
	/**
	 * Reads goodsid, RESAPRICE and goodsqty from the given row of the table model.
	 */
	public GoodsResa(int row,DBTableModel kpModel)
	{
		this(kpModel.getItemValue(row, "goodsid"),
				kpModel.getItemValue(row, "RESAPRICE"),
				kpModel.getItemValue(row, "goodsqty"), row);
	}
	
	
	
	
	public void addGoodsResa(GoodsResa gs)
	{
		for(RowQty rq:gs.getRows()){
			
			// RowQty equality is by row number only, so rows already counted are skipped. For
			// example, if this holds row 1 and gs holds rows 1 and 3 (qty 2), only row 3 adds 2.
			// The price of gs is ignored.
			if(!this.rows.contains(rq))
			{
				this.qty=this.qty.add(rq.getQty());
				this.rows.add(rq);
			}
			
			
		}
	}
	
	
	public void addPromoMoney(String pMoney)
	{
		// Adds the amount to the running total through DecimalHelper with a scale argument of 2.
		promoMoney=DecimalHelper.add(promoMoney,pMoney,2);
	}

	public String getPromoMoney() {
		return promoMoney;
	}
	
	
	public String getGoodsid() {
		return goodsid;
	}

	public BigDecimal getRsaPrice() {
		return rsaPrice;
	}

	public BigDecimal getQty() {
		return qty;
	}
	
	public List<RowQty> getRows() {
		return rows;
	}

	

}
