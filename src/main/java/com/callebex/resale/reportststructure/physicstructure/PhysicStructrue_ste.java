/*
 * Grid model for the medicine stock report over the view NGPCS_STQTY_P_MEDICINE_V. It supplies the
 * table name, a save title and a NoButtonToolbar to CQueryStemodel. Each retrieval it starts is
 * limited to the current user's place point.
 */
package com.callebex.resale.reportststructure.physicstructure;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class PhysicStructrue_ste extends CQueryStemodel {

    public PhysicStructrue_ste(CFrame frame) throws HeadlessException {
        super(frame, "药品库存结构");
        setTableeditable(true);
    }
	public String getTablename() {
        return "NGPCS_STQTY_P_MEDICINE_V";
    }
    
    public String getSaveCommandString() {
        return "药品库存结构";
    }
    
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
    
    /**
     * Reads the current user's place point id at each call. For id 12 it returns " placepointid =
     * 12", with the id unquoted.
     */
    protected String getOtherWheres() {
		Userruninfo userinfo=ClientUserManager.getCurrentUser();
		String placepointid=userinfo.getPlacepointid();
		String wheres= " placepointid = "+placepointid;
		return wheres;
	}
	/**
	 * The incoming filter is overwritten, so every retrieve is scoped to one place point whatever
	 * the caller requested.
	 */
	public void doRetrieve(String wheres) {
		wheres=getOtherWheres();
		super.doRetrieve(wheres);
	}
    
}
