/*
 * Holds the header row of the adjustment document. It offers three adjustment reasons, lists only
 * rows for the user's storage id, fills new rows with the current user and storage, and refuses to
 * save a header that has no detail lines.
 */
package com.callebex.resale.stio.stioadjust;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class StIoModify_master extends CMasterModel {

	public StIoModify_master(CFrame frame,
			CMdeModel mdemodel) throws HeadlessException {
		super(frame,"库内调整总单", mdemodel);
		setdropdownlist();
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
	}
	private void setdropdownlist(){
		// The stored codes "1", "2" and "3" are paired with the labels shown in the reason
		// dropdown.
		DBColumnDisplayInfo stadjreasoninfos=getDBColumnDisplayInfo("stadjreason");
		stadjreasoninfos.addComboxBoxItem("1", "通用调整");
		stadjreasoninfos.addComboxBoxItem("2", "盘点调整");
		stadjreasoninfos.addComboxBoxItem("3", "错误调整");
	}
	@Override
	public String getTablename() {
		return "BMS_ST_ADJUST_V";
	}
	@Override
    public String getSaveCommandString() {
        return null;
    }
	/**
	 * Master rows can never be deleted here, and saved ones never modified: a row is created,
	 * filled in and saved.
	 */
	@Override
	protected int on_beforedel(int row){
		return -1;
	}
	
	@Override
	protected int on_beforemodify(int row){
	// Same rule as on the detail side: only rows with db status 1 reach the superclass check.
	return getdbStatus(row) == 1 ? super.on_beforemodify(row) : -1;
	}
	protected String getOtherWheres() {
		String storageid =ClientUserManager.getCurrentUser().getStorageid();
        // The condition added to the listing query; for example, storage id 7 gives " storageid =
        // 7".
        String wheres=" storageid = "+ storageid ;
        return wheres;
    }
	/*
	 * 保存前校验：没有细单时不允许保存
	 */
	@Override
	public int on_beforesave(){
		// The count comes from the detail model shared through mdemodel, so a header whose detail
		// has zero rows is refused with a message.
		int dtlrowcount = mdemodel.getDetailModel().getRowCount();
		if(dtlrowcount==0){
			infoMessage("提示", "没有细单不允许保存!");
			return -1;
		}
		// With at least one detail line, the decision is left to the superclass.
		return super.on_beforesave();
	}
	@Override
	protected int on_new(int row) {
		ClientUserManager userManager = new ClientUserManager();
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		// The creator's id and name and the storage's id and name are set before the superclass
		// on_new runs.
		setItemValue(row, "inputmanid", userManager.getCurrentUser()
				.getUserid());
		setItemValue(row, "inputmanname", userManager.getCurrentUser()
				.getUsername());
		setItemValue(row, "storageid", ClientUserManager.getCurrentUser()
				.getStorageid());
		setItemValue(row, "storagename", ClientUserManager.getCurrentUser()
				.getStoragename());
		return super.on_new(row);
	}

}
