/*
 * Master model that lists sale headers from ZX_GRESA_SA_DOC_TK_V, limited to the current user's
 * place point, with the ischecked query condition preset to 0 and no save command.
 */
package com.callebex.resale.sale.zx.tkrs;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.gui.ste.Querycond;
import com.callebex.np.gui.ste.Querycondline;

import java.awt.HeadlessException;

public class MedInsurance_Manage_master extends CMasterModel {

	public MedInsurance_Manage_master(CFrame frame, CMdeModel mdemodel) throws HeadlessException {
		super(frame, "零售总单", mdemodel);
	}

	public String getTablename() {
		return "ZX_GRESA_SA_DOC_TK_V";
	}

	@Override
	public String getSaveCommandString() {
		return null ;
	}

	/**
	 * Builds the extra filter by plain concatenation, so place point 12 gives placepointid=12 with
	 * the id written in exactly as returned.
	 */
	protected String getOtherWheres() {
		String placepointid = ClientUserManager.getCurrentUser().getPlacepointid();
		String wheres = "placepointid=" + placepointid;
		return wheres;
	}
	
	@Override
	protected com.callebex.np.gui.ste.Querycond getQuerycond(){
		Querycond querycond = super.getQuerycond();
		Querycondline querycondline = querycond.getQuerycondline("ischecked");
		DBColumnDisplayInfo dbColumn = querycondline.getDbcolumndisplayinfo();
		dbColumn.setValue("0");
		querycondline.setValue("0");
		return querycond;
	}
}
