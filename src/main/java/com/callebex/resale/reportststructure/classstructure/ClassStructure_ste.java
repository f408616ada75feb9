/*
 * Sets up a query grid over the NGPCS_STQTY_P_DESC_V view for the category structure report.
 * getOtherWheres builds a filter from the current user's place point, and doRetrieve uses that
 * filter for every retrieval. The toolbar is swapped for NoButtonToolbar.
 */
package com.callebex.resale.reportststructure.classstructure;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.auth.Userruninfo;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * 品类结构
 */

public class ClassStructure_ste extends CQueryStemodel {





    public ClassStructure_ste(CFrame frame) throws HeadlessException {
        super(frame, "品类结构");
    	this.setTableeditable(true);
    }

    @Override
	public String getTablename() {

        return "NGPCS_STQTY_P_DESC_V";
    }

    /**
     * 重写此方法，可以控制工具栏的显示
     */
    @Override
	protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
    

	@Override
	public String getSaveCommandString() {
		
		return "品类结构";
	}
	
	protected String getOtherWheres() {
		Userruninfo userinfo = ClientUserManager.getCurrentUser();
		String placepointid = userinfo.getPlacepointid();
		String wheres = " placepointid = "+placepointid;		
		return wheres;
	}
	
	// 查询条件始终替换为当前门店
	public void doRetrieve(String wheres){
		// Whatever the caller passed is thrown away: doRetrieve("goodsid = 5") for a user at place
		// point 12 goes to the parent as " placepointid = 12".
		wheres = getOtherWheres();

		super.doRetrieve(wheres);
	}

}
