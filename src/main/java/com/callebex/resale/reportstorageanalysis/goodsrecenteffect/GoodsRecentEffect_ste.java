/*
 * Sets up a query grid over the NGPCS_P_GOODSINVALID_V view, limited to the current user's place
 * point. The toolbar is swapped for NoButtonToolbar, and the save command string repeats the
 * title.
 */
package com.callebex.resale.reportstorageanalysis.goodsrecenteffect;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

/**
 * 功能：商品近效期分析
 */

public class GoodsRecentEffect_ste extends CQueryStemodel {



    public GoodsRecentEffect_ste(CFrame frame) throws HeadlessException {
        super(frame, "商品近效期分析");
    	this.setTableeditable(true);
    }

    @Override
	public String getTablename() {

        return "NGPCS_P_GOODSINVALID_V";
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
		
		return "商品近效期分析";
	}
	
	protected String getOtherWheres() {
		// For place point 12 this yields "placepointid=12", with no spaces and no quotes around
		// the id.
		String wheres = "placepointid="+ClientUserManager.getCurrentUser().getPlacepointid();
		
		return wheres;
	}

}
