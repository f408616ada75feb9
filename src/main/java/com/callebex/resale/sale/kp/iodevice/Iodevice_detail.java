/*
 * Detail pane of the device master-detail screen: it binds to table ngpcs_iodevice_control, makes
 * its grid editable in the constructor, and returns null as its save command, while Iodevice_mde
 * supplies one.
 */
package com.callebex.resale.sale.kp.iodevice;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

/**
 * 
 * 外部设备控制命令子表窗口类
 */

public class Iodevice_detail extends  CDetailModel  
{

	public Iodevice_detail (CFrame frame, CMdeModel mdemodel) throws HeadlessException
	{
		super(frame, "控制命令",mdemodel);
		
		this.setTableeditable(true);
	}

	public String getTablename()
	{
		return "ngpcs_iodevice_control";
	}

	public String getSaveCommandString()
	{
		return null;
	}

}
