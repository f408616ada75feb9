/*
 * Shows a read-only query grid over the NGPCS_P_STQTY_AGE_V view, limited to the current user's
 * storage. The constructor turns table editing on, but getFormcolumndisplayinfos marks every form
 * column read-only before the parent builds the form. getOtherWheres adds the storage filter, and
 * the toolbar is swapped for NoButtonToolbar.
 */
package com.callebex.resale.reportstorageanalysis.goodscounterage;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 功能:商品柜龄分析
 */

public class GoodsCounterAge_ste extends CQueryStemodel {





    public GoodsCounterAge_ste(CFrame frame) throws HeadlessException {
        super(frame, "商品柜龄分析");
    	this.setTableeditable(true);
    }

    @Override
	public String getTablename() {

        return "NGPCS_P_STQTY_AGE_V";
    }

    /**
     * 重写此方法，可以控制工具栏的显示
     */
    @Override
	protected CStetoolbar createToolbar() {
        return new NoButtonToolbar(this);
    }
    
    /**
     * 得到表单录入信息
     * @return Vector
     */
    @Override
    public Vector<DBColumnDisplayInfo> getFormcolumndisplayinfos() {
    	// Each column is forced read-only on every call, before the parent's version runs, so any
    	// column added to the form since the last call is locked too.
    	Enumeration en = this.formcolumndisplayinfos.elements();
    	while(en.hasMoreElements()){
    		DBColumnDisplayInfo column = (DBColumnDisplayInfo)en.nextElement();
    		if(!column.isReadonly()){
    			column.setReadonly(true);
    		}
    	}
    	super.getFormcolumndisplayinfos();
    	return this.formcolumndisplayinfos;
    }

	@Override
	public String getSaveCommandString() {
		
		return "商品柜龄分析";
	}
	
	protected String getOtherWheres() {
		ClientUserManager.getCurrentUser().getPlacepointid();
		// Gives a filter such as "storageid=7" for a user whose storage id is 7; the id is joined
		// in with no quotes.
		String wheres = "storageid="+ClientUserManager.getCurrentUser().getStorageid();
		
		return wheres;
	}
    
}
