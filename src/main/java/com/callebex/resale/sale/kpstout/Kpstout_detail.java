/*
 * Detail part of the retail outbound check screen: it shows rows of the view GRESA_SA_DTL_CHECK_V
 * and gives a null save command. Kpstout_mde supplies the save command for the master-detail pair.
 */
package com.callebex.resale.sale.kpstout;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class Kpstout_detail extends CDetailModel {

	public Kpstout_detail(CFrame frame,CMdeModel mdemodel) throws HeadlessException{
		super(frame,"零售细单",mdemodel);
	}
	public String getTablename(){
		return "GRESA_SA_DTL_CHECK_V";
	}
	public String getSaveCommandString(){
		return null;
	}
}
