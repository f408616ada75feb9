/*
 * Ties the adjustment header and its detail into one document, joined by the STADJUSTID column on
 * both sides. It is the only part of the three that returns a non-null save command string.
 */
package com.callebex.resale.stio.stioadjust;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

public class StIoModify_mde extends CMdeModel {

	
	public StIoModify_mde(CFrame frame, String mainTitle) {
		super(frame, mainTitle);
		
	}

	@Override
	protected CMasterModel createMastermodel() {
		// Both models receive this mde object as their mdemodel, which is how each one reaches the
		// other's rows.
		return new StIoModify_master(frame, this);
	}

	@Override
	protected CDetailModel createDetailmodel() {
		return new StIoModify_detail(frame, this);
	}

	@Override
	public String getMasterRelatecolname() {
		return "STADJUSTID";
	}

	@Override
	public String getDetailRelatecolname() {
		return "STADJUSTID";
	}
	@Override
	 public String getSaveCommandString() {
        return "保存库内调整单";
    }
}
