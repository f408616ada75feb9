/*
 * Pairs a table row index with that row's goods quantity, and identifies the pair by the row index
 * alone.
 */
package com.callebex.resale.sale.kp.dpcx.beans;

import com.callebex.np.gui.control.DBTableModel;

import java.math.BigDecimal;

public class RowQty {
	
	private int row;
	
	private BigDecimal qty;
	
	public RowQty(int row,DBTableModel kpModel)
	{
		// Takes the quantity from the row's goodsqty column and parses it through the String
		// constructor.
		this(row,kpModel.getItemValue(row, "goodsqty"));
	}
	
	public RowQty(int row,String qty)
	{
		this(row,new BigDecimal(qty));
		
	}
	
	public RowQty(int row,BigDecimal qty)
	{
		this.row=row;
		this.qty=qty;
	}

	/**
	 * Hash and equality look only at row and ignore qty; GoodsResa.addGoodsResa relies on this to
	 * avoid counting a row twice.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + row;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RowQty))
			return false;
		RowQty other = (RowQty) obj;
		if (row != other.row)
			return false;
		return true;
	}

	public int getRow() {
		return row;
	}

	public BigDecimal getQty() {
		return qty;
	}

	


	
	

}
