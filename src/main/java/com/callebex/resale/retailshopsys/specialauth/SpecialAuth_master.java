/*
 * Employee master grid for the special-authorization window, read from PUB_EMPLOYEE_V. Its new,
 * modify and delete hooks all return -1, and the sex column is edited as a dropdown of codes 1 and
 * 2.
 */
package com.callebex.resale.retailshopsys.specialauth;

import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.COpframe;

import java.awt.HeadlessException;

public class SpecialAuth_master extends CMasterModel {

	public SpecialAuth_master(COpframe frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "授权人员", mdemodel);
		setdropdownlist();
	}
	public void setdropdownlist(){
		DBColumnDisplayInfo colinfo = this.getDBColumnDisplayInfo("sex");
		colinfo.addComboxBoxItem("1", "男");
		colinfo.addComboxBoxItem("2", "女");
	}
	@Override
	public String getTablename() {
		return "PUB_EMPLOYEE_V";
	}
	@Override
	public String getSaveCommandString() {
		return null;
	}
	@Override
	protected int on_beforedel(int row) {
		return -1;
				
	}
	@Override
	protected int on_beforemodify(int row) {
		return -1;
	}
	protected int on_beforeNew() {
		return -1;
	}
}
