/*
 * Query table model for member age analysis: it reads the view named in getTablename, uses a
 * toolbar built by NoButtonToolbar, enables table editing in the constructor, and getOtherWheres
 * filters rows to the current user's place point.
 */
package com.callebex.resale.reportinsideranaysis.insiderageanalysis;

import com.callebex.auth.ClientUserManager;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.CStetoolbar;
import com.callebex.np.gui.ste.CQueryStemodel;
import com.callebex.resale.tools.NoButtonToolbar;

import java.awt.HeadlessException;

public class InsiderAgeAnalysis_ste extends CQueryStemodel {
	public InsiderAgeAnalysis_ste(CFrame frame) throws HeadlessException{
		super(frame,"会员年龄分析");
		this.setTableeditable(true);
	}
	//必须实现的方法，必须写
	public String getTablename() {  
		return "NGPCS_P_INSIDER_AGE_V"; 
	} 
	@Override
	public String getSaveCommandString() {
		return "会员年龄分析";
	}
	protected CStetoolbar  createToolbar(){
		return new NoButtonToolbar(this);
    }
	/**
	 *  自定义查询（必须）
	 */
	protected String getOtherWheres(){
		// The current user is fetched inline on each call and the id is joined with no spaces or
		// quotes, so an id of 7 gives "placepointid=7".
		return "placepointid="+ClientUserManager.getCurrentUser().getPlacepointid();
		
	}
}
