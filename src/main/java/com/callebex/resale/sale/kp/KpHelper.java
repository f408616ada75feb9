/*
 * Resolves the selling price of one goods by trying price sources in a fixed order, returning the
 * first that yields both a non-blank price id and price. The result is a map with the keys priceid
 * and useprice. Each source searches a table through FiledbManager.searchFile and reads only the
 * first matching row. getPrice walks medical, market, insider and then resale price, and
 * getResalePrice in turn walks store, area and company tables. getInsiderPrice takes its base
 * price from getResalePrice and scales it by the card type's REBATE.
 */
package com.callebex.resale.sale.kp;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.filedb.FiledbManager;
import com.callebex.np.filedb.FiledbSearchCond;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.util.DecimalHelper;
import com.callebex.np.util.DefaultNPParam;

import java.util.HashMap;

public class KpHelper {
    
    /**
     * 医保价格类型
     */
    final private static String PRICE_TYPE_SECRUY       = "5";

    /**
     * 市场(促销)价格类型
     */
    final private static String PRICE_TYPE_MARKET       = "8";
    
    /**
     * 员工卡价格类型
     */
    final private static String PRICE_TYPE_INSIDER      = "";
    
    /**
     * 门店零售价格类型
     */
    final private static String PRICE_TYPE_PLACEPOINT   = "6";
    
    /**
     * 地区零售价格类型
     */
    final private static String PRICE_TYPE_AREA         = "4";
    
    /**
     * 公司零售价格类型
     */
    final private static String PRICE_TYPE_COMPANY      = "2";

    /**
     * 计算价格, 优先顺序是医保价格、市场促销价格、员工卡价格、零售价格(门店、地区、公司)
     * @param goodsid
     * @param insidercardtype
     * @param cncardid
     * @return
     */
	public static HashMap<String, String> getPrice(String goodsid, String insidercardtype, String cncardid) throws Exception {
	    // A null or empty cncardid skips the medical lookup, and a null or empty insidercardtype
	    // skips the insider lookup. The market price is tried before the insider price, so a goods
	    // on promotion gets the promotion price even when an insider card type is given.
	    String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
	    HashMap<String, String> priceMap = null;
	    
	    //有医保卡时先取医保价格
	    
	    if(cncardid!=null && !cncardid.equals("")){
	    	priceMap = getMedicalPrice(goodsid,cncardid);
	        if(priceMap!=null){
	            return priceMap;
	        }
        }
	    
	    priceMap = getMarketPrice(goodsid);
	    if(priceMap!=null){
            return priceMap;
        }
        
	    if(insidercardtype!=null && !insidercardtype.equals("")){
	        priceMap = getInsiderPrice(goodsid, insidercardtype, placepointid);
	        if(priceMap!=null){
                return priceMap;
            }
	    }
	    
	    priceMap = getResalePrice(goodsid, placepointid);
        if(priceMap!=null){
            return priceMap;
        }
	    
        // Reached when no store, area or company row gives both values, so callers get an
        // exception rather than a null map. Exceptions thrown by the lookups propagate the same
        // way.
        throw new Exception("\u6ca1\u6709\u5b9a\u4e49\u4ef7\u683c\uff0c\u8bf7\u5148\u5b9a\u4e49\uff01~");
	}
	
	/**
	 * Takes the price id of the first price type whose wholeresaleflag equals PRICE_TYPE_SECRUY.
	 * It then looks up that price id together with the goods in gpcs_subshop_price.
	 */
	private static HashMap<String, String> getMedicalPrice(String goodsid, String cncardid) throws Exception {
        String priceid = "";
        String useprice = "";
        DBTableModel dbmodel = null;
        
        FiledbSearchCond cncardidcond = new FiledbSearchCond("wholeresaleflag", "=", PRICE_TYPE_SECRUY);
        
        dbmodel = FiledbManager.searchFile("pub_price_type",
                new FiledbSearchCond[] { cncardidcond },
                DefaultNPParam.fetchmaxrow);
        
        String tmp_priceid = dbmodel.getItemValue(0, "priceid");
        
        FiledbSearchCond pricecond = new FiledbSearchCond("priceid", "=", tmp_priceid);
        FiledbSearchCond goodscond = new FiledbSearchCond("goodsid", "=", goodsid);
        
        dbmodel = FiledbManager.searchFile("gpcs_subshop_price",
                new FiledbSearchCond[] { pricecond, goodscond },
                DefaultNPParam.fetchmaxrow);
        
        // Without a matching row, priceid and useprice stay empty and the check below returns
        // null.
        if (dbmodel.getRowCount() > 0) {
            priceid = tmp_priceid;
            useprice = dbmodel.getItemValue(0, "price");
        }
        
        // A blank id or price also yields null, so getPrice moves on to the next source.
        if (priceid != null && !priceid.equals("") && useprice != null && !useprice.equals("")) {
            HashMap<String, String> pricemap = new HashMap<String, String>();
            
            pricemap.put("priceid", priceid);
            pricemap.put("useprice", useprice);
            
            return pricemap;
        }
        
        return null;
	}
	
	/**
	 * Returns null at once when no price type has wholeresaleflag PRICE_TYPE_MARKET. The price
	 * comes from PROMPRICE of the first ngpcs_promsales_v row for the goods, searched by
	 * prompricegoodsid alone, and priceid is the market price type's id.
	 */
	private static HashMap<String, String> getMarketPrice(String goodsid) throws Exception {
        String priceid = "";
        String useprice = "";
        DBTableModel dbmodel = null;
        
        FiledbSearchCond marketcond = new FiledbSearchCond("wholeresaleflag", "=", PRICE_TYPE_MARKET);
        
        dbmodel = FiledbManager.searchFile("pub_price_type",
                new FiledbSearchCond[] { marketcond },
                DefaultNPParam.fetchmaxrow);
        
        if(dbmodel.getRowCount()==0){
        	return null;
        }
        
        String tmp_priceid = dbmodel.getItemValue(0, "priceid");
        
        FiledbSearchCond goodscond = new FiledbSearchCond("prompricegoodsid", "=", goodsid);
        
        dbmodel = FiledbManager.searchFile("ngpcs_promsales_v",
                new FiledbSearchCond[] { goodscond },
                DefaultNPParam.fetchmaxrow);
        
        if (dbmodel.getRowCount() > 0) {
            priceid = tmp_priceid;
            useprice = dbmodel.getItemValue(0, "PROMPRICE");
        }
        
        if (priceid != null && !priceid.equals("") && useprice != null && !useprice.equals("")) {
            HashMap<String, String> pricemap = new HashMap<String, String>();
            
            pricemap.put("priceid", priceid);
            pricemap.put("useprice", useprice);
            
            return pricemap;
        }
        
        return null;
    }
	
	/**
	 * 员工卡价格
	 * @param goodsid
	 * @param insidercardtype
	 * @param placepointid
	 * @return
	 * @throws Exception
	 */
	private static HashMap<String, String> getInsiderPrice(String goodsid, String insidercardtype, String placepointid) throws Exception {
        // Reads priceid and REBATE from the first GPCS_INSIDER_CARDTYPE row for the card type. It
        // multiplies the resale price by REBATE through DecimalHelper.multi, with 2 as its third
        // argument. Example: a resale price of 12.50 with REBATE 0.9 gives 11.25.
        String priceid = "";
        String useprice = "";
        DBTableModel dbmodel = null;
        
        FiledbSearchCond cardtypecond = new FiledbSearchCond("inscardtypeid", "=", insidercardtype);
        
        dbmodel = FiledbManager.searchFile("GPCS_INSIDER_CARDTYPE",
                new FiledbSearchCond[] { cardtypecond },
                DefaultNPParam.fetchmaxrow);
        
        String tmp_priceid = dbmodel.getItemValue(0, "priceid");
        
        String rate = dbmodel.getItemValue(0, "REBATE"); //员工卡回扣
        
        // The base is the whole resale chain (store, area, company), not a price stored under the
        // card type's own price id.
        useprice = getResalePrice(goodsid, placepointid).get("useprice");
        
        //按照回扣计算价格
        useprice = DecimalHelper.multi(useprice, rate, 2);
        
        if (dbmodel.getRowCount() > 0) {
            priceid = tmp_priceid;
        }
        
        if (priceid != null && !priceid.equals("") && useprice != null && !useprice.equals("")) {
            HashMap<String, String> pricemap = new HashMap<String, String>();
            
            pricemap.put("priceid", priceid);
            pricemap.put("useprice", useprice);
            
            return pricemap;
        }
        
        return null;
    }
	
	/**
	 * 零售价格
	 * @param goodsid
	 * @param placepointid
	 * @return
	 * @throws Exception
	 */
	private static HashMap<String, String> getResalePrice(String goodsid, String placepointid) throws Exception {
        // Returns the first non-null of store, area and company price, or null when all three are
        // missing. It throws nothing for a missing price; getPrice does that instead.
        HashMap<String, String> priceMap = null;
        
        //1. 门店指定零售价格
        priceMap = getPlacePrice(goodsid);
        if(priceMap!=null){
            return priceMap;
        }
        
        //2. 地区指定零售价格
        priceMap = getAreaPrice(goodsid);
        if(priceMap!=null){
            return priceMap;
        }
        
        //3. 公司零售价格
        priceMap = getCompanyPrice(goodsid);
        
        return priceMap;
	}
	
	/**
	 * Searches gpcs_subshop_price by goodsid only, so the first row for the goods is used whatever
	 * its priceid, and priceid is taken from that row.
	 */
	private static HashMap<String, String> getPlacePrice(String goodsid) throws Exception{
        String priceid = "";
        String useprice = "";
        DBTableModel dbmodel = null;
        
        FiledbSearchCond pricecond = new FiledbSearchCond("goodsid", "=", goodsid);
        
        dbmodel = FiledbManager.searchFile("gpcs_subshop_price",
                new FiledbSearchCond[] { pricecond },
                DefaultNPParam.fetchmaxrow);
        
        if (dbmodel.getRowCount() > 0) {
            priceid = dbmodel.getItemValue(0, "priceid");
            useprice = dbmodel.getItemValue(0, "price");
        }
        
        if (priceid != null && !priceid.equals("") && useprice != null && !useprice.equals("")) {
            HashMap<String, String> pricemap = new HashMap<String, String>();
            
            pricemap.put("priceid", priceid);
            pricemap.put("useprice", useprice);
            
            return pricemap;
        }
        
        return null;
	}
	
	/**
	 * Same pattern as getPlacePrice, over pub_area_price: the first row for the goods, or null
	 * unless both fields are non-blank.
	 */
	private static HashMap<String, String> getAreaPrice(String goodsid) throws Exception{
        String priceid = "";
        String useprice = "";
        DBTableModel dbmodel = null;
        
        FiledbSearchCond goodscond = new FiledbSearchCond("goodsid", "=", goodsid);
        
        dbmodel = FiledbManager.searchFile("pub_area_price",
                new FiledbSearchCond[] { goodscond },
                DefaultNPParam.fetchmaxrow);
        
        if (dbmodel.getRowCount() > 0) {
            priceid = dbmodel.getItemValue(0, "priceid");
            useprice = dbmodel.getItemValue(0, "price");
        }
        
        if (priceid != null && !priceid.equals("") && useprice != null && !useprice.equals("")) {
            HashMap<String, String> pricemap = new HashMap<String, String>();
            
            pricemap.put("priceid", priceid);
            pricemap.put("useprice", useprice);
            
            return pricemap;
        }
        
        return null;
    }
	
	/**
	 * Last resale source. A null here makes getResalePrice return null, which getPrice turns into
	 * its exception.
	 */
	private static HashMap<String, String> getCompanyPrice(String goodsid) throws Exception{
        String priceid = "";
        String useprice = "";
        DBTableModel dbmodel = null;
        
        FiledbSearchCond goodscond = new FiledbSearchCond("goodsid", "=", goodsid);
        
        dbmodel = FiledbManager.searchFile("pub_company_price",
                new FiledbSearchCond[] { goodscond },
                DefaultNPParam.fetchmaxrow);
        
        if (dbmodel.getRowCount() > 0) {
            priceid = dbmodel.getItemValue(0, "priceid");
            useprice = dbmodel.getItemValue(0, "price");
        }
        
        if (priceid != null && !priceid.equals("") && useprice != null && !useprice.equals("")) {
            HashMap<String, String> pricemap = new HashMap<String, String>();
            
            pricemap.put("priceid", priceid);
            pricemap.put("useprice", useprice);
            
            return pricemap;
        }
        
        return null;
    }
	
}
