/*
 * Describes a per-goods promotion: a set of goods ids, a type, and rule tiers held in descending
 * buy-threshold order. calcFitRule totals the quantities of this document's goods in a sale and
 * keeps the highest tier reached. getFitRule and getTmpResaData only read what the last
 * calcFitRule call left, so it must run first. The fields carry Gson names, and main prints the
 * JSON before and after a round trip.
 */
package com.callebex.resale.sale.kp.dpcx.beans;

import com.google.gson.annotations.SerializedName;
import com.callebex.pubsrv.enumDDL.dpcx.DPCX_EnumType;
import com.callebex.util.GsonHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DPCX_Doc {
	
	@SerializedName("docid")
	private int docid;
	
	@SerializedName("beginDate")
	private String beginDate;
	
	@SerializedName("endDate")
	private String endDate;
	
	@SerializedName("type")
	private DPCX_EnumType type=DPCX_EnumType.Free;
	
	@SerializedName("allowWpresent")
	private boolean allowWpresent=false;
	
	@SerializedName("allowSpresent")
	private boolean allowSpresent=false;
	
	@SerializedName("goodsSet")
	private Set<String> goodsSet=new HashSet<String>();
	
	/**
	 * Ordered by DPCX_Rule.compareTo, largest buyQty first; a rule whose buyQty equals an existing
	 * one compares as equal, so the TreeSet keeps only the first.
	 */
	@SerializedName("dPCX_Rule")
	private SortedSet<DPCX_Rule> dPCX_Rule=new TreeSet<DPCX_Rule>(); 
	
	/**
	 * Results of the last calcFitRule call: null until the first call, and both are reset at the
	 * start of each call.
	 */
	private ArrayList<GoodsResa> tmpData=null;
	
	private DPCX_Rule fitRule=null;
	
	
	
	/**
	 * Starts with "品种促销_" and the type name, then appends ":" and each rule's text in
	 * descending-threshold order.
	 */
	public String getPromoText()
	{
		
			String s="品种促销_"+type.getCName();
		
			for(DPCX_Rule r:dPCX_Rule)
			{
				s=s+":"+r.getPromoText(type);
			}
		
		return s;
	}
	
	public boolean calcFitRule(HashMap<String,GoodsResa> resaData)
	{
		
		BigDecimal buyQty=BigDecimal.ZERO;
		
		tmpData=new ArrayList<GoodsResa>();
		
		fitRule=null;
		
		// Keys of resaData are goods ids; every entry whose id is in goodsSet adds its qty to the
		// total and is kept in tmpData.
		for(Map.Entry<String, GoodsResa> en:resaData.entrySet())
		{
			
			if(this.goodsSet.contains(en.getKey()))
			{
				buyQty=buyQty.add(en.getValue().getQty());
				tmpData.add(en.getValue());
			}
			
		}
		
		
		
		// The rules run from the largest threshold down, so the first one met is the highest tier.
		// With the thresholds 5,4,3,2 from main, a total of 3.5 skips 5 and 4 and fits 3. A total
		// below 2 returns false with fitRule null, while tmpData still holds the matched goods.
		for(DPCX_Rule r:dPCX_Rule)
		{
			if(buyQty.compareTo(r.getBuyQty())>=0)
			{
				fitRule=r;
				return true;
			}
		}
		
		return false;
		
		
	}
	
	/**
	 * Returns the list itself rather than a copy.
	 */
	public Collection<GoodsResa> getTmpResaData()
	{
		return this.tmpData;
	}
	
	public DPCX_Rule getFitRule()
	{
		return this.fitRule;
	}
	
	public boolean isMyGoods(String goodsid)
	{
		return goodsSet.contains(goodsid);
	}
	
	
	
	/**
	 * A null rule is ignored; a rule with an already present threshold is dropped by the sorted
	 * set.
	 */
	public void addDPCX_Rule(DPCX_Rule newDPCX_Rule)
	{
		
		if(newDPCX_Rule==null)
			return;
		
		dPCX_Rule.add(newDPCX_Rule);
		
	}
	
	public int getDocid() {
		return docid;
	}

	public void setDocid(int docid) {
		this.docid = docid;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public DPCX_EnumType getType() {
		return type;
	}

	public void setType(DPCX_EnumType type) {
		this.type = type;
	}

	
	

	public Set<String> getGoodsSet() {
		return goodsSet;
	}

	public void setGoodsSet(Set<String> goodsSet) {
		this.goodsSet = goodsSet;
	}
	
	public void addGoods(String goodsid)
	{
		this.goodsSet.add(goodsid);
	}

	/**
	 * Equality and hash use docid alone, so two documents with the same id count as one in
	 * hash-based collections.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + docid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DPCX_Doc))
			return false;
		DPCX_Doc other = (DPCX_Doc) obj;
		if (docid != other.docid)
			return false;
		return true;
	}

	public boolean isAllowWpresent() {
		return allowWpresent;
	}

	public void setAllowWpresent(boolean allowWpresent) {
		this.allowWpresent = allowWpresent;
	}

	public boolean isAllowSpresent() {
		return allowSpresent;
	}

	public void setAllowSpresent(boolean allowSpresent) {
		this.allowSpresent = allowSpresent;
	}

	
	public static void main(String args[])
	{
		
		DPCX_Doc doc=new DPCX_Doc();
		
		doc.setBeginDate("2017");
		doc.setDocid(111);
		doc.setEndDate("2018");
		
		doc.addGoods("godos1");
		doc.addGoods("godos2");
		
		DPCX_Rule r1=new DPCX_Rule();
		r1.setBuyQty(new BigDecimal(2));
		r1.setValue(new BigDecimal(1));
		doc.addDPCX_Rule(r1);
		
		DPCX_Rule r2=new DPCX_Rule();
		r2.setBuyQty(new BigDecimal(3));
		r2.setValue(new BigDecimal(1));
		doc.addDPCX_Rule(r2);
		
		DPCX_Rule r3=new DPCX_Rule();
		r3.setBuyQty(new BigDecimal(4));
		r3.setValue(new BigDecimal(1));
		doc.addDPCX_Rule(r3);
		
		DPCX_Rule r4=new DPCX_Rule();
		r4.setBuyQty(new BigDecimal(5));
		r4.setValue(new BigDecimal(2));
		doc.addDPCX_Rule(r4);
		
		String s=GsonHelper.parseJson(doc);
		
		System.out.println(s);
		
		
		DPCX_Doc d=(DPCX_Doc) GsonHelper.parseObject(DPCX_Doc.class, s);
		
		 s=GsonHelper.parseJson(d);
		
		System.out.println(s);
		
		
		
	}

}
