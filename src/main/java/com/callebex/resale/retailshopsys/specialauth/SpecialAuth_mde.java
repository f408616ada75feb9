/*
 * Joins the employee master and the special-authority detail on EMPLOYEEID and routes the two
 * custom toolbar actions to the detail model.
 */
package com.callebex.resale.retailshopsys.specialauth;

import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.COpframe;

public class SpecialAuth_mde extends CMdeModel {

	public SpecialAuth_mde(COpframe frame, String title) {
		super(frame, title);
	}

	@Override
	protected CMasterModel createMastermodel() {
		return new SpecialAuth_master((COpframe)frame,this);
	}

	@Override
	protected CDetailModel createDetailmodel() {
		return new SpecialAuth_detail((COpframe) frame, this);
	}

	public String getMasterRelatecolname() {
		return "EMPLOYEEID";
	}

	public String getDetailRelatecolname() {
		return "EMPLOYEEID";
	}
	
	public String getSaveCommandString() {
		return "保存特殊功能人员授权";
	}
	/**
	 * A matching action runs on the detail model first; every command, matched or not, then goes
	 * to the base handler, whose result is returned.
	 */
	protected int on_actionPerformed(String command) {
		if (command.equals(SpecialMainToolbar.ACTION_DOMYNEW)) {
			((SpecialAuth_detail) getDetailModel()).doMyNew();
		} else if (command.equals(SpecialMainToolbar.ACTION_DOMYDELETE)) {
			((SpecialAuth_detail) getDetailModel()).doMyDelete();
		}
		return super.on_actionPerformed(command);
	}
}
