/*
 * Detail grid of the display check document, read from gresa_gsp_list_dtl_v. Its rows become
 * read-only whenever the master document selected in the shared mde model has a usestatus other
 * than "1".
 */
package com.callebex.resale.gsp.goodslist;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

/**
 * 陈列药品检查明细单
 * 功能：陈列药品检查明细单模板
 */
public class Resale_gspgoodslist_detail extends CDetailModel {

	public Resale_gspgoodslist_detail(CFrame frame,CMdeModel mdemodel) throws HeadlessException {
		super(frame,"陈列药品检查细单",mdemodel);
	}
	
	public String getTablename() {
		return "gresa_gsp_list_dtl_v";
	}
	
	// 取得保存该集合的命令字。
	public String getSaveCommandString() {
		return null;
	}
	
	protected String getEditablecolumns( int row ) {
		int mrow = mdemodel.getMasterModel().getRow();
		String usestatus = mdemodel.getMasterModel().getItemValue(mrow, "usestatus");
		// 业务单状态不是1不允许修改明细单
		if (!"1".equals(usestatus)){
			// Returning "nothing" in place of a column list locks the row.
			return "nothing";
		}		
		return super.getEditablecolumns(row);
	}
}
