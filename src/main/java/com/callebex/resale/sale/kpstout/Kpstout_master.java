/*
 * Master part of the retail outbound check screen: it lists documents from GRESA_SA_DOC_V that
 * have not been checked yet and belong to the current user's place point.
 */
package com.callebex.resale.sale.kpstout;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class Kpstout_master extends CMasterModel {
	public Kpstout_master(CFrame frame,CMdeModel mdemodel) throws HeadlessException{
		super(frame,"零售总单",mdemodel);
	}

	public String getTablename(){
		return "GRESA_SA_DOC_V";
	}
	public String getSaveCommandString(){
		return null;
	}
	protected String getOtherWheres() {
		String placepointid = ClientUserManager.getCurrentUser()
				.getPlacepointid();
		// With place point "0", this gives "nvl(recstflag,0)=0 and  placepointid = 0", so rows
		// whose recstflag is null or 0 are kept. Kpstout_mde.doSave sets recstflag to "1", which
		// removes a saved document from this list.
		return "nvl(recstflag,0)=0 and "+" placepointid = "+placepointid;
	}
}
