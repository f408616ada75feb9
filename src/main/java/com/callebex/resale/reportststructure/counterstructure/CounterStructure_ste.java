/*
 * Grid model for the counter report over the view NGPCS_STQTY_P_COUNTER_V. It supplies the table
 * name, a save command title and a NoButtonToolbar to CQueryStemodel. Every retrieval it starts is
 * limited to the place point of the user who is logged in.
 */
package com.callebex.resale.reportststructure.counterstructure;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class CounterStructure_ste extends CQueryStemodel {

    public CounterStructure_ste(CFrame frame) throws HeadlessException {
        super(frame, "柜组结构");
        setTableeditable(true);
         
    }
    
    public String getTablename() {
        return "NGPCS_STQTY_P_COUNTER_V";
    }
    
    public String getSaveCommandString() {
        return "柜组结构";
    }
    
    protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
    	/**
    	 * Reads the current user's place point id at each call. For id 12 it returns "
    	 * placepointid = 12", with the id inserted unquoted.
    	 */
    	protected String getOtherWheres() {
		Userruninfo userinfo=ClientUserManager.getCurrentUser();
		String placepointid=userinfo.getPlacepointid();
		String wheres= " placepointid = "+placepointid;
		return wheres;
	}
	/**
	 * The caller's filter is discarded, so any retrieve, whatever it was asked for, shows only the
	 * current place point's rows.
	 */
	public void doRetrieve(String wheres) {
		wheres=getOtherWheres();
		super.doRetrieve(wheres);
	}

    
}
