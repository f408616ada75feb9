/*
 * Master grid of the outbound check screen. It reads BMS_ST_IO_DOC_TMP_V, limited to the current
 * user's storage and to some comefrom codes. Before a save it checks the detail rows the detail
 * model reports as modified: each needs a non-zero quantity plus a lot and a batch. The detail
 * total, less the deleted rows, must equal the master's outqty.
 */
package com.callebex.resale.stio.outcheck;

import com.callebex.np.auth.ClientUserManager;
import com.callebex.np.communicate.RecordTrunk;
import com.callebex.np.gui.control.CFrame;
import com.callebex.np.gui.control.DBColumnDisplayInfo;
import com.callebex.np.gui.control.DBTableModel;
import com.callebex.np.gui.mde.CMasterModel;
import com.callebex.np.gui.mde.CMdeModel;
import com.callebex.np.util.DecimalHelper;

import java.awt.HeadlessException;
import java.math.BigDecimal;

public class OutCheck_master extends CMasterModel{

	public OutCheck_master(CFrame frame, CMdeModel mdemodel)
			throws HeadlessException {
		super(frame, "临时出库总单", mdemodel);
		// The combo boxes turn stored codes into labels: inoutflag 0 means out and 1 means in;
		// usestatus 0 means voided, 1 not booked and 2 booked.
		DBColumnDisplayInfo colinfo = getDBColumnDisplayInfo("inoutflag");
		colinfo.addComboxBoxItem("0", "出库");
		colinfo.addComboxBoxItem("1", "入库");
		
		colinfo = getDBColumnDisplayInfo("usestatus");
		colinfo.addComboxBoxItem("0", "作废");
		colinfo.addComboxBoxItem("1", "未记账");
		colinfo.addComboxBoxItem("2", "已记账");
		
		ClientUserManager.getCurrentUser().getPlacepointid();
		
	}

	public String getTablename() {
		return "BMS_ST_IO_DOC_TMP_V";
	}

	public String getSaveCommandString() {
		return null;
	}
	
	protected String getOtherWheres(){
		String storageid = ClientUserManager.getCurrentUser().getStorageid();
		// Rows with comefrom 40 or 2 are left out, and comefrom 7 rows are kept only when trdtlid
		// is set.
		String wheres = "STORAGEID=" + storageid + " and comefrom<>40";
		wheres += " AND ((comefrom =7 AND trdtlid IS NOT NULL) OR comefrom <>7)";
		wheres += " AND comefrom <> 2";
		return wheres;
	}
	
	/**
	 * 保存前处理
	 */
	public int on_beforesave() {
		
		int row = getTable().getSelectedRow();
		String masterqty = mdemodel.getMasterModel().getItemValue(row, "outqty");
		// The starting total is the sum over the whole detail grid, and deleted rows are still
		// counted in that sum, so the loop subtracts them.
		BigDecimal sumdtlqty = mdemodel.getDetailModel().getSumdbmodel().sum("dtlgoodsqty");
		BigDecimal tempdtlqty =sumdtlqty;
		BigDecimal subdtlqty = null;
		DBTableModel modifydbmodel = mdemodel.getDetailModel().getModifiedDbmodel(); 
		for(int i=0; i< modifydbmodel.getRowCount(); i++ ){
			RecordTrunk record = modifydbmodel.getRecordThunk(i);
			String lotid = null;
			String batchid = null;
			
			subdtlqty = DecimalHelper.toDec(modifydbmodel.getItemValue(i, "dtlgoodsqty"));			
			// Any modified row with a zero quantity stops the save with -1 before the lot and
			// batch checks run.
			if(subdtlqty.compareTo(DecimalHelper.toDec("0")) == 0){
				infoMessage("提示", "货品数量不能为0！~");
				return -1;
			}
			
			lotid = modifydbmodel.getItemValue(i, "lotid");
			batchid = modifydbmodel.getItemValue(i, "batchid");
			if(lotid.length() == 0 || batchid.length() == 0){
				infoMessage("提示", "批号、批次信息要求必填！~");
				return -1;
			}
			// 3: deleted row, its quantity no longer counts
			if(record.getDbstatus() == 3){
				tempdtlqty = tempdtlqty.subtract(subdtlqty).setScale(4);
			}
		}
		
		// Example: outqty 10 and a detail sum of 12 that includes a deleted row of 2 leaves 10, so
		// the save goes on to the base class; any other total returns -1.
		if(DecimalHelper.toDec(masterqty).compareTo(tempdtlqty) != 0){
			infoMessage("提示", "要求细单的数量合计等于总单的数量！~");
			return -1;
		}
		return super.on_beforesave();
	}


	

}
