/*
 * Wires the device screen's master-detail model: it builds an Iodevice_master and an
 * Iodevice_detail on the shared frame and this model, links their rows through deviceid, and names
 * the save operation.
 */
package com.callebex.resale.sale.kp.iodevice;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;

public class Iodevice_mde extends CMdeModel
{
	public Iodevice_mde(CFrame frame, String title)
	{
		super(frame, title);
	}

	/**
	 * 创建主体界面,实现类必须实现本方法
	 */
	protected CMasterModel createMastermodel()
	{
		Iodevice_master pub_goodsstoragemaster = new Iodevice_master(frame, this);
		return pub_goodsstoragemaster;
	}

	/**
	 * 创建明细界面,实现类必须实现本方法
	 */
	protected CDetailModel createDetailmodel()
	{
		Iodevice_detail pub_goodsstoragedetail = new Iodevice_detail(frame, this);
		return pub_goodsstoragedetail;
	}

	/**
	 * 主从文件关联字段,实现类必须实现本方法
	 */
	public String getMasterRelatecolname()
	{
		// Both sides use deviceid, so a detail row belongs to the master row that carries the same
		// deviceid.
		return "deviceid";
	}

	public String getDetailRelatecolname()
	{
		return "deviceid";
	}

	/**
	 * 每个md类都必须定义一个特定的操作名称,用于提交到后台做数据保存
	 */
	public String getSaveCommandString()
	{
		return "保存打印机定义";
	}
}
