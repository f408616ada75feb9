/*
 * Master pane of the device screen, bound to table ngpcs_iodevice; the constructor turns the
 * devicetype column into a combo box.
 */
package com.callebex.resale.sale.kp.iodevice;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

/**
 * 
 * 表头窗片类
 */

public class Iodevice_master extends  CMasterModel {

	/**
	 *  初始化字段类型
	 */
	public Iodevice_master (CFrame frame, CMdeModel mdemodel) throws HeadlessException
	{
		super(frame, "外部设备",mdemodel);
		DBColumnDisplayInfo col = this.getDBColumnDisplayInfo("devicetype");
		// The stored codes are 1, 2 and 3, shown as printer, customer display and cash drawer.
		col.addComboxBoxItem("1","打印机");
		col.addComboxBoxItem("2","客显");
		col.addComboxBoxItem("3","钱箱");
	}

	public String getTablename()
	{
		return "ngpcs_iodevice";
	}

	public String getSaveCommandString()
	{
		return null;
	}

}
