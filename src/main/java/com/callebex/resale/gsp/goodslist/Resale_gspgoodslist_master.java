/*
 * Master grid of the display check document, read from gresa_gsp_list_doc_v. New rows are
 * prefilled with the current user, entry, system date and a usestatus of "1". Which columns can be
 * edited depends on whether the row is new, on its usestatus and on whether the detail grid has
 * rows.
 */
package com.callebex.resale.gsp.goodslist;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.pubsrv.NpbusiDBHelper;

import java.awt.HeadlessException;

/**
 * 陈列药品检查总单
 * 功能：陈列药品检查总单表模板
 */
public class Resale_gspgoodslist_master extends CMasterModel {

	public Resale_gspgoodslist_master(CFrame frame,CMdeModel mdemodel) throws HeadlessException {
		super(frame,"陈列药品检查总单",mdemodel);
	}
	
	public String getTablename() {
		return "gresa_gsp_list_doc_v";
	}
	
	// 取得保存该集合的命令字。
	public String getSaveCommandString() {
		return null;
	}
	
	// 增加一条记录，加入默认值
	protected int on_new( int row ) {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		setItemValue(row, "inputmanid", userinfo.getUserid());
		setItemValue(row, "inputmanname", userinfo.getUsername());
		// Status "1" marks the document as temporary, the only state in which the detail grid and
		// checkList accept changes.
		setItemValue(row, "usestatus", "1");
		setItemValue(row, "entryid", userinfo.getEntryid());
		setItemValue(row, "entryname", userinfo.getEntryname());
		setItemValue(row, "credate", NpbusiDBHelper.getSysdate());
		return super.on_new(row);
	}
	
	protected String getEditablecolumns( int row ) {
		String usestatus = getItemValue(row, "usestatus");
		int dtlrowct = mdemodel.getDetailModel().getDBtableModel().getRowCount();
		// A db status of 1 is handled as a new row. For example, a saved row with usestatus "1"
		// may edit only memo, results and listqty.
		int status = getdbStatus(row);
		// 非新增的临时单只能修改结论描述部分
		if (status !=1 && "1".equals(usestatus)){
			return "memo,results,listqty";
		}
		// 业务单状态不是1又保存单不允许修改任何信息
		else if(status !=1 && !"1".equals(usestatus)){
			return "nothing";
		}
		// 当新增且明细单有记录可填写描述和结论部分。
		else if(status==1 && dtlrowct >0){
			return "memo,results,listqty";
		}
		// A new row with no detail lines falls through to the inherited column list.
		return super.getEditablecolumns(row);
	}

}
