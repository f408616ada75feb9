/*
 * Runs the discount and free-goods promotions over a sales document. doPromo groups the non-gift
 * rows into per-goods entries, then tries each promotion in descending docid order. A promotion
 * that is in its date range and whose rule fits becomes execDoc, its free or discount executor
 * runs, and its goods are removed so later promotions cannot claim them. The executors call back
 * into getDPCX_Doc, getKpDocument and addPromoMoney, so this object holds the shared state for one
 * run. Afterwards every row is repriced through the document's promotion service.
 */
package com.callebex.resale.sale.kp.dpcx.promoSrv;

import com.callebex.np.gui.control.DBTableModel;
import com.callebex.pubsrv.enumDDL.dpcx.DPCX_EnumType;
import com.callebex.resale.sale.kp.KpDocument;
import com.callebex.resale.sale.kp.dpcx.beans.DPCX_Doc;
import com.callebex.resale.sale.kp.dpcx.beans.GoodsResa;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 打折赠送促销服务类
 * @ClassName: DPCX_ResaSrv
 */

public class DPCX_ResaSrv {
	

	private KpDocument kpDoc;



	/**
	 * doc业务id降序比较器
	 * @ClassName: DocComparator
	 */

	private static class DocComparator implements Comparator<DPCX_Doc> {
		@Override
		public int compare(DPCX_Doc o1, DPCX_Doc o2) {
			// A higher docid sorts first. Two documents with the same docid compare equal, so only
			// one of them is kept in the set.
			return o2.getDocid() - o1.getDocid();
		}
	}

	// 累计优惠金额
	private String promoMoney = "0";
	
	// 按docid降序排列的促销方案
	private SortedSet<DPCX_Doc> docSet = new TreeSet<DPCX_Doc>(new DocComparator());
	
	// 当前执行的促销方案及已执行的方案列表
	private DPCX_Doc execDoc = null;
	/**
	 * Filled only during doPromo, cleared by reset, and read by the present and goods checks
	 * below.
	 */
	private List<DPCX_Doc> execDocList = new ArrayList<DPCX_Doc>();
	
	public DPCX_ResaSrv(KpDocument kpDoc, Collection<DPCX_Doc> docs){
		
		this.kpDoc = kpDoc;
		
		// 排序
		for (DPCX_Doc d : docs) {
			docSet.add(d);
		}
	}
	/**
	 * 生成本单所有满足条件商品的零售信息列表
	 * @return
	 */
	
	private HashMap<String, GoodsResa> genResaData(DBTableModel kpModel) {
		
		HashMap<String, GoodsResa> resaData = new HashMap<String, GoodsResa>();
		for (int i = 0; i < kpModel.getRowCount(); i++) {
			
			// 赠品排除
			String presendflag = kpModel.getItemValue(i, "PRESENDFLAG");
			
			if (presendflag.equals("0")) {
				
				// Rows with the same goods id are merged into one entry, so goods split across
				// several rows are matched and priced as one group.
				GoodsResa gsData = new GoodsResa(i, kpModel);
				
				GoodsResa gsRV = resaData.get(gsData.getGoodsid());
				if (gsRV == null) {
					resaData.put(gsData.getGoodsid(), gsData);
				} else {
					gsRV.addGoodsResa(gsData);
				}
			}
		}
		return resaData;
	}
	
	/**
	 * 按业务id降序匹配促销方案
	 */

	public void doPromo() {

		reset();

		// 生成本单所有满足条件的商品零售信息列表
		HashMap<String, GoodsResa> resaData = genResaData(kpDoc.getKpdbmodel());
		
		for (DPCX_Doc doc : docSet) {
			
			if (kpDoc.promsrv.isTimeRang(doc.getBeginDate(), doc.getEndDate())) {
				
				// 匹配规则.满足
				if (doc.calcFitRule(resaData) == true) {
				
					// execDoc must be set before execRule runs, because the executors read the
					// current promotion through getDPCX_Doc.
					execDoc = doc;
					execDocList.add(doc);
					execRule();
					
					// 从零售信息列表中移除同一优惠组商品.(同一业务组中先匹配的商品优先)
					ArrayList<String> goodsSet = new ArrayList<String>(resaData.keySet());
					// The keys are copied first so that entries can be removed from the map while
					// looping.
					for (String g : goodsSet) {
						if (doc.getGoodsSet().contains(g)) {
							resaData.remove(g);
						}
					}
				}
			}
		}
		// 只进行内部取价
		insiderPrice();
	}
	/**
	 * 是否计算S赠送（已执行方案中不允许时返回false）
	 * @param goodsid
	 * @return
	 */
	public boolean isCalcSPresent(String goodsid) {
		
		for (DPCX_Doc doc : execDocList) {
			
			// An executed promotion that contains the goods and forbids S presents makes the
			// result false; with no executed promotion the result is true.
			if (doc.isMyGoods(goodsid) && doc.isAllowSpresent() == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 是否计算W赠送（已执行方案中不允许时返回false）
	 * @param goodsid
	 * @return
	 */
	public boolean isCalcWPresent(String goodsid) {
		
		for (DPCX_Doc doc : execDocList) {
			
			if (doc.isMyGoods(goodsid) && doc.isAllowWpresent() == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 优惠文本
	 * @param goodsid
	 * @return
	 */
	public String getPromoText(String goodsid) {
		String s = "";
		for (DPCX_Doc doc : docSet) {
			
			if (doc.isMyGoods(goodsid)) {
				// Reads every loaded promotion, not only the executed ones, and follows each text
				// with a line-break pair.
				s = s + doc.getPromoText() + "\n\r";
			}
		}
		return s;
	}
	
	/**
	 * 促销逻辑执行
	 */
	
	private void execRule() {
		
		DPCX_ExecuteIF exec = null;
		if (execDoc.getType() == DPCX_EnumType.Free){
			exec = new DPCX_ExecuteFree(this);
		} else {
			exec = new DPCX_ExecuteDiscount(this);
		}

		exec.exec();
	}
	
	/**
	 * 内部取价
	 */
	
	private void insiderPrice() {
		
		DBTableModel kpModel = kpDoc.getKpdbmodel();
		
		for (int r = 0; r < kpModel.getRowCount(); r++) {

			kpDoc.promsrv.setPriceAfterDpcx(r);
		}
	}
	public KpDocument getKpDocument(){
		return kpDoc;
	}
	/**
	 * 取得符合条件的促销方案
	 * @return Doc
	 */
	public DPCX_Doc getDPCX_Doc() {
		return execDoc;
	}
	
	/**
	 * 是否是打折赠送商品
	 * @return true or false
	 */
	public boolean isDPCXGoods(String goodsid) {
		
		// 无打折赠送促销方案
		if (execDocList.isEmpty()) {
			return false;
		}
		
		for (DPCX_Doc d : execDocList) {
			if (d.isMyGoods(goodsid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 重置
	 */

	public void reset() {
		
		execDoc = null;
		execDocList.clear();
		promoMoney = "0";
	}
	/**
	 * promoMoney增加
	 * @param pMoney
	 */
	public void addPromoMoney(String pMoney) {
		
		promoMoney = com.callebex.np.util.DecimalHelper.add(promoMoney, pMoney, 2);
	}
	/**
	 * promoMoney
	 * @return
	 */
	public String getPromoMoney() {
		
		return promoMoney;
	}	

}
