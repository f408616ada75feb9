/*
 * Builds the master/detail pair for ticking sales documents. It creates the tick master and tick
 * detail models and links them on salesid in both tables. It holds the hov query dialog whose
 * extra where clause the master reads when querying.
 */
package com.callebex.resale.join.su.sudoc_mde_tick;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.npx.mde.CMdeModelAp;

public class Bms_su_doc_mdetick_mde extends CMdeModelAp {
	
	//获取其间条件的查询对话框
	Bms_su_doc_mdetick_hov hov;
	
	public Bms_su_doc_mdetick_mde(CFrame frame,String title) {
		super(frame, title);
		
		
	}
	
	protected CMasterModel createMastermodel() {
		return new Bms_su_doc_mdetick_master(frame,this);
	}
	
	
	
	/**
	 * @return Returns the detail.
	 */
	protected CDetailModel createDetailmodel() {
		return new Bms_su_doc_mdetick_detail(frame,this);
	}
	
	/**
	 * 获取主表和清单之间的关联关系使用那个字段
	 */
	public String getMasterRelatecolname() {
		return "salesid";
	}
	
	public String getDetailRelatecolname() {
		return "salesid";
	}
	
	public String getSaveCommandString()
	{
		return "Bms_su_doc_mdetick_mde.待勾兑销售单";
	}
	
	

}
