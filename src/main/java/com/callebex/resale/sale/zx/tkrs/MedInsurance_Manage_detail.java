/*
 * Detail model that lists rows from gresa_sa_dtl_print_v for the master-detail screen and returns
 * null as its save command string.
 */
package com.callebex.resale.sale.zx.tkrs;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class MedInsurance_Manage_detail extends CDetailModel {

	public MedInsurance_Manage_detail(CFrame frame, CMdeModel mdemodel) throws HeadlessException {
		super(frame, "零售细单", mdemodel);
	}

	public String getTablename() {
		return "gresa_sa_dtl_print_v";
	}

	@Override
	public String getSaveCommandString() {
		return null ;
	}
}
