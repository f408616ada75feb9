/*
 * Detail grid of the outbound check screen. It reads rows from the BMS_ST_IO_DTL_TMP_v view, and
 * when a lookup opens on the lotno column it limits the lookup to the goods of the master row
 * selected at that moment.
 */
package com.callebex.resale.stio.outcheck;

import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.mde.CDetailModel;
import com.callebex.np.gui.mde.CMdeModel;

import java.awt.HeadlessException;

public class OutCheck_detail extends CDetailModel{

	public OutCheck_detail(CFrame frame, CMdeModel model) throws HeadlessException {
		super(frame, "临时出库细单", model);
	}


	public String getTablename() {
		return "BMS_ST_IO_DTL_TMP_v";
	}

	public String getSaveCommandString() {
		return null;
	}
	
	/**
	 * Only the lotno column gets a filter, and it uses the goodsid of the selected master row;
	 * every other column gets an empty filter.
	 */
	public String getHovOtherWheres(int row, String colname) {
		String wheres = "";
		int masterrow = mdemodel.getMasterModel().getTable().getSelectedRow();
		String goodsid =  mdemodel.getMasterModel().getItemValue(masterrow, "goodsid");
		if (colname.equals("lotno")){
			wheres = "goodsid=" + goodsid;
		}
		return wheres;
	}
	
	
}
